/*
 * A LoadingView.LoadingListener whose onRetry and onStatusChanged have empty bodies, so calling it
 * changes nothing; it keeps a reference to the builder it was made for.
 */
package com.qualeno.library.widget.loadingview;

/**
 * Listener a LoadingView.Builder falls back on when it is given none: retries and state changes
 * need nothing done beyond what LoadingView does itself.
 */
class DefaultLoadingListener implements LoadingView.LoadingListener {

    private final LoadingView.Builder builder;

    DefaultLoadingListener(LoadingView.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onStatusChanged(int status) {
    }
}

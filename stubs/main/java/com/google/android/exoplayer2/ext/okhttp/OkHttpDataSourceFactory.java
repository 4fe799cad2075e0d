// Stand-in for ExoPlayer's okhttp extension (OkHttpDataSourceFactory), not served: HTTP reads go
// through the served DefaultHttpDataSource with the given user agent and transfer listener.
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import okhttp3.OkHttpClient;

public final class OkHttpDataSourceFactory extends HttpDataSource.BaseFactory {
    private final String userAgent;
    private final TransferListener listener;

    /**
     * The client is ignored. Requests go through DefaultHttpDataSource, where the okhttp extension
     * sends them with this OkHttpClient.
     */
    public OkHttpDataSourceFactory(OkHttpClient client, String userAgent, TransferListener listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        DefaultHttpDataSource dataSource = new DefaultHttpDataSource.Factory().setUserAgent(userAgent)
                .setAllowCrossProtocolRedirects(true).createDataSource();
        for (java.util.Map.Entry<String, String> e : defaultRequestProperties.getSnapshot().entrySet()) {
            dataSource.setRequestProperty(e.getKey(), e.getValue());
        }
        if (listener != null) {
            dataSource.addTransferListener(listener);
        }
        return dataSource;
    }
}

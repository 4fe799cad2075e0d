/*
 * Passes the result of the post started by NotificationPresenter.postNotification on to the
 * presenter's view. A success is sent as RESULT_SUCCESS with the entity, and a failure as
 * RESULT_FAILURE with null.
 */
package com.zaltenia.marketlibrary.ui.notification;

import com.zaltenia.marketlibrary.callback.HSCallback;
import com.zaltenia.marketlibrary.model.notification.NtfInfoPostEntity;

class InfoPostCallback extends HSCallback {

    final NotificationPresenter presenter;

    InfoPostCallback(NotificationPresenter presenter) {
        this.presenter = presenter;
    }


    public void onPostResult(NtfInfoPostEntity ntfInfoPostEntity) {
        // Same null check on the view as onFailure below.
        if (presenter.get2() != null) {
            presenter.get2().onPostResult(NotificationPresenter.RESULT_SUCCESS, ntfInfoPostEntity);
        }
    }

    @Override
    public void onFailure() {
        super.onFailure();
        if (presenter.get2() != null) {
            presenter.get2().onPostResult(NotificationPresenter.RESULT_FAILURE, null);
        }
    }

    @Override
    public void onSuccess(Object data) {
        // The cast assumes onSuccess receives an NtfInfoPostEntity; data of any other type throws
        // ClassCastException here.
        onPostResult((NtfInfoPostEntity) data);
    }
}

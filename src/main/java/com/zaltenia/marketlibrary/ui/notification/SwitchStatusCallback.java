package com.zaltenia.marketlibrary.ui.notification;

import com.zaltenia.marketlibrary.callback.HSCallback;
import com.zaltenia.marketlibrary.model.notification.NtfSwitchStatusEntity;

/**
 * Forwards the switch-status response to the presenter's view as RESULT_SUCCESS or RESULT_FAILURE.
 */
class SwitchStatusCallback extends HSCallback {

    final NotificationPresenter presenter;

    SwitchStatusCallback(NotificationPresenter presenter) {
        this.presenter = presenter;
    }

    public void onStatusLoaded(NtfSwitchStatusEntity entity) {
        // Like onFailure, this path checks the view for null, so a success that arrives
        // after the view is gone is dropped.
        if (presenter.get2() != null) {
            presenter.get2().onSwitchStatus(NotificationPresenter.RESULT_SUCCESS, entity);
        }
    }

    @Override
    public void onFailure() {
        super.onFailure();
        if (presenter.get2() != null) {
            presenter.get2().onSwitchStatus(NotificationPresenter.RESULT_FAILURE, null);
        }
    }

    @Override
    public void onSuccess(Object data) {
        onStatusLoaded((NtfSwitchStatusEntity) data);
    }
}

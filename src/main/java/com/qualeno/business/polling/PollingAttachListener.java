/*
 * Relays a view's window attach and detach events to its IPollingView as onRegister and
 * onUnRegister, after the parent listener has handled each event. The view is held only weakly, so
 * a view that has been collected is skipped.
 */
package com.qualeno.business.polling;

import android.view.View;

import com.qualeno.framework.rx.EventViewAttachListener;

import java.lang.ref.WeakReference;

public class PollingAttachListener extends EventViewAttachListener {

    private WeakReference<IPollingView> viewRef;

    public PollingAttachListener(IPollingView view) {
        super(view);
        viewRef = new WeakReference(view);
        // onRegister runs here and again on every later attach, so it can be called twice with no
        // onUnRegister in between.
        view.onRegister();
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        super.onViewAttachedToWindow(v);
        if (viewRef.get() != null) viewRef.get().onRegister();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        super.onViewDetachedFromWindow(v);
        if (viewRef.get() != null) viewRef.get().onUnRegister();
    }
}

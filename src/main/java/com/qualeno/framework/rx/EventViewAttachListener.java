/*
 * Subscribes the view to RxBus while it is attached and drops the subscription on detach. Events
 * are delivered on the main thread.
 */
package com.qualeno.framework.rx;

import android.view.View;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Hands the {@link RxBus} events to an {@link IEventView} from the time its view is attached to a
 * window until it is detached.
 */
public class EventViewAttachListener implements View.OnAttachStateChangeListener {
    private final IEventView eventView;
    private Disposable disposable;

    public EventViewAttachListener(IEventView eventView) {
        this.eventView = eventView;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Reattaching replaces the old subscription, so at most one is live.
        if (disposable != null) {
            disposable.dispose();
        }
        // This is the non-sticky stream: events posted while detached are never delivered.
        disposable = RxBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> eventView.onResult(event.getAction(), event.getParams()));
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (disposable != null) {
            disposable.dispose();
            // Setting it to null makes a repeated detach a no-op.
            disposable = null;
        }
    }
}

/*
 * Receives each RxBus event split into its action code and params.
 */
package com.qualeno.framework.rx;

/**
 * A view that receives the {@link RxBus} events, as action and params, while it is attached
 * (see {@link EventViewAttachListener}).
 */
public interface IEventView {
    void onResult(int action, Object params);
}

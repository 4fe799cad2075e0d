/*
 * Action code and payload of an RxBus event.
 */
package com.qualeno.framework.rx;

/**
 * An event on {@link RxBus}: an action code and its payload.
 */
public interface RxBusEvent {
    int getAction();

    Object getParams();
}

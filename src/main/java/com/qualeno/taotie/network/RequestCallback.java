/*
 * Result callback base: onSuccess is required, onFailure does nothing unless overridden.
 */
package com.qualeno.taotie.network;

public abstract class RequestCallback<T> {

    public void onFailure(String msg) {
    }

    public abstract void onSuccess(T data);
}

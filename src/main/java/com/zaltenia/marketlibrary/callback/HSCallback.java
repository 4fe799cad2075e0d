/*
 * Only onSuccess is abstract; onFailure and onFinish do nothing unless overridden.
 */
package com.zaltenia.marketlibrary.callback;

/**
 * Result of one market request, delivered on the main thread: onSuccess or onFailure, then
 * onFinish.
 */
public abstract class HSCallback<T> {

    public abstract void onSuccess(T data);

    public void onFailure() {
    }

    public void onFinish() {
    }
}

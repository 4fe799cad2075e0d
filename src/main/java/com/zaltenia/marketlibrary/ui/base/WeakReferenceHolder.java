/*
 * Holds a view weakly; every getter reads the same reference and returns null once the view has
 * been collected or released.
 */
package com.zaltenia.marketlibrary.ui.base;

import java.lang.ref.WeakReference;

/**
 * Base of the market library's presenters: holds its view weakly, so a presenter's late callbacks
 * never keep a finished screen alive; set/attach bind a view again, clear/detach release it.
 */
public class WeakReferenceHolder<V extends Attachable> {

    private WeakReference<V> reference;

    public WeakReferenceHolder(V view) {
        reference = new WeakReference<>(view);
    }

    /**
     * Returns null when the reference was cleared, the view was collected, or the holder was built
     * with null; all other getters delegate here.
     */
    public V get2() {
        return reference == null ? null : reference.get();
    }

    public V get() {
        return get2();
    }

    public V getView() {
        return get2();
    }

    public V view() {
        return get2();
    }

    public void set(V view) {
        reference = new WeakReference<>(view);
    }

    public void attachView(V view) {
        set(view);
    }

    public void attach(V view) {
        set(view);
    }

    /**
     * Clears the current reference in place; a later set or attach creates a new one.
     */
    public void clear() {
        if (reference != null) {
            reference.clear();
        }
    }

    public void detach() {
        clear();
    }

    public void detachView() {
        clear();
    }
}

package com.zaltenia.marketlibrary.ui.base;

/**
 * A view that a presenter ({@link WeakReferenceHolder}) can be attached to.
 */
public interface Attachable {
}

/*
 * Declares the callbacks only; implementers supply all six, or extend
 * ExpandableLayoutListenerAdapter to override just some.
 */
package com.qualeno.framework.widget.expandableLayout;

/**
 * Steps of an expandable layout's open and close animations, in call order: onPreOpen (or
 * onPreClose), onAnimationStart, onAnimationEnd, then onOpened (or onClosed).
 */
public interface ExpandableLayoutListener {
	void onAnimationStart();

	void onAnimationEnd();

	void onPreOpen();

	void onPreClose();

	void onOpened();

	void onClosed();
}

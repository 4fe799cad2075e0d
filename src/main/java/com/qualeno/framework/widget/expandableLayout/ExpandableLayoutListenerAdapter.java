/*
 * Every step is an empty no-op; being abstract, it must be subclassed, even anonymously, with only
 * the wanted steps overridden.
 */
package com.qualeno.framework.widget.expandableLayout;

/** Listener with empty steps; override the ones needed. */
public abstract class ExpandableLayoutListenerAdapter implements ExpandableLayoutListener {
	@Override
	public void onAnimationStart() {
	}

	@Override
	public void onAnimationEnd() {
	}

	@Override
	public void onPreOpen() {
	}

	@Override
	public void onPreClose() {
	}

	@Override
	public void onOpened() {
	}

	@Override
	public void onClosed() {
	}
}

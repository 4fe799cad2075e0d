package com.qualeno.framework.widget.horizontal.drag;

import android.graphics.Canvas;
import android.graphics.RectF;

/** Draws the footer uncovered at the right end while the content is dragged. */
public interface IFooterDrawer {
	/**
	 * @param area         the uncovered strip, right of the content
	 * @param dragDistance how far the content was dragged, in pixels
	 */
	void drawFooter(Canvas canvas, RectF area, float dragDistance);

	/** Whether letting go at this distance fires the drag event. */
	boolean shouldTriggerEvent(float dragDistance);
}

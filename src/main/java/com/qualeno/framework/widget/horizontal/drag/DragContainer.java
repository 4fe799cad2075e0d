/*
 * Lets the user pull a horizontally scrolling first child past its right end. Interception decides
 * when a drag starts; onTouchEvent then shifts the child left through setDragDistance. That setter
 * also redraws, so dispatchDraw paints the footer over the uncovered strip. On release, the footer
 * drawer decides whether the listener fires, and an animation walks the distance back to 0 through
 * the same setter.
 */
package com.qualeno.framework.widget.horizontal.drag;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds one horizontally scrolling view (a list or pager). Once that view is at its right end,
 * dragging on pulls it further left, uncovering a footer; letting go far enough fires the
 * {@link DragListener}. The content then springs back.
 */
public class DragContainer extends FrameLayout {
	/**
	 * Content moves half as far as the finger: a 100px pull shifts it 50px.
	 */
	private static final float DRAG_RATE = 0.5f;

	private IDragChecker dragChecker;
	private IFooterDrawer footerDrawer;
	private DragListener dragListener;
	private final int touchSlop;
	private final RectF footerArea = new RectF();
	private float downX;
	private float downY;
	private boolean dragging;
	private float dragDistance;

	public DragContainer(Context context) {
		this(context, null);
	}

	public DragContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	public void setIDragChecker(IDragChecker checker) {
		dragChecker = checker;
	}

	public void setFooterDrawer(IFooterDrawer drawer) {
		footerDrawer = drawer;
	}

	public void setDragListener(DragListener listener) {
		dragListener = listener;
	}

	/**
	 * Only the first child is moved and tested; other children are ignored.
	 */
	private View content() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	private boolean atEnd() {
		View content = content();
		return content != null && !content.canScrollHorizontally(1)
				&& (dragChecker == null || dragChecker.canDrag(content));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				// Starts only on a leftward move beyond the slop that is more horizontal than
				// vertical, while the content can scroll no further right and the optional checker
				// agrees.
				if (-dx > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY) && atEnd()) {
					dragging = true;
					// Distance counts from where the drag began, so the slop is not part of it.
					downX = ev.getX();
					// Keeps ancestors from taking the gesture over once the drag has begun.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) return false;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// Clamped at 0, so moving back past the start never shifts the content right.
				setDragDistance(Math.max(0f, (downX - ev.getX()) * DRAG_RATE));
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				// Only a release can fire the listener; a cancelled gesture just springs back.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && footerDrawer != null
						&& footerDrawer.shouldTriggerEvent(dragDistance) && dragListener != null) {
					dragListener.onDragEvent();
				}
				springBack();
				return true;
		}
		return true;
	}

	private void setDragDistance(float distance) {
		dragDistance = distance;
		View content = content();
		if (content != null) content.setTranslationX(-distance);
		invalidate();
	}

	private void springBack() {
		// Runs from the current distance to 0 in 250 ms, and the footer shrinks with it.
		ValueAnimator animator = ValueAnimator.ofFloat(dragDistance, 0f);
		animator.setDuration(250);
		animator.addUpdateListener(a -> setDragDistance((float) a.getAnimatedValue()));
		animator.start();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (footerDrawer != null && dragDistance > 0) {
			// A strip as wide as the drag at the right edge, drawn after the children so it lies
			// over them.
			footerArea.set(getWidth() - dragDistance, 0, getWidth(), getHeight());
			footerDrawer.drawFooter(canvas, footerArea, dragDistance);
		}
	}
}

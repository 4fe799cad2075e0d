/*
 * Lays out a content child pushed down by an offset, with the header stacked directly above it, so
 * the header slides into view as the offset grows. A downward drag that begins while the content
 * is at its top becomes that offset at half the finger's travel. On release, the offset either
 * snaps to the header height and starts a refresh, or animates back to zero. Every offset change
 * goes through setOffset, so layout follows it.
 */
package com.qualeno.framework.widget.pulltorefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.qualeno.framework.utilities.UIUtil;

/**
 * Pull-to-refresh container. Its content is the child added with {@link #addView(View)}; the header
 * set with {@link #setRefreshView(RefreshView)} sits above it and shows while the content is pulled
 * down from its top. Releasing past the header's height starts a refresh and calls the listener.
 */
public class PullToRefreshView extends ViewGroup {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * For example, a finger moving 120 px down adds about 60 px of offset.
	 */
	private static final float DRAG_RATE = 0.5f;
	private static final long ANIMATION_DURATION = 300;
	/** How long the header's close animation runs once a refresh ends. */
	private static final long COMPLETE_DURATION = 300;

	private RefreshView refreshView;
	private View contentView;
	private OnRefreshListener listener;
	private final int touchSlop;
	/**
	 * This is the header's measured height, the offset a release must reach to refresh, and the
	 * resting offset while refreshing.
	 */
	private int headerHeight;
	/**
	 * The distance in pixels that the content sits below its top. Drags clamp it at zero and
	 * animations target only 0 or headerHeight.
	 */
	private int offset;
	private boolean enableRefresh = true;
	private boolean canPull = true;
	private boolean refreshing;
	private boolean dragging;
	private float downY;
	private float lastY;
	private ValueAnimator offsetAnimator;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = UIUtil.dip2px(context, 60f);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setRefreshBackgroundCoor(int color) {
		setBackgroundColor(color);
	}

	/**
	 * A header without layout params gets full width and the header height. It is inserted at
	 * index 0 through super.addView, so the override below never takes it as the content.
	 */
	public void setRefreshView(RefreshView view) {
		if (refreshView != null) {
			removeView(refreshView.getView());
		}
		refreshView = view;
		View header = view.getView();
		if (header.getLayoutParams() == null) {
			header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
		}
		super.addView(header, 0, header.getLayoutParams());
	}

	public void setEnableRefresh(boolean enable) {
		enableRefresh = enable;
	}

	public void setCanPull(boolean canPull) {
		this.canPull = canPull;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * Shows (true) or hides (false) the refreshing header. Starting here calls no listener.
	 */
	public void setRefreshing(boolean refreshing) {
		setRefreshingWithAnimation(refreshing, false);
	}

	/**
	 * As {@link #setRefreshing(boolean)}; on stop, showEmpty closes the header at once instead of
	 * letting its close animation run first.
	 */
	public void setRefreshingWithAnimation(boolean refreshing, boolean showEmpty) {
		if (refreshing) {
			// Starting while already refreshing does nothing, so the header is not restarted.
			if (this.refreshing) return;
			this.refreshing = true;
			animateOffsetTo(headerHeight, 0);
			if (refreshView != null) refreshView.startRefreshing();
		} else {
			// Stopping is skipped only when nothing is refreshing and the header is closed, so a
			// partly pulled header is still animated shut.
			if (!this.refreshing && offset == 0) return;
			this.refreshing = false;
			// The header is given the same delay as its remaining time, so it can show completion
			// before the offset closes.
			long delay = showEmpty ? 0 : COMPLETE_DURATION;
			if (refreshView != null) refreshView.onRefreshComplete(delay);
			animateOffsetTo(0, delay);
		}
	}

	@Override
	public void addView(View child, int index, LayoutParams params) {
		// Any child other than the current header becomes the content, and the last one added
		// wins. A plain addView(View) also arrives here.
		if (refreshView == null || child != refreshView.getView()) {
			contentView = child;
		}
		super.addView(child, index, params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		if (contentView != null) {
			// The content gets exactly the padded area, whatever its own params say; the header
			// gets that width and exactly headerHeight.
			contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		if (refreshView != null) {
			refreshView.getView().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		if (contentView != null) {
			contentView.layout(left, top + offset, left + contentView.getMeasuredWidth(), top + offset + contentView.getMeasuredHeight());
		}
		if (refreshView != null) {
			View header = refreshView.getView();
			// The header's bottom meets the content's top. With top padding 0 and headerHeight
			// 180, an offset of 90 puts the header at -90 to 90, half visible.
			int headerTop = top + offset - headerHeight;
			header.layout(left, headerTop, left + header.getMeasuredWidth(), headerTop + headerHeight);
		}
	}

	/**
	 * When canScrollVertically(-1) is false the content is at its top, so a downward drag counts
	 * as a pull rather than as scrolling the content.
	 */
	private boolean canStartPull() {
		return enableRefresh && canPull && !refreshing && contentView != null
				&& !contentView.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canStartPull()) return false;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = lastY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Only downward travel past the touch slop counts; upward moves are left to the
				// content.
				if (ev.getY() - downY > touchSlop) {
					dragging = true;
					lastY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent, and the content receives a
		// cancel.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Reached only when the content did not take the touch.
				downY = lastY = ev.getY();
				dragging = false;
				return canStartPull();
			case MotionEvent.ACTION_MOVE:
				if (!dragging) {
					// A move that has not yet passed the slop is consumed without changing the
					// offset.
					if (!canStartPull() || ev.getY() - downY <= touchSlop) return true;
					dragging = true;
					lastY = ev.getY();
				}
				// The offset grows by half the movement since the last event and is clamped at
				// zero. For example, offset 40 plus a 30 px move gives 55; pushing back up closes
				// the header but never lifts the content above its rest.
				int target = Math.max(0, offset + (int) ((ev.getY() - lastY) * DRAG_RATE));
				lastY = ev.getY();
				setOffset(target);
				// Progress reaches 1 at exactly the header height and goes above 1 when
				// overpulled.
				if (refreshView != null) refreshView.onPull((float) offset / headerHeight);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					release();
				}
				return true;
		}
		return true;
	}

	/**
	 * With header 180, a release at offset 200 (progress about 1.1) settles at 180, marks
	 * refreshing and calls the listener. A release at 90 (progress 0.5) springs back to zero with
	 * no refresh.
	 */
	private void release() {
		float progress = (float) offset / headerHeight;
		if (refreshView != null) refreshView.onRelease(progress);
		if (progress >= 1f) {
			refreshing = true;
			animateOffsetTo(headerHeight, 0);
			if (refreshView != null) refreshView.startRefreshing();
			if (listener != null) listener.onRefresh();
		} else {
			animateOffsetTo(0, 0);
		}
	}

	private void setOffset(int value) {
		offset = value;
		requestLayout();
	}

	private void animateOffsetTo(int target, long delay) {
		// Any running animation is cancelled first, so two animations never write the offset at
		// once.
		if (offsetAnimator != null) offsetAnimator.cancel();
		if (offset == target) return;
		offsetAnimator = ValueAnimator.ofInt(offset, target);
		offsetAnimator.setDuration(ANIMATION_DURATION);
		offsetAnimator.setStartDelay(delay);
		offsetAnimator.setInterpolator(new DecelerateInterpolator());
		offsetAnimator.addUpdateListener(a -> setOffset((int) a.getAnimatedValue()));
		offsetAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				offsetAnimator = null;
			}
		});
		offsetAnimator.start();
	}
}

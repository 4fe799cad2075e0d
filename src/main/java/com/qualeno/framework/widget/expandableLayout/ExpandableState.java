/*
 * Tracks whether a layout is open or closed and animates its shown height between 0 and the
 * content's full height. The layout calls shownHeight on each layout pass, which also records the
 * full height that toggle animates to. While the animator field is set, the shown height follows
 * animatedHeight, and each update requests a new layout. Once the animation ends, the height falls
 * back to 0 or the full height.
 */
package com.qualeno.framework.widget.expandableLayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.qualeno.framework.widget.R;

/**
 * Open/closed state of an expandable layout and its height animation: the layout measures its
 * content at full height and shows {@link #shownHeight(int)} of it.
 */
class ExpandableState {
	private final View view;
	private boolean expanded;
	private int duration;
	private TimeInterpolator interpolator;
	private ExpandableLayoutListener listener;
	private ValueAnimator animator;
	private int animatedHeight;
	private int contentHeight;

	/**
	 * Reads ael_expanded (closed by default), ael_duration (300 ms by default) and
	 * ael_interpolator (linear by default), then recycles the TypedArray.
	 */
	ExpandableState(View view, Context context, AttributeSet attrs) {
		this.view = view;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.expandableLayout);
		expanded = a.getBoolean(R.styleable.expandableLayout_ael_expanded, false);
		duration = a.getInteger(R.styleable.expandableLayout_ael_duration, 300);
		interpolator = Utils.createInterpolator(a.getInteger(R.styleable.expandableLayout_ael_interpolator, Utils.LINEAR_INTERPOLATOR));
		a.recycle();
	}

	/** The height to show, given the content's full height. */
	int shownHeight(int fullHeight) {
		// Kept for toggle; it is 0 until the first call, so opening before any layout animates to
		// 0.
		contentHeight = fullHeight;
		if (animator != null) return animatedHeight;
		return expanded ? fullHeight : 0;
	}

	boolean isExpanded() {
		return expanded;
	}

	void setListener(ExpandableLayoutListener listener) {
		this.listener = listener;
	}

	void setExpanded(boolean expanded) {
		// Cancelling runs the end callback, which clears the animator field, so the next layout
		// shows the new state at once.
		if (animator != null) animator.cancel();
		this.expanded = expanded;
		view.requestLayout();
	}

	void toggle(boolean open) {
		// Already in the requested state with nothing running means nothing to do; a running
		// animation is always restarted from its current height.
		if (expanded == open && animator == null) return;
		if (listener != null) {
			if (open) listener.onPreOpen();
			else listener.onPreClose();
		}
		// A running animation continues from where it is: closing from 200 and at 120 when
		// toggle(true) comes, the new one runs from 120 to 200.
		int from = animator != null ? animatedHeight : (expanded ? contentHeight : 0);
		if (animator != null) animator.cancel();
		expanded = open;
		// Set before the start so shownHeight returns the start height until the first update.
		animatedHeight = from;
		final ValueAnimator anim = ValueAnimator.ofInt(from, open ? contentHeight : 0);
		anim.setDuration(duration);
		anim.setInterpolator(interpolator);
		anim.addUpdateListener(a -> {
			animatedHeight = (int) a.getAnimatedValue();
			view.requestLayout();
		});
		anim.addListener(new AnimatorListenerAdapter() {
			private boolean canceled;

			@Override
			public void onAnimationStart(Animator animation) {
				if (listener != null) listener.onAnimationStart();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Clears the field only while it still holds this animation, so an older
				// animation's end never drops a newer one.
				if (animator == anim) animator = null;
				view.requestLayout();
				if (listener != null) {
					listener.onAnimationEnd();
					// A cancelled animation still reports onAnimationEnd but never onOpened or
					// onClosed.
					if (!canceled) {
						if (open) listener.onOpened();
						else listener.onClosed();
					}
				}
			}
		});
		animator = anim;
		anim.start();
	}
}

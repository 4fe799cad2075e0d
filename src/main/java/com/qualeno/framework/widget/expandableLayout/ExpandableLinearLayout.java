/*
 * The layout keeps no open or closed state itself: an ExpandableState built with this view and the
 * layout attributes holds it, and every public call forwards there. onMeasure is where the two
 * meet, turning the content's full height into the height shown.
 */
package com.qualeno.framework.widget.expandableLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that opens to its content's full height and closes to nothing, animated
 * (attributes ael_expanded, ael_duration, ael_interpolator).
 */
public class ExpandableLinearLayout extends LinearLayout {
	private final ExpandableState state;
	private boolean inRecyclerView;

	public ExpandableLinearLayout(Context context) {
		this(context, null);
	}

	public ExpandableLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExpandableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		state = new ExpandableState(this, context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An unspecified height lets the children report their full content height whatever the
		// parent allows; shownHeight then gets that height and returns the one actually reported.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(getMeasuredWidth(), state.shownHeight(getMeasuredHeight()));
	}

	/** Measures the content again, e.g. after it changed. */
	public void initLayout() {
		requestLayout();
	}

	/** A row of a list is measured anew on each bind, so its content height is never kept. */
	public void setInRecyclerView(boolean inRecyclerView) {
		this.inRecyclerView = inRecyclerView;
		// Only turning it on forces a new measure.
		if (inRecyclerView) requestLayout();
	}

	public void setListener(ExpandableLayoutListener listener) {
		state.setListener(listener);
	}

	public boolean isExpanded() {
		return state.isExpanded();
	}

	/** Opens or closes at once, without animation or listener calls. */
	public void setExpanded(boolean expanded) {
		state.setExpanded(expanded);
	}

	public void expand() {
		state.toggle(true);
	}

	public void collapse() {
		state.toggle(false);
	}

	public void toggle() {
		// Requests the opposite of the current state, animated like expand and collapse.
		state.toggle(!state.isExpanded());
	}
}

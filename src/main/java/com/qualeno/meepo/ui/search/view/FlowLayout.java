/*
 * Arranges child views in wrapping lines that flow in one of four directions. onMeasure walks the
 * visible children in order and measures each one. It starts a new line when the next child would
 * overflow or asks for a break, and it stores each child's offsets and extents in its
 * LayoutParams. alignLines then shifts those offsets to center or justify each line. onLayout only
 * reads the stored values and mirrors them for reversed directions, so it depends on a measure
 * pass over the same children.
 */
package com.qualeno.meepo.ui.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.qualeno.meepo.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    /**
     * Pixel gaps between lines and between neighbours in a line; each is 0 when its attribute is
     * absent or the one-argument constructor is used.
     */
    private int lineSpacing;
    private int elementSpacing;
    /**
     * Gravity bits read only in alignLines; 0 means no centering or justifying, so each line stays
     * packed at its start.
     */
    private int gravity;
    /**
     * One of the DIRECTION_ constants, choosing the main axis along which children flow.
     */
    private int direction;
    /**
     * 0 lets the measured cross size grow with every line, a positive value caps it at that many
     * lines, and a negative value leaves it at 0.
     */
    private int maxLines;
    public static final int DIRECTION_LEFT_TO_RIGHT = 0;
    public static final int DIRECTION_TOP_TO_BOTTOM = 1;
    public static final int DIRECTION_RIGHT_TO_LEFT = 2;
    public static final int DIRECTION_BOTTOM_TO_TOP = 3;

    private boolean isHorizontal() {
        return direction == DIRECTION_LEFT_TO_RIGHT || direction == DIRECTION_RIGHT_TO_LEFT;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return createLayoutParams(p);
    }

    /**
     * Every setting stays 0: left-to-right, no spacing, no gravity, no line cap.
     */
    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        loadAttributes(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    /**
     * Read only during measuring, and nothing here requests a new pass, so the change shows on the
     * next layout.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setElementSpacing(int elementSpacing) {
        this.elementSpacing = elementSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // An unspecified parent gives effectively unlimited room, so children never wrap for lack
        // of space along that axis.
        int widthSize = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE :
                MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = heightMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE :
                MeasureSpec.getSize(heightMeasureSpec);
        // Padding is removed here and added back in setMeasuredDimension, so every offset below is
        // relative to the content box.
        widthSize = widthSize - getPaddingLeft() - getPaddingRight();
        heightSize = heightSize - getPaddingTop() - getPaddingBottom();
        final boolean widthNotExact = widthMode != MeasureSpec.EXACTLY;
        final boolean heightNotExact = heightMode != MeasureSpec.EXACTLY;

        final boolean isHorizontal = isHorizontal();

        // Only the main-axis limit drives wrapping; the cross-axis size is just summed line by
        // line.
        final int directionSize = isHorizontal ? widthSize : heightSize;
        final boolean directionNotExact = isHorizontal ? widthNotExact : heightNotExact;
        // Each entry pairs a line's LayoutParams with the main-axis length it uses, which
        // alignLines needs to compute free space.
        final List<Pair<ArrayList<LayoutParams>, Integer>> lines = new ArrayList<>();

        ArrayList<LayoutParams> lineViews = new ArrayList<>();
        // directionUsed is the current line's used length, B the cross offset where it starts,
        // lineDirection its largest cross extent, H the cross size so far and directionMax the
        // longest closed line.
        int directionUsed = 0;
        int B = 0;
        int lineDirection = 0;
        int H = 0;
        int directionMax = 0;

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            // Gone children take no room and get no offsets; onLayout skips them the same way.
            if (child.getVisibility() == GONE) {
                continue;
            }

            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            // Each child is offered the whole content box, not the space left in the current line.
            measureChild(child, widthNotExact, heightNotExact, widthSize, heightSize);
            int X;
            int Y;
            if (isHorizontal) {
                X = child.getMeasuredWidth();
                Y = child.getMeasuredHeight();
            } else {
                X = child.getMeasuredHeight();
                Y = child.getMeasuredWidth();
            }
            // From here measuredWidth holds the main-axis extent and measuredHeight the cross-axis
            // extent; layoutChild swaps them back for vertical flows.
            lp.measuredWidth = X;
            lp.measuredHeight = Y;

            // Example: limit 300, spacing 10, three children 100 long. The second sits at 110
            // (used 210), and the third needs 210+10+100=320, so it wraps to offset 0. For the
            // first child the pushed entry is an empty list of length 0.
            if (lines.isEmpty() || lp.forceNewLine || directionUsed + elementSpacing + X > directionSize) {
                // 新起一行
                directionMax = Math.max(directionUsed, directionMax);
                lines.add(new Pair<>(lineViews, directionUsed));

                lineViews = new ArrayList<>();
                directionUsed = X;
                // The size-1 check keeps the first real line at cross offset 0, because the entry
                // just pushed is that empty leading one; later lines add lineSpacing.
                B += lineDirection + (lines.size() == 1 ? 0 : lineSpacing);
                lineDirection = Y;

                lp.mainAxisOffset = 0;
                lp.crossAxisOffset = B;
            } else { // 不需要换行
                // 给横向的每个View之间添加横向间距

                lp.mainAxisOffset = directionUsed + elementSpacing;

                // A line of n children uses their lengths plus n-1 gaps, since each gap is counted
                // before its child.
                directionUsed += X + elementSpacing;
                lineDirection = Math.max(lineDirection, Y);

                lp.crossAxisOffset = B;
            }
            // lines.size() is the 1-based number of the current line here. With maxLines 2, H
            // stops at the bottom of the second line, while later children are still given
            // offsets.
            if (maxLines == 0 || (maxLines > 0 && lines.size() <= maxLines)) {
                H = B + lineDirection;
            }
            lineViews.add(lp);
        }
        // Closes the last line, which the loop never pushes itself.
        lines.add(new Pair<>(lineViews, directionUsed));
        // Longest line's main length, used as the content size when the main axis is not exact.
        int C = Math.max(directionUsed, directionMax);

        alignLines(lines, directionNotExact ? C : directionSize);
        // Maps the main and cross results back to width and height; exact dimensions keep the
        // parent's size.
        if (isHorizontal) {
            widthSize = widthNotExact ? C : widthSize;
            heightSize = heightNotExact ? H : heightSize;
        } else {
            widthSize = widthNotExact ? H : widthSize;
            heightSize = heightNotExact ? C : heightSize;
        }
        setMeasuredDimension(widthSize + getPaddingLeft()
                + getPaddingRight(), heightSize + getPaddingTop() + getPaddingBottom());
    }

    private static void measureChild(View child, boolean widthNotExactly, boolean heightNotExactly, int widthMeasureSize, int heightMeasureSize) {
        LayoutParams flowLayoutLayoutParams = (LayoutParams) child.getLayoutParams();
        int childWidthMeasureSpec = getChildMeasureSpec(flowLayoutLayoutParams.width
                , widthMeasureSize, widthNotExactly);
        int childHeightMeasureSpec = getChildMeasureSpec(flowLayoutLayoutParams.height
                , heightMeasureSize, heightNotExactly);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * A fixed size is exact. WRAP_CONTENT, or MATCH_PARENT under a non-exact parent, gets at most
     * the space. MATCH_PARENT under an exact parent fills it exactly.
     */
    private static int getChildMeasureSpec(int viewLayoutSize, int spaceSize, boolean
            parentNotExactly) {
        return viewLayoutSize >= 0 ? MeasureSpec.makeMeasureSpec(viewLayoutSize, MeasureSpec.EXACTLY)
                : ((parentNotExactly || viewLayoutSize == LayoutParams.WRAP_CONTENT) ? MeasureSpec.makeMeasureSpec(spaceSize, MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(spaceSize, MeasureSpec.EXACTLY));
    }

    /**
     * Shifts main-axis offsets in each line by its free space, which is sizing minus the line's
     * used length.
     */
    private void alignLines(List<Pair<ArrayList<LayoutParams>,
            Integer>> lines, int sizing) {
        boolean isHorizontal = isHorizontal();
        boolean alignCenter;
        boolean justify;
        if (isHorizontal) {
            // The justify mask contains the center bit, so justify is tested first below and wins
            // when both match.
            alignCenter = (gravity & 0x1) == 0x1;
            justify = (gravity & 0x7) == 0x7;
        } else {
            alignCenter = (gravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL;
            justify = (gravity & Gravity.FILL_VERTICAL) == Gravity.FILL_VERTICAL;
        }
        if (!(alignCenter || justify)) return;
        for (Pair<ArrayList<LayoutParams>, Integer> pair : lines) {
            int space = sizing - pair.second;
            ArrayList<LayoutParams> tLines = pair.first;
            if (justify) {
                // 均匀对齐
                int count = tLines.size();
                if (count > 1) {
                    // Example: 90 free over three children gives 45 per gap, so the second moves
                    // 45 and the third 90. An uneven remainder stays at the line end, and
                    // one-child or empty lines do not move.
                    int elementSpacing = space / (count - 1);
                    for (int i = 1; i < count; ++i) {
                        LayoutParams lp = tLines.get(i);
                        lp.mainAxisOffset += elementSpacing * i;
                    }
                }
            } else if (alignCenter) {
                // 居中对齐
                final int halfSpacing = space / 2;
                // Example: 90 free shifts every child by 45; an odd remainder leaves the line one
                // pixel nearer the start.
                for (LayoutParams lp : tLines) {
                    lp.mainAxisOffset += halfSpacing;
                }
            }
        }
    }


    /**
     * Uses content-box sizes so reversed directions can mirror offsets from the far edge.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            layoutChild(child, width, height);
        }
    }

    private void layoutChild(View child, int w, int h) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int childLeft, childTop, childRight, childBottom;
        switch (direction) {
            // The cross offset becomes x, and the stored main extent (the child's height here)
            // goes to the vertical span.
            case DIRECTION_TOP_TO_BOTTOM:
                childLeft = lp.crossAxisOffset;

                childTop = lp.mainAxisOffset;
                childRight = childLeft + lp.measuredHeight;
                childBottom = childTop + lp.measuredWidth;
                break;
            // Example: w 300, offset 110, length 100 gives a span from 90 to 190.
            case DIRECTION_RIGHT_TO_LEFT:
                childLeft = w - lp.mainAxisOffset - lp.measuredWidth;
                childTop = lp.crossAxisOffset;
                childRight = w - lp.mainAxisOffset;
                childBottom = childTop + lp.measuredHeight;
                break;
            case DIRECTION_BOTTOM_TO_TOP:
                childLeft = lp.crossAxisOffset;

                childTop = h - lp.mainAxisOffset - lp.measuredWidth;
                childRight = childLeft + lp.measuredHeight;
                childBottom = h - lp.mainAxisOffset;
                break;
            default:
                childLeft = lp.mainAxisOffset;
                childTop = lp.crossAxisOffset;
                childRight = childLeft + lp.measuredWidth;
                childBottom = childTop + lp.measuredHeight;
                break;
        }

        // Offsets are relative to the content box, so only left and top padding are added.
        int sLeft = childLeft + getPaddingLeft();
        int sTop = childTop + getPaddingTop();
        int sRight = childRight + getPaddingLeft();
        int sBottom = childBottom + getPaddingTop();
        child.layout(sLeft, sTop, sRight, sBottom);
    }

    /**
     * Backs the casts to LayoutParams during measuring and layout; ViewGroup converts other params
     * through generateLayoutParams when a child is added.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    protected LayoutParams createDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public LayoutParams createLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    protected LayoutParams createLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * The TypedArray is recycled even if reading throws.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        try {
            elementSpacing = a.getDimensionPixelSize(2, 0);
            lineSpacing = a.getDimensionPixelSize(5, 0);
            gravity = a.getInt(0, 0);
            direction = a.getInt(3, 0);
            maxLines = a.getInt(1, 0);
        } finally {
            a.recycle();
        }
    }

    /**
     * Carries forceNewLine in, and carries the values onMeasure writes for onLayout.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        /**
         * Starts this child on a new line even when it would fit on the current one.
         */
        public boolean forceNewLine;

        /**
         * Offset along the flow from the content start, before mirroring for reversed directions.
         */
        private int mainAxisOffset;
        /**
         * Start of this child's line across the flow; children of one line share it, so shorter
         * ones sit at its start edge.
         */
        private int crossAxisOffset;
        private int measuredWidth;
        private int measuredHeight;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable
                    .FlowLayout_Layout);
            try {
                forceNewLine = a.getBoolean(0, false);
            } finally {
                a.recycle();
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams params) {
            super(params);
        }
    }
}

/*
 * Places children left to right and wraps to a new row when the next child, margins included,
 * would exceed the width inside the padding, showing at most maxLines rows. onMeasure measures
 * every child and sums row heights to size the view. onLayout then splits the children into rows
 * again from their measured sizes and positions them, so both passes must use the same wrapping
 * rule. Each row is as tall as its tallest child plus vertical margins, and every child must carry
 * MarginLayoutParams.
 */
package com.qualeno.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    /**
     * Rebuilt on each layout pass; rows.get(i) and rowHeights.get(i) describe the same row.
     */
    private List<List<View>> rows = new ArrayList<>();
    private List<Integer> rowHeights = new ArrayList<>();
    private int maxLines = 100;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Read only in onMeasure and onLayout, so a new value takes effect on the next measure and
     * layout pass.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        rows.clear();
        rowHeights.clear();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        List<View> tempRow = new ArrayList<>();
        int lineWidth = 0;
        int lineHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
            int childWidth = view.getMeasuredWidth();
            int childHeight = view.getMeasuredHeight();
            // Wrap check: with 300 px available and children 120, 120 and 100 px wide including
            // margins, the row reaches 240, then 340 exceeds 300, so the third child opens a
            // second row.
            if (childWidth + lineWidth + params.leftMargin + params.rightMargin > viewWidth) {
                rowHeights.add(lineHeight);
                rows.add(tempRow);

                lineWidth = 0;
                // The new row's height starts from the child that opened it, and the max below
                // keeps it.
                lineHeight = childHeight + params.topMargin + params.bottomMargin;
                tempRow = new ArrayList<>();
            }

            lineWidth += childWidth + params.leftMargin + params.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + params.topMargin + params.bottomMargin);
            tempRow.add(view);
        }

        // The row still open after the loop is always stored, even with no children, which gives
        // one empty row of height 0.
        rowHeights.add(lineHeight);
        rows.add(tempRow);

        int top = getPaddingTop();
        int rowCount = rows.size();
        // Rows past maxLines are not given a position in this pass.
        rowCount = Math.min(rowCount, maxLines);
        for (int i = 0; i < rowCount; i++) {
            tempRow = rows.get(i);
            lineHeight = rowHeights.get(i);
            int left = getPaddingLeft();
            for (int j = 0; j < tempRow.size(); j++) {
                View view = tempRow.get(j);
                // GONE children still count in the row split above; here they are skipped and take
                // no horizontal space.
                if (view.getVisibility() == View.GONE) {
                    continue;
                }

                MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
                int lc = left + params.leftMargin;
                int tc = top + params.topMargin;
                view.layout(lc, tc, lc + view.getMeasuredWidth(), tc + view.getMeasuredHeight());
                left += view.getMeasuredWidth() + params.leftMargin + params.rightMargin;

            }

            top += lineHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call gives a provisional size, which setMeasuredDimension at the end replaces.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int lineWidth = 0;
        int lineHeight = 0;
        int width = 0;
        int height = 0;

        int lineCount = 1;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Once a wrap has pushed lineCount past maxLines, the remaining children are neither
            // measured nor counted.
            if (lineCount > maxLines) {
                break;
            }

            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            // Same wrap rule as onLayout, but using the spec size rather than getWidth().
            if (lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineHeight = childHeight;
                lineWidth = childWidth;
                lineCount++;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }

            width = Math.max(width, lineWidth);
            // The open row's height is added only at the last child, so a row that starts beyond
            // maxLines is never added.
            if (i == count - 1 && lineCount <= maxLines) {
                height += lineHeight;
            }
        }

        // EXACTLY keeps the parent's size; otherwise the widest row and the summed row heights,
        // plus padding, are used.
        setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : width + getPaddingLeft() + getPaddingRight(),
                (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : height + getPaddingTop() + getPaddingBottom()
        );
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Returning MarginLayoutParams for XML children is what lets the measure and layout passes
        // cast every child's params to MarginLayoutParams.
        return new FlowLayout.MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}

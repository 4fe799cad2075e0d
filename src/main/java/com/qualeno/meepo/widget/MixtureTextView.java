/*
 * Draws a text string inside a RelativeLayout so that it flows around the visible children. On
 * layout, getAllYCors snaps each child's top and bottom to a grid of text-line heights and records
 * the sorted distinct y values as band boundaries. On draw, buildLineRects turns each band into
 * the horizontal gaps left free by children, and drawTextLines runs twice: first with a null
 * canvas to total the text height, then to paint. If the text needs more height than the first
 * layout gave and the height is not EXACTLY, a fixed-height spec is stored for onMeasure and a
 * relayout is requested instead of drawing that frame.
 */
package com.qualeno.meepo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("ResourceType")
public class MixtureTextView extends RelativeLayout {
    /**
     * Unit codes for setTextSize(int, int); any other code keeps the current size but still
     * reapplies it to the paint.
     */
    private static final int pxUnit = 0;
    private static final int dipUnit = 1;
    private static final int spUnit = 2;

    /**
     * The order here fixes the indexes 0, 1 and 2 read back in readAttributes.
     */
    private static int[] styleAttrs = new int[]
            {android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text};

    private Layout layout = null;
    private TextPaint textPaint;

    private boolean hasText;
    private int textSize;
    private String text;
    private int textColor = Color.BLACK;
    /**
     * Height from the first layout only; drawTextLines compares the needed text height against it.
     */
    private int measuredHeight;
    /**
     * Pixel height of one text line; every band boundary is snapped to multiples of it from the
     * top padding.
     */
    private int lineHeight;
    /**
     * When true, onMeasure uses fallbackHeightSpec instead of the parent's spec; only setText
     * clears it.
     */
    private boolean needsRemeasure;
    private int heightMeasureSpec;
    private int fallbackHeightSpec;

    /**
     * One list of free rectangles per vertical band, in top-to-bottom order; after buildLineRects,
     * each entry holds at most one rectangle.
     */
    private List<List<Rect>> lineRects = new ArrayList<>();
    /**
     * Sorted, distinct y boundaries of the bands, rebuilt on every layout that has text.
     */
    private List<Integer> lineBounds = null;
    private HashSet<Integer> yCors = new HashSet<>();
    /**
     * Child index to Point, used as a pair: x is the snapped top and y the snapped bottom; GONE
     * children have no entry.
     */
    private Map<Integer, Point> linePoints = new HashMap<>();
    private boolean firstLayout = true;
    private int heightMode;
    private int totalHeight;

    public MixtureTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = spToPx(14);
        readAttributes(context, attrs);
        // getString yields null when the attribute is absent, so text is never null after
        // construction.
        if (text == null) {
            text = "";
        }
        if (!TextUtils.isEmpty(text)) {
            hasText = true;
        }
        // the paint is always needed, text may be set later
        textPaint = new TextPaint();
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes
                (attrs, styleAttrs);
        textSize = typedArray.getDimensionPixelSize(0, textSize);
        textColor = typedArray.getColor(1, textColor);
        text = typedArray.getString(2);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Kept so the first onLayout can read the height mode.
        this.heightMeasureSpec = heightMeasureSpec;
        if (!hasText) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The paint size must be current before the line height is derived from it.
        textPaint.setTextSize(textSize);
        computeLineHeight();
        if (needsRemeasure) {
            super.onMeasure(widthMeasureSpec, fallbackHeightSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    // height of a single text line with the current paint
    private void computeLineHeight() {
        // Lays out a fixed sample string at width 0 and takes the height of its first line, using
        // the same spacing (multiplier 1, extra 0, no padding) as createLayout, so drawn lines
        // match this grid.
        layout = new StaticLayout("爱我中华", textPaint, 0, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

        lineHeight = layout.getLineBottom(0) - layout.getLineTop(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Mode and height are captured once; later layouts, including one caused by the fallback
        // spec, keep the original threshold.
        if (firstLayout) {
            heightMode = MeasureSpec.getMode(heightMeasureSpec);
            firstLayout = false;
            measuredHeight = getMeasuredHeight();
        }

        super.onLayout(changed, left, top, right, bottom);

        if (hasText) {
            getAllYCors();
        }
    }

    // with a null canvas only measures; returns true when a relayout was requested
    private boolean drawTextLines(Canvas canvas) {
        // Walks the rows in order, lays out the not-yet-drawn remainder of the text at the row's
        // width and takes as many lines as fit: row height 100 with lineHeight 24 gives 4, cut to
        // the layout's line count if fewer remain.
        boolean measureOnly = canvas == null;
        int lh = lineHeight;
        List<List<Rect>> lines = lineRects;
        int textLength = text.length();
        int start = 0;
        int linesSoFar = 0;
        for (int i = 0; i < lines.size(); i++) {
            List<Rect> rects = lines.get(i);
            if (rects.isEmpty()) {
                continue;
            }
            // Only the first rectangle is used; buildLineRects has already split multi-gap bands
            // into single-rectangle rows.
            Rect rect = rects.get(0);
            String hangingText = text.substring(start);
            int rectWidth = rect.width();
            int rectHeight = rect.height();
            layout = createLayout(hangingText, rectWidth);
            int linesToDraw = rectHeight / lh;
            if (layout.getLineCount() < linesToDraw) {
                linesToDraw = layout.getLineCount();
            }
            if (!measureOnly) {
                canvas.save();
                canvas.translate(rect.left, rect.top);
                // The clip is exactly the height of the lines taken, so lines laid out below them
                // stay hidden.
                canvas.clipRect(0, 0, rect.width(), layout.getLineBottom(linesToDraw - 1) - layout.getLineTop(0));
                layout.draw(canvas);
                canvas.restore();
            }

            // getLineEnd is relative to hangingText, so adding it to start gives the absolute
            // index into text.
            start += layout.getLineEnd(linesToDraw - 1);
            linesSoFar += linesToDraw;

            if (start >= textLength) {
                break;
            }

        }
        if (measureOnly) {
            // totalHeight already holds the vertical padding minus the overlap correction from
            // buildLineRects.
            totalHeight += linesSoFar * lh;

            // The getHeight check stops a relayout loop once the view already has the needed
            // height.
            if (totalHeight > measuredHeight && getHeight() != totalHeight && heightMode != MeasureSpec.EXACTLY) {
                fallbackHeightSpec = MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY);
                needsRemeasure = true;
                requestLayout();
                return true;
            }
        }
        return false;
    }

    /**
     * Example with top padding 10 and lineHeight 20: a child spanning 55 to 95 has its top snapped
     * down to (45 / 20) * 20 + 10 = 50 and its bottom snapped up to (85 / 20 + 1) * 20 + 10 = 110.
     */
    private void getAllYCors() {
        final int lineHeight = this.lineHeight;
        Set<Integer> heights = yCors;
        heights.clear();
        linePoints.clear();
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int top = child.getTop();
            top = (child.getTop() - getPaddingTop()) / lineHeight * lineHeight + getPaddingTop();
            heights.add(top);
            int height = child.getBottom() - getPaddingTop();
            if (height % lineHeight != 0) {
                height = (height / lineHeight + 1) * lineHeight;
            }
            height += getPaddingTop();
            heights.add(height);
            linePoints.put(i, new Point(top, height));
        }
        // The top padding always opens the first band; the last band ends at the view height in
        // EXACTLY mode, otherwise it is left open-ended at Integer.MAX_VALUE.
        heights.add(getPaddingTop());
        if (heightMode == MeasureSpec.EXACTLY) {
            heights.add(getHeight());
        } else {
            heights.add(Integer.MAX_VALUE);
        }
        // The set has already dropped duplicate boundaries; sorting puts them in top-to-bottom
        // order.
        ArrayList<Integer> heightsArrayList = new ArrayList<Integer>(heights);
        Collections.sort(heightsArrayList);
        lineBounds = heightsArrayList;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!hasText) {
            super.dispatchDraw(canvas);
            return;
        }
        // Reset on each draw, because buildLineRects and drawTextLines both adjust it.
        totalHeight = getPaddingBottom() + getPaddingTop();
        buildLineRects();
        // Measuring pass first; if it requested a relayout, neither the text nor the children are
        // drawn in this frame.
        if (!drawTextLines(null)) {
            drawTextLines(canvas);
            super.dispatchDraw(canvas);
        }
    }

    /**
     * For each pair of adjacent boundaries, collects the children that span the whole band and
     * keeps the free horizontal space: left of the first child, between the children, and right of
     * the last child. A band with no children gets the full padded width.
     */
    private void buildLineRects() {
        final int lineHeight = this.lineHeight;
        List<List<Rect>> newLineRects = lineRects;
        // Despite its name, this holds the sorted y boundaries from getAllYCors.
        List<Integer> xCors = lineBounds;

        newLineRects.clear();
        int leftBound = getPaddingLeft();
        int rightBound = getWidth() - getPaddingRight();
        for (int i = 0; i < xCors.size() - 1; i++) {
            int currentLineTop = xCors.get(i);
            int nextLineTop = xCors.get(i + 1);
            List<Rect> rects = new ArrayList<>();
            List<Rect> rectsInLine = getRectsInLine(currentLineTop, nextLineTop);
            switch (rectsInLine.size()) {

                case 0:
                    rects.add(new Rect(leftBound, currentLineTop, rightBound, nextLineTop));
                    break;
                case 1:
                    Rect first = rectsInLine.get(0);
                    addLeftGap(first, rects, currentLineTop, nextLineTop, leftBound);
                    addRightGap(first, rects, currentLineTop, nextLineTop, rightBound);

                    break;
                default:
                    Rect firstLineRect = rectsInLine.get(0);
                    addLeftGap(firstLineRect, rects, currentLineTop, nextLineTop, leftBound);
                    for (int j = 0; j < rectsInLine.size() - 1; j++) {

                        Rect first1 = rectsInLine.get(j);
                        Rect second1 = rectsInLine.get(j + 1);

                        // Touching or overlapping neighbours leave no gap here, because
                        // getRectsInLine has merged the overlapping ones.
                        if (first1.right < second1.left) {
                            rects.add(new Rect(first1.right, currentLineTop, second1.left, nextLineTop));
                        }

                    }
                    Rect lastLineRect = rectsInLine.get(rectsInLine.size() - 1);
                    addRightGap(lastLineRect, rects, currentLineTop, nextLineTop, rightBound);
                    break;
            }
            newLineRects.add(rects);

        }
        // bands with several gaps are split into one-line rows, gap by gap
        List<List<Rect>> finalLineRectsWithFragmentation = new ArrayList<>(newLineRects);
        // Example: a band from 50 to 110 with lineHeight 20 and two gaps becomes six one-line
        // rows: gap 0 and gap 1 at 50 to 70, then at 70 to 90, then at 90 to 110. Text therefore
        // crosses the gaps before moving down.
        int length = newLineRects.size();
        int offset = 0;
        for (int i = 0; i < length; i++) {
            List<Rect> rects = newLineRects.get(i);
            if (rects.size() > 1) {
                // offset counts the net rows that earlier expansions inserted, so i + offset is
                // this band's position in the copy.
                int index = i + offset;
                finalLineRectsWithFragmentation.remove(rects);
                offset--;
                Rect firstRect = rects.get(0);
                int linesHeight = firstRect.height() / lineHeight;
                // Rows beside the first gap share its vertical space, so their lines are
                // subtracted to avoid being counted twice; for 2 gaps and 3 lines, that is 1 * 3 *
                // lineHeight.
                totalHeight -= (rects.size() - 1) * linesHeight * lineHeight;
                for (int j = 0; j < linesHeight; j++) {
                    for (int k = 0; k < rects.size(); k++) {
                        Rect next = new Rect(rects.get(k).left, lineHeight * j + firstRect.top, rects.get(k).right, firstRect.top + lineHeight * j + lineHeight);
                        finalLineRectsWithFragmentation.add(index, Arrays.asList(next));
                        offset++;
                        index++;
                    }

                }

            }

        }
        lineRects = finalLineRectsWithFragmentation;

    }

    /**
     * A gap is added only when it has positive width.
     */
    private void addRightGap(Rect first, List<Rect> rects, int currentLineTop, int nextLineTop, int rightBound) {
        if (first.right < rightBound) {
            rects.add(new Rect(first.right, currentLineTop, rightBound, nextLineTop));
        }
    }

    private void addLeftGap(Rect first, List<Rect> rects, int currentLineTop, int nextLineTop, int leftBound) {
        if (first.left > leftBound) {

            rects.add(new Rect(leftBound, currentLineTop, first.left, nextLineTop));
        }
    }

    private StaticLayout createLayout(String hangingText, int rectWidth) {
        return new StaticLayout(hangingText, textPaint, rectWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
    }

    /**
     * Empty or null text only clears hasText; the previous string stays stored and getText still
     * returns it.
     */
    public void setText(String text) {
        needsRemeasure = false;
        if (TextUtils.isEmpty(text)) {
            hasText = false;
            requestLayout();
            invalidate();
            return;
        }
        hasText = true;
        this.text = text;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        textColor = color;
        invalidate();
    }


    /**
     * Any code other than the three units above leaves textSize unchanged.
     */
    public void setTextSize(int unit, int size) {
        switch(unit){
            case dipUnit:
                textSize=dpToPx(size);
                break;
            case spUnit:
                textSize=spToPx(size);
                break;
            case pxUnit:
                textSize=size;
            default:break;
        }
        textPaint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    public void setTextSize(int size) {
        setTextSize(pxUnit, size);
    }

    /**
     * Collects the children whose snapped extent covers the whole band, cut to the band's height
     * and sorted with RectLeftComparator. It then merges overlapping neighbours, for example [10,
     * 50] and [40, 80] into [10, 80]; Rect.intersects needs strict overlap, so touching rectangles
     * stay separate.
     */
    private List<Rect> getRectsInLine(int currentY, int nextY) {
        List<Rect> rects = new ArrayList<>();

        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            Point top_bottom = linePoints.get(i);
            // gone children have no recorded bounds
            if (top_bottom == null) {
                continue;
            }
            int top = top_bottom.x;
            int bottom = top_bottom.y;
            if (top <= currentY && bottom >= nextY) {
                rects.add(new Rect(child.getLeft(), currentY, child.getRight(), nextY));
            }

        }

        Collections.sort(rects, new RectLeftComparator(this));
        if (rects.size() >= 2) {
            List<Rect> finalRects = new ArrayList<>(rects);
            Rect first = rects.get(0);
            Rect second;
            for (int i = 1; i < rects.size(); i++) {
                second = rects.get(i);
                if (Rect.intersects(first, second)) {
                    int minLeft = Math.min(first.left, second.left);
                    int maxRight = Math.max(first.right, second.right);
                    // indexOf matches by Rect value, so the merged rectangle takes the place of
                    // the first one.
                    int index = finalRects.indexOf(first);
                    finalRects.remove(first);
                    finalRects.remove(second);
                    first = new Rect(minLeft, currentY, maxRight, nextY);

                    finalRects.add(index, first);
                } else {
                    first = second;

                }
            }

            return finalRects;
        } else {
            return rects;
        }
    }

    /**
     * The cast truncates the fractional pixel value toward zero.
     */
    public int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, this
                .getResources().getDisplayMetrics());
    }
    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this
                .getResources().getDisplayMetrics());
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getText() {
        return text;
    }

}

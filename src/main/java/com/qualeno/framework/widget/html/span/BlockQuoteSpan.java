/*
 * A leading margin span that reserves room for a bar plus a gap at the start of every line and
 * paints the bar in that room.
 */
package com.qualeno.framework.widget.html.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/** Quoted block: a grey bar at the start of each line and the text indented after it. */
public class BlockQuoteSpan implements LeadingMarginSpan {
    private static final int BAR_COLOR = 0xffdddddd;
    private final int barWidth;
    private final int gap;

    public BlockQuoteSpan(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 the bar is 6px and the gap 20px, for a 26px margin.
        barWidth = Math.round(3 * density);
        gap = Math.round(10 * density);
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return barWidth + gap;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        // The paint is shared with text drawing, so its style and colour are put back after the
        // bar.
        Paint.Style style = p.getStyle();
        int color = p.getColor();
        p.setStyle(Paint.Style.FILL);
        p.setColor(BAR_COLOR);
        // dir is -1 in right-to-left paragraphs, so the bar then extends left of x.
        c.drawRect(x, top, x + dir * barWidth, bottom, p);
        p.setStyle(style);
        p.setColor(color);
    }
}

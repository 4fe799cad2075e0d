/*
 * Counts lines with StaticLayout, using this view's paint and spacing. For a closed view whose
 * text runs too long, it sets the longest prefix that still fits the limit, followed by an
 * ellipsis and the clickable open label. The caller supplies the width and receives the full,
 * uncut line count through the callback. LinkTouchMovementMethod hands taps that miss every link
 * back to the view.
 */
package com.qualeno.framework.widget.html;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text that, while closed, shows at most its line limit, cut with "…" and an "展开" (open) link
 * whose click is the touch span set on it.
 */
public class OpenCloseTextView extends AppCompatTextView {
    private static final String ELLIPSIS = "…";
    private static final String OPEN_LABEL = "展开";

    public interface LineCountCallback {
        void onLineCount(int count);
    }

    /**
     * Line limit while closed; opened is fixed at construction, so the view never switches state
     * itself.
     */
    private final int maxLinesOnClose;
    private final boolean opened;
    private ClickableSpan touchSpan;
    private LineCountCallback lineCountCallback;

    public OpenCloseTextView(Context context, int maxLinesOnClose, boolean opened) {
        super(context);
        this.maxLinesOnClose = maxLinesOnClose;
        this.opened = opened;
    }

    public void setTouchSpan(ClickableSpan span) {
        touchSpan = span;
    }

    public void setLineCountCallback(LineCountCallback callback) {
        lineCountCallback = callback;
    }

    /**
     * Counts the lines the text takes at the given width (this view's paddings left out), tells
     * the callback, and while closed shows the text cut to the line limit.
     */
    public void calculateLines(CharSequence text, int width) {
        // At least 1, so StaticLayout always gets a positive width even when the paddings exceed
        // the width.
        int available = Math.max(1, width - getPaddingLeft() - getPaddingRight());
        int count = lineCount(text, available);
        // When opened, or when the text fits, this method never sets the text.
        if (!opened && count > maxLinesOnClose) {
            setText(shrink(text, available), BufferType.SPANNABLE);
        }
        if (lineCountCallback != null) {
            // Reports the uncut count, even when the shown text was cut.
            lineCountCallback.onLineCount(count);
        }
    }

    private CharSequence shrink(CharSequence text, int width) {
        int low = 0;
        int high = text.length();
        while (low < high) {
            // Binary search for the longest prefix that fits with the link appended; mid rounds up
            // so low = mid always moves. For 10 characters it tries 5, then 8 or 2, and so on,
            // building about log2 of the length layouts. If no prefix fits, low stays 0 and only
            // the ellipsis and label remain.
            int mid = (low + high + 1) / 2;
            if (lineCount(withOpenLink(text, mid), width) <= maxLinesOnClose) low = mid;
            else high = mid - 1;
        }
        return withOpenLink(text, low);
    }

    private CharSequence withOpenLink(CharSequence text, int end) {
        // The ellipsis stays plain; only the label carries the touch span, and the same span
        // object is set on every text built.
        SpannableStringBuilder builder = new SpannableStringBuilder(text.subSequence(0, end)).append(ELLIPSIS);
        int start = builder.length();
        builder.append(OPEN_LABEL);
        if (touchSpan != null) {
            builder.setSpan(touchSpan, start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private int lineCount(CharSequence text, int width) {
        // Built with this view's paint, spacing and font padding, so the count matches how the
        // view wraps text at that width.
        return StaticLayout.Builder.obtain(text, 0, text.length(), getPaint(), width)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build()
                .getLineCount();
    }

    /**
     * Link movement that lets a touch outside any link fall through to the view, so a click on the
     * plain text reaches the view's click listener.
     */
    public static class LinkTouchMovementMethod extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                Layout layout = widget.getLayout();
                // Turns the touch point into layout coordinates by removing padding and adding
                // scroll, then into a character offset.
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                int line = layout.getLineForVertical(y);
                int offset = layout.getOffsetForHorizontal(line, x);
                ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
                // No link under the finger: the selection is cleared and false is returned,
                // leaving the event to the view. Hits and all other actions go to
                // LinkMovementMethod.
                if (links.length == 0) {
                    Selection.removeSelection(buffer);
                    return false;
                }
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}

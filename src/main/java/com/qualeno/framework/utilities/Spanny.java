package com.qualeno.framework.utilities;

import android.text.Spanned;
import android.text.SpannableStringBuilder;

/**
 * A SpannableStringBuilder whose appends take the spans to set over the appended text.
 */
public class Spanny extends SpannableStringBuilder {
    private int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

    public Spanny() {
        super("");
    }

    public Spanny(CharSequence text) {
        super(text);
    }

    public Spanny(CharSequence text, Object... spans) {
        super(text);
        for (Object span : spans) {
            setSpan(span, 0, length(), flag);
        }
    }

    /** Appends the text with each of the spans set over it. */
    public Spanny append(CharSequence text, Object... spans) {
        super.append(text);
        for (Object span : spans) {
            setSpan(span, length() - text.length(), length(), flag);
        }
        return this;
    }

    @Override
    public Spanny append(CharSequence text) {
        super.append(text);
        return this;
    }

    @Override
    public Spanny append(char text) {
        super.append(text);
        return this;
    }

    public Spanny appendText(CharSequence text, Object... spans) {
        return append(text, spans);
    }

    public Spanny appendSpan(CharSequence text, Object... spans) {
        return append(text, spans);
    }

    public Spanny appendSpans(CharSequence text, Object... spans) {
        return append(text, spans);
    }

    public Spanny appendSpanned(CharSequence text, Object... spans) {
        return append(text, spans);
    }

    public Spanny appendStyled(CharSequence text, Object... spans) {
        return append(text, spans);
    }

    public Spanny appendWithSpan(CharSequence text, Object... spans) {
        return append(text, spans);
    }

    public Spanny appendWithSpans(CharSequence text, Object... spans) {
        return append(text, spans);
    }

    public Spanny appendImage(CharSequence text, Object... spans) {
        return append(text, spans);
    }

    public Spanny add(CharSequence text, Object... spans) {
        return append(text, spans);
    }

    public Spanny addSpanned(CharSequence text, Object... spans) {
        return append(text, spans);
    }

    /** The span flag used by the following appends (SPAN_EXCLUSIVE_EXCLUSIVE by default). */
    public void setSpanFlags(int flag) {
        this.flag = flag;
    }
}

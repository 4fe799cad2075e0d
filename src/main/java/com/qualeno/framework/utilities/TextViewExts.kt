/*
 * Fits text into a line limit by measuring it offscreen: setFittedText counts lines with a
 * StaticLayout matching the view, then binary-searches the longest prefix that still fits once the
 * end marker and label are appended. Before layout, with no width yet, it shows the full text and
 * retries after a post.
 */
package com.qualeno.framework.utilities

import android.os.Build
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.widget.TextView

/**
 * Shows [text] in at most [maxLines] lines; when it needs more, it is cut to end with "…" followed
 * by [suffix] on the last line.
 */
fun TextView.setEllipsizeAsSuffix(text: CharSequence?, suffix: CharSequence, maxLines: Int) {
    setFittedText(text ?: "", "…", suffix, maxLines)
}

/**
 * Shows [text] in at most [maxLines] lines; when it needs more, it is cut so that [label] (e.g.
 * " ...") ends the last line.
 */
fun TextView.setCollapsibleText(text: CharSequence?, label: CharSequence, maxLines: Int) {
    setFittedText(text ?: "", "", label, maxLines)
}

private fun TextView.setFittedText(text: CharSequence, ellipsis: CharSequence, suffix: CharSequence, maxLines: Int) {
    // Lifted so the TextView does not cut lines itself; the limit is kept by the cut text alone.
    this.maxLines = Int.MAX_VALUE
    val width = width - paddingLeft - paddingRight
    if (width <= 0) {
        // Not laid out yet: fit once the width is known.
        this.text = text
        post { if (this.width > 0) setFittedText(text, ellipsis, suffix, maxLines) }
        return
    }
    if (lineCountOf(text, width) <= maxLines) {
        this.text = text
        return
    }
    // Longest cut of the text that, with the ellipsis and suffix, stays within maxLines.
    var low = 0
    var high = text.length
    while (low < high) {
        // Rounds up so the range always shrinks: with low 0 and high 1, mid is 1, not 0. low stays
        // a fitting length; if even the marker and label alone overflow, it ends at 0.
        val mid = (low + high + 1) / 2
        if (lineCountOf(join(text, mid, ellipsis, suffix), width) <= maxLines) low = mid else high = mid - 1
    }
    this.text = join(text, low, ellipsis, suffix)
}

/**
 * The builder keeps any spans of the kept part, so styling inside the cut text survives.
 */
private fun join(text: CharSequence, end: Int, ellipsis: CharSequence, suffix: CharSequence): CharSequence =
        SpannableStringBuilder(text.subSequence(0, end)).append(ellipsis).append(suffix)

private fun TextView.lineCountOf(text: CharSequence, width: Int): Int {
    val layout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
                .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
                .setIncludePad(includeFontPadding)
                .build()
    } else {
        @Suppress("DEPRECATION")
        StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, includeFontPadding)
    }
    return layout.lineCount
}

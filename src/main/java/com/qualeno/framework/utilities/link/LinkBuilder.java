/*
 * Collects Link entries through the chained add calls, then build walks them in order over the
 * TextView's current text and marks each occurrence with a TouchableSpan, plus a bold span when
 * asked. Setting the TouchableMovementMethod is what lets taps reach those spans; text set on the
 * view later replaces them.
 */
package com.qualeno.framework.utilities.link;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Makes the given words (or pattern matches) of a TextView's text into tappable links, each with
 * its own colour and action (see {@link Link}).
 */
public class LinkBuilder {
    private final TextView textView;
    private final List<Link> links = new ArrayList<>();

    private LinkBuilder(TextView textView) {
        this.textView = textView;
    }

    public static LinkBuilder on(TextView textView) {
        return new LinkBuilder(textView);
    }

    public static LinkBuilder from(TextView textView) {
        return on(textView);
    }

    public static LinkBuilder forTextView(TextView textView) {
        return on(textView);
    }

    public LinkBuilder addLink(Link link) {
        links.add(link);
        return this;
    }

    public LinkBuilder create(Link... links) {
        this.links.addAll(Arrays.asList(links));
        return this;
    }

    /** Sets the linked text on the TextView, makes its links tappable and returns the text. */
    public CharSequence build() {
        CharSequence text = textView.getText();
        // Text that is already spannable is reused and gains the spans in place, keeping its
        // earlier ones.
        Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        String plain = spannable.toString();
        for (Link link : links) {
            // A pattern wins over plain text when a link has both; each match gets its own Link
            // carrying the matched string.
            if (link.getPattern() != null) {
                Matcher matcher = link.getPattern().matcher(plain);
                while (matcher.find()) {
                    apply(spannable, new Link(link).setText(matcher.group()), matcher.start(), matcher.end());
                }
            } else if (link.getText() != null && !link.getText().isEmpty()) {
                // The search resumes after the previous hit, so hits never overlap: "aa" in "aaaa"
                // links positions 0 and 2. Empty text is skipped above, as it would match at the
                // same place forever.
                for (int at = plain.indexOf(link.getText()); at >= 0; at = plain.indexOf(link.getText(), at + link.getText().length())) {
                    apply(spannable, link, at, at + link.getText().length());
                }
            }
        }
        textView.setText(spannable);
        textView.setMovementMethod(TouchableMovementMethod.getInstance());
        return spannable;
    }

    private void apply(Spannable spannable, Link link, int start, int end) {
        spannable.setSpan(new TouchableSpan(textView.getContext(), link), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (link.isBold()) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}

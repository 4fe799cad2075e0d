/*
 * Renders an HTML string as a vertical stack of views: the parsed text is cut at each image into
 * TextViews, and each image becomes an ImageView sized from width and height attributes on its img
 * tag, then loaded and handled through an HtmlProvider. Links become clickable spans that report
 * their URL to the provider, and quote styling is dropped. With the toggle on, the stacked views
 * go into a hidden inner layout beside an OpenCloseTextView holding only the text; once that view
 * reports its line count, either the full stack or the shrunk view is shown, and taps switch
 * between them. The text after the last image is held in pendingText and added last on each path.
 */
package com.qualeno.framework.widget.html;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.QuoteSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.framework.widget.R;
import com.qualeno.framework.widget.html.span.BlockQuoteSpan;
import com.qualeno.framework.widget.html.span.ItalicSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageHtmlLayout extends LinearLayout {
    private static final int DEFAULT_MAX_LINES = 2;

    /**
     * Text size in pixels, applied with COMPLEX_UNIT_PX to every segment TextView and to the
     * shrunk view.
     */
    private float textSize;
    @ColorInt
    private int textColor;
    /**
     * Extra line spacing in pixels, used with a multiplier of 1.
     */
    private float lineSpace;
    /**
     * Read only in setHtml, so a change affects the next setHtml call.
     */
    private boolean enableToggle;
    /**
     * Content with at most this many lines is shown in full without the shrunk view; the value is
     * also the shrunk view's line limit.
     */
    private int maxLinesOnShrink;
    /**
     * When false, long content still starts shrunk, but the expanded stack gets no collapse label
     * and cannot be shrunk again.
     */
    private boolean enableShrink = true;
    /**
     * Passed to parseHtml as compressNewlineBlock: true turns blank runs between newlines into one
     * empty line, false turns each double newline into one.
     */
    private boolean paragraphSpace = false;

    private HtmlProvider provider;

    /**
     * Text after the last image, set by appendHtmlSegments; its view is added by setHtml or by
     * addCollapseToggle, so it always comes last.
     */
    private CharSequence pendingText;
    @ColorInt
    private int linkColor;
    private int imageMargin = 0;
    /**
     * Sources of the images that got a view, in order; replaced by a new list in each
     * appendHtmlSegments call.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();


    public ImageHtmlLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ImageHtmlLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ImageHtmlLayout(Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }


    /**
     * Set it before setHtml; the value is read both when the shrunk view is built and when its
     * line count is checked.
     */
    public void setMaxLinesOnShrink(int maxLinesOnShrink) {
        this.maxLinesOnShrink = maxLinesOnShrink;
    }

    /**
     * Forces vertical stacking and reads the styled attributes, defaulting to 16dp black text, a
     * dark red link color, a 5dp image margin and two shrink lines. The fallback branch leaves
     * paragraphSpace, linkColor and imageMargin at their field initial values.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        this.setOrientation(VERTICAL);
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.ImageHtmlLayout);
        if (typeArray != null) {
            textSize = typeArray.getDimensionPixelSize(R.styleable.ImageHtmlLayout_htmlTextSize, UIUtil.dip2px(context, 16f));
            lineSpace = typeArray.getDimension(R.styleable.ImageHtmlLayout_htmlLineSpace, 0);
            textColor = typeArray.getColor(R.styleable.ImageHtmlLayout_htmlTextColor, ContextCompat.getColor(context, android.R.color.black));
            enableToggle = typeArray.getBoolean(R.styleable.ImageHtmlLayout_htmlEnableToggle, false);
            maxLinesOnShrink = typeArray.getInteger(R.styleable.ImageHtmlLayout_htmlMaxLineOnShrink, DEFAULT_MAX_LINES);
            enableShrink = typeArray.getBoolean(R.styleable.ImageHtmlLayout_htmlEnableShrink, true);
            paragraphSpace = typeArray.getBoolean(R.styleable.ImageHtmlLayout_htmlPspace, false);
            linkColor = typeArray.getColor(R.styleable.ImageHtmlLayout_htmlLinkColor, ContextCompat.getColor(context, android.R.color.holo_red_dark));
            imageMargin = typeArray.getDimensionPixelSize(R.styleable.ImageHtmlLayout_htmlImageMargin, UIUtil.dip2px(context, 5f));

        } else {
            textSize = UIUtil.dip2px(context, 16f);
            lineSpace = 0;
            textColor = ContextCompat.getColor(context, android.R.color.black);
            enableToggle = false;
            maxLinesOnShrink = DEFAULT_MAX_LINES;
            enableShrink = true;
        }
    }

    /**
     * Replaces all children with views for the given HTML and returns only the text content,
     * without images; html must not be null, since it is trimmed first. Without the toggle,
     * segments go straight into this layout and pendingText follows as the last TextView.
     */
    public SpannableStringBuilder setHtml(final String html) {

        removeAllViews();

        String raw = html.trim();

        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (enableToggle) {
            addSection(builder, raw);
        } else {
            appendHtmlSegments(this, builder, raw);
            addTextView(this, pendingText);
        }

        return builder;
    }

    /**
     * The inner layout is added before the shrunk view, so the shrunk view sits below it; it
     * starts GONE, so nothing of it shows until the line count decides which view to display.
     */
    private void addSection(final SpannableStringBuilder builder, final String raw) {
        final LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        root.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(root, View.GONE);

        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        this.addView(root, params);

        addCollapsibleSection(builder, raw, root, params);
    }

    /**
     * Fills root with the text and image views and builder with the text, then adds the shrunk
     * view to this layout. Its touch span and its own click listener do the same thing: hide the
     * shrunk view and show root.
     */
    private void addCollapsibleSection(final SpannableStringBuilder builder, final String raw, final LinearLayout root, final LayoutParams params) {
        appendHtmlSegments(root, builder, raw);

        final OpenCloseTextView expand = new OpenCloseTextView(getContext(), maxLinesOnShrink, false);

        expand.setMovementMethod(new OpenCloseTextView.LinkTouchMovementMethod());

        // Styled like the segment TextViews so the shrunk text matches the expanded text.
        expand.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        expand.setTextColor(textColor);
        expand.setLineSpacing(lineSpace, 1f);

        expand.setTouchSpan(new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);
                expand.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(expand, View.GONE);
                root.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(root, View.VISIBLE);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(linkColor);
                ds.setUnderlineText(false);
            }
        });

        expand.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            expand.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(expand, View.GONE);
            root.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(root, View.VISIBLE);
        });
        // Reuses root's MATCH_PARENT by WRAP_CONTENT parameters, so the shrunk view spans the full
        // width.
        this.addView(expand, params);

        setupOpenCloseView(builder, root, expand);
    }

    /**
     * Orders the measurement: the callback is registered first, the text is set synchronously at
     * the end, and the posted task runs later on the view's message queue, where getWidth() can
     * supply the measured width for calculateLines.
     */
    private void setupOpenCloseView(final SpannableStringBuilder builder, final LinearLayout root, final OpenCloseTextView expand) {
        expand.setLineCountCallback(count -> {
            Log.i("ImageHtmlLayout", "Line count = " + builder.toString() + count);
            // The callback removes itself on its first call, so the trailing text and any collapse
            // label are added only once.
            expand.setLineCountCallback(null);
            // Example: with maxLinesOnShrink at 2, a count of 2 shows the full stack, while a
            // count of 3 shows the shrunk view.
            if (count <= maxLinesOnShrink) {
                // Fits within the shrink limit: show the full content without a collapse link
                addCollapseToggle(root, expand, false);
                expand.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(expand, View.GONE);
                root.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(root, View.VISIBLE);
            } else {
                // Longer than the limit: show the shrunk view, the full content gets a collapse link
                expand.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(expand, View.VISIBLE);
                root.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(root, View.GONE);
                addCollapseToggle(root, expand, enableShrink);
            }
        });

        post(() -> {
            // Empty text, such as HTML holding only images, skips the shrunk view: the full stack
            // is shown at once with pendingText added.
            if (TextUtils.isEmpty(SpannedHelper.trim(builder))) {
                addCollapseToggle(root, expand, false);
                expand.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(expand, View.GONE);
                root.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(root, View.VISIBLE);
            }
            expand.calculateLines(SpannedHelper.trim(builder), getWidth());
        });

        expand.setText(SpannedHelper.trim(builder), TextView.BufferType.NORMAL);
    }

    /**
     * Adds pendingText as the last TextView of root. With shouldShowCollapse, it is first trimmed
     * of spaces and newlines, then followed by a space when non-empty and the two-character
     * collapse label. Example: "\n end \n" becomes "end" plus a space and the label; empty text
     * becomes the label alone.
     */
    private void addCollapseToggle(final LinearLayout root, final OpenCloseTextView openClose, final boolean shouldShowCollapse) {
        if (shouldShowCollapse) {
            pendingText = trimSequence(pendingText);
            SpannableStringBuilder builder = new SpannableStringBuilder(pendingText);
            if (pendingText.length() != 0) {
                builder.append(" ");
            }
            builder.append("收起");
            // Both spans cover builder.length() - 2 to the end, exactly the label characters;
            // tapping them shows the shrunk view and hides root.
            builder.setSpan(new ClickableSpan() {
                @Override
                @Instrumented
                public void onClick(View widget) {
                    VdsAgent.onClick(this, widget);
                    openClose.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(openClose, View.VISIBLE);
                    root.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(root, View.GONE);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(linkColor);
                    ds.setUnderlineText(false);
                }
            }, builder.length() - 2, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 应用效果到刚刚加载的文字中
            builder.setSpan(new ForegroundColorSpan(linkColor), builder.length() - 2, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // With the label appended, the text is never empty, so addTextView always adds a view
            // on this path.
            addTextView(root, builder);
        } else {
            addTextView(root, pendingText);
        }
    }

    /**
     * Pairs the i-th image span of the parsed HTML with the url-th img tag of the raw HTML, so
     * both must come in the same order. For each image, the text since the previous one becomes a
     * TextView in root and is appended to builder, then the ImageView follows. Quote styling is
     * dropped, since drawQuote is false.
     */
    private void appendHtmlSegments(LinearLayout root, SpannableStringBuilder builder, String raw) {
        SpannableStringBuilder htmlContent = parseHtml(raw, paragraphSpace, false);

        imageUrls = new ArrayList<>();

        ArrayList<String> imageUrlList = HtmlUtils.getImgTags(raw);
        final ImageSpan[] imageSpans = htmlContent.getSpans(0, htmlContent.length(), ImageSpan.class);

        int start = 0;
        int url = 0;
        for (int i = 0; i < imageSpans.length; i++) {
            try {
                ImageSpan current = imageSpans[i];
                // url advances separately from i, on success and on parse failure alike, to keep
                // tags lined up with spans.
                String urlString = imageUrlList.get(url);
                int h = 0;
                // A missing or empty size attribute leaves 0, which computeImageWidth treats as
                // full width.
                if (!TextUtils.isEmpty(HtmlUtils.getAttribute(urlString, "data-wscnh"))) {
                    h = Integer.parseInt(HtmlUtils.getAttribute(urlString, "data-wscnh"));
                }
                int w = 0;
                if (!TextUtils.isEmpty(HtmlUtils.getAttribute(urlString, "data-wscnw"))) {
                    w = Integer.parseInt(HtmlUtils.getAttribute(urlString, "data-wscnw"));
                }

                // Example: with text "ab" and an image span over index 2, the segment [0,2)
                // becomes a TextView, then start moves to 3.
                int imageStartPos = htmlContent.getSpanStart(current);

                if (start < imageStartPos) {
                    CharSequence textSegment = htmlContent.subSequence(start, imageStartPos);
                    addTextView(root, textSegment);
                    appendSafely(builder, textSegment);
                }
                // i, not the position in imageUrls, is the index later passed to onImageClick.
                addImageView(root, current.getSource(), w, h, i);
                start = htmlContent.getSpanEnd(current);
                url++;

                imageUrls.add(current.getSource());

            } catch (NumberFormatException er) {
                // A non-numeric size attribute skips the image: no view is added, start stays put,
                // and its source is not recorded.
                er.printStackTrace();
                url++;
            }
        }
        // 输出剩余文字
        pendingText = htmlContent.subSequence(start, htmlContent.length());
        // The tail goes into builder here, but its view is left to the caller, so in toggle mode
        // it can carry the collapse label.
        appendSafely(builder, pendingText);
    }

    /**
     * Appends unless the text is null or empty, and catches any exception from append so the
     * remaining segments are still processed.
     */
    private void appendSafely(SpannableStringBuilder builder, CharSequence text) {
        try {
            if (!TextUtils.isEmpty(text)) {
                builder.append(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blank segments between images add no view. LinkMovementMethod lets the ClickableSpans from
     * applySpanStyles receive taps.
     */
    private void addTextView(LinearLayout root, CharSequence textSegment) {
        textSegment = SpannedHelper.trim(textSegment);
        if (TextUtils.isEmpty(textSegment)) return;
        TextView textView = new TextView(getContext());
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
        textView.setLineSpacing(lineSpace, 1f);

        textView.setText(textSegment);
        root.addView(textView);
    }

    /**
     * Full-width images keep WRAP_CONTENT height, with a minimum of half the tag height.
     * Fixed-width images take their height from the tag's aspect ratio.
     */
    private void addImageView(final LinearLayout root, String url, int imageWidth, int height, final int index) {
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        int newWidth = computeImageWidth(imageWidth);
        int newHeight;
        if (newWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
            newHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (height >= 0) {
                imageView.setMinimumHeight(height / 2);
            }
        } else {
            // Example: tag width 400 and height 300 with a computed width of 600 px give 600 *
            // 0.75 = 450 px; imageWidth cannot be 0 here, since computeImageWidth returns
            // MATCH_PARENT for that.
            newHeight = (int) (newWidth * (height * 1.0f / imageWidth));
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(newWidth, newHeight);
        params.topMargin = params.bottomMargin = imageMargin;
        params.gravity = Gravity.CENTER;
        root.addView(imageView, params);
        if (provider != null) {
            // Loading is left to the provider, with a null config; without a provider the view
            // stays empty.
            provider.loadImage(url, imageView, null);
        }

        // The listener reads the imageUrls field when tapped, so it sees the list from the latest
        // appendHtmlSegments call.
        imageView.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            if (provider != null) {
                provider.onImageClick(imageUrls, index);
            }
        });
    }

    /**
     * Widths above 640 or not positive mean full width. Otherwise half the tag width, after
     * integer division, is converted from dp and capped at the first value of getScreenSize minus
     * this view's horizontal margins and padding, when that result is positive. Example: a tag
     * width of 301 is converted as 150.
     */
    private int computeImageWidth(int imageWidth) {
        if (imageWidth > 640 || imageWidth <= 0) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            int newWidth = UIUtil.dip2px(getContext(), imageWidth / 2);
            int widthNoPadding = UIUtil.getScreenSize(getContext())[0];
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams != null && layoutParams instanceof MarginLayoutParams) {
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
                int parentMargin = marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
                widthNoPadding = widthNoPadding - parentMargin;
            }
            widthNoPadding = widthNoPadding - getPaddingLeft() - getPaddingRight();
            if (newWidth > widthNoPadding && widthNoPadding > 0) {
                return widthNoPadding;
            } else {
                return newWidth;
            }
        }
    }

    /**
     * Html text -> SpannableString
     *
     * @param html                 text
     * @param compressNewlineBlock If true, compress blank runs between two \n into \n\n, otherwise replace \n\n with \n
     * @param compreesNewlineLines If true, quotes are drawn as italic block quotes, otherwise quote styling is removed
     */
    public SpannableStringBuilder parseHtml(String html, boolean compressNewlineBlock, boolean compreesNewlineLines) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // Null or empty HTML returns an empty builder without parsing.
        if (TextUtils.isEmpty(html)) return builder;

        // FROM_HTML_MODE_COMPACT separates block elements with single newlines, while the
        // one-argument call on older platforms separates them with blank lines.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.append(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
        } else {
            builder.append(Html.fromHtml(html));
        }

        // The cast requires collapseNewlines to return a SpannableStringBuilder.
        builder = (SpannableStringBuilder) collapseNewlines(builder, compressNewlineBlock);

        // Styling runs after newline collapsing, so span ranges are read from the final text.
        applySpanStyles(builder, 0, builder.length(), compreesNewlineLines);

        return builder;
    }

    /**
     * Replaces each URLSpan, over the same range, with a ClickableSpan that hands the original URL
     * to the provider and draws in linkColor without underline. Every QuoteSpan is removed; with
     * drawQuote it is replaced by a BlockQuoteSpan and an ItalicSpan.
     */
    private void applySpanStyles(Editable editable, int min, int max, boolean drawQuote) {
        URLSpan[] spans = editable.getSpans(min, max, URLSpan.class);
        for (final URLSpan span : spans) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            editable.removeSpan(span);
            editable.setSpan(new ClickableSpan() {
                                 @Override
                                 @Instrumented
                                 public void onClick(View widget) {
                                     VdsAgent.onClick(this, widget);
                                     // With no provider set, tapping a link does nothing.
                                     if (provider != null) {
                                         provider.onLinkClick(span.getURL());
                                     }
                                 }

                                 @Override
                                 public void updateDrawState(TextPaint ds) {
                                     ds.setColor(linkColor);
                                     ds.setUnderlineText(false);
                                 }
                             }
                    , start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        QuoteSpan[] qspans = editable.getSpans(min, max, QuoteSpan.class);
        for (final QuoteSpan span : qspans) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            editable.removeSpan(span);
            if (drawQuote) {
                editable.setSpan(new BlockQuoteSpan(getContext()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                editable.setSpan(new ItalicSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
    }


    /**
     * With compressTwoOrMore, the pattern matches a newline, then one or more whitespace, newline
     * or '|' characters, then a newline; the empty-string concatenation leaves the quantifier as
     * {1,}. Each run found becomes two newlines. Example: "a\n \n\nb" becomes "a\n\nb", and a lone
     * "\n\n" never matches. Otherwise double newlines become single ones.
     */
    public CharSequence collapseNewlines(CharSequence html, boolean compressTwoOrMore) {
        CharSequence result = html;

        if (compressTwoOrMore) {
            Pattern pattern = Pattern.compile("\\n[\\s|\\n]{1," + "" + "}\\n");
            Matcher matcher = pattern.matcher(html);
            while (matcher.find()) {
                result = SpannedHelper.replace(result, result.subSequence(matcher.start(), matcher.end()).toString(), "\n\n");
                // The matcher is rebuilt on result because the replacement changed the text; each
                // match has at least three characters and becomes two, so the loop ends.
                matcher = pattern.matcher(result);
            }
        } else {
            result = SpannedHelper.replace(result, "\n\n", "\n");
        }

        return result;
    }

    /**
     * Strips only leading and trailing spaces and newlines, leaving tabs. Example: "\n ab \n"
     * gives end 3 and newStart 2, so "ab"; blank or empty input returns an empty string.
     */
    private CharSequence trimSequence(CharSequence endText) {
        int start = 0;
        int end = endText.length() - 1;
        while (end >= 0 && (endText.charAt(end) == '\n' || endText.charAt(end) == ' ')) {
            end--;
        }

        // First non-blank index; the last index when the text is blank
        int newStart = 0;
        for (int i = start; i < endText.length(); i++) {
            newStart = i;
            if (endText.charAt(i) != '\n' && endText.charAt(i) != ' ') {
                break;
            }
        }

        if (newStart >= end + 1) {
            return "";
        }

        return endText.subSequence(newStart, end + 1);
    }

    /**
     * Image loading happens while views are added, so set the provider before setHtml.
     */
    public void setProvider(HtmlProvider provider) {
        this.provider = provider;
    }

    /**
     * Receives link taps with the original URL, loads each created ImageView, and gets image taps
     * with the recorded sources and the image's index.
     */
    public interface HtmlProvider {
        void onLinkClick(String url);

        void loadImage(String url, ImageView imageView, Map<String, Object> config);

        void onImageClick(List<String> imageUrlList, int position);
    }
}

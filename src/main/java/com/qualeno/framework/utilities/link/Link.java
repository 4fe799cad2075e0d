/*
 * Describes one link to be styled in text: either a literal string or a regex Pattern to match,
 * plus optional prefix, suffix, colours, underline, bold, typeface, line spacing and click
 * handlers. Setting text clears the pattern and setting a pattern clears the text, so at most one
 * matching mode is active. Setters return this for chaining, except setDescription.
 */
package com.qualeno.framework.utilities.link;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.regex.Pattern;

public class Link {
    /**
     * Parsed once when the class loads and exposed for callers; no field here uses it.
     */
    public static final int DEFAULT_COLOR = Color.parseColor("#33B5E5");
    private static final float DEFAULT_SPACING = 0.2f;

    private String text;
    private String description;
    private String prefix;
    private String suffix;
    private Pattern pattern;

    /**
     * Both start at 0 unless set; nothing in this class substitutes DEFAULT_COLOR for them.
     */
    private int textColor = 0;
    private int highlightColor = 0;

    private float lineSpacing = DEFAULT_SPACING;

    /**
     * A new link starts underlined and not bold.
     */
    private boolean underlined = true;
    private boolean bold = false;

    private Typeface typeface;

    private OnClickListener clickListener;
    private OnLongClickListener longClickListener;

    /**
     * Copies every field, but the Pattern, Typeface and listeners are shared references, so both
     * links invoke the same handlers.
     */
    public Link(Link link) {
        this.text = link.getText();
        this.description = link.getDescription();
        this.prefix = link.getPrefix();
        this.suffix = link.getSuffix();
        this.pattern = link.getPattern();
        this.clickListener = link.getClickListener();
        this.longClickListener = link.getLongClickListener();
        this.textColor = link.getTextColor();
        this.highlightColor = link.getHighlightColor();
        this.lineSpacing = link.getLineSpacing();
        this.underlined = link.isUnderlined();
        this.bold = link.isBold();
        this.typeface = link.getTypeface();
    }

    /**
     * Text-mode link: the pattern stays null.
     */
    public Link(String text) {
        this.text = text;
        this.pattern = null;
    }

    public Link(String text, String description) {
        this.text = text;
        this.description = description;
        this.pattern = null;
    }

    /**
     * Pattern-mode link: text stays null, so getText returns null until setText is called.
     */
    public Link(Pattern pattern) {
        this.pattern = pattern;
        this.text = null;
    }

    /**
     * Switches to text mode and discards any pattern, even when text is null.
     */
    public Link setText(String text) {
        this.text = text;
        this.pattern = null;

        return this;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns void, so it cannot be chained like the other setters.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public Link setPrefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    public Link setSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    public Link setPattern(Pattern pattern) {
        this.pattern = pattern;
        this.text = null;

        return this;
    }

    public Link setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public Link setLongClickListener(OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
        return this;
    }


    public Link setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public Link setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
        return this;
    }

    public Link setUnderlined(boolean underlined) {
        this.underlined = underlined;
        return this;
    }

    public Link setBold(boolean bold) {
        this.bold = bold;
        return this;
    }

    public Link setLineSpacing(float spacing) {
        this.lineSpacing = spacing;
        return this;
    }

    public Link setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public String getText() {
        return text;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public Pattern getPattern() {
        return pattern;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public boolean isBold() {
        return bold;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public OnClickListener getClickListener() {
        return clickListener;
    }

    public OnLongClickListener getLongClickListener() {
        return longClickListener;
    }

    /**
     * Handlers receive a String rather than the clicked View.
     */
    public interface OnClickListener {
        public abstract void onClick(String text);
    }

    public interface OnLongClickListener {
        public abstract void onLongClick(String text);
    }
}

/*
 * Paints and dispatches a single Link as a touchable span. Colors come from the Link, or from the
 * theme's link builder style when the Link gives 0. updateDrawState switches to the highlight
 * color and a tinted background while the inherited pressed flag is set. Clicks and long presses
 * go to the Link's listeners before the base behaviour runs.
 */
package com.qualeno.framework.utilities.link;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qualeno.framework.utilities.R;

public class TouchableSpan extends TouchableBaseSpan {

    private final Link link;
    private int linkColor;
    private int highlightColor;

    public TouchableSpan(final Context context, final Link link) {
        this.link = link;

        // 0 means no color was set on the Link, so the default is read from the theme style
        // instead.
        if (link.getTextColor() == 0) {
            linkColor = resolveColor(context, R.styleable.LinkBuilder_defaultLinkColor);
        } else {
            linkColor = link.getTextColor();
        }

        if (link.getHighlightColor() == 0) {
            highlightColor = resolveColor(context, R.styleable.LinkBuilder_defaultTextColorOfHighlightedLink);
        } else {
            highlightColor = link.getHighlightColor();
        }
    }

    /**
     * Reads one color attribute from the LinkBuilder style that the theme points to, falls back to
     * Link.DEFAULT_COLOR, and recycles the array right after.
     */
    private int resolveColor(Context context, int attributeId) {

        TypedArray typedArray = obtainStyledAttributes(context, R.attr.linkBuilderStyle, R.styleable.LinkBuilder);

        int color = typedArray.getColor(attributeId, Link.DEFAULT_COLOR);
        typedArray.recycle();

        return color;
    }

    @Instrumented
    @Override
    public void onClick(View widget) {
        VdsAgent.onClick(this, widget);
        // The listener receives the link's text, not the view.
        if (this.link.getClickListener() != null) {
            this.link.getClickListener().onClick(this.link.getText());
        }

        super.onClick(widget);
    }

    @Override
    public void scheduleReset(View view) {
        // Called by TouchableMovementMethod when a press lasts 500 ms; the long-click listener
        // also receives the link's text.
        if (this.link.getLongClickListener() != null) {
            this.link.getLongClickListener().onLongClick(this.link.getText());
        }

        super.scheduleReset(view);
    }


    /**
     * Keeps RGB and scales only alpha, with rounding: alpha 255 with factor 0.2 gives 51.
     */
    public int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);

        if (link.isUnderlined()) {
            ds.setUnderlineText(true);
        } else {
            ds.setUnderlineText(false);
        }

        ds.setFakeBoldText(link.isBold());

        ds.setColor(this.pressed ? this.highlightColor : this.linkColor);

        // While pressed, the background is the link color with its alpha scaled by the Link's
        // getLineSpacing value; otherwise it is transparent.
        ds.bgColor = this.pressed ? adjustAlpha(this.linkColor, this.link.getLineSpacing()) : Color.TRANSPARENT;

        if (link.getTypeface() != null) {
            ds.setTypeface(link.getTypeface());
        }
    }

    /**
     * Resolves the theme attribute to the style resource it references, then reads attrs from that
     * style.
     */
    protected static TypedArray obtainStyledAttributes(Context context, int themeAttrId, int[] attrs) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(themeAttrId, typedValue, true);

        return context.obtainStyledAttributes(typedValue.resourceId, attrs);
    }
}

/*
 * Text view whose background is a rounded rectangle with a stroke, built from colors, stroke width
 * and corner radius read from XML attributes and then changeable through setters. Each background
 * setter stores its field and calls applyBackground, which rebuilds the whole StateListDrawable of
 * a pressed and an unpressed GradientDrawable, so fields may be set in any order before that
 * rebuild. Text colors are applied directly to the view. The setText*Drawable and
 * setDrawableCenter helpers clear the text and rebuild it as a spannable made of the text and a
 * one-character placeholder that carries an image span.
 */
package com.qualeno.framework.widget.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.qualeno.framework.utilities.AETHelper;

public class CornersButton extends IconFontTextView {
    private int strokeColor;
    /**
     * Pixel values used until initAttributes replaces them with the XML dimensions, whose defaults
     * are these same numbers read as pixels.
     */
    private int strokeWidth = 2;
    private int cornerRadius = 12;
    private int unPressColor;
    private int pressColor;
    private Drawable backgroundDrawable;
    private int textUnPressColor;
    private int textPressColor;
    private Resources resources;

    private int defaultStrokeWidth = 2;
    private int defaultCornerRadius = 12;

    /**
     * When non-null and non-empty, these colors replace the solid unpressed and pressed fills in
     * both states, so pressing then no longer changes the fill.
     */
    private int[] gradientColors;
    private int gradientType;
    private GradientDrawable.Orientation gradientOrientation;

    private int padding;

    public CornersButton(Context context) {
        this(context, null);
    }

    public CornersButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornersButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        resources = getResources();
        // Attributes are read only from the XML; the defStyleAttr given to the constructor is not
        // passed here.
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.CornersButton);
        textUnPressColor = attr.getColor(R.styleable.CornersButton_btn_text_unpressColor, Color.GRAY);
        textPressColor = attr.getColor(R.styleable.CornersButton_btn_text_pressColor, Color.WHITE);
        unPressColor = attr.getColor(R.styleable.CornersButton_btn_unpressColor, Color.WHITE);
        pressColor = attr.getColor(R.styleable.CornersButton_btn_pressColor, 0);
        strokeColor = attr.getColor(R.styleable.CornersButton_btn_strokeColor, Color.GRAY);
        strokeWidth = attr.getDimensionPixelSize(R.styleable.CornersButton_btn_strokeWidth, defaultStrokeWidth);
        cornerRadius = attr.getDimensionPixelSize(R.styleable.CornersButton_btn_cornerRadius, defaultCornerRadius);

        boolean useFiance = attr.getBoolean(R.styleable.CornersButton_use_fiance_font, false);

        // a transparent button gets a translucent gray pressed state
        if (unPressColor == 0) pressColor = 0x4D333333;
        // Order matters: with unPressColor 0 the line above already sets a non-zero pressColor, so
        // this darkened fallback runs only for a non-transparent fill whose pressColor attribute
        // is missing or 0.
        if (pressColor == 0) pressColor = AETHelper.INSTANCE.darken(unPressColor);

        // Built before recycle, but it only reads the fields copied above, not the TypedArray.
        applyBackground();

        attr.recycle();
        setClickable(true);
        setGravity(Gravity.CENTER);

        // Only the unpressed text color is applied here; the pressed text color read from XML has
        // no effect until setTextPressColor builds a ColorStateList.
        setTextColor(textUnPressColor);

        if (useFiance) {
            Typeface face = ResourcesCompat.getFont(context, R.font.din_medium);
            setTypeface(face);
        }

    }

    private GradientDrawable createGradientDrawable(boolean isUnPress) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // Dash width and gap of 0 give a solid stroke.
        shape.setStroke(strokeWidth, strokeColor, 0, 0);
        shape.setCornerRadius(cornerRadius);

        if (gradientColors != null && gradientColors.length > 0) {
            shape.setGradientType(gradientType);
            shape.setOrientation(gradientOrientation);
            shape.setColors(gradientColors);
        } else {
            shape.setColor(isUnPress ? unPressColor : pressColor);
        }
        return shape;
    }

    private StateListDrawable createStateDrawable() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable gradientDrawable = createGradientDrawable(true);
        GradientDrawable gradientDrawablePress = createGradientDrawable(false);


        // StateListDrawable uses the first state set that matches, so pressed-and-enabled must
        // come before the plain enabled entry; the empty set matches everything else, which makes
        // a disabled button show the unpressed shape.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, gradientDrawablePress);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, gradientDrawable);
        stateListDrawable.addState(new int[]{}, gradientDrawable);
        return stateListDrawable;
    }

    /**
     * Every call builds new drawables and replaces the background, so each setter below costs one
     * full rebuild.
     */
    private void applyBackground() {
        StateListDrawable stateDrawable = createStateDrawable();
        // Newer platform versions use setBackground and older ones fall back to
        // setBackgroundDrawable with the same drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setBackground(stateDrawable);
        } else {
            setBackgroundDrawable(stateDrawable);
        }
    }

    /**
     * Passing null or an empty array brings back the solid unpressed and pressed fills; type and
     * orientation are used only while colors is non-empty.
     */
    public void setLinearGradientInfo(@ColorInt int[] colors, int type, GradientDrawable.Orientation orientation) {
        gradientColors = colors;
        gradientType = type;
        gradientOrientation = orientation;
        applyBackground();
    }

    public void setDefaultLinearGradientInfo(@ColorInt int[] colors) {
        setLinearGradientInfo(colors, GradientDrawable.LINEAR_GRADIENT, GradientDrawable.Orientation.LEFT_RIGHT);
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        applyBackground();
    }

    public void setStrokeColor(@ColorRes int id) {
        setStrokeColorInt(resources.getColor(id));
    }

    public void setStrokeColorInt(@ColorInt int color) {
        this.strokeColor = color;
        applyBackground();
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        applyBackground();
    }


    public void setUnPressColor(@ColorRes int id) {
        setUnPressColorInt(getResources().getColor(id));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    /**
     * This overwrites any pressed color set earlier, so call setPressColor after it to keep a
     * custom pressed fill.
     */
    public void setUnPressColorInt(@ColorInt int color) {
        unPressColor = color;
        pressColor = AETHelper.INSTANCE.darken(unPressColor);
        applyBackground();
    }

    public void setPressColor(@ColorRes int id) {
        pressColor = getResources().getColor(id);
        applyBackground();
    }

    public void setTextUnPressColor(@ColorRes int id) {
        // Replaces any ColorStateList from setTextPressColor with one fixed color, so the pressed
        // text color is lost until setTextPressColor runs again.
        textUnPressColor = getResources().getColor(id);
        setTextColor(ContextCompat.getColor(getContext(), id));
    }

    public void setTextUnPressColorInt(@ColorInt int color) {
        textUnPressColor = color;
        setTextColor(textUnPressColor);
    }

    public void setTextPressColor(@ColorRes int id) {
        textPressColor = getResources().getColor(id);
        // Uses whatever textUnPressColor holds now, so set the unpressed text color first; pressed
        // text needs both the pressed and the enabled state.
        setTextColor(new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, new int[]{}},
                new int[]{textPressColor, textUnPressColor}));
    }


    public void setTextRightDrawable(int resId, int rightDrawableId) {
        setTextRightDrawable(resources.getString(resId), rightDrawableId);
    }

    public void setTextRightDrawable(CharSequence text, int rightDrawableId) {
        setTextRightDrawable(text, resources.getDrawable(rightDrawableId));
    }

    /**
     * The single character "p" is only a carrier for the ImageSpan; the result reads text, a tab,
     * then the image.
     */
    public void setTextRightDrawable(CharSequence text, Drawable rightDrawable) {
        setText("");
        SpannableString ss = new SpannableString("p");
        // The span draws at the drawable's bounds, so bounds are set to the intrinsic size first;
        // the drawable passed in is changed by this.
        rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(rightDrawable, ImageSpan.ALIGN_BASELINE);
        ss.setSpan(span, 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        append(text);
        append("\t");
        append(ss);
    }

    public void setTextLeftDrawable(int resId, int leftDrawableId) {
        setTextLeftDrawable(resources.getString(resId), leftDrawableId);
    }

    public void setTextLeftDrawable(CharSequence text, int leftDrawableId) {
        setTextLeftDrawable(text, resources.getDrawable(leftDrawableId));
    }

    /**
     * Result reads image, then a tab, a space and the text; with null or empty text only the image
     * is added. CenterImage is used here to center the image against the text.
     */
    public void setTextLeftDrawable(CharSequence text, Drawable leftDrawable) {
        setText("");
        setGravity(Gravity.CENTER);
        SpannableString ss = new SpannableString("p");
        leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
        CenterImage span = new CenterImage(leftDrawable, ImageSpan.ALIGN_BASELINE);
        ss.setSpan(span, 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        append(ss);
        if (!TextUtils.isEmpty(text)) {
            append("\t ");
            append(text);
        }
    }

    public void setDrawableCenter(int id) {
        setDrawableCenter(resources.getDrawable(id));
    }

    public void setDrawableCenter(Drawable drawable) {
        setText("");
        setGravity(Gravity.CENTER);
        SpannableString ss = new SpannableString("p");
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // ALIGN_BOTTOM places the drawable's bottom at the bottom of the line rather than on the
        // baseline.
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        ss.setSpan(span, 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        append(ss);
    }

    private int darkenColor(int color) {
        return Color.rgb(
                (int) Math.floor(((color >> 16) & 0xFF) * 0.9),
                (int) Math.floor(((color >> 8) & 0xFF) * 0.9),
                (int) Math.floor((color & 0xFF) * 0.9));
    }

    /**
     * Image span that reports a line height fitted to its drawable and draws the drawable centered
     * in the line box it is given.
     */
    class CenterImage extends ImageSpan {

        public CenterImage(Context context, int resourceId) {
            super(context, resourceId);
        }

        public CenterImage(Drawable b, int verticalAlignment) {
            super(b, verticalAlignment);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Rect rect = getDrawable().getBounds();
            if (fm != null) {
                // center the drawable's height around the text's middle
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;

                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;

                fm.ascent = -bottom;
                fm.top = -bottom;
                fm.bottom = (int) (top - paint.getFontSpacing());
                fm.descent = top;
            }
            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            canvas.save();
            // Centers the drawable between the line's top and bottom. Example: top=0, bottom=60,
            // drawable bottom 30 gives transY=15, so it spans 15..45.
            int transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }
}

/*
 * A RelativeLayout whose background is a single GradientDrawable: a rectangle with stroke, fill
 * color and corner radius read from IOSStyleLayout XML attributes. When those are absent, the
 * colors are gray and the stroke and radius are zero. The setters change that same drawable; some
 * re-apply it as the background through applyBackground and others only modify it.
 * setBackgroundColor is routed to the drawable's fill so the rounded shape and border stay in
 * place.
 */
package com.qualeno.framework.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

public class IOSStyleLayout extends RelativeLayout{
	private Resources resources;
	private GradientDrawable drawable;
	private int defaultStrokeWidth = 0;
	private int defaultCornerRadius = 0;
	private int strokeWidth;
	private int backgroundColor;
	private int strokeColor;
	private int cornerRadius;

	public IOSStyleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	public IOSStyleLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IOSStyleLayout(Context context) {
		this(context, null, 0);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		resources = context.getResources();
		
		// Every constructor ends here, so the drawable is created once per view.
		if(drawable == null)
			drawable = new GradientDrawable();
	
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.IOSStyleLayout);
	
		strokeWidth = attributes.getDimensionPixelSize(R.styleable.IOSStyleLayout_r_strokeWidth,
				defaultStrokeWidth);
		backgroundColor = attributes.getColor(R.styleable.IOSStyleLayout_r_backgroudColor,
				Color.GRAY);
		strokeColor = attributes.getColor(R.styleable.IOSStyleLayout_r_strokeColor,
				Color.GRAY);
		cornerRadius = attributes.getDimensionPixelSize(R.styleable.IOSStyleLayout_r_cornerRadius,
				defaultCornerRadius);
		drawable.setShape(GradientDrawable.RECTANGLE);
		// A dash width and gap of 0 give a solid border.
		drawable.setStroke(strokeWidth, strokeColor, 0, 0);
		drawable.setColor(backgroundColor);
		drawable.setCornerRadius(cornerRadius);
		
		applyBackground();
	
		attributes.recycle();
	}
	
	
	/**
	 * Takes a color resource id and resolves it to a color int first.
	 */
	public void setBorderColor(@ColorRes int color){
		setBorderColorInt(getResources().getColor(color));
		applyBackground();
	}
	
	/**
	 * Set the border color for this view.
	 *
	 * @param color The color of the border.
	 */
	public void setBorderColorInt(@ColorInt int color){
		drawable.setStroke(strokeWidth, color, 0, 0);
		applyBackground();
	}

	public void setBorderWidth(int width){
		// Uses strokeColor, the color read from XML.
		setBorder(width, strokeColor);
	}
	
	public void setBorder(int width, @ColorInt int color){
		drawable.setStroke(width, color, 0, 0);
	}
	
	/**
	 * Overloads View.setBackground(Drawable) with an int fill color; applyBackground's call with
	 * the drawable resolves to the View method.
	 */
	public void setBackground(int color){
		drawable.setColor(color);
		applyBackground();
	}
	
	private void applyBackground(){
		// setBackground(Drawable) is used from Lollipop on, and setBackgroundDrawable below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setBackground(drawable);
        } else {
        	setBackgroundDrawable(drawable);
        }
	}
	
	public void setGradientColors(int [] colors){
		drawable.setColors(colors);
	}
	
	public void setGradientType(int type){
		drawable.setGradientType(type);
	}
	
	public void setOrientation(GradientDrawable.Orientation orientation){
		drawable.setOrientation(orientation);
	}
	
	/**
	 * Setting gradient colors replaces the solid fill from setColor with a gradient of the given
	 * type and orientation.
	 */
	public void setGradient(int [] colors, int type, GradientDrawable.Orientation orientation){
		drawable.setColors(colors);
		drawable.setGradientType(type);
		drawable.setOrientation(orientation);
		applyBackground();
	}
	
	public void setGradientCenter(float x, float y){
		drawable.setGradientCenter(x, y);
	}

    @Override
    public void setBackgroundColor(int color) {
        setBackground(color);
    }
}

/*
 * The two-argument constructor, used by layout inflation and by the one-argument one with null
 * attributes, passes the theme's horizontal progress style as the default style.
 */
package com.qualeno.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** Horizontal progress bar (0 to max, 100 unless set) without the style attribute a layout needs. */
public class WitsProgressBar extends ProgressBar {
	public WitsProgressBar(Context context) {
		this(context, null);
	}

	public WitsProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}

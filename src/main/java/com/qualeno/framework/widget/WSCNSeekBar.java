/*
 * Adds no behaviour: every constructor passes straight to AppCompatSeekBar, so the class gives
 * layouts and code a distinct type to refer to.
 */
package com.qualeno.framework.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/** The app's seek bar for media progress (played and buffered parts). */
public class WSCNSeekBar extends AppCompatSeekBar {
	public WSCNSeekBar(Context context) {
		super(context);
	}

	public WSCNSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WSCNSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}

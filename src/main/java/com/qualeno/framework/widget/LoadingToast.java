/*
 * A long-duration, vertically centered toast whose view is the inflated progress dialog layout on
 * a rounded, translucent black background.
 */
package com.qualeno.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.qualeno.framework.utilities.UIUtil;

public class LoadingToast extends Toast {
    private Context context;

    public LoadingToast(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_progress_dialog, null);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(UIUtil.dp2px(context, 8.0F));
        // Alpha 180 of 255 leaves the black background partly see-through; the corner radius is 8
        // dp converted to pixels.
        drawable.setColor(Color.argb(180, 0, 0, 0));
        view.setBackground(drawable);
        setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        setDuration(Toast.LENGTH_LONG);
        setView(view);
    }
}

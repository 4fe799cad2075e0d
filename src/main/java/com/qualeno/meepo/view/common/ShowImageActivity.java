/*
 * Shows the image from the "image" intent extra in a full-screen ImageView, scaled to fit, and
 * closes the screen on a tap.
 */
package com.qualeno.meepo.view.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.qualeno.meepo.BaseActivity;

/**
 * Shows one picture of a page full-screen (extra "image", its address); a tap closes it.
 */
public class ShowImageActivity extends BaseActivity {

    /**
     * The screen name for analytics is a fixed class-name string.
     */
    @Override
    public Object initAnalyticsScreenName() {
        return "ShowImageActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ImageView imageView = new ImageView(this);
        // FIT_CENTER keeps the whole image visible with its aspect ratio, leaving empty bands
        // where the shapes differ.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        // The image is loaded through the imageLoader and display options inherited from
        // BaseActivity. A missing extra passes null as the address.
        imageLoader.displayImage(getIntent().getStringExtra("image"), imageView, options);
        // A tap anywhere on the image closes the screen.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }
}

/*
 * Shows a one-time guide: a full-screen, non-cancelable dialog that steps through drawable images
 * on each tap and closes after the last. Whether a guide is still due is stored per key as a
 * boolean in the meepo_guide_map SharedPreferences, true by default. show() displays the dialog
 * only while that value is true, then stores false. Builder collects the activity, key and images,
 * and the constructor creates the dialog with its first image.
 */
package com.qualeno.framework.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class GuideView {
    private Activity activity;
    private ViewGroup decorView;
    private SharedPreferences preferences;
    private String key;
    private boolean shouldShow;
    private View imageView;
    GuideDialog dialog;

    private GuideView(Builder builder) {
        this.activity = builder.activity;
        this.key = builder.key;
        this.preferences = activity.getSharedPreferences("meepo_guide_map", Context.MODE_PRIVATE);
        // A key never written reads as true, so a new guide is shown once.
        this.shouldShow = preferences.getBoolean(this.key, true);

        ImageView imageView = new ImageView(activity);
        decorView = (ViewGroup) activity.getWindow().getDecorView();
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.imageView = imageView;

        // imageResIds needs at least one entry, because the dialog sets the first image in its
        // constructor and an empty array throws there.
        dialog = new GuideDialog(activity, (ImageView) this.imageView, builder.imageResIds);
    }

    public void show() {
        if (shouldShow) {
            dialog.show();
            // Reports the dialog to the GrowingIO VdsAgent hook after showing it.
            VdsAgent.showDialog((Dialog) dialog);
            shouldShow = false;
            // apply() writes asynchronously, while the in-memory shouldShow flag blocks a second
            // show from this object right away.
            preferences.edit().putBoolean(key, false).apply();
        }
    }

    public static class Builder {
        Activity activity;
        @DrawableRes
        int[] imageResIds;
        String key;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setImageResIds(@DrawableRes int... ids) {
            this.imageResIds = ids;
            return this;
        }

        public GuideView build() {
            return new GuideView(this);
        }
    }

    private class GuideDialog extends Dialog {
        /**
         * Index of the next image to show; it is 1 once the first image is set.
         */
        int imageIndex = 0;

        public GuideDialog(@NonNull Context context, final ImageView imageView, final int... imageResIds) {
            super(context, R.style.Widget_GuideViewDialog);
            addContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Back presses and outside taps are ignored, so tapping through every image is the
            // only way the dialog closes.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setImageResource(imageResIds[imageIndex++]);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // With three images, the first tap shows the second image, the second tap
                    // shows the third, and the third tap dismisses.
                    if (imageIndex >= imageResIds.length) {
                        GuideDialog.this.dismiss();
                    } else {
                        imageView.setImageResource(imageResIds[imageIndex++]);
                    }
                }
            });
        }
    }

    /**
     * Removes every stored key, so every guide is shown again on the next show() of a newly built
     * GuideView.
     */
    public static void clearAll(Context context) {
        context.getSharedPreferences("meepo_guide_map", Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static boolean isShown(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("meepo_guide_map", Context.MODE_PRIVATE);
        // Returns true while the guide for key has not yet been shown, since show() stores false.
        return preferences.getBoolean(key, true);
    }
}

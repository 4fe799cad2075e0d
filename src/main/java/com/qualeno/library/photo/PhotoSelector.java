/*
 * Starts the photo-picking screen for a result. Builder gathers options as extras on an Intent for
 * PickPhotoActivity, and start launches it from the given activity with REQUEST_CODE. The Intent
 * carries only the options that were set. The caller reads the outcome under EXTRA_RESULT.
 */
package com.qualeno.library.photo;

import android.app.Activity;
import android.content.Intent;

import com.qualeno.framework.image.photo.PickPhotoActivity;

/**
 * Lets the user choose a photo: the caller gets, in onActivityResult with REQUEST_CODE, the
 * chosen photo's file path under "avatar". The choosing is {@link PickPhotoActivity}'s.
 */
public final class PhotoSelector {
    /**
     * The caller matches this in onActivityResult, so it must differ from the caller's other
     * request codes.
     */
    public static final int REQUEST_CODE = 10011;
    public static final String EXTRA_RESULT = "avatar";
    /**
     * Values for setMode; the mode passed is not checked here.
     */
    public static final int MODE_SINGLE_IMAGE = 1;
    public static final int MODE_MULTI_IMAGE = 2;

    private PhotoSelector() {
    }

    public static class Builder {
        private final Activity activity;
        private final Intent intent;

        public Builder(Activity activity) {
            this.activity = activity;
            // One Intent is built per Builder: a repeated setter overwrites its key, and calling
            // start twice launches with the same extras.
            this.intent = new Intent(activity, PickPhotoActivity.class);
        }

        public Builder showCamera(boolean showCamera) {
            intent.putExtra("showCamera", showCamera);
            return this;
        }

        public Builder setMode(int mode) {
            intent.putExtra("mode", mode);
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            intent.putExtra("maxCount", maxCount);
            return this;
        }

        public Builder setCrop(boolean crop) {
            intent.putExtra("crop", crop);
            return this;
        }

        public Builder setPreview(boolean preview) {
            intent.putExtra("preview", preview);
            return this;
        }

        public Builder setFreeCrop(boolean freeCrop) {
            intent.putExtra("freeCrop", freeCrop);
            return this;
        }

        public Builder setToolbarColor(int toolbarColor) {
            intent.putExtra("toolbarColor", toolbarColor);
            return this;
        }

        public void start() {
            // The result goes to the activity's onActivityResult, not to the Builder.
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}

package com.qualeno.library.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user choose a photo: the caller gets, in onActivityResult with REQUEST_CODE, the
 * chosen photo's file path under "avatar". The choosing is the system's image picker's; the copy
 * the path names is this app's.
 */
public final class PhotoSelector {
    public static final int REQUEST_CODE = 10011;
    public static final String EXTRA_RESULT = "avatar";
    public static final int MODE_SINGLE_IMAGE = 1;
    public static final int MODE_MULTI_IMAGE = 2;

    private PhotoSelector() {
    }

    public static class Builder {
        private final Activity activity;
        private final Intent intent;

        public Builder(Activity activity) {
            this.activity = activity;
            this.intent = new Intent(activity, PickActivity.class);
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
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /** Asks the system picker for an image and answers with a copy of it in the app's cache. */
    public static class PickActivity extends Activity {
        private static final int PICK = 1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK);
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            Uri uri = data == null ? null : data.getData();
            if (resultCode == RESULT_OK && uri != null) {
                File copy = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
                try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, copy.getAbsolutePath()));
                } catch (Exception e) {
                    setResult(RESULT_CANCELED);
                }
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}

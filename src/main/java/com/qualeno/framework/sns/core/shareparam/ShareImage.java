/*
 * Holds one image source, set by whichever constructor is used, while the other fields stay null
 * or 0. toBitmap turns it into a bitmap where no download is needed, checking bitmap, then file,
 * then resource.
 */
package com.qualeno.framework.sns.core.shareparam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * An image to share: a remote url, a bundled resource, a bitmap or a local file.
 */
public class ShareImage {
    private String url;
    private int resId;
    private Bitmap bitmap;
    private File file;

    public ShareImage(String url) {
        this.url = url;
    }

    public ShareImage(int resId) {
        this.resId = resId;
    }

    public ShareImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ShareImage(File file) {
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public int getResId() {
        return resId;
    }

    public File getFile() {
        return file;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The image as a bitmap where it is at hand (no download); null for a remote url. */
    public Bitmap toBitmap(Context context) {
        // A recycled bitmap can't be drawn, so it is skipped.
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        if (file != null) {
            // decodeFile returns null when the file is missing or not an image.
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        // resId 0 means no resource, since the int field defaults to 0.
        if (resId != 0) {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        }
        // Url images give null here; callers then fall back to getUrl.
        return null;
    }
}

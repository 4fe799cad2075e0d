/*
 * Watches the internal and external image stores and reports an image as a screenshot when it was
 * taken within the last ten seconds and its path contains a screenshot keyword. register attaches
 * two content observers whose callbacks run on a private handler thread. Each callback queries the
 * newest image of its store and passes the path and time to the listener when the check succeeds,
 * so the listener runs on that background thread. unregister detaches the observers only for the
 * context given to register, and stop ends the thread.
 */
package com.qualeno.screen;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.util.Log;

public class ScreenshotObserver {

    private String tag = "ScreenshotObserver";

    private Context context;
    private ContentResolver contentResolver;

    private ContentObserver internalObserver;
    private ContentObserver externalObserver;

    private OnScreenshotChangeListener listener;

    /**
     * Matched as substrings of the lower-cased path, so "/DCIM/Screenshots/Screenshot_1.png"
     * matches "screenshot".
     */
    private static final String[] screenshotKeywords = new String[]{
            "screenshot",
            "screen_shot",
            "screen-shot",
            "screen shot",
            "screencapture",
            "screen_capture",
            "screen-capture",
            "screen capture",
            "screencap",
            "screen_cap",
            "screen-cap",
            "screen cap"
    };

    /**
     * Only the file path and the capture time in milliseconds are read from the row.
     */
    private static final String[] mediaColumns = new String[]{
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,
    };

    private Handler handler;
    private HandlerThread handlerThread;

    public ScreenshotObserver() {
        // The thread starts at construction so its looper exists before the handler is built on
        // it. The thread lives until stop is called.
        handlerThread = new HandlerThread("Screenshot_Observer");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // Both observers post their callbacks to that handler, which keeps the media query off the
        // caller's thread.
        internalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        externalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
    }

    public void setListener(OnScreenshotChangeListener listener) {
        this.listener = listener;
    }

    public void register(Activity activity) {
        this.context = activity;
        contentResolver = activity.getContentResolver();
        // With notifyForDescendants false, only notifications on these exact URIs reach the
        // observers.
        contentResolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, internalObserver);
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, externalObserver);
    }

    public void unregister(Context context) {
        // A different context, or one never passed to register, leaves both observers attached.
        if (this.context == context) {
            contentResolver.unregisterContentObserver(internalObserver);
            contentResolver.unregisterContentObserver(externalObserver);
        }
    }

    public void stop() {
        // quitSafely, available from Lollipop, still delivers messages that are already due before
        // it stops. Older platforms fall back to quit, which drops pending messages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            handlerThread.quitSafely();
        } else {
            handlerThread.quit();
        }
    }

    private void queryLatestImage(Uri uri) {
        Cursor cursor = null;
        try {
            // Only the newest image by date_added is fetched: through query arguments on newer
            // platforms, and through "limit 1" appended to the sort order on older ones.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Bundle queryArgs = new Bundle();
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS,
                        new String[]{MediaStore.Images.Media.DATE_ADDED});
                queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION,
                        ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
                cursor = contentResolver.query(uri, mediaColumns, queryArgs, null);
            } else {
                cursor = contentResolver.query(uri, mediaColumns, null, null, "date_added desc limit 1");
            }
            // A provider that cannot answer returns null, and nothing is reported.
            if (cursor == null) {
                return;
            }
            // An empty store leaves moveToFirst false, so the listener is not called.
            if (cursor.moveToFirst()) {
                String filePath = cursor.getString(
                        cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                );
                long dateTaken = cursor.getLong(
                        cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)
                );
                notifyIfScreenshot(filePath, dateTaken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private void notifyIfScreenshot(String filePath, long dateTaken) {
        if (isScreenshot(filePath, dateTaken)) {
            Log.d(tag, filePath + " " + dateTaken);
            if (listener != null) {
                listener.onScreenshot(filePath, dateTaken);
            }
        } else {
            Log.d(tag, "Not screenshot event");
        }
    }

    private boolean isScreenshot(String filePath, long dateTaken) {
        // Rejects images taken more than 10,000 ms before now. An image taken 12 seconds ago
        // returns false before any path check.
        if (System.currentTimeMillis() - dateTaken > 10 * 1000) {
            return false;
        }
        String lowFilePath = filePath.toLowerCase();
        for (String keyword : screenshotKeywords) {
            if (lowFilePath.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bound to one store URI, so each callback queries again the store that changed.
     */
    private class MediaContentObserver extends ContentObserver {

        private Uri contentUri;

        public MediaContentObserver(Uri contentUri, Handler handler) {
            super(handler);
            this.contentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.d(tag, contentUri.toString());
            // Runs on the handler thread. selfChange is ignored, so every change notification
            // causes a new query.
            queryLatestImage(contentUri);
        }

    }

    /**
     * Receives the path and capture time of each detected screenshot, on the observer's background
     * thread.
     */
    public interface OnScreenshotChangeListener {
        void onScreenshot(String filePath, long dateTaken);
    }
}

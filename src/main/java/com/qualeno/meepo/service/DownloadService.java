/*
 * Callers use startDownload or startApkDownload, which pack the type and URL into an intent. The
 * IntentService then handles each intent on its worker thread, one at a time. The body streams
 * into a sibling ".part" file, which is renamed to the target only after the whole body is
 * written. So the path from targetFile names either a finished file or none. Failures leave no
 * partial file and are only logged.
 */
package com.qualeno.meepo.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one file into the app's files folder, under a folder named for its type ("article" for
 * the article template, "voice" for the speech data, "apk" for an update).
 */
public class DownloadService extends IntentService {
    private static final String EXTRA_FILE_TYPE = "com.qualeno.meepo:DowanloadService_FILE_TYPE";
    private static final String EXTRA_FILE_URL = "com.qualeno.meepo:DowanloadService_FILE_URL";
    private static final String EXTRA_SHOW_NOTIFY = "com.qualeno.meepo:DowanloadService_SHOW_NOTIFY";
    private static final String EXTRA_IS_INTERNAL = "com.qualeno.meepo:DowanloadService_IS_INTERNAL";

    public DownloadService() {
        super("DownloadService");
    }

    public static void startDownload(Context context, String fileUrl, String fileType) {
        start(context, fileType, fileUrl, false);
    }

    public static void startApkDownload(Context context, String fileUrl, boolean showNotify) {
        start(context, "apk", fileUrl, showNotify);
    }

    private static void start(Context context, String fileType, String fileUrl, boolean showNotify) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EXTRA_FILE_TYPE, fileType);
        intent.putExtra(EXTRA_FILE_URL, fileUrl);
        intent.putExtra(EXTRA_SHOW_NOTIFY, showNotify);
        // Always set to true here, whichever entry point starts the download.
        intent.putExtra(EXTRA_IS_INTERNAL, true);
        context.startService(intent);
    }

    /** The file a download of this type and URL is saved to. */
    public static File targetFile(Context context, String fileType, String fileUrl) {
        File dir = new File(context.getFilesDir(), fileType);
        dir.mkdirs();
        // The URL's last path segment names the file: a URL whose path ends in /t/b.zip, with type
        // "article", saves to files/article/b.zip. A URL with no path segment uses the type as the
        // name, and two URLs with the same last segment share one file.
        String name = Uri.parse(fileUrl).getLastPathSegment();
        return new File(dir, name == null ? fileType : name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, or one without a URL, is ignored.
        if (intent == null || intent.getStringExtra(EXTRA_FILE_URL) == null) {
            return;
        }
        String fileType = intent.getStringExtra(EXTRA_FILE_TYPE);
        String fileUrl = intent.getStringExtra(EXTRA_FILE_URL);
        File target = targetFile(this, fileType, fileUrl);
        File part = new File(target.getPath() + ".part");
        Request request = new Request.Builder().url(fileUrl).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // A non-2xx answer or a missing body returns before the part file is created.
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // If the rename fails, the part file is removed.
            if (!part.renameTo(target)) {
                part.delete();
            }
        } catch (Exception e) {
            part.delete();
            Log.d("DownloadService", "download failed: " + e.getMessage());
        }
    }
}

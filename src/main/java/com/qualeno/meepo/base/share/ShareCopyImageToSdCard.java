/*
 * Saves share images into a subfolder of the public Pictures directory, either by copying an
 * existing file or by compressing a Bitmap to JPEG. After saving, it shows a toast with the result
 * and asks the media scanner to index the new file. Both entry points build the same target folder
 * and timestamped name and end in scanMediaFile.
 */
package com.qualeno.meepo.base.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.qualeno.framework.app.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class ShareCopyImageToSdCard {
    private static final String DIR_NAME = "acmeshare";


    public static void copyImageFile(Context context, File srcFile) {
        File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), DIR_NAME);

        // mkdirs also creates missing parent folders. If it fails, opening the output stream below
        // throws and the failure toast is shown.
        if (!path.exists()) {
            path.mkdirs();
        }

        // The name comes from the current millisecond, as IMG-<millis>.jpg, and always ends in
        // .jpg whatever the source format.
        File desFile = new File(path, "IMG-" + System.currentTimeMillis() + ".jpg");
        // Try-with-resources closes both streams and both channels whether the copy succeeds or
        // fails.
        try (FileOutputStream fileNewOutputStream = new FileOutputStream(desFile);
             FileInputStream fileOldInputStream = new FileInputStream(srcFile);
             FileChannel oldChannel = fileOldInputStream.getChannel();
             FileChannel newChannel = fileNewOutputStream.getChannel()) {
            // Transfers from offset 0 for the source's full size, as read when the copy starts.
            oldChannel.transferTo(0, oldChannel.size(), newChannel);
            ToastUtil.show("文件存储在" + desFile.getAbsolutePath());
            scanMediaFile(context, desFile);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.show("文件存储失败");
        }
    }


    public static void saveBitmap(Context context, Bitmap srcBitmap) {
        File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), DIR_NAME);

        if (!path.exists()) {
            path.mkdirs();
        }

        File desFile = new File(path, "IMG-" + System.currentTimeMillis() + ".jpg");

        try (FileOutputStream fileOutputStream = new FileOutputStream(desFile)) {
            // Quality 100 is the highest JPEG quality; the bitmap is only read here and is not
            // recycled.
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            ToastUtil.show("文件存储在" + desFile.getAbsolutePath());
            scanMediaFile(context, desFile);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("文件存储失败");
        }
    }

    /**
     * Asks the media scanner to index the file as image/jpeg so galleries can list it; no
     * completion callback is passed.
     */
    private static void scanMediaFile(Context context, File file) {
        String[] path = new String[]{file.getAbsolutePath()};
        MediaScannerConnection.scanFile(context, path, new String[]{"image/jpeg"}, null);
    }
}

/*
 * Keeps each reply's picture as a file named by its reply id, in a directory under the app's files
 * dir. canUpload checks that a picked Uri opens, and upload copies it there and reports the id.
 * imageUrl gives the file Uri, and display decodes the file, scaled, into an ImageView.
 */
package com.qualeno.meepo.ui.profile.feedback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.umeng.fb.model.Reply;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The images of image replies, kept on the device under their reply's id (the feedback SDK's image store; no
 * feedback server exists here, so "upload" stores the picked image).
 */
final class ImageUploader {

    interface Callback {
        void onUploaded(String replyId);
    }

    /**
     * Static methods only; no instances.
     */
    private ImageUploader() {
    }

    private static File file(Context context, String replyId) {
        return new File(new File(context.getFilesDir(), "umeng_fb_images"), replyId);
    }

    static String imageUrl(Context context, String replyId) {
        return Uri.fromFile(file(context, replyId)).toString();
    }

    /** Whether the picked image can be read. */
    static boolean canUpload(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in != null;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** Stores the picked image under replyId, then tells the callback; a failed copy tells nothing. */
    static void upload(Context context, Uri uri, String replyId, Callback callback) {
        File target = file(context, replyId);
        // Creates the image directory on first use; later calls find it already there.
        target.getParentFile().mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the copy. A null stream from
            // openInputStream throws here and falls into the catch.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            // A partly written file is deleted.
            target.delete();
            return;
        }
        callback.onUploaded(replyId);
    }

    /** Shows the reply's stored image, scaled down until its longer side fits maxSide. */
    static void display(Context context, Reply reply, ImageView view, int maxSide) {
        String path = file(context, reply.reply_id).getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size until the longer side fits. A 4000 px side with maxSide 1000
        // goes 1, 2, 4 and stops at 4, decoding about 1000 px; a maxSide of 0 or less keeps full
        // size.
        while (maxSide > 0 && Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        view.setImageBitmap(bitmap);
    }
}

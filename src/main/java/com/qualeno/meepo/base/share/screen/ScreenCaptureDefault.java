/*
 * Builds share images from a screenshot file saved at imagePath. Both methods decode the file and
 * keep at most one display height of it, measured from the top. capture() then adds a footer
 * graphic under the screenshot, scaled to the screen width, and draws a QR code of shareUrl inside
 * that footer against its right edge. captureScreen() returns only the cropped screenshot, or null
 * if anything in that step throws.
 */
package com.qualeno.meepo.base.share.screen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.qualeno.framework.utilities.QRCodeHelper;
import com.qualeno.meepo.base.R;
import com.qualeno.screen.capture.IScreenCapture;

import org.jetbrains.annotations.NotNull;

public class ScreenCaptureDefault implements IScreenCapture {
    private AppCompatActivity activity;
    private String imagePath;
    private String shareUrl;

    public ScreenCaptureDefault(AppCompatActivity activity, String imagePath, String shareUrl) {
        this.activity = activity;
        this.imagePath = imagePath;
        this.shareUrl = shareUrl;
        // An empty or null shareUrl is replaced by a fixed fallback URL, so the QR code in
        // capture() always has content.
        if (TextUtils.isEmpty(this.shareUrl)) {
            this.shareUrl = "http://android.myapp.com/myapp/detail.htm?apkName=com.qualeno.meepo";
        }
    }

    @NotNull
    @Override
    public Bitmap capture() {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        Matrix m = new Matrix();
        Bitmap resourcebm = BitmapFactory.decodeFile(imagePath);
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        // The crop keeps the top part of the image. For example, a 1080x4000 long screenshot on a
        // 2340-pixel-high display becomes 1080x2340, while a 1080x1000 image stays whole.
        if (height > resourcebm.getHeight()) height = resourcebm.getHeight();
        resourcebm = Bitmap.createBitmap(resourcebm, 0, 0, resourcebm.getWidth(), height);


        Bitmap footer = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_screenshot_footer);
        // The same factor goes on both axes so the footer keeps its aspect ratio. For example, a
        // 750-wide footer on a 1080-wide screen gets 1.44.
        float scale = (width * 1.0f) / footer.getWidth(); //获取横向的缩放比例
        m.setScale(scale, scale);
        Bitmap scaledFooter = Bitmap.createBitmap(footer, 0, 0, footer.getWidth(), footer.getHeight(), m, false);
        footer.recycle();
        Bitmap qr = new QRCodeHelper().setSize(240).setContent(shareUrl).generateBitmap();
        // Centres the QR code vertically in the footer. For example, a 300-high footer with the
        // 240-pixel code gives a margin of 30.
        int qrTopMargin = (scaledFooter.getHeight() - qr.getHeight()) / 2;
        // The right inset equals the top margin, using the QR height as its width. For example,
        // 1080 - 30 - 240 = 810.
        int qrLeftMargin = resourcebm.getWidth() - qrTopMargin - qr.getHeight();
        // The canvas is the screen width and stacks both parts. RGB_565 has no alpha channel.
        Bitmap bitmap = Bitmap.createBitmap(width, resourcebm.getHeight() + scaledFooter.getHeight(), Bitmap.Config.RGB_565);//创建一个空bitmap
        Canvas canvas = new Canvas(bitmap); //创建Canvas画布

        canvas.drawBitmap(resourcebm, 0, 0, null);//在画布上0,0坐标开始画入截图
        canvas.drawBitmap(scaledFooter, 0, resourcebm.getHeight(), null);//在截图下方画入底部
        canvas.drawBitmap(qr, qrLeftMargin, resourcebm.getHeight() + qrTopMargin, null);
        return bitmap;
    }

    @Override
    public Bitmap captureScreen() {
        Bitmap resourcebm = null;
        try {
            resourcebm = BitmapFactory.decodeFile(imagePath);

            int height = activity.getWindowManager().getDefaultDisplay().getHeight();
            if (height > resourcebm.getHeight()) height = resourcebm.getHeight();
            resourcebm = Bitmap.createBitmap(resourcebm, 0, 0, resourcebm.getWidth(), height);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the caller gets null, and the fragment's preview keeps its
            // placeholder.
            resourcebm = null;
        }
        return resourcebm;
    }
}

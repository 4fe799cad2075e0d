package com.qualeno.meepo.bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.screen.capture.DefaultScreenCapture;
import com.qualeno.screen.capture.IViewCapture;

import org.jetbrains.annotations.NotNull;

/**
 * 气泡图截图，底部拼接分享页脚
 */
public class BubbleScreenCapture extends DefaultScreenCapture {

    private Context context;

    public BubbleScreenCapture(Context context, IViewCapture viewCapture) {
        super(viewCapture);
        this.context = context;
    }

    @NotNull
    @Override
    public Bitmap capture() {

        Bitmap bubbleBmp = viewCapture.capture();

        int screenWidth = UIUtil.getScreenSize(context)[0];

        // The footer is scaled to the screen width so it lines up under the chart; the source
        // bitmap is recycled right after scaling to free memory, unless scaling returned it as is.
        Bitmap footerBmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.share_bubble_footer);

        float scale = screenWidth * 1.0f / footerBmp.getWidth();

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);

        Bitmap scaleFooterBmp = Bitmap.createBitmap(footerBmp, 0, 0, footerBmp.getWidth(), footerBmp.getHeight(), matrix, false);
        if (scaleFooterBmp != footerBmp) footerBmp.recycle();

        // Height is chart plus scaled footer, e.g. a 1600 px chart and a 360x120 footer on a 1080
        // px screen (scale 3) give 1080x1960. RGB_565 drops alpha, so transparent areas come out
        // black.
        Bitmap bitmap = Bitmap.createBitmap(screenWidth, bubbleBmp.getHeight() + scaleFooterBmp.getHeight(), Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bubbleBmp, 0, 0, null);
        canvas.drawBitmap(scaleFooterBmp, 0, bubbleBmp.getHeight(), null);

        return bitmap;
    }
}

/*
 * Fills the whole view with a vertical gradient of one shadow colour, fading from alpha 150 at the
 * top through 30 to 10 at the bottom. setShadowColor stores the colour and requests a redraw.
 * onDraw rebuilds the gradient every time from the measured height, so both colour and size
 * changes take effect.
 */
package com.zaltenia.marketlibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ShadowLineRec extends View {
    private Paint paint;
    private LinearGradient gradient;
    /**
     * The default 0 gives black. Only the colour's RGB parts are used, because each gradient stop
     * supplies its own alpha.
     */
    private int shadowColor = 0;

    public ShadowLineRec(Context context) {
        this(context, null);
    }

    public ShadowLineRec(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLineRec(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With null positions the three stops are spread evenly. At height 100 alpha is 150 at y
        // 0, 30 at y 50 and 10 at y 100, and CLAMP holds the end colours outside that range.
        gradient = new LinearGradient(0, 0, 0, getMeasuredHeight(), new int[]{
                Color.argb(150, Color.red(shadowColor), Color.green(shadowColor), Color.blue(shadowColor)),
                Color.argb(30, Color.red(shadowColor), Color.green(shadowColor), Color.blue(shadowColor)),
                Color.argb(10, Color.red(shadowColor), Color.green(shadowColor), Color.blue(shadowColor))
        }, null, Shader.TileMode.CLAMP);

        paint.setShader(gradient);

        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        // postInvalidate also works when called from a thread other than the UI thread.
        postInvalidate();
    }
}

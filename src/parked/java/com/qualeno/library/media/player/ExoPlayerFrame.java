/*
 * A FrameLayout whose measured height is always 9/16 of its measured width, with its first child
 * measured to the same box. The constructor reads an integer canvas type from the BaoPlayerOption
 * styleable, falling back to CANVAS_NORMAL, and setScreenStatus stores a new value and asks for a
 * fresh layout pass. The SurfaceView is looked up by id once inflation finishes, so it is null
 * before that point.
 */
package com.qualeno.library.media.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.qualeno.meepo.res.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ExoPlayerFrame extends FrameLayout {
    private SurfaceView surfaceView;
    private int normalStatus;
    private int fullStatus;
    /**
     * Screen mode, taken from the canvasType attribute at construction and replaced by
     * setScreenStatus; it holds one of the CanvasType constants.
     */
    private int pendingMode;
    private int screenStatus;
    private float ratio;
    private float scale;
    private Context context;

    public void setScreenStatus(int screenStatus) {
        this.screenStatus = screenStatus;
        // Forces a new measure and layout pass after the mode changes.
        requestLayout();
    }

    public ExoPlayerFrame(Context context) {
        this(context, null);
    }

    public ExoPlayerFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExoPlayerFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The TypedArray must be recycled after reading, which happens a few lines below.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BaoPlayerOption, defStyleAttr, 0);
        this.screenStatus = ta.getInteger(R.styleable.BaoPlayerOption_canvasType, CanvasType.CANVAS_NORMAL);
        Log.d("ExoPlayerFrame", "canvasType:" + screenStatus);
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child lookup by id only works after inflation, so it happens here and not in the
        // constructor.
        surfaceView = (SurfaceView) this.findViewById(R.id.surface_view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width's size is used; its mode is not checked.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is always forced to a 16:9 ratio of the width
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY));
        // Integer math truncates the height, so a width of 1920 gives 1080 but a width of 1000
        // gives 9000 / 16 = 562.
        getChildAt(0).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY));
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * SOURCE retention keeps this annotation only at compile time, so at runtime the canvas type
     * is a plain int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CanvasType {
        int CANVAS_NORMAL = 0;
        int CANVAS_FULL = 1;
        int CANVAS_RATIO = 2;
    }
}

/*
 * Draws a two-state switch: a round-capped track colored open or closed, and a circle that slides
 * between its ends. onSizeChanged derives the circle radius and track thickness from the height,
 * then places the circle through refreshState, which reads the checked field; setChecked does the
 * same on demand. A tap animates the circle across over 200 ms and reports the new state to the
 * listener at once. This happens only when a listener is set, and onTouchEvent itself leaves
 * checked unchanged.
 */
package com.zaltenia.marketlibrary.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.util.DimenUtils;

public class ToggleView extends View {

    private Paint circlePaint;
    Paint trackPaint;

    int openColor;

    int closeColor;

    private int width;

    private int height;

    private int circleColor;

    /**
     * Gap in pixels between the circle and the track edge, converted from 2dp.
     */
    private int padding;

    private int circleRadius;

    /**
     * Horizontal shift of the circle from its leftmost position; 0 when closed, width - height
     * when open.
     */
    private int circleOffset;

    boolean checked = false;

    private OnToggleChangedListener listener;

    public ToggleView(Context context){
        this(context, null);
    }

    public ToggleView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public ToggleView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints(){
        padding = DimenUtils.dpToPx(getContext(), 2f);
        closeColor = ContextCompat.getColor(getContext(), R.color.ntf_toggleView_close_bg);
        openColor = ContextCompat.getColor(getContext(), R.color.ntf_toggleView_open_bg);
        circleColor = ContextCompat.getColor(getContext(), R.color.ntf_toggleView_circle);
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(closeColor);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleColor);
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // A line with round caps and stroke width equal to the height becomes a pill: the caps add
        // height/2 at each end, so a track drawn from h/2 to w-h/2 fills the full width.
        canvas.drawLine(height / 2, height / 2, width - height / 2, height / 2, trackPaint);
        // Circle center x is offset + radius + padding. With w 100, h 40 and padding 4, the radius
        // is 16, so the center is 20 when closed and 80 when open.
        canvas.drawCircle(circleOffset + circleRadius + padding, height / 2, circleRadius, circlePaint);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        circleRadius = (height / 2) - padding;
        trackPaint.setStrokeWidth(height);
        // Because refreshState also notifies the listener, every size change reports the current
        // state again.
        refreshState();
    }

    public void refreshState(){
        if (checked) {
            circleOffset = width - height;
            trackPaint.setColor(openColor);
            if (listener != null) {
                listener.onToggleChanged(true);
            }
        } else {
            trackPaint.setColor(closeColor);
            circleOffset = 0;

            if (listener != null) {
                listener.onToggleChanged(false);
            }
        }
        // Only requests a redraw; the new track color and circle position appear at the next
        // onDraw.
        invalidate();
    }

    public void setChecked(boolean checked){
        this.checked = checked;
        refreshState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Consuming the down event is what makes the view receive the matching up event.
                return true;

            case MotionEvent.ACTION_UP:
                // With no listener set, a tap neither animates nor changes anything.
                if (listener != null) {
                    if (!checked) {
                        animateOpen();
                        listener.onToggleChanged(true);
                    } else {
                        animateClose();
                        listener.onToggleChanged(false);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnToggleChanged(OnToggleChangedListener listener){
        this.listener = listener;
    }

    public interface OnToggleChangedListener {
        void onToggleChanged(boolean checked);
    }

    public void animateOpen() {
        // Animates circleOffset from 0 to width - height; the track color is not changed during
        // the animation.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, width - height);
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(this::onOpenAnimationUpdate);
        valueAnimator.addListener(new ToggleAnimationListener(this));
        valueAnimator.start();
    }

    public void animateClose(){
        ValueAnimator valueAnimator = ValueAnimator.ofInt(width - height, 0);
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(this::onCloseAnimationUpdate);
        valueAnimator.addListener(new ToggleAnimationListenerAlt(this));
        valueAnimator.start();
    }

    private void onOpenAnimationUpdate(ValueAnimator valueAnimator) {
        circleOffset = (int) valueAnimator.getAnimatedValue();
        invalidate();
    }

    private void onCloseAnimationUpdate(ValueAnimator valueAnimator) {
        circleOffset = (int) valueAnimator.getAnimatedValue();
        invalidate();
    }
}

/*
 * Draws an animated bar chart of net inflows: one bar per entry, above or below a horizontal zero
 * line, with the amount over each bar and an MM/dd date under it. setDrawData fills two parallel
 * lists that onDraw walks by the same index, and onSizeChanged caches the padding and content size
 * that onDraw positions everything from. startAnimation runs the animator, whose progress scales
 * bar heights and printed amounts. Until then the progress is 0, so bars are flat and every amount
 * prints as 0.
 */
package com.qualeno.meepo.market.ui.view.funds;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.MarketFundsData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Custom5DayFundsIOView extends View {
    private List<Float> netInflows = new ArrayList<>();
    private List<String> dates = new ArrayList<>();
    private int colorUp ;
    private int colorDown ;
    private int colorNormal ;
    private Paint valuePaint;
    private Paint axisPaint;
    private float animProgress;
    private Paint extraPaint;
    private ValueAnimator animator;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    private int contentWidth;
    private int contentHeight;
    private int zeroY;

    public Custom5DayFundsIOView(Context context) {
        this(context, null);
    }

    public Custom5DayFundsIOView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Custom5DayFundsIOView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        colorUp = ContextCompat.getColor(context, R.color.xgb_stock_up);
        colorDown = ContextCompat.getColor(context, R.color.xgb_stock_down);
        colorNormal = ContextCompat.getColor(context, R.color.xgb_item_normal);
        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(dpToPx(14));
        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setColor(colorNormal);
        axisPaint.setStrokeWidth(dpToPx(0.5f));
        axisPaint.setTextAlign(Paint.Align.CENTER);
        axisPaint.setTextSize(dpToPx(13));
        extraPaint = new Paint();
        extraPaint.setAntiAlias(true);
        // Runs once from 0 to 1 over 1000 ms; each frame stores the fraction in animProgress and
        // requests a redraw, which makes the bars grow out of the zero line.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.setRepeatCount(0);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                animProgress = (float) animator.getAnimatedValue();
                invalidate();
            }
        });
    }

    /**
     * Bars are scaled against the largest absolute value, so the longest bar in either direction
     * reaches pivoHeight; for values 50 and -25 the second bar is half as long and hangs below
     * zero.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(netInflows != null && dates != null && netInflows.size() > 0 && dates.size() > 0){
            // 先画Zero线
            canvas.drawLine(paddingLeft, zeroY, paddingLeft + contentWidth, zeroY, axisPaint);
            float maxValue = 0;
            for(Float net : netInflows){
                maxValue = Math.max(Math.abs(net), maxValue);
            }

            // Simplifies to half the full view height minus 40 dp, e.g. 150 - 40 = 110 px for a
            // 300 px view at density 1.
            float pivoHeight = (contentHeight / 2f + (paddingTop + paddingBottom) / 2f) - dpToPx(40);
            // integer division: bar slots are whole pixels
            float oneValue = (contentWidth + paddingLeft + paddingRight) / (netInflows.size() + 1);
            float valueWidth = (2f * oneValue) / 3f;
            // Starts at 1 so the first bar sits one slot from the left edge; list reads use i - 1,
            // and each date's baseline is the bottom padding edge.
            for(int i = 1; i <= netInflows.size(); i ++) {
                float centerPivo = i * oneValue;
                float left = centerPivo - valueWidth / 2f;
                float bottom = zeroY;
                float right = centerPivo + valueWidth / 2f;
                float top = zeroY - (netInflows.get(i - 1) / maxValue) * pivoHeight * animProgress;
                float textY = top - dpToPx(7);
                // drawRect needs top above bottom, so a negative value swaps the edges to hang the
                // bar down from the zero line. Its amount then goes 21 dp below the bar end rather
                // than 7 dp above, leaving room for the text below its baseline.
                if(netInflows.get(i - 1) < 0){
                    top = bottom;
                    bottom = zeroY - (netInflows.get(i - 1) / maxValue) * pivoHeight* animProgress;
                    textY = bottom + dpToPx(21);
                    valuePaint.setColor(colorDown);
                }else{
                    valuePaint.setColor(colorUp);
                }
                // 画柱子
                canvas.drawRect(left, top, right, bottom, valuePaint);
                // 画数字
                canvas.drawText(String.valueOf(Math.round(netInflows.get(i - 1) * animProgress)), centerPivo, textY, valuePaint);
                // 画日期
                canvas.drawText(dates.get(i - 1), centerPivo, paddingTop + contentHeight, axisPaint);
            }

        }
    }

    /**
     * onDraw reads these cached fields; zeroY is measured from the view's top, e.g. 300 px tall
     * with 20 px top and bottom padding gives contentHeight 260 and zeroY 130.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();

        contentHeight = getHeight() - paddingTop - paddingBottom;
        contentWidth = getWidth() - paddingLeft - paddingRight;

        zeroY = contentHeight / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Adding 0.5 before truncating rounds positive results to the nearest pixel; 0.5 dp at density
     * 3 is 1.5 + 0.5 = 2 px.
     */
    private int dpToPx(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Walks the list from last element to first, so bars show in reverse of the given order;
     * timestamps are treated as seconds, turned into milliseconds and formatted in the default
     * time zone. Entries are appended to the lists already held.
     */
    public void setDrawData(List<MarketFundsData> data){
        if(data == null){
            return;
        }
        int i = data.size() - 1;
        while(i >= 0){
            netInflows.add(data.get(i).net_inflow);
            long showTime = data.get(i).timestamp * 1000L;
            String dt = new SimpleDateFormat("MM/dd").format(new Date(showTime));
            dates.add(dt);
            i --;
        }
    }

    /**
     * A call while the animation runs is ignored; after it ends, a call replays it from 0.
     */
    public void startAnimation() {
        if (!animator.isRunning()) {
            animator.start();
        }
    }
}

/*
 * Draws one bar per MarketFundsData entry, showing its netInFlow above or below a horizontal axis
 * with a MM/dd date under each bar. setDrawData fills two parallel lists, onMeasure stores
 * padding, content size and axis height, and onDraw lays the bars out from those. startAnimation
 * runs a one-second 0-to-1 animator whose listener receives this view, and every bar height and
 * printed value is scaled by animationProgress.
 */
package com.qualeno.meepo.ui.market.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.qualeno.meepo.bean.markets.MarketFundsData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Custom5DayFundsIOView extends View{

    private int paddingLeft,paddingRight,paddingBottom,paddingTop;

    private int contentHeight,contentWidth;
    private int upColor = 0xffeb4651;
    private int downColor = 0xff54a860;
    private int axisColor = 0xff929294;

    /**
     * Parallel lists: entry k of each belongs to the same bar.
     */
    private List<Float> netInflows = new ArrayList<Float>();
    private List<String> dateLabels = new ArrayList<String>();

    private Paint barPaint,linePaint,textPaint;

    private ValueAnimator animator;

    /**
     * Package-private with no setter here; at 0 every bar is flat and every printed value reads 0.
     */
    float animationProgress;

    /**
     * Half the content height, measured from the view's top edge without adding paddingTop.
     */
    private int centerY;

    public Custom5DayFundsIOView(Context context) {
        this(context,null);
    }

    public Custom5DayFundsIOView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public Custom5DayFundsIOView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setTextAlign(Paint.Align.CENTER);
        barPaint.setTextSize(dp(14));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(axisColor);
        linePaint.setStrokeWidth(dp(0.5f));
        linePaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setTextSize(dp(13));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);

        animator = ValueAnimator.ofFloat(0f,1f);
        animator.setDuration(1000l);
        animator.setRepeatCount(0);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new Custom5DayAnimatorListener(this));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(netInflows==null || dateLabels ==null ||  netInflows.size()<=0 || dateLabels.size()<=0){
            return;
        }

        canvas.drawLine(paddingLeft,centerY,paddingLeft+contentWidth,centerY,linePaint);

        // The largest absolute value sets the scale, so the tallest bar in either direction
        // reaches availableHeight.
        float maxValue = 0;
        for(float f:netInflows){
            maxValue = Math.max(Math.abs(f),maxValue);
        }

        float availableHeight = (paddingTop+paddingBottom)/2f+contentHeight/2f-dp(40);
        // Integer division. With a measured width of 605 and five bars, centerSpace is 605/6 =
        // 100, bar centers sit at x = 100 through 500, and each bar is 66.67 wide, so bar 1 spans
        // 66.67 to 133.33.
        float centerSpace = (contentWidth+paddingLeft+paddingRight)/(netInflows.size()+1);
        float barWidth = centerSpace/3*2;
        for(int i = 1;i<=netInflows.size();i++){
            float left = i*centerSpace - barWidth/2f;
            float top = centerY;
            float right = i*centerSpace+barWidth/2f;
            // By default a bar hangs below the axis with its number dp(21) below its end. With
            // maxValue 100, availableHeight 200 and full progress, -50 gives bottom = centerY +
            // 100.
            float bottom = centerY-netInflows.get(i-1)/maxValue*availableHeight * animationProgress;
            float textY = bottom+dp(21);

            if(netInflows.get(i-1)<0){
                barPaint.setColor(downColor);
            }else{
                // A zero or positive value instead rises from centerY up to top, with its number
                // dp(7) above the top.
                top = centerY-netInflows.get(i-1)/maxValue*availableHeight * animationProgress;
                bottom = centerY;
                textY = top-dp(7);
                barPaint.setColor(upColor);
            }
            canvas.drawRect(left,top,right,bottom,barPaint);
            canvas.drawText(String.valueOf(Math.round(netInflows.get(i-1) * animationProgress)),i*centerSpace,textY,barPaint);

            // The date baseline is the bottom of the content area, drawn centered with linePaint
            // in the axis color.
            canvas.drawText(dateLabels.get(i-1),i*centerSpace,contentHeight + paddingTop,linePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
        contentHeight = getMeasuredHeight() - paddingTop - paddingBottom;
        contentWidth = getMeasuredWidth() - paddingLeft - paddingRight;
        centerY = contentHeight/2;
    }

    /**
     * Converts dp to pixels rounded to nearest: at density 2, dp(0.5f) is 1 and dp(14) is 28.
     */
    private int dp(float f){
        return  (int)(getContext().getResources().getDisplayMetrics().density*f+0.5f);
    }

    public void setDrawData(List<MarketFundsData> data){
        if(data!=null){
            // walk the list backwards so the bars appear in reverse list order
            for(int i = data.size()-1;i>=0;i--){
                netInflows.add(data.get(i).netInFlow);
                // Timestamps are in seconds and Date takes milliseconds; the MM/dd text uses the
                // default time zone and locale.
                long timestamp = data.get(i).timestamp*1000L;
                String date = new SimpleDateFormat("MM/dd").format(new Date(timestamp));
                dateLabels.add(date);
            }
        }
        // Data may arrive after the lazy-load animation has ended, so redraw now.
        invalidate();
    }

    public void startAnimation(){
        // A call while the animation runs is ignored rather than restarting it.
        if(!animator.isRunning()){
            animator.start();
        }
    }
}

/*
 * Draws a bar chart of the floats given to setDrawData, one labeled bar per value, rising or
 * falling from a horizontal axis through the middle of the view. onMeasure stores padding, content
 * size and axis height for onDraw. startAnimation runs a one-second 0-to-1 animator whose listener
 * receives this view, and bar heights and printed numbers scale with animationProgress.
 */
package com.qualeno.meepo.ui.market.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class CustomFundsIOView extends View{

    private int paddingLeft,paddingRight,paddingBottom,paddingTop;

    private int contentHeight,contentWidth;
    private int upColor = 0xffeb4651;
    private int downColor = 0xff54a860;
    private int axisColor = 0xff929294;

    /**
     * Kept in parallel: values[k] is drawn with labels[k], so labels must be at least as long as
     * values.
     */
    private float[] values;
    private String[] labels;

    private Paint barPaint,linePaint,textPaint;

    private ValueAnimator animator;

    float animationProgress;

    private int centerY;

    public CustomFundsIOView(Context context) {
        this(context,null);
    }

    public CustomFundsIOView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CustomFundsIOView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        animator.addUpdateListener(new CustomFundsIOAnimatorListener(this));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(values==null || labels==null){
            return;
        }
        canvas.drawLine(paddingLeft,centerY,paddingLeft+contentWidth,centerY,linePaint);

        // Each bar is scaled against the largest absolute value, so the longest bar in either
        // direction spans half the content height.
        float maxValue = getMaxAbsValue();
        float availableHeight = contentHeight/2f;
        // Integer division, so with a width of 500 and four values each slot is 100 wide, bar
        // centers fall at 100 to 400, and bars are 66.67 wide.
        float centerSpace = (contentWidth+paddingLeft+paddingRight)/(values.length+1);
        float barWidth = centerSpace/3*2;
        for(int i = 1;i<=values.length;i++){
            float left = i*centerSpace - barWidth/2f;
            float top = centerY;
            float right = i*centerSpace+barWidth/2f;
            float bottom = centerY-values[i-1]/maxValue*availableHeight * animationProgress;
            // These defaults serve negative values. The bar hangs below the axis, while its number
            // sits dp(7) above the axis and its label dp(18) above the number, keeping the text
            // clear of the bar.
            float textY = top-dp(7);
            float labelY = textY-dp(18);

            if(values[i-1]<0){
                barPaint.setColor(downColor);
            }else{
                // Zero or positive values swap sides. The bar rises above the axis, the number
                // goes dp(21) below it, and the label goes dp(18) further down. With maxValue 80,
                // contentHeight 400 and full progress, 40 gives top = centerY - 100.
                top = centerY-values[i-1]/maxValue*availableHeight * animationProgress;
                bottom = centerY;
                textY = bottom+dp(21);
                labelY = textY+dp(18);
                barPaint.setColor(upColor);
            }
            canvas.drawRect(left,top,right,bottom,barPaint);
            canvas.drawText(labels[i-1],i*centerSpace,labelY,linePaint);
            canvas.drawText(String.valueOf(Math.round(values[i-1]*animationProgress)),i*centerSpace,textY,barPaint);
        }
    }

    private float getMaxAbsValue(){
        float result = 0;
        for(float f:values){
            result = Math.max(Math.abs(f),result);
        }
        return result;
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
        // Unlike the content size, the axis is centered on the full measured height, padding
        // included.
        centerY = getMeasuredHeight()/2;
    }

    private int dp(float f){
        return  (int)(getContext().getResources().getDisplayMetrics().density*f+0.5f);
    }

    public void setDrawData(float[] values,String[] labels){
        // The arrays are kept as given, not copied; the view redraws at once, since data may
        // arrive after the lazy-load animation has ended.
        this.values = values;
        this.labels = labels;
        invalidate();
    }

    public void startAnimation(){
        if(!animator.isRunning()){
            animator.start();
        }
    }



}

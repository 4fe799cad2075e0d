/*
 * Turns touch events on a chart into press, move and release calls on that chart, or on each chart
 * bound to it. A down posts SlipStartTask for 200 ms later, and an up, a cancel or a two-finger
 * move removes it; the task and onTouch share the state, mode, downPoint and currentPoint fields.
 * This class only resets mode to MODE_NONE, so a subclass must set single or multi mode before
 * calling super.onTouch for presses and moves to happen.
 */
package com.zaltenia.marketlibrary.chart.event;

import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;

import com.zaltenia.marketlibrary.chart.SlipChart;

public class BaseSlipGestureHandler<T extends PointGestureListener> implements TouchListener {

    /**
     * Subclasses store ZoomListener STATE_* values in this same state field, and the numbers
     * coincide: 1 is also STATE_FLING and 3 is also STATE_SLIPPING.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_PRESSED = 1;
    public static final int STATE_ZOOM = 2;
    public static final int STATE_SLIP = 3;

    public static final int MOVE_THRESHOLD = 20;

    public static final int MODE_NONE = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;

    protected float startSpan;
    protected float currentSpan;

    protected PointF downPoint;
    protected PointF currentPoint;
    protected PointF prevPoint;

    protected SlipChart chart;

    protected int state = STATE_NONE;

    protected int mode = MODE_NONE;

    /**
     * 长按的任务
     */
    private Runnable slipStartTask = new SlipStartTask(this);

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs it, so the press
     * task runs on that thread.
     */
    private Handler handler = new Handler();

    protected PointGestureListener listener;

    public BaseSlipGestureHandler(PointGestureListener listener) {
        this.listener = listener;
    }



    /**
     * 当触摸本View时调用
     *
     * @param event 事件
     */
    @Override
    public boolean onTouch(MotionEvent event, SlipChart chart) {
        this.chart = chart;

        currentPoint = new PointF(event.getX(), event.getY());

        int action = (event.getAction() & MotionEvent.ACTION_MASK);
        switch (action) {
            // 按下
            case MotionEvent.ACTION_DOWN:
                // SlipStartTask measures movement from downPoint to the latest currentPoint.
                downPoint = new PointF(event.getX(), event.getY());
                this.chart.onTouchDown(currentPoint);
                // 200毫秒内没移动超过这一个范围按长按处理
                handler.postDelayed(slipStartTask, 200);
                break;
            // 抬起
            case MotionEvent.ACTION_UP:
                if (this.chart.getChartGestureListener() != null) {
                    this.chart.getChartGestureListener().consumedEvent(false);
                }
                // Removing the task keeps a quick tap from becoming a press after the finger
                // lifts.
                handler.removeCallbacks(slipStartTask);
                // Release is sent only when a press started (STATE_SLIP) and the chart is not
                // touch-locked; the bound charts, when present, are notified instead of this
                // chart.
                if (this.mode == MODE_SINGLE && this.state == STATE_SLIP && !chart.isTouchLocked()) {
                    if (this.chart.getBindChartList().size() == 0) {
                        chart.titleEnabled = true;
                        chart.onRelease(new PointF(event.getX(), event.getY()));
                    } else {
                        for (SlipChart bound : this.chart.getBindChartList()) {
                            bound.titleEnabled = true;
                            bound.onRelease(new PointF(event.getX(), event.getY()));
                        }
                    }
                }
                // Resetting here means every gesture starts from MODE_NONE and STATE_NONE.
                this.state = STATE_NONE;
                mode = MODE_NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(slipStartTask);
                this.state = STATE_NONE;
                mode = MODE_NONE;
                break;
            // 移动中
            case MotionEvent.ACTION_MOVE:
                if (this.mode == MODE_MULTI) {
                    handler.removeCallbacks(slipStartTask);
                }
                // Any non-none state forwards moves, including a subclass STATE_FLING, which
                // equals STATE_PRESSED.
                boolean isLongTime = (this.mode == MODE_SINGLE) || (this.mode == MODE_MULTI);
                boolean isSlip = this.state == STATE_SLIP || this.state == STATE_PRESSED || this.state == STATE_ZOOM;
                if (isLongTime && isSlip) {
                    if (this.chart.getBindChartList().size() == 0) {
                        this.chart.onMove(new PointF(event.getX(), event.getY()));
                    } else {
                        for (SlipChart bound : this.chart.getBindChartList()) {
                            bound.onMove(new PointF(event.getX(), event.getY()));
                        }
                    }

                    if (this.chart.getChartGestureListener() != null) {
                        this.chart.getChartGestureListener().consumedEvent(true);
                    }
                    this.chart.refresh();
                }
            default:
                break;
        }

        return true;
    }


    /**
     * 水平距离的大小
     * @return 水平方向的距离
     */
    protected float horizontalDistance(PointF p1, PointF p2) {
        return Math.abs(p1.x - p2.x);
    }

    /**
     * 两个点连线与水平方向的夹角
     * @param p1 第一个点
     * @param p2 第二个点
     * @return 夹角的角度
     */
    protected float angle(PointF p1, PointF p2) {
        float deltaX = Math.abs(p1.x - p2.x);
        float deltaY = Math.abs(p1.y - p2.y);
        double radian = Math.asin(deltaY / Math.sqrt(deltaX * deltaX + deltaY * deltaY));
        // Degrees from horizontal, 0 to 90: (0,0) and (10,10) give asin(10/14.14) = pi/4, so 45.
        // Equal points give NaN, which rounds to 0.
        return Math.round((float) (radian / Math.PI * 180));
    }

    /**
     * 两个触点间的距离
     * @param p1 第一个点
     * @param p2 第二个点
     * @return 两个点间的距离
     */
    protected float distance(PointF p1, PointF p2) {
        float deltaX = p1.x - p2.x;
        float deltaY = p1.y - p2.y;
        return (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }


    /**
     * 两个手指间的距离
     *
     * @param event 事件
     * @return 手指的距离
     */
    protected float pointerSpan(MotionEvent event) {
        // Uses pointer indexes 0 and 1: pointers at (0,0) and (3,4) give 5, and a single pointer
        // gives 0.
        if (event.getPointerCount() > 1) {
            float distanceX = event.getX(0) - event.getX(1);
            float distanceY = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
        }

        return 0;
    }

}

/*
 * Adds one-finger horizontal dragging, a short fling and tap detection on top of the zoom and
 * press handling, and sets the mode the base classes read. Each event is handled here first and
 * then by super.onTouch, so the mode set on a down reaches the press task, and tap detection runs
 * before the base resets mode on an up. Drags convert pixel movement since lastPoint into whole
 * stick counts for the SlipGestureDispatcher. A release within 30 ms of the down posts a task that
 * keeps slipping in shrinking steps on handler2.
 */
package com.zaltenia.marketlibrary.chart.event;

import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;

import com.zaltenia.marketlibrary.util.DimenUtils;
import com.zaltenia.marketlibrary.chart.SlipChart;
import com.zaltenia.marketlibrary.chart.api.ChartType;

import java.math.BigDecimal;

/**
 * 图表屏幕滑动手势分发处理类
 */

public class SlipChartTouchHandler<T extends SlipListener> extends BaseZoomGestureHandler<ZoomListener> {

    /**
     * With ANIMATION_STEPS at 10, a fling sends steps of 10, 9 ... 1 sticks, 55 in all, one every
     * 50 ms, and then slipTo(0).
     */
    public static final long TASK_DELAY_MS = 50L;
    public static final int ANIMATION_STEPS = 10;
    protected PointF downPoint2;
    protected PointF currentPoint2;
    protected PointF lastPoint;// 上一次事件点
    private boolean slidingRight;
    private boolean slidingLeft;
    /**
     * Set by a wide enough second finger and cleared only on the final up, so one-finger drags
     * stay off for the rest of that gesture.
     */
    private boolean multiTouch = false;
    private Handler handler2 = new Handler();
    private Runnable slipRightTask;
    private Runnable slipLeftTask;
    /**
     * drag的起始时间
     */
    private long downTime;


    private SlipGestureDispatcher slipListener;

    public SlipChartTouchHandler(SlipListener listener) {
        super(listener);

        slipRightTask = new SlipRightTask(ANIMATION_STEPS);
        slipLeftTask = new SlipLeftTask(ANIMATION_STEPS);
        if (listener != null) {
            slipListener = listener.getOnSlipGestureListener();
        }
    }

    /**
     * New tasks restart the count at ANIMATION_STEPS; a spent task has remaining 0 and would only
     * send slipTo(0).
     */
    private void resetSlipTasks() {
        handler2.removeCallbacks(slipRightTask);
        handler2.removeCallbacks(slipLeftTask);

        slipRightTask = new SlipRightTask(ANIMATION_STEPS);
        slipLeftTask = new SlipLeftTask(ANIMATION_STEPS);
    }

    /**
     * Called on an up before the base handler resets mode, so MODE_SINGLE still means a one-finger
     * gesture here.
     */
    private void handleClick() {
        //如果监听不为NUll的话, 说明设置了支持点击的事件
        if (chart.getChartGestureListener() == null) {
            return;
        }

        if (this.mode == MODE_SINGLE) {

            handler2.removeCallbacks(slipRightTask);
            handler2.removeCallbacks(slipLeftTask);
            // A tap needs under 10 px of horizontal movement, and vertical movement at most 10 px
            // beyond that. For example, dx 4 and dy 12 qualify (12 - 4 = 8), but dx 4 and dy 15 do
            // not.
            float upDownDistance = Math.abs(currentPoint2.y - downPoint2.y);
            float leftRightDistance = Math.abs(currentPoint2.x - downPoint2.x);

            //移动距离足够小才视为点击
            if (upDownDistance - leftRightDistance > 10 || leftRightDistance >= 10) {
                return;
            }

            //判断是否点击了指标图, 区分指标图和主图
            if (chart.getChartType().equals(ChartType.MACD) || chart.getChartType().equals(ChartType.KDJ) || chart.getChartType().equals(ChartType.RSI) || chart.getChartType().equals(ChartType.OBV) || chart.getChartType().equals(ChartType.VOLUME)) {
                chart.getOnChartClickListener().onClickIndicator();
            } else {
                chart.getOnChartClickListener().onClickMainChart();
            }
        }

    }

    /**
     * 处理滑动手势, 快速松手时继续滑行, 并分发点击事件
     *
     * @param event 事件
     * @param chart 图表
     * @return 是否消耗了事件
     */
    @Override
    public boolean onTouch(final MotionEvent event, final SlipChart chart) {
        currentPoint2 = new PointF(event.getX(), event.getY());

        int action = (event.getAction() & MotionEvent.ACTION_MASK);
        switch (action) {
            /**
             * 每次进行触屏按下第一根手指时候进行数据复位
             */
            case MotionEvent.ACTION_DOWN:
                downPoint2 = new PointF(event.getX(), event.getY());

                // Set before super.onTouch posts the press task, which acts only in MODE_SINGLE.
                if (event.getPointerCount() == 1) {
                    mode = MODE_SINGLE;
                }
                downTime = System.currentTimeMillis();
                // lastPoint advances only when a whole stick of movement has been sent.
                lastPoint = new PointF(event.getX(), event.getY());
                break;
            // 第二根手指按下, 手指间距足够大时进入多点模式
            case MotionEvent.ACTION_POINTER_DOWN:
                // startSpan is also the base the zoom handler measures pinch steps from. Fingers
                // 20 px apart or closer, or a press already in progress, keep single mode.
                startSpan = pointerSpan(event);
                if (state != ZoomListener.STATE_SLIPPING && startSpan > MOVE_THRESHOLD) {
                    mode = MODE_MULTI;
                    multiTouch = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                boolean distanceStatus;
                // Measured from the down point, not from lastPoint, against 20 dp.
                distanceStatus = (distance(downPoint2, currentPoint2) > DimenUtils.dpToPx(chart.getContext(), 20));

                //是否显示听间事件 && 距离是否大于阈值 && 多点触控->放大缩小 && 单点触控不运行
                if (chart.isGestureEnabled() && distanceStatus && !multiTouch && mode == MODE_SINGLE && state != ZoomListener.STATE_SLIPPING) {

                    // Direction is judged against lastPoint. STATE_FLING is set only when
                    // slipListener exists, which the up branch relies on. After a change of
                    // direction both flags can be set, and the up branch checks right first.
                    if (lastPoint.x > event.getX()) {
                        if (slipListener != null) {
                            slidingLeft = true;
                            dragLeft(event, chart.getStickWidth(), false, null);
                            this.state = ZoomListener.STATE_FLING;
                        }

                    } else if (lastPoint.x < event.getX()) {
                        if (slipListener != null) {
                            slidingRight = true;
                            dragRight(event, chart.getStickWidth(), false, null);
                            this.state = ZoomListener.STATE_FLING;
                        }
                    }
                }
                break;

            /**
             * 释放按键时候进行复位
             */
            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the finger going up, so 2 means one finger remains;
                // multiTouch stays set.
                if (event.getPointerCount() == 2) {
                    this.mode = MODE_SINGLE;
                }
                break;
            case MotionEvent.ACTION_UP:
                long upTime = System.currentTimeMillis();
                multiTouch = false;
                //松开时通知
                //是否显示听间事件 && 单点触控 && 滑动状态
                if (chart.isGestureEnabled() && mode == MODE_SINGLE && state == ZoomListener.STATE_FLING) {
                    // Only a release within 30 ms of the down starts a fling in the recorded
                    // direction; a slower release sends slipTo(0).
                    if ((upTime - this.downTime) < 30) {
                        if (slidingRight) {
                            resetSlipTasks();
                            handler2.postDelayed(slipRightTask, TASK_DELAY_MS);
                        } else if (slidingLeft) {
                            resetSlipTasks();
                            handler2.postDelayed(slipLeftTask, TASK_DELAY_MS);
                        }
                    } else {
                        slipListener.dispatchSlipTo((SlipListener) listener, 0);
                    }
                }
                handleClick();
                slidingRight = false;
                slidingLeft = false;
                break;
            default:
                break;
        }
        // The zoom and press handling then see the same event; their up handling resets mode and
        // state.
        return super.onTouch(event, chart);
    }

    /**
     * drag事件实现
     *
     * @param evt
     */
    private void dragLeft(MotionEvent evt, float dataItemWidth, boolean animated, SlipCallback callback) {

        float currX = evt.getX();
        float currY = evt.getY();

        // 两次触控的X轴像素差
        float dataOffset = this.lastPoint.x - currX;

        // 转换处理至内部数据结构
        dataOffset = dataOffset / (dataItemWidth + 1.0f);
        // The pixel offset becomes a stick count by dividing by stick width plus one. With width
        // 9, 30 px gives 3, and 15 px gives 1.5, rounded half up to 2. 8 px gives 0.8, which sends
        // nothing and keeps lastPoint, so movement adds up. A quotient of exactly 1 is also
        // skipped.
        if (dataOffset > 1) {
            dataOffset = new BigDecimal(String.valueOf(dataOffset)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
            slipLeftBy((int) dataOffset, animated, callback);

            // 更新系统下次开始的坐标点
            this.lastPoint.x = currX;
            this.lastPoint.y = currY;
        }
    }

    private void slipLeftBy(int offset, boolean animated, SlipCallback callback) {
        slipListener.dispatchSlipLeft((SlipListener) listener, animated, offset, callback);
    }

    /**
     * @param evt
     * @param dataItemWidth
     * @param animated      是否需要动画
     */
    private void dragRight(MotionEvent evt, float dataItemWidth, boolean animated, SlipCallback callback) {

        float currX = evt.getX();
        float currY = evt.getY();

        // 两次触控的X轴像素差
        float dataOffset = (evt.getX() - this.lastPoint.x);

        // 转换处理至内部数据结构
        dataOffset = dataOffset / (dataItemWidth + 1);
        // Same conversion as dragLeft, with offsets measured rightward.
        if (dataOffset > 1) {
            dataOffset = new BigDecimal(String.valueOf(dataOffset)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
            slipRightBy((int) dataOffset, animated, callback);

            // 更新系统下次开始的坐标点
            lastPoint.x = currX;
            lastPoint.y = currY;
        }
    }

    private void slipRightBy(int offset, boolean animated, SlipCallback callback) {
        slipListener.dispatchSlipRight((SlipListener) listener, animated, offset, callback);
    }

    /**
     * 向右滑动的任务
     */
    class SlipRightTask implements Runnable {


        private boolean stopped;
        private int remaining;

        public SlipRightTask(int times) {
            this.remaining = times;
        }

        /**
         * Each callback also sends slipTo(0) and removes whatever task slipRightTask currently
         * holds.
         */
        private void onStepDone(boolean completed) {
            stopped = completed;
            slipListener.dispatchSlipTo((SlipListener) listener, 0);
            handler2.removeCallbacks(slipRightTask);
        }

        @Override
        public void run() {
            if (this.remaining == 0) {
                // 结束时复位并停止
                slipListener.dispatchSlipTo((SlipListener) listener, 0);
                handler2.removeCallbacks(this);
                return;
            }

            // Slips by remaining, then decrements it. stopped is read after the step is
            // dispatched, so a completion reported through onStepDone stops the following re-post.
            slipRightBy(remaining--, true, this::onStepDone);

            if (!stopped) {
                // 顺序提交下一段移动
                handler2.postDelayed(this, TASK_DELAY_MS);
            } else {
                handler2.removeCallbacks(this);
            }
        }
    }

    /**
     * 向左滑动的任务
     */
    class SlipLeftTask implements Runnable {

        private int remaining;
        private boolean stopped;

        public SlipLeftTask(int times) {
            this.remaining = times;
        }

        private void onStepDone(boolean completed) {
            stopped = completed;
            slipListener.dispatchSlipTo((SlipListener) listener, 0);
            handler2.removeCallbacks(slipLeftTask);
        }

        @Override
        public void run() {
            if (this.remaining == 0) {
                //      值为0时候， 当前滑冬立即停止
                slipListener.dispatchSlipTo((SlipListener) listener, 0);
                handler2.removeCallbacks(this);
                return;
            }

            // Same countdown as SlipRightTask, in the left direction.
            slipLeftBy(remaining--, true, this::onStepDone);

            if (!stopped) {
                // 连续滑动
                handler2.postDelayed(this, TASK_DELAY_MS);
            } else {
                handler2.removeCallbacks(this);
            }
        }
    }


    /**
     * The fling tasks treat completed true as the signal to stop posting further steps.
     */
    public interface SlipCallback {
        void onSlipFinished(boolean completed);
    }
}

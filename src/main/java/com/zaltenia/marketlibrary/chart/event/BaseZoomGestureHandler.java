/*
 * Adds two-finger pinch zoom ahead of the slip handling. While in multi mode and not in a
 * long-press slip, each change in finger span of more than 20 px dispatches one zoom in or zoom
 * out step. Such move events return true at once and never reach the base handler; all other
 * events fall through to it.
 */
package com.zaltenia.marketlibrary.chart.event;

import android.view.MotionEvent;

import com.zaltenia.marketlibrary.chart.SlipChart;

public class BaseZoomGestureHandler<T extends ZoomListener> extends BaseSlipGestureHandler<PointGestureListener> {


    protected ZoomGestureDispatcher zoomListener;

    public BaseZoomGestureHandler(ZoomListener listener) {
        super(listener);
        // Without a listener, zoomListener stays null until setZoomListener is called, and pinches
        // then move startSpan but never zoom.
        if (listener != null) {
            zoomListener = listener.getOnZoomGestureListener();

        }
    }

    /**
     * 当触摸本View时调用
     *
     * @param event 事件
     */
    @Override
    public boolean onTouch(MotionEvent event, SlipChart chart) {
        int action = (event.getAction() & MotionEvent.ACTION_MASK);
        switch (action) {
            // 移动中
            case MotionEvent.ACTION_MOVE:
                if (!chart.isGestureEnabled()) {
                    break;
                }
                // 两指控制 并且状态不是长按才有效

                if (this.mode == MODE_MULTI && this.state != STATE_SLIP) {
                    currentSpan = pointerSpan(event);

                    float distance = currentSpan;
                    // 大于最小移动值才有效
                    if (distance > MOVE_THRESHOLD) {
                        // 移动距离大于阈值
                        boolean spanStatus = Math.abs(distance - startSpan) > MOVE_THRESHOLD;
                        // 放大和缩小
                        if(spanStatus) {
                            if (zoomListener != null) {
                                if (currentSpan > startSpan) {
                                    zoomListener.dispatchZoomIn((ZoomListener) listener, event);
                                } else {
                                    zoomListener.dispatchZoomOut((ZoomListener) listener, event);
                                }
                                this.state = STATE_ZOOM;
                            }

                            // startSpan moves to the new span after each step, so every step needs
                            // a fresh change of more than 20 px. From 100, a span of 125 zooms in
                            // and becomes the new base; a later span of 110 then does nothing.
                            startSpan = distance;
                        }
                    }
                    return true;
                }
                break;
            default:
                break;
        }

        return super.onTouch(event, chart);
    }

    public ZoomGestureDispatcher getZoomListener() {
        return zoomListener;
    }

    public void setZoomListener(ZoomGestureDispatcher zoomListener) {
        this.zoomListener = zoomListener;
    }
}

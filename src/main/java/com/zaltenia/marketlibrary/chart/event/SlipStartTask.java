/*
 * Decides, 200 ms after a down, whether the touch becomes a press. It acts only in MODE_SINGLE
 * with no state yet, and only if currentPoint is within 20 dp of downPoint. It then sets
 * STATE_SLIP, turns titles off and calls onPress on the bound charts, or on the chart itself when
 * none are bound, followed by a refresh. It reads and writes the owner's fields directly.
 */
package com.zaltenia.marketlibrary.chart.event;

import com.zaltenia.marketlibrary.util.DimenUtils;
import com.zaltenia.marketlibrary.chart.SlipChart;

/**
 * 备注：长按开始的任务
 */
class SlipStartTask implements Runnable {

    final BaseSlipGestureHandler owner;

    SlipStartTask(BaseSlipGestureHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.mode == BaseSlipGestureHandler.MODE_SINGLE && owner.state == BaseSlipGestureHandler.STATE_NONE) {
            //先判断当前的触摸点，有没有移动过，如果有的话不进度长按事件 （滑动是否超过指定的值，小于20dp视为没滑动）
            float distance = owner.distance(owner.downPoint, owner.currentPoint);
            if (distance < DimenUtils.dpToPx(owner.chart.getContext(), BaseSlipGestureHandler.MOVE_THRESHOLD)) {
                owner.state = BaseSlipGestureHandler.STATE_SLIP;
                if (owner.chart.getBindChartList().size() == 0) {
                    owner.chart.titleEnabled = false;
                    owner.chart.onPress(owner.currentPoint);
                } else {
                    for (SlipChart chart : owner.chart.getBindChartList()) {
                        chart.titleEnabled = false;
                        chart.onPress(owner.currentPoint);
                    }
                }
                owner.chart.refresh();
            }
        }
    }
}

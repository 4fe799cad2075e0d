/*
 * Wraps one timestamp as an IPlayBack whose run() asks the shared BubbleRequest for the snapshot
 * of that timestamp's minute.
 */
package com.qualeno.meepo.bubble.logic;

/**
 * 任务单元，将要执行的任务目标为IPlayBack
 */

public class BubbleTask implements BDataSource.IPlayBack {

    /**
     * 任务发起时间
     */
    private long timestamp;

    public BubbleTask(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public long getStartTime() {
        return timestamp;
    }

    @Override
    public void run() {
        BubbleRequest.getInstance().requestSnapshot(this);
    }
}

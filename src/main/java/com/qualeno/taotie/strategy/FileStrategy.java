/*
 * Strategy that pairs the FILE data type with the REALTIME scheduler.
 */
package com.qualeno.taotie.strategy;

public class FileStrategy implements StrategyFactory {
    @Override
    public DataType getDataType() {
        return DataType.FILE;
    }

    @Override
    public Scheduler getScheduler() {
        return Scheduler.REALTIME;
    }

}

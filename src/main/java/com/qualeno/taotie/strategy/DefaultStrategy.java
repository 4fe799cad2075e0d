/*
 * Strategy that pairs the CONTENT data type with the DELAY scheduler.
 */
package com.qualeno.taotie.strategy;

public class DefaultStrategy implements StrategyFactory {
    @Override
    public DataType getDataType() {
        return DataType.CONTENT;
    }

    @Override
    public Scheduler getScheduler() {
        return Scheduler.DELAY;
    }
}

/*
 * Pairs CONTENT data with the REALTIME scheduler; it differs from DefaultStrategy only in
 * scheduling.
 */
package com.qualeno.taotie.strategy;

public class RealTimeStrategy implements StrategyFactory {
    @Override
    public DataType getDataType() {
        return DataType.CONTENT;
    }

    @Override
    public Scheduler getScheduler() {
        return Scheduler.REALTIME;
    }

}

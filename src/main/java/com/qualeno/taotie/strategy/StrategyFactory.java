/*
 * Contract for a strategy: a data type paired with a scheduler.
 */
package com.qualeno.taotie.strategy;

public interface StrategyFactory {
    DataType getDataType();

    Scheduler getScheduler();
}

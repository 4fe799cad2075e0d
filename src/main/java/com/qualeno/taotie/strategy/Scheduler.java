/*
 * Only two constants; it has no fields or behaviour of its own.
 */
package com.qualeno.taotie.strategy;

/**
 * When a payload is sent: at once, or stored and sent with a later batch.
 */
public enum Scheduler {
    REALTIME, DELAY
}

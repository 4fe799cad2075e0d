/*
 * Only two constants; it has no fields or behaviour of its own.
 */
package com.qualeno.taotie.strategy;

/**
 * What a strategy reports: event content or file data.
 */
public enum DataType {
    CONTENT, FILE
}

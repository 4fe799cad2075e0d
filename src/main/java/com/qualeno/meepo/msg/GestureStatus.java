/*
 * Enum of two gesture kinds: double click and long click.
 */
package com.qualeno.meepo.msg;

public enum GestureStatus {
    DOUBLE_CLICK,
    LONG_CLICK,
}

/*
 * Defines two log levels, FULL and NONE, with no fields or behaviour attached.
 */
package com.qualeno.library.logger;

public enum LogLevel {

    FULL,

    NONE
}

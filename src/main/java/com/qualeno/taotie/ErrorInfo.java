/*
 * Holds fixed event names for reporting internal payload parsing failures and socket timeouts.
 */
package com.qualeno.taotie;

public class ErrorInfo {
    public static final String INTERNAL_DATA_ERROR_EVENT = "InternalPayloadParseToJsonError";
    public static final String SOCKET_TIMEOUT_EXCPTION = "SocketTimeoutException";
}

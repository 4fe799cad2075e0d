/*
 * Contract for a runnable task that supplies a request body and takes outcome callbacks.
 */
package com.qualeno.taotie.task;

public interface ITask extends Runnable {

    String getBody();

    boolean isOk();

    void setStatus(boolean success);

    void onError(String msg, int code);

    void exception(Throwable t);

    Throwable getThrowable();

}

/*
 * Base class for the tasks: it records the send outcome and the last Throwable, and logs errors.
 * run passes the task itself to HttpRequest's post. Subclasses supply the body and may override
 * the hooks to act on success or failure.
 */
package com.qualeno.taotie.task;

import com.qualeno.taotie.TLog;
import com.qualeno.taotie.network.HttpRequest;

public abstract class ATaskImpl implements ITask {

    private boolean ok;
    private Throwable throwable;

    @Override
    public boolean isOk() {
        return ok;
    }

    @Override
    public void setStatus(boolean success) {
        this.ok = success;
        TLog.d("status is: "+isOk());
    }

    @Override
    public void onError(String msg, int code) {
        TLog.e("error: " + msg + " , errorCode: " + code);
    }

    @Override
    public void exception(Throwable tr) {
        this.throwable = tr;
        // Passing null clears the stored throwable without logging anything.
        if(tr!=null) {
            try {
                TLog.e("exception: " + tr.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public void run() {
        HttpRequest.getInstance().post(this);
    }
}

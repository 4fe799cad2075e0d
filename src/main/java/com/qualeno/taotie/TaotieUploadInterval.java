/*
 * Runs a repeating upload timer on the main thread. The one lazily created instance holds a
 * Handler bound to the main Looper and a Runnable that asks TEngine to run its interval work and
 * then reposts itself. Once start is called, the loop repeats every UPLOAD_INTERVAL milliseconds.
 */
package com.qualeno.taotie;

import android.os.Handler;
import android.os.Looper;

public class TaotieUploadInterval {

    private static final long UPLOAD_INTERVAL = 8000;

    private Handler handler;

    private Runnable runnable;

    private TaotieUploadInterval (){
        try {
            this.handler = new Handler(Looper.getMainLooper());
            this.runnable = new Runnable() {
                @Override
                public void run() {
                    reportRecord();
                    // Reposting after the report keeps the loop running; an exception inside
                    // reportRecord is caught there, so it cannot stop the chain.
                    handler.postDelayed(runnable, UPLOAD_INTERVAL);
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static class TaotieUploadIntervalHolder {

        private static final TaotieUploadInterval INSTANCE = new TaotieUploadInterval();
    }

    public static TaotieUploadInterval getInstance() {
        return TaotieUploadIntervalHolder.INSTANCE;
    }

    private void reportRecord() {
        try {
            TEngine.getInstance().interValExecute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {
        try {
            // The first run waits 10000 ms (8000 + 2000). Later runs come every 8000 ms from the
            // repost in run.
            handler.postDelayed(runnable, UPLOAD_INTERVAL + 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

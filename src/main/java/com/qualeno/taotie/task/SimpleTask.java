/*
 * Serializes its payloads once, at construction, into a JSON array body. If sending ends in
 * onError or exception, each payload is written back to the local table as its own JSON row, so it
 * can be sent again later.
 */
package com.qualeno.taotie.task;

import com.qualeno.taotie.Payload;
import com.qualeno.taotie.TLog;
import com.qualeno.taotie.utils.JsonUtil;
import com.qualeno.taotie.utils.TDbUtil;

public class SimpleTask extends ATaskImpl {

    private Payload[] payloads;
    private String body;

    public SimpleTask(Payload... payloads) {
        this.payloads = payloads;
        // With null or no payloads, body stays null and getBody returns null.
        if (payloads != null && payloads.length > 0) {
            body = JsonUtil.jsonArrayString(payloads);
        }
    }


    @Override
    public String getBody() {
        return body;
    }

    @Override
    public void onError(String msg, int code) {
        super.onError(msg, code);
        TLog.e("code: "+code+" , msg: "+msg);
        badRequest();
    }

    @Override
    public void exception(Throwable tr) {
        super.exception(tr);
        badRequest();
    }

    /**
     * Stores one row per payload, not one row for the whole array, so each can be batched later on
     * its own.
     */
    private void badRequest() {
        if(payloads!=null && payloads.length>0) {
            for(Payload payload:payloads){
                TDbUtil.add(JsonUtil.jsonObjString(payload));
            }
        }
    }

}

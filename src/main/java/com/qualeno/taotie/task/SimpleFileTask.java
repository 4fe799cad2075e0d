package com.qualeno.taotie.task;

import com.qualeno.taotie.TLog;
import com.qualeno.taotie.utils.JsonUtil;
import com.qualeno.taotie.utils.TDbUtil;

import java.util.List;

/**
 * Uploads stored rows: all of them when idList is null, otherwise the id range that idList spans.
 */
public class SimpleFileTask extends ATaskImpl {
    private List<Long> idList;

    public SimpleFileTask(List<Long> idList) {
        this.idList = idList;
    }

    @Override
    public String getBody() {
        // Rows are read again on every call, so the body reflects the table at send time, not at
        // construction.
        String payload=(idList==null?JsonUtil.jsonArrayString(TDbUtil.peekAll()) : JsonUtil.jsonArrayString(TDbUtil.getContent(idList)));
        TLog.d(payload);
        return payload;
    }


    @Override
    public void setStatus(boolean success) {
        super.setStatus(success);
        // Rows are removed only after a successful send; on failure they stay for a later retry.
        if(success){
            if(idList==null) {
                TDbUtil.deleteAll();
            }else {
                // Deletes by the range from the first id to the last id, so idList must be ordered
                // ascending and must not be empty.
                TDbUtil.deleteContent(idList);
            }
        }
    }

    @Override
    public void onError(String msg, int code) {
        super.onError(msg, code);
    }
}

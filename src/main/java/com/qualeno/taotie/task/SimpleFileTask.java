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
    private List<Long> sentIds;

    public SimpleFileTask(List<Long> idList) {
        this.idList = idList;
    }

    @Override
    public String getBody() {
        // Rows are read again on every call, so the body reflects the table at send time, not at
        // construction. With idList null, sentIds keeps the ids of the rows read, in id order.
        List<String> rows = idList == null ? TDbUtil.peekAll() : TDbUtil.getContent(idList);
        if (idList == null) sentIds = TDbUtil.getContentId(0, rows.size());
        String payload = JsonUtil.jsonArrayString(rows);
        TLog.d(payload);
        return payload;
    }


    @Override
    public void setStatus(boolean success) {
        super.setStatus(success);
        // Rows are removed only after a successful send; on failure they stay for a later retry.
        // Only the rows in the body are removed: rows stored while the send was in flight stay.
        if(success){
            if(idList==null) {
                TDbUtil.deleteContent(sentIds);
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

// Stand-in for Umeng feedback (com.umeng:fb), not served: a feedback conversation, known by its id. Replies are
// kept on the device (shared preferences "umeng_fb_conversations"); no feedback server exists here, so a sync
// sends nothing: it stores the new user replies and receives no developer reply.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.SyncListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Conversation {
    private static final String PREFS = "umeng_fb_conversations";

    private final String id;
    private final Context context;
    private final List<Reply> replies = new ArrayList<>();
    private final List<Reply> unsent = new ArrayList<>();

    public Conversation(Context context, String id) {
        this.id = id;
        this.context = context;
        load();
    }

    public String getId() {
        return id;
    }

    public List<Reply> getReplyList() {
        return replies;
    }

    public void addUserReply(String content) {
        addUserReply(content, "R" + UUID.randomUUID(), Reply.CONTENT_TYPE_TEXT_REPLY, -1f);
    }

    public void addUserReply(String content, String replyId, String contentType, float audioDuration) {
        Reply reply = new Reply();
        reply.content = content;
        reply.reply_id = replyId;
        reply.type = Reply.TYPE_USER_REPLY;
        reply.content_type = contentType;
        reply.created_at = System.currentTimeMillis();
        reply.audio_duration = audioDuration;
        replies.add(reply);
        unsent.add(reply);
    }

    /** Stores the user replies added since the last sync and reports them sent; no developer reply comes. */
    public void sync(SyncListener listener) {
        List<Reply> sent = new ArrayList<>(unsent);
        unsent.clear();
        save();
        // Both callbacks run before sync returns, on the caller's thread, whereas Umeng's sync
        // reports back only after its server answers.
        if (listener != null) {
            listener.onSendUserReply(sent);
            listener.onReceiveDevReply(Collections.<Reply>emptyList());
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void load() {
        try {
            JSONArray array = new JSONArray(prefs().getString(id, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Reply reply = new Reply();
                reply.content = o.optString("content");
                reply.reply_id = o.optString("reply_id");
                reply.type = o.optString("type");
                reply.content_type = o.optString("content_type");
                reply.created_at = o.optLong("created_at");
                reply.audio_duration = (float) o.optDouble("audio_duration", -1);
                replies.add(reply);
            }
        } catch (JSONException e) {
            replies.clear();
        }
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Reply reply : replies) {
                array.put(new JSONObject().put("content", reply.content).put("reply_id", reply.reply_id)
                        .put("type", reply.type).put("content_type", reply.content_type)
                        .put("created_at", reply.created_at).put("audio_duration", reply.audio_duration));
            }
        } catch (JSONException e) {
            return;
        }
        prefs().edit().putString(id, array.toString()).apply();
    }
}

/*
 * Chat message model. getContentCompat fills content_args placeholders into content, and
 * getContentNotStyle strips markup from that result. setExtension keeps the raw extension text and
 * the parsed ext together, and equality depends on id alone.
 */
package com.qualeno.meepo.bean.streamer;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.regex.Matcher;

public class StreamMessage {

    public long id;
    public  long resource_id;
    public String content;
    public List<ContentArgs> content_args;
    public String content_type;
    public String status;
    public String operation;
    public StreamMessage reply_content;
    public String resource_type;
    public long created_at;
    public boolean is_priced;
    public boolean is_paid;
    public StreamUser user;
    private String extension;
    public Extension ext;

    /**
     * Parses again on every call, so ext matches the stored text.
     */
    public void setExtension(String extension) {
        this.extension = extension;
        ext = JSON.parseObject(extension, Extension.class);
    }

    public boolean isContentRefused() {
        // True only for a priced message that has not been paid for.
        return is_priced && !is_paid;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof StreamMessage && ((StreamMessage) o).id == this.id);
    }

    public String getContentCompat() {
        // With no args, content is returned unchanged. Otherwise the args apply in list order, so
        // a later placeholder can also match text that an earlier arg inserted.
        if (content_args != null && !content_args.isEmpty()) {
            String text = this.content;
            for (ContentArgs a : content_args) {
                // replaceAll treats the placeholder as a regex; the content is inserted literally,
                // and a null content inserts nothing.
                text = text.replaceAll(a.placeholder, Matcher.quoteReplacement(a.content == null ? "" : a.content));
            }
            return text;
        }
        return this.content;
    }

    public CharSequence getContentNotStyle() {
        // Script and style blocks are removed before the generic tag pass so that their inner text
        // goes too. All whitespace is then dropped, so "<p>Hi <b>there</b></p>" becomes "Hithere".
        return getContentCompat().replaceAll("<script[^>]*?>[\\s\\S]*?<\\/script>", "")
                .replaceAll("<style[^>]*?>[\\s\\S]*?<\\/style>", "")
                .replaceAll("<[^>]+>", "")
                .replaceAll("\\s*|\t|\r|\n", "")
                .replaceAll(" ", "")
                .trim();

    }
}

/*
 * Data holder for a header block: one latest article, a list of latest articles, top entries and
 * advertising items, each modelled by a nested static class. Msg carries a title, a long id and a
 * timestamp. Entry and Advertising carry free-form extra maps next to their typed fields.
 */
package com.qualeno.meepo.bean.tuoshui;

import java.util.List;
import java.util.Map;

public class TsMainHeader {
    public Msg latest_article;
    public List<Entry> top_entries;
    public List<Advertising> advertising;
    public List<Msg> latest_articles;

    public static class Msg {
        public String title;
        public long id;
        public long manual_updated_at;
    }

    public static class Entry {
        public String image;
        public String type;
        public String title;
        /**
         * Values are typed only as Object, so readers must check and cast each one before use.
         */
        public Map<String, Object> extra;
    }

    public static class Advertising {
        public String summary;
        public String title;
        public String type;
        public Map<String, Object> extra;
    }

}

/*
 * Tag id/name pair with a factory for the catch-all entry.
 */
package com.qualeno.meepo.bean.tuoshui;

public class TsTag {
    public int tag_id;
    public String tag_name;

    /**
     * Names the entry 全部 and leaves tag_id at its default of 0.
     */
    public static TsTag getAll() {
        TsTag tsTag = new TsTag();
        tsTag.tag_name = "全部";
        return tsTag;
    }
}

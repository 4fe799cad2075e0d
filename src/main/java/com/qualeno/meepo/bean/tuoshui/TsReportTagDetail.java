/*
 * Data holder for a tag's detail: id, timestamps, image and pc_image strings, name, description
 * and the latest article's id.
 */
package com.qualeno.meepo.bean.tuoshui;

public class TsReportTagDetail {
    public long id;
    public long created_at;
    public long updated_at;
    public String image;
    public String name;
    public String desc;
    public String pc_image;
    public long latest_article_id;
}

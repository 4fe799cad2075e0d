/*
 * Holds one item from todays_focus entries: message and subject ids, a title, image, time, related
 * stocks and tags.
 */
package com.qualeno.meepo.bean.index;

import com.qualeno.meepo.bean.stock.Stock;

import java.util.List;

public class TodayFocus {
    public String message_id;
    public String subject_Title;
    public String subject_Id;
    //    跳转和摘要
    public String message_title;
    public String image;
    public long updated_at;
    //    关联的股票
    public List<Stock> stocks;
    public List<String> todays_focus_tags;
}

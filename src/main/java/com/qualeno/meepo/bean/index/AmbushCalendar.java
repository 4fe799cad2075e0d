/*
 * Extends BasePlate with a reason, an event, a type string, a message id, a time description and
 * related stocks; RealRecommend parses it from ambush_calendar items.
 */
package com.qualeno.meepo.bean.index;

import com.qualeno.meepo.bean.plate.BasePlate;
import com.qualeno.meepo.bean.stock.Stock;

import java.util.List;

public class AmbushCalendar extends BasePlate {
    //    推荐理由
    public String reason;
    //    事件
    public String event;
    //    type:ambush:潜伏,calendar:事件
    public String type;
    public String message_id;
    public String time_desc;
    public List<Stock> stocks;
}

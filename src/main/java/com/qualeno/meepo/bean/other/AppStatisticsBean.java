/*
 * Builds a statistics payload as a list of Item records, each holding a display count, an id and a
 * click count. simple() produces one item that marks a single click.
 */
package com.qualeno.meepo.bean.other;

import java.util.ArrayList;
import java.util.List;

public class AppStatisticsBean{
    /**
     * The list is typed as Object, so any record can be added; simple() adds an Item.
     */
    public List<Object> items = new ArrayList<>();

    public static class Item {
        //曝光次数
        public int display_times;

        //曝光id
        public int id;

        //点击次数
        public int click_times;

    }

    //简单处理,只记录一次点击,不做次数累计
    public static AppStatisticsBean simple(int contiguous_id) {
        AppStatisticsBean appStatisticsBean = new AppStatisticsBean();
        Item item = new Item();
        item.id = contiguous_id;
        item.click_times = 1;
        appStatisticsBean.items.add(item);
        return appStatisticsBean;
    }

}

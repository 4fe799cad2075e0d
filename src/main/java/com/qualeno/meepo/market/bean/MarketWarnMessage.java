/*
 * Warning message about plate movement, carrying the moving plate, related plates and related
 * stocks, timestamps in seconds, and compatCreateAt, which rounds created_at down to the start of
 * its minute.
 */
package com.qualeno.meepo.market.bean;

import com.qualeno.meepo.bean.plate.BasePlate;
import com.qualeno.meepo.bean.stock.Stock;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MarketWarnMessage
{
    @Retention(RetentionPolicy.SOURCE)
    public @interface BkYiDongType
    {
        int UP = 1;
        int DOWN = -1;
    }

    //    板块异动
    public BasePlate bkjInfo;
    //    板块关联
    public List<BasePlate> bkjInfos;
    public String id;
    public String title;
    public String summary;
    public String image;

    //    相关个股
    public List<Stock> stocks;

    public long created_at;
    public long updated_at;
    public int  bkYiDongType;


    // 创建时间截去秒和毫秒，按分钟对齐
    public long compatCreateAt() {

        Calendar calendar = Calendar.getInstance();
        // created_at is in seconds, so the long is multiplied by 1000 to give Date milliseconds,
        // and the result is divided by 1000 to return seconds. For example, 1000000125 loses its
        // 45 seconds and becomes 1000000080.
        calendar.setTime(new Date(created_at * 1000));
        calendar.clear(Calendar.MILLISECOND);
        calendar.clear(Calendar.SECOND);
        return calendar.getTime().getTime() / 1000;
    }
}

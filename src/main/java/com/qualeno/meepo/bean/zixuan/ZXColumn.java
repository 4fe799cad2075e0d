/*
 * Describes one watchlist table column: a field key, a short header title, a full title and a
 * display flag.
 */
package com.qualeno.meepo.bean.zixuan;

import android.text.TextUtils;

public class ZXColumn {
    public String name;

    public String display_title;//字段中文名称，用于列表表头展示，最多5个字
    public String subtitle;//字段中文全称

    public boolean  is_display;

    /**
     * True only for the last_px and px_change_rate keys; a null or empty name gives false.
     */
    public boolean checkWhiteList(){
        return !TextUtils.isEmpty(name) && (name.equals("last_px") || name.equals("px_change_rate"));
    }

    //截取字段前5个字符，请求带来的数据，会存在大于5个的情况
    public String getColumnShowtitle() {
        try {
            // Keeps at most five characters: a seven-character title is cut to its first five. A
            // null title throws, is caught, and an empty string is returned.
            return display_title.substring(0,display_title.length()>5?5:display_title.length());
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }
}

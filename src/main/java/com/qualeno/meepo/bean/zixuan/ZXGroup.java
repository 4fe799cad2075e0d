/*
 * One watchlist group with name, ids, order, type, stock count and an edit checkbox bound to the
 * JSON key "checked". Its two checks classify special and plate groups.
 */
package com.qualeno.meepo.bean.zixuan;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class ZXGroup {

    public static int MAX_GROUP_SIZE=10;//分组最大数量

    public String groupName;
    public int groupId;
    public int id;//是否为新增，负数值为新增
    @JSONField(name = "checked")
    public boolean editSelect;
    public int order;
    public int groupType;   // 分组类型, 1.自选 2.板块集 3.自定义
    public int stockCount;


    public boolean checkSpecialGroup() {
        // True for groups named 自选 or 板块集, or for any groupType 2, even with a null name.
        return (!TextUtils.isEmpty(groupName) && (groupName.equals("自选") || groupName.equals("板块集"))) || groupType == 2;
    }

    public boolean checkPlate() {
        // groupId 1 also counts as a plate group, whatever its groupType.
        return groupType == 2 || groupId == 1;
    }
}

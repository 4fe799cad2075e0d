package com.qualeno.meepo.bean.wapiao;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

//each row of 挖票 list
public class WaPiaoRecord implements Serializable {
    public boolean need_pay;//是否付费用户专享
    public boolean whether_display_market_data;//仅显示股票名称，不显示涨跌
    public Long display_after_at;//展示时间
    public Long renew_date;//创建时间
    public String renew_type;//挖票类型，板块类型为 renew_plate
    public Long manual_updated_at;//人工发布时间
    public String desc;//挖票描述
    public String id;//挖票列表id
    public List<WaPiaoStock> renew_stocks;//股票列表
    public String premium_desc;//付费用户专享提示

    public String plate_name;//板块名称
    public String plate_id;//板块id

    /**
     * True only when renew_type is exactly "renew_plate"; null or empty renew_type means a
     * non-plate record, and plate_name and plate_id apply only to plate records.
     */
    public boolean isPlate(){
        return !TextUtils.isEmpty(renew_type) && TextUtils.equals("renew_plate",renew_type);
    }
}

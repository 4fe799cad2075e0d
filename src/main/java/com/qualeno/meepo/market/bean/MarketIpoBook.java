package com.qualeno.meepo.market.bean;

import java.io.Serializable;

/**
 * Serializable so it can be passed between screens; summary_type says how to read summary.
 */
public class MarketIpoBook implements Serializable
{

    // 股票代码
    public String code;
    // 公司名称
    public String stock_name;
    // 标题
    public String title;
    //    - summary: 主营业务   summary type：次新股点评
    //    - summary: 收益预测  summary type：预测收益
    public String summary;
    //        "第一股":字符串
    //        "vip":字符串
    public String opt_level;
    //    - "次新股点评":字符串
    //    - "预测收益":字符串
    public String summary_type;
    // 商品详情地址:字符串
    public String uri;
    // ID
    public long   id;
    // 时间戳
    public long   timestamp;

}

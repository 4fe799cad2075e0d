package com.qualeno.meepo.bean.feeds;

import com.qualeno.meepo.bean.kol.StarkArticle;
import com.qualeno.meepo.bean.message.Message;
import com.qualeno.meepo.bean.tuoshui.TsReportMessage;
import com.qualeno.meepo.bean.wapiao.WaPiaoRecord;

/**
 * Feed entry whose content_type picks which payload field is filled; the other payload fields stay
 * null for that entry.
 */
public class XGBFeedFlow {

    public String content_id;
//    文章 expert_article
//    讯息 message
//    截屏 stock_survey
//    报告 report
//    股市焦点 news_focus
//    龙虎榜 dragon_tiger
//    投资者关系 investor_ra
//    年报公告 notice
//    断眉文章 stark_article
//    新股申购提醒 wa_piao_bao
//    互动易问答 stock_qa
    public String content_type;

    public Message message;
    public long publish_time;
    public TsReportMessage report;
    public WaPiaoRecord wa_piao_bao;
    public XGBStockRanking dragon_tiger;
    public XGBStockResearchSummary investor_ra;
    public XGBStockNotice notice;
    public XGBStockQA stock_qa;
    public StarkArticle stark_article;
}

/*
 * Fills a caller-supplied map with deep-link routes, each pairing a URL pattern string (the key)
 * with the class it opens (the value). registerRoutes, the only method, writes straight into the
 * map it is given and returns nothing, so the caller owns the map and reads it later to resolve a
 * link. Path placeholders are written as a colon, usually a one-letter prefix, and a name in
 * braces; query placeholders are a name in braces. The table only stores these strings and parses
 * none of them. Many patterns share a target, so the mapping is many-to-one.
 */
package com.qualeno.robin.router.table;

import com.qualeno.meepo.base.share.CardSharePreviewActivity;
import com.qualeno.meepo.bubble.MBubbleActivity;
import com.qualeno.meepo.comment.ui.CommentCompatListActivity;
import com.qualeno.meepo.comment.ui.CommentReplyDetailActivity;
import com.qualeno.meepo.debug.DevOpsActivity;
import com.qualeno.meepo.debug.NetDiagnoseActivity;
import com.qualeno.meepo.growth.flashsale.GrowthFSListActivity;
import com.qualeno.meepo.liveroom.ui.LiveRoomMainActivity;
import com.qualeno.meepo.longhubang.ui.LHBActivity;
import com.qualeno.meepo.longhubang.ui.LHBCMCSActivity;
import com.qualeno.meepo.longhubang.ui.LHBDepartmentActivity;
import com.qualeno.meepo.longhubang.ui.LHBDetailActivity;
import com.qualeno.meepo.longhubang.ui.LHBHotActivity;
import com.qualeno.meepo.longhubang.ui.LHBSearchActivity;
import com.qualeno.meepo.market.ui.MarketDetailActivity;
import com.qualeno.meepo.market.ui.MarketFullWindowActivity;
import com.qualeno.meepo.market.ui.MarketResearchDetailActivity;
import com.qualeno.meepo.market.ui.MarketStockRelationLabelsActivity;
import com.qualeno.meepo.market.ui.MarketStockRelationPlatesActivity;
import com.qualeno.meepo.plate.ui.PlateSetsDetailActivity;
import com.qualeno.meepo.sign.ui.RebindMobileActivity;
import com.qualeno.meepo.sign.ui.wscnbind.WscnBindMobileActivity;
import com.qualeno.meepo.sign.ui.wscnsign.WscnSignActivity;
import com.qualeno.meepo.toutiao.ToutiaoDetailActivity;
import com.qualeno.meepo.toutiao.ToutiaoListActivity;
import com.qualeno.meepo.transaction.activity.TransactionWebActivity;
import com.qualeno.meepo.ui.article.XGBArticleActivity;
import com.qualeno.meepo.ui.article.XGBCourseArticleActivity;
import com.qualeno.meepo.ui.article.XGBVideoArticleActivity;
import com.qualeno.meepo.ui.category.CategoryActivity;
import com.qualeno.meepo.ui.galley.GalleryActivity;
import com.qualeno.meepo.ui.index.IndexActivity;
import com.qualeno.meepo.ui.index.live.MessageLiveSettingActivity;
import com.qualeno.meepo.ui.index.zixuan.ZXPlateFullActivity;
import com.qualeno.meepo.ui.index.zixuan.ZXSaoLeiActivity;
import com.qualeno.meepo.ui.index.zixuan.ZxStockFullActivity;
import com.qualeno.meepo.ui.index.zixuan.abnormal.ZXAbnormalActivity;
import com.qualeno.meepo.ui.index.zixuan.abnormal.ZXStockAbnormalActivity;
import com.qualeno.meepo.ui.index.zixuan.edit.ZXEditActivity;
import com.qualeno.meepo.ui.index.zixuan.edit.ZXGroupBottom;
import com.qualeno.meepo.ui.index.zixuan.edit.ZXWarningDetailActivity;
import com.qualeno.meepo.ui.index.zixuan.ocr.ZXOCRActivity;
import com.qualeno.meepo.ui.index.zixuan.ocr.ZXOCRDoneActivity;
import com.qualeno.meepo.ui.index.zixuan.search.ZXSearchActivity;
import com.qualeno.meepo.ui.kol.KolProfileActivity;
import com.qualeno.meepo.ui.kol.KolVideoActivity;
import com.qualeno.meepo.ui.kol.article.KolArticleActivity;
import com.qualeno.meepo.ui.message.MessageMoreHotActivity;
import com.qualeno.meepo.ui.message.MessageShareCardPreviewActivity;
import com.qualeno.meepo.ui.notifycenter.NotifyMessageCenterActivity;
import com.qualeno.meepo.ui.premium.bangdan.BangdanActivity;
import com.qualeno.meepo.ui.profile.AboutActivity;
import com.qualeno.meepo.ui.profile.AliFeedBackActivity;
import com.qualeno.meepo.ui.profile.ProfileActivityV2;
import com.qualeno.meepo.ui.profile.PushSettingActivity;
import com.qualeno.meepo.ui.profile.favorite.MyFavoriteActivity;
import com.qualeno.meepo.ui.profile.follow.MyFollowActivity;
import com.qualeno.meepo.ui.profile.paid.MyPaidActivity;
import com.qualeno.meepo.ui.profile.subscribe.MySubscribeActivity;
import com.qualeno.meepo.ui.search.SearchActivity;
import com.qualeno.meepo.ui.search.SearchMoreActivity;
import com.qualeno.meepo.ui.splash.SplashActivity;
import com.qualeno.meepo.ui.subject.SubjectRecommendCollectionActivity;
import com.qualeno.meepo.ui.subject.SubjectSpecialDescActivity;
import com.qualeno.meepo.ui.subject.SubjectTagsActivity;
import com.qualeno.meepo.ui.subject.chance.SubjectChanceActivity;
import com.qualeno.meepo.ui.subject.collections.SubCollectActivity;
import com.qualeno.meepo.ui.subject.detail.SubjectDetailCompatActivity;
import com.qualeno.meepo.wallet.FirstChargeDialogActivity;
import com.qualeno.meepo.wallet.coupon.CouponSelectionActivity;
import com.qualeno.meepo.wallet.coupon.MyCouponListActivity;
import com.qualeno.meepo.wallet.icharge.WalletActivity;
import com.qualeno.meepo.wallet.ipurchase.PArticlePayV2Activity;
import com.qualeno.meepo.wallet.ipurchase.PLiveRoomSubjectPayActivity;
import com.qualeno.meepo.wallet.ipurchase.PSubjectPayActivity;
import com.qualeno.meepo.wallet.ipurchase.PThirdPayActivity;
import com.qualeno.meepo.wallet.ipurchase.subscribe.SubscriptionDoneActivity;
import com.qualeno.meepo.wallet.ipurchase.subscribe.SubscriptionV2Activity;
import com.qualeno.meepo.wapiao.ui.WaPiaoActivity;
import com.qualeno.meepo.wapiao.ui.WaPiaoDescActivity;
import com.qualeno.meepo.wapiao.ui.WaPiaoMessageListActivity;
import com.qualeno.robin.router.IRouterTable;
import com.qualeno.tuoshui.article.TsArticleActivity;
import com.qualeno.tuoshui.main.TsMainActivity;
import com.qualeno.tuoshui.search.TsSearchActivity;
import com.qualeno.tuoshui.search.TsSearchPlateDetailActivity;
import com.qualeno.tuoshui.search.TsSearchPlatesActivity;
import com.qualeno.tuoshui.search.TsSearchStockDetailActivity;
import com.qualeno.tuoshui.search.TsSearchStocksActivity;
import com.qualeno.tuoshui.sub.TsSubListActivity;

import java.util.Map;

/**
 * Holds no fields, so every instance behaves the same, and calling registerRoutes again on the
 * same map puts the same keys and values and leaves the map unchanged.
 */
public class AppRouterTable implements IRouterTable {

    /**
     * The parameter is a raw Map, so the compiler checks neither key nor value types. Every key
     * put here is a String and every value is a Class object, and any reader of the map has to
     * cast to match. Map.put replaces the value of an equal key, so a pattern already in
     * routerMap, or repeated below, ends up pointing at the last class put for it. Nothing is
     * removed, so entries put earlier by other code survive unless a key is equal.
     */
    @Override
    public void registerRoutes(Map routerMap) {
        // The trailing slash is part of the stored key, so this entry and the same path without
        // the slash would be two separate keys.
        routerMap.put("https://xuangubao.cn/zixuan/warning/detail/", ZXWarningDetailActivity.class);
        // PlateSetsDetailActivity is the value for three keys: theme, web/sset and plates. Each
        // names its s-prefixed placeholder id, so the placeholder name stays the same whichever
        // spelling a link uses.
        routerMap.put("https://xuangubao.cn/theme/:s{id}", PlateSetsDetailActivity.class);
        routerMap.put("https://xuangubao.cn/longhubang/seat/:s{id}", LHBDepartmentActivity.class);
        routerMap.put("https://xuangubao.cn/advise", AliFeedBackActivity.class);
        // A bare firstcharge key is put further down. The two strings differ, so both entries
        // survive: this one carries a balance placeholder and the other carries none.
        routerMap.put("https://xuangubao.cn/firstcharge/:s{balance}", FirstChargeDialogActivity.class);
        routerMap.put("https://xuangubao.cn/ts/plate/", TsSearchPlateDetailActivity.class);
        routerMap.put("https://xuangubao.cn/activity/flashsale", GrowthFSListActivity.class);
        routerMap.put("https://xuangubao.cn/subject/subscribe/:s{subjectId}", SubscriptionV2Activity.class);
        routerMap.put("https://xuangubao.cn/profile/follow", MyFollowActivity.class);
        routerMap.put("https://xuangubao.cn/LiveRoomSubjectPay/:s{subjectId}", PLiveRoomSubjectPayActivity.class);
        routerMap.put("https://xuangubao.cn/web/sset/:s{id}", PlateSetsDetailActivity.class);
        routerMap.put("https://xuangubao.cn/message/:s{id}", XGBArticleActivity.class);
        routerMap.put("https://xuangubao.cn/gallery", GalleryActivity.class);
        routerMap.put("https://xuangubao.cn/slideShow/kol/:s{id}", SubjectRecommendCollectionActivity.class);
        // One of two patterns whose placeholder uses the i prefix (the other is searchmore's
        // type). The only other prefixes in the table are s and l, the l one being cid on the
        // comments reply route.
        routerMap.put("https://xuangubao.cn/flow-stocks/:i{position}", MarketDetailActivity.class);
        routerMap.put("https://xuangubao.cn/longhubang/stock/:s{symbol}", LHBDetailActivity.class);
        routerMap.put("https://xuangubao.cn/longhubang/search", LHBSearchActivity.class);
        routerMap.put("https://xuangubao.cn/coupon/message/:s{id}", CouponSelectionActivity.class);
        routerMap.put("https://xuangubao.cn/wallet/charge", WalletActivity.class);
        routerMap.put("https://xuangubao.cn/firstcharge", FirstChargeDialogActivity.class);
        routerMap.put("https://xuangubao.cn/ts/stock/:s{symbol}/:s{name}", TsSearchStockDetailActivity.class);
        // Combines two path placeholders, id and cid, with a query part naming reply and type. The
        // whole string, query text included, is stored as one key, and the query placeholders
        // carry no colon prefix, unlike the path ones.
        routerMap.put("https://xuangubao.cn/comments/reply/:s{id}/:l{cid}?reply={reply}&type={type}", CommentReplyDetailActivity.class);
        routerMap.put("https://xuangubao.cn/zixuan/edit_group", ZXGroupBottom.class);
        // IndexActivity is the value for seven keys: livenews, index, discover/following,
        // discover/premium, ding, zixuan and discover/recommend. Adding another alias takes one
        // more put, and removing a put drops only that spelling.
        routerMap.put("https://xuangubao.cn/livenews", IndexActivity.class);
        // MarketDetailActivity is reached by three patterns with different placeholders: position
        // under flow-stocks, symbol and name under web/stocks, and symbol alone under stock.
        routerMap.put("https://xuangubao.cn/web/stocks/:s{symbol}/:s{name}", MarketDetailActivity.class);
        routerMap.put("https://xuangubao.cn/article/:s{id}", XGBArticleActivity.class);
        routerMap.put("https://xuangubao.cn/index", IndexActivity.class);
        // This pattern has a query placeholder, pos, and no path placeholder, so its path part is
        // fixed text.
        routerMap.put("https://xuangubao.cn/messagecenter?pos={pos}", NotifyMessageCenterActivity.class);
        routerMap.put("https://xuangubao.cn/market/researchSummary", MarketResearchDetailActivity.class);
        routerMap.put("https://xuangubao.cn/subjectCollection/:s{id}", SubCollectActivity.class);
        routerMap.put("https://xuangubao.cn/v/profile/:s{id}", KolProfileActivity.class);
        routerMap.put("https://xuangubao.cn/app/devOps", DevOpsActivity.class);
        routerMap.put("https://xuangubao.cn/stock/label/:s{symbol}", MarketStockRelationLabelsActivity.class);
        routerMap.put("https://xuangubao.cn/web/subjects/:s{id}", SubjectDetailCompatActivity.class);
        routerMap.put("https://xuangubao.cn/subject/desc/:s{id}?showbottom={showbottom}", SubjectSpecialDescActivity.class);
        routerMap.put("https://xuangubao.cn/profile", ProfileActivityV2.class);
        routerMap.put("https://xuangubao.cn/comments/:{id}?type={type}", CommentCompatListActivity.class);
        routerMap.put("https://xuangubao.cn/thirdPay", PThirdPayActivity.class);
        routerMap.put("https://xuangubao.cn/user/subscription", MySubscribeActivity.class);
        // This key and web/subjects share SubjectDetailCompatActivity and the placeholder name id.
        // subject/desc and subject/subscribe differ in the segment after subject, so they are
        // distinct keys with their own targets.
        routerMap.put("https://xuangubao.cn/subject/:s{id}", SubjectDetailCompatActivity.class);
        routerMap.put("https://xuangubao.cn/stock/:s{symbol}", MarketDetailActivity.class);
        routerMap.put("https://xuangubao.cn/ts/search/stockmore/:s{keyword}", TsSearchStocksActivity.class);
        routerMap.put("https://xuangubao.cn/profile/favorite", MyFavoriteActivity.class);
        routerMap.put("https://xuangubao.cn/course/:s{id}", XGBCourseArticleActivity.class);
        // login and profile/login both lead to WscnSignActivity, so either spelling reaches the
        // same class.
        routerMap.put("https://xuangubao.cn/login", WscnSignActivity.class);
        routerMap.put("https://xuangubao.cn/wapiao", WaPiaoActivity.class);
        routerMap.put("https://xuangubao.cn/articlePay/:s{id}", PArticlePayV2Activity.class);
        routerMap.put("https://xuangubao.cn/discover/following", IndexActivity.class);
        routerMap.put("https://xuangubao.cn/bubble", MBubbleActivity.class);
        routerMap.put("https://xuangubao.cn/longhubang/home", LHBActivity.class);
        routerMap.put("https://xuangubao.cn/zixuan/search/", ZXSearchActivity.class);
        routerMap.put("https://xuangubao.cn/web/articles/:s{id}", XGBArticleActivity.class);
        routerMap.put("https://xuangubao.cn/discover/premium", IndexActivity.class);
        routerMap.put("https://xuangubao.cn/setting/about", AboutActivity.class);
        routerMap.put("https://xuangubao.cn/longhubang/hot", LHBHotActivity.class);
        routerMap.put("https://xuangubao.cn/stock/full/:s{extra_group_id}", ZxStockFullActivity.class);
        routerMap.put("https://xuangubao.cn/slideShow/tag/:s{id}", SubjectTagsActivity.class);
        routerMap.put("https://xuangubao.cn/subjectPay/:s{subjectId}", PSubjectPayActivity.class);
        // This key and the bare topNews/daily/ key both lead to ToutiaoDetailActivity. They are
        // distinct strings, so one carries a timestamp placeholder and the other carries none.
        routerMap.put("https://xuangubao.cn/topNews/daily/:s{timestamp}", ToutiaoDetailActivity.class);
        routerMap.put("https://xuangubao.cn/v/article/:s{id}", KolArticleActivity.class);
        routerMap.put("https://xuangubao.cn/category", CategoryActivity.class);
        // Paired with the bare ts/plate/ key, which has the same target and no placeholders. The
        // ts/stock routes follow the same scheme with symbol and name.
        routerMap.put("https://xuangubao.cn/ts/plate/:s{id}/:s{name}", TsSearchPlateDetailActivity.class);
        routerMap.put("https://xuangubao.cn/profile/bind-mobile", WscnBindMobileActivity.class);
        routerMap.put("https://xuangubao.cn/ts/stock/", TsSearchStockDetailActivity.class);
        routerMap.put("https://xuangubao.cn/zixuan/ocr/course", ZXOCRActivity.class);
        routerMap.put("https://xuangubao.cn/ding", IndexActivity.class);
        routerMap.put("https://xuangubao.cn/ts/messages/:s{id}", TsSubListActivity.class);
        routerMap.put("https://xuangubao.cn/zixuan/edit", ZXEditActivity.class);
        // Carries two placeholders in order: an i-prefixed type followed by s-prefixed keywords.
        routerMap.put("https://xuangubao.cn/searchmore/:i{type}/:s{keywords}", SearchMoreActivity.class);
        routerMap.put("https://xuangubao.cn/bangdan/", BangdanActivity.class);
        // user/purchased and profile/paid both map to MyPaidActivity. Likewise user/subscription
        // and profile/subscribe both map to MySubscribeActivity.
        routerMap.put("https://xuangubao.cn/user/purchased", MyPaidActivity.class);
        routerMap.put("https://xuangubao.cn/article/video/:s{id}", XGBVideoArticleActivity.class);
        // Plural coupons/ goes to MyCouponListActivity. The singular coupon/message and
        // coupon/subject keys go to CouponSelectionActivity, so the s in the segment selects the
        // target.
        routerMap.put("https://xuangubao.cn/coupons/", MyCouponListActivity.class);
        routerMap.put("https://xuangubao.cn/stock/relatedtheme/:s{symbol}", MarketStockRelationPlatesActivity.class);
        // gallery and gallery-scale are separate keys that share GalleryActivity.
        routerMap.put("https://xuangubao.cn/gallery-scale", GalleryActivity.class);
        routerMap.put("https://xuangubao.cn/live/setting", MessageLiveSettingActivity.class);
        routerMap.put("https://xuangubao.cn/todayFollow", SubjectChanceActivity.class);
        routerMap.put("https://xuangubao.cn/subjectCollections/:s{id}", SubCollectActivity.class);
        routerMap.put("https://xuangubao.cn/coupon/subject/:s{id}", CouponSelectionActivity.class);
        routerMap.put("https://xuangubao.cn/marketlive/:s{id}", LiveRoomMainActivity.class);
        routerMap.put("https://xuangubao.cn/topNews/daily/", ToutiaoDetailActivity.class);
        routerMap.put("https://xuangubao.cn/plates/:s{id}", PlateSetsDetailActivity.class);
        routerMap.put("https://xuangubao.cn/kol/video", KolVideoActivity.class);
        routerMap.put("https://xuangubao.cn/ts/report/:s{id}", TsArticleActivity.class);
        routerMap.put("https://xuangubao.cn/profile/login", WscnSignActivity.class);
        // recharge and wallet/charge are two spellings that lead to WalletActivity.
        routerMap.put("https://xuangubao.cn/recharge", WalletActivity.class);
        routerMap.put("https://xuangubao.cn/stock/detail/full/:s{symbol}", MarketFullWindowActivity.class);
        // Paired with search/:s{hint}. Both reach SearchActivity, and only the second carries a
        // hint placeholder.
        routerMap.put("https://xuangubao.cn/search/", SearchActivity.class);
        routerMap.put("https://xuangubao.cn/profile/rebind-mobile", RebindMobileActivity.class);
        routerMap.put("https://xuangubao.cn/pushsetting", PushSettingActivity.class);
        routerMap.put("https://xuangubao.cn/zixuan", IndexActivity.class);
        routerMap.put("https://xuangubao.cn/message/share/card-preview", MessageShareCardPreviewActivity.class);
        routerMap.put("https://xuangubao.cn/zixuan/ocr/done", ZXOCRDoneActivity.class);
        routerMap.put("https://xuangubao.cn/paySuccess/subject/:s{subjectId}", SubscriptionDoneActivity.class);
        routerMap.put("https://xuangubao.cn/zixuan/abnormal/", ZXAbnormalActivity.class);
        routerMap.put("https://xuangubao.cn/wapiao/desc", WaPiaoDescActivity.class);
        routerMap.put("https://xuangubao.cn/splash", SplashActivity.class);
        routerMap.put("https://xuangubao.cn/ts/search/platemore/:s{keyword}", TsSearchPlatesActivity.class);
        // ts/report and ts/subreport both lead to TsArticleActivity, each with an id placeholder.
        routerMap.put("https://xuangubao.cn/ts/subreport/:s{id}", TsArticleActivity.class);
        routerMap.put("https://xuangubao.cn/ts/home", TsMainActivity.class);
        routerMap.put("https://xuangubao.cn/profile/subscribe", MySubscribeActivity.class);
        routerMap.put("https://xuangubao.cn/wapiao/message", WaPiaoMessageListActivity.class);
        routerMap.put("https://xuangubao.cn/ts/search", TsSearchActivity.class);
        routerMap.put("https://xuangubao.cn/plate/full/", ZXPlateFullActivity.class);
        // The query text is stored as it stands, as part of this single key. Only fragment appears
        // in braces.
        routerMap.put("https://xuangubao.cn/business-share/card-preview?fragment={fragment}&bundle", CardSharePreviewActivity.class);
        routerMap.put("https://xuangubao.cn/message/hot/list", MessageMoreHotActivity.class);
        // The only pattern with three path placeholders, in order symbol, name and date.
        routerMap.put("https://xuangubao.cn/stock/abnormal/:s{symbol}/:s{name}/:s{date}", ZXStockAbnormalActivity.class);
        routerMap.put("https://xuangubao.cn/search/:s{hint}", SearchActivity.class);
        routerMap.put("https://xuangubao.cn/app/network", NetDiagnoseActivity.class);
        routerMap.put("https://xuangubao.cn/profile/paid", MyPaidActivity.class);
        routerMap.put("https://xuangubao.cn/discover/recommend", IndexActivity.class);
        routerMap.put("https://xuangubao.cn/topNews/list/", ToutiaoListActivity.class);
        routerMap.put("https://xuangubao.cn/trade/openaccount", TransactionWebActivity.class);
        routerMap.put("https://xuangubao.cn/zixuan/saolei", ZXSaoLeiActivity.class);
        // The last entry. The position of a put in this list matters only when a key repeats,
        // since the later put wins, or when the supplied map keeps insertion order.
        routerMap.put("https://xuangubao.cn/longhubang/cmcs", LHBCMCSActivity.class);
    }
}

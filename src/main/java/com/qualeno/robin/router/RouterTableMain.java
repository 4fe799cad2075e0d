/*
 * Registers the main routes: each put maps a full https URL template on one host to the Activity
 * it opens, covering launch and subject pages, messages and search, profile, watchlist, home tabs,
 * articles and debug screens. Because the map is shared with the other route tables and Map.put
 * replaces an existing value, a repeated key would keep only the last Activity written; no key in
 * this method repeats, but many different keys point at the same class.
 */
package com.qualeno.robin.router;

import android.app.Activity;

import com.qualeno.meepo.debug.DevOpsActivity;
import com.qualeno.meepo.debug.NetDiagnoseActivity;
import com.qualeno.meepo.ui.article.XGBArticleActivity;
import com.qualeno.meepo.ui.article.XGBCourseArticleActivity;
import com.qualeno.meepo.ui.article.XGBVideoArticleActivity;
import com.qualeno.meepo.ui.category.CategoryActivity;
import com.qualeno.meepo.ui.galley.GalleySingleScaleActivity;
import com.qualeno.meepo.ui.index.IndexActivity;
import com.qualeno.meepo.ui.index.live.MessageLiveSettingActivity;
import com.qualeno.meepo.ui.index.zixuan.ZXPlateFullActivity;
import com.qualeno.meepo.ui.index.zixuan.ZxStockFullActivity;
import com.qualeno.meepo.ui.index.zixuan.abnormal.ZXAbnormalActivity;
import com.qualeno.meepo.ui.index.zixuan.abnormal.ZXStockAbnormalActivity;
import com.qualeno.meepo.ui.index.zixuan.edit.ZXEditActivity;
import com.qualeno.meepo.ui.index.zixuan.edit.ZXGroupBottom;
import com.qualeno.meepo.ui.index.zixuan.edit.ZXWarningDetailActivity;
import com.qualeno.meepo.ui.index.zixuan.ocr.ZXOCRActivity;
import com.qualeno.meepo.ui.index.zixuan.ocr.ZXOCRDoneActivity;
import com.qualeno.meepo.ui.index.zixuan.search.ZXSearchActivity;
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
import com.qualeno.meepo.ui.subject.SubjectTagsActivity;
import com.qualeno.meepo.ui.subject.chance.SubjectChanceActivity;
import com.qualeno.meepo.ui.subject.collections.SubCollectActivity;
import com.qualeno.meepo.ui.subject.detail.SubjectDetailCompatActivity;

import java.util.Map;

public class RouterTableMain implements IActivityRouteTableInitializer {

    @Override
    public void addRoutes(Map<String, Class<? extends Activity>> routeTable) {
        // Plain keys without any segment marker are stored exactly as written, so adding a
        // trailing slash or changing case makes a different key.
        routeTable.put("https://xuangubao.cn/splash", SplashActivity.class);
        routeTable.put("https://xuangubao.cn/category", CategoryActivity.class);
        // Segments written as :s{name} go into the key verbatim with the rest of the URL; the name
        // inside the braces is part of the key text.
        routeTable.put("https://xuangubao.cn/slideShow/kol/:s{id}", SubjectRecommendCollectionActivity.class);
        routeTable.put("https://xuangubao.cn/todayFollow", SubjectChanceActivity.class);
        // Two spellings, under /web/subjects and under /subject, both map to
        // SubjectDetailCompatActivity; removing either drops only that spelling.
        routeTable.put("https://xuangubao.cn/web/subjects/:s{id}", SubjectDetailCompatActivity.class);
        routeTable.put("https://xuangubao.cn/subject/:s{id}", SubjectDetailCompatActivity.class);
        routeTable.put("https://xuangubao.cn/slideShow/tag/:s{id}", SubjectTagsActivity.class);
        // Singular and plural forms are separate keys, so both lines must stay to keep both URLs
        // in the table.
        routeTable.put("https://xuangubao.cn/subjectCollection/:s{id}", SubCollectActivity.class);
        routeTable.put("https://xuangubao.cn/subjectCollections/:s{id}", SubCollectActivity.class);
        routeTable.put("https://xuangubao.cn/message/hot/list", MessageMoreHotActivity.class);
        routeTable.put("https://xuangubao.cn/message/share/card-preview", MessageShareCardPreviewActivity.class);
        // Mixes an :i{type} segment with an :s{keywords} segment; the order of the two segments is
        // part of the key.
        routeTable.put("https://xuangubao.cn/searchmore/:i{type}/:s{keywords}", SearchMoreActivity.class);
        // SearchActivity appears twice, with a hint segment and as the bare path; the bare form
        // ends in a slash, unlike plain keys such as /pushsetting.
        routeTable.put("https://xuangubao.cn/search/:s{hint}", SearchActivity.class);
        routeTable.put("https://xuangubao.cn/search/", SearchActivity.class);
        routeTable.put("https://xuangubao.cn/pushsetting", PushSettingActivity.class);

        // Profile routes; /profile itself is a separate key from these sub-paths, and login and
        // mobile binding under /profile are added by the sign-in table instead.
        routeTable.put("https://xuangubao.cn/profile/follow",MyFollowActivity.class);
        routeTable.put("https://xuangubao.cn/setting/about",AboutActivity.class);
        routeTable.put("https://xuangubao.cn/profile/favorite",MyFavoriteActivity.class);
        // MyPaidActivity and MySubscribeActivity each have a /profile form and a /user form, so
        // both strings are present for each.
        routeTable.put("https://xuangubao.cn/profile/paid",MyPaidActivity.class);
        routeTable.put("https://xuangubao.cn/user/purchased",MyPaidActivity.class);
        routeTable.put("https://xuangubao.cn/profile/subscribe",MySubscribeActivity.class);
        routeTable.put("https://xuangubao.cn/user/subscription",MySubscribeActivity.class);
        routeTable.put("https://xuangubao.cn/advise",AliFeedBackActivity.class);
        routeTable.put("https://xuangubao.cn/profile", ProfileActivityV2.class);


        routeTable.put("https://xuangubao.cn/zixuan/ocr/course", ZXOCRActivity.class);
        routeTable.put("https://xuangubao.cn/zixuan/ocr/done", ZXOCRDoneActivity.class);
        // Three :s segments in a fixed order; reordering or renaming any of them changes the key
        // string.
        routeTable.put("https://xuangubao.cn/stock/abnormal/:s{symbol}/:s{name}/:s{date}", ZXStockAbnormalActivity.class);
        routeTable.put("https://xuangubao.cn/zixuan/abnormal/", ZXAbnormalActivity.class);
        routeTable.put("https://xuangubao.cn/zixuan/search/", ZXSearchActivity.class);
        routeTable.put("https://xuangubao.cn/zixuan/edit", ZXEditActivity.class);

        // ZXGroupBottom is accepted only because the value type is Class<? extends Activity>, so
        // it must be an Activity subclass for this line to compile.
        routeTable.put("https://xuangubao.cn/zixuan/edit_group", ZXGroupBottom.class);
        routeTable.put("https://xuangubao.cn/zixuan/warning/detail/", ZXWarningDetailActivity.class);
        routeTable.put("https://xuangubao.cn/plate/full/", ZXPlateFullActivity.class);
        routeTable.put("https://xuangubao.cn/stock/full/:s{extra_group_id}", ZxStockFullActivity.class);



        routeTable.put("https://xuangubao.cn/live/setting", MessageLiveSettingActivity.class);
        // Seven different keys map to IndexActivity; since the value is the same class for all of
        // them, only the key text tells them apart.
        routeTable.put("https://xuangubao.cn/index", IndexActivity.class);
        routeTable.put("https://xuangubao.cn/discover/recommend", IndexActivity.class);
        routeTable.put("https://xuangubao.cn/discover/following", IndexActivity.class);
        routeTable.put("https://xuangubao.cn/discover/premium", IndexActivity.class);
        routeTable.put("https://xuangubao.cn/livenews", IndexActivity.class);
        routeTable.put("https://xuangubao.cn/ding", IndexActivity.class);
        routeTable.put("https://xuangubao.cn/zixuan", IndexActivity.class);
        // /web/articles, /article and /message share XGBArticleActivity, while /article/video is a
        // longer, separate key for the video screen.
        routeTable.put("https://xuangubao.cn/course/:s{id}", XGBCourseArticleActivity.class);
        routeTable.put("https://xuangubao.cn/web/articles/:s{id}", XGBArticleActivity.class);
        routeTable.put("https://xuangubao.cn/article/:s{id}", XGBArticleActivity.class);
        routeTable.put("https://xuangubao.cn/message/:s{id}", XGBArticleActivity.class);
        routeTable.put("https://xuangubao.cn/article/video/:s{id}", XGBVideoArticleActivity.class);
        // The ?pos={pos} query is part of this key; the bare /messagecenter path is not
        // registered.
        routeTable.put("https://xuangubao.cn/messagecenter?pos={pos}", NotifyMessageCenterActivity.class);
        routeTable.put("https://xuangubao.cn/bangdan/", BangdanActivity.class);


        // Classes from the debug package are registered like any other route, with no build-type
        // check in this method.
        routeTable.put("https://xuangubao.cn/app/devOps", DevOpsActivity.class);
        routeTable.put("https://xuangubao.cn/app/network", NetDiagnoseActivity.class);
        routeTable.put("https://xuangubao.cn/gallery-scale",GalleySingleScaleActivity.class);


    }
}

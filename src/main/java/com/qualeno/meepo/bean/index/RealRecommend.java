/*
 * Turns raw home-recommendation entries, whose items field is a JSON string or the text true, into
 * typed RealRecommend entries. parse2real walks the whole response in order and fills one payload
 * field per entry by type. It sends flash-sale and growth entries to an OnRecommendData listener
 * instead of the list, then hands the list over. onRefresh rebuilds a single entry the same way
 * and returns it directly.
 */
package com.qualeno.meepo.bean.index;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.qualeno.meepo.bean.confdata.Commercial;
import com.qualeno.meepo.bean.flashsale.FlashSale;
import com.qualeno.meepo.bean.headline.Headline;
import com.qualeno.meepo.bean.message.Message;
import com.qualeno.meepo.bean.plate.BasePlate;
import com.qualeno.meepo.bean.subject.v2.SubjectV2;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明:首页推荐序列化bean
 */
@Keep
public class RealRecommend {
    /**
     * Each constant is compared with RecommendResp.type in both switches; a type matching none is
     * skipped by parse2real and comes back from onRefresh with only type and updated_at set.
     */
    public static final String SERVER_TYPE_SLIDE = "slide_show";
    //总的背景&icon
    public static final String SERVER_TYPE_ICON = "recommend_icons";
    public static final String SERVER_TYPE_HEAD = "headlines";

    public static final String SERVER_TYPE_YIDONG = "pan_zhong_yi_dong";
    public static final String SERVER_TYPE_FOCUS = "todays_focus";
    public static final String SERVER_TYPE_AMBUSH = "ambush_calendar";
    public static final String SERVER_TYPE_PLATE = "trending_plates";
    public static final String SERVER_TYPE_COMMERCIALS = "commercials";
    //实时热门-增长特权
    public static final String SERVER_TYPE_GROWTH_V413 = "activity_20190301_banner";
    /**
     * flash_sale and the growth banner type above never become list entries: parse2real passes
     * them to onFlashSale and onGrowthActivity, and onRefresh has no case for them.
     */
    public static final String SERVER_TYPE_GROWTH_FS = "flash_sale";
    public static final String SERVER_TYPE_HOT_SUB = "hot_follow_subjects";
    //实时热门-个性化消息
    public static final String SERVER_TYPE_AI_MESSAGE = "personal_recommend";
    /**
     * personal_recommend items are gathered as messages, not entries; this banner type adds an
     * entry only when its items text is true.
     */
    public static final String SERVER_TYPE_AI_TIP_VIEW = "personal_recommend_banner";
    //直播间
    public static final String SERVER_TYPE_LIVE_ROOM = "zhi_bo_jian";

    //type 来区分哪个model
    public String type;
    public long updated_at;

    /**
     * Each instance built here has at most one payload field below set, chosen by type; all the
     * others stay null.
     */
    public NewAIMessageTip aiMessageTip;
    public List<SlideBanner> slideBanners;
    public List<SlideIcon> slideIcons;
    public List<Headline> headlines;
    public FianceEvent fianceEvent;
    public List<TodayFocus> todayFocuses;
    public List<AmbushCalendar> calendars;
    public List<BasePlate> trendingPlates;
    public List<Commercial> commercials;
    public List<SubjectV2> hotSubjects;
    //增长特权
    public GrowthPrivilege growthPrivilege;

    public FlashSale flashSale;
    public LiveRoomIndex room;


    /**
     * True for a null list or one of size 0.
     */
    public boolean emptyList(List<Object> objects) {
        return objects == null || objects.size() == 0;
    }

    //    服务端返回的bean
    @Keep
    public static void parse2real(List<RecommendResp> resps, OnRecommendData listener) {
        // Entries accumulate here in response order; nothing is added for empty commercials, a
        // hidden tip, personal messages, growth, flash sale or unknown types.
        List<RealRecommend> realRecommendList = new ArrayList<>();
        List<Message> realAIMessages = new ArrayList<>();
        // Ends up holding the next_token of the last personal_recommend entry seen, or the empty
        // string if there is none.
        String after = "";
        // One try covers the whole loop, so the first exception stops every later entry while
        // entries added before it are kept.
        try {
            RealRecommend tempRecommends;
            // A null resps, or a null type in any entry, throws inside the try and is reported
            // through onFailure.
            for (RecommendResp recommendResp : resps) {
                tempRecommends = new RealRecommend();
                //总类型的type和时间
                tempRecommends.type = recommendResp.type;
                tempRecommends.updated_at = recommendResp.updated_at;

                //具体解析变量
                switch (recommendResp.type) {
                    // Only a non-empty commercial list creates an entry; an empty array adds
                    // nothing.
                    case SERVER_TYPE_COMMERCIALS:
                        List<Commercial> commercialList = JSON.parseArray(recommendResp.items, Commercial.class);
                        if (commercialList != null && commercialList.size() > 0) {
                            tempRecommends.commercials = commercialList;
                            realRecommendList.add(tempRecommends);
                        }
                        break;
                    // Unlike commercials, this case and the similar ones below add the entry even
                    // when the parsed list is null or empty.
                    case SERVER_TYPE_SLIDE:
                        tempRecommends.slideBanners = JSON.parseArray(recommendResp.items, SlideBanner.class);
                        realRecommendList.add(tempRecommends);
                        break;
                    case SERVER_TYPE_ICON:
                        tempRecommends.slideIcons = JSON.parseArray(recommendResp.items, SlideIcon.class);
                        realRecommendList.add(tempRecommends);
                        break;
                    case SERVER_TYPE_HEAD:
                        tempRecommends.headlines = JSON.parseArray(recommendResp.items, Headline.class);
                        realRecommendList.add(tempRecommends);
                        break;
                    case SERVER_TYPE_YIDONG:
                        // show is true only for the exact text true; a null items string makes
                        // equals throw, and the catch turns that into a failure.
                        FianceEvent fianceEvent = new FianceEvent();
                        fianceEvent.show = recommendResp.items.equals("true");
                        tempRecommends.fianceEvent = fianceEvent;
                        realRecommendList.add(tempRecommends);
                        break;
                    case SERVER_TYPE_FOCUS:
                        tempRecommends.todayFocuses = JSON.parseArray(recommendResp.items, TodayFocus.class);
                        realRecommendList.add(tempRecommends);
                        break;
                    case SERVER_TYPE_AMBUSH:
                        tempRecommends.calendars = JSON.parseArray(recommendResp.items, AmbushCalendar.class);
                        realRecommendList.add(tempRecommends);
                        break;
                    case SERVER_TYPE_PLATE:
                        // updated_at is stamped onto the first plate only, and the entry is added
                        // even when the list is empty, with trendingPlates left null.
                        List<BasePlate> plateList = JSON.parseArray(recommendResp.items, BasePlate.class);
                        if (null != plateList && plateList.size() > 0) {
                            plateList.get(0).updated_at = recommendResp.updated_at;
                            tempRecommends.trendingPlates = plateList;
                        }
                        realRecommendList.add(tempRecommends);
                        break;
                    case SERVER_TYPE_HOT_SUB:
                        tempRecommends.hotSubjects = JSON.parseArray(recommendResp.items, SubjectV2.class);
                        realRecommendList.add(tempRecommends);
                        break;


                    //次要可以判断的实时热门
                    case SERVER_TYPE_AI_MESSAGE:
                        // A null parse result adds no messages.
                        List<Message> aiMessages = JSON.parseArray(recommendResp.items, Message.class);
                        if (aiMessages != null) realAIMessages.addAll(aiMessages);
                        after = recommendResp.next_token;
                        break;
                    case SERVER_TYPE_AI_TIP_VIEW:
                        //显示或隐藏，其余不管
                        boolean show = recommendResp.items.equals("true");
                        // When show is false no entry is added, so the tip is absent from the list
                        // rather than present with a false flag.
                        if (show) {
                            NewAIMessageTip aiMessageTip = new NewAIMessageTip();
                            aiMessageTip.show = show;
                            tempRecommends.aiMessageTip = aiMessageTip;
                            realRecommendList.add(tempRecommends);
                        }
                        break;


                    //顶部增长特权区按照顺序解析
                    case SERVER_TYPE_GROWTH_V413:
                        // The growth banner is reported only through the listener and never enters
                        // the list.
                        boolean g = recommendResp.items.equals("true");
                        if (listener != null) listener.onGrowthActivity(g);
                        break;
                    case SERVER_TYPE_GROWTH_FS:
                        // The parsed FlashSale goes straight to the listener, before
                        // onRecommendData runs.
                        listener.onFlashSale(JSON.parseObject(recommendResp.items, FlashSale.class));
                        break;


                    case SERVER_TYPE_LIVE_ROOM:
                        tempRecommends.room = JSON.parseObject(recommendResp.items, LiveRoomIndex.class);
                        realRecommendList.add(tempRecommends);
                        break;
                }
            }
        } catch (Exception e) {
            // After reporting the failure the method still falls through to onRecommendData below.
            e.printStackTrace();
            if (null != listener)
                listener.onFailure("解析首页数据失败: " + e.getMessage());
        }

        // Runs on success and after a failure, with the entries parsed so far. Example:
        // slide_show, commercials with [], personal_recommend_banner with false, then zhi_bo_jian
        // yield two entries, slide and live room.
        if (null != listener) listener.onRecommendData(realRecommendList, null, null);

    }

    /**
     * Builds one entry for a refreshed section with the same per-type parsing as parse2real, but
     * returns it whatever its payload; any exception returns null, so callers must check for null.
     */
    public static RealRecommend onRefresh(RecommendResp recommendResp) {
        try {
            RealRecommend tempRecommends = new RealRecommend();
            //总类型的type和时间
            tempRecommends.type = recommendResp.type;
            tempRecommends.updated_at = recommendResp.updated_at;
            // personal_recommend, flash_sale and the growth banner have no case here, so for them
            // only type and updated_at are set.
            switch (recommendResp.type) {
                case SERVER_TYPE_SLIDE:
                    tempRecommends.slideBanners = JSON.parseArray(recommendResp.items, SlideBanner.class);
                    break;
                case SERVER_TYPE_ICON:
                    tempRecommends.slideIcons = JSON.parseArray(recommendResp.items, SlideIcon.class);
                    break;
                case SERVER_TYPE_HEAD:
                    tempRecommends.headlines = JSON.parseArray(recommendResp.items, Headline.class);
                    break;
                case SERVER_TYPE_YIDONG:
                    FianceEvent fianceEvent = new FianceEvent();
                    fianceEvent.show = recommendResp.items.equals("true");
                    tempRecommends.fianceEvent = fianceEvent;
                    break;
                case SERVER_TYPE_FOCUS:
                    tempRecommends.todayFocuses = JSON.parseArray(recommendResp.items, TodayFocus.class);
                    break;
                case SERVER_TYPE_AMBUSH:
                    tempRecommends.calendars = JSON.parseArray(recommendResp.items, AmbushCalendar.class);
                    break;
                case SERVER_TYPE_PLATE:
                    List<BasePlate> plateList = JSON.parseArray(recommendResp.items, BasePlate.class);
                    if (null != plateList && plateList.size() > 0) {
                        plateList.get(0).updated_at = recommendResp.updated_at;
                        tempRecommends.trendingPlates = plateList;
                    }
                    break;
                // Unlike parse2real, an empty commercial list still returns an entry here, with
                // commercials left null.
                case SERVER_TYPE_COMMERCIALS:
                    List<Commercial> commercials = JSON.parseArray(recommendResp.items, Commercial.class);
                    if (null != commercials && commercials.size() > 0) tempRecommends.commercials = commercials;
                    break;
                case SERVER_TYPE_HOT_SUB:
                    tempRecommends.hotSubjects = JSON.parseArray(recommendResp.items, SubjectV2.class);
                    break;


                //次要可以判断的实时热门
                case SERVER_TYPE_AI_TIP_VIEW:
                    //显示或隐藏，其余不管
                    boolean show = recommendResp.items.equals("true");
                    // When the tip is hidden, the returned entry has aiMessageTip null.
                    if (show) {
                        NewAIMessageTip aiMessageTip = new NewAIMessageTip();
                        aiMessageTip.show = show;
                        tempRecommends.aiMessageTip = aiMessageTip;
                    }
                    break;

                case SERVER_TYPE_LIVE_ROOM:
                    tempRecommends.room = JSON.parseObject(recommendResp.items, LiveRoomIndex.class);
                    break;


            }
            return tempRecommends;
        } catch (Exception e) {
            // Any failure, including a null type or items string, yields null instead of a partial
            // entry.
            return null;
        }
    }

    /**
     * During parse2real, onFlashSale and onGrowthActivity fire inside the loop in response order,
     * onFailure fires at most once, and onRecommendData fires last.
     */
    public interface OnRecommendData {
        void onRecommendData(List<RealRecommend> result, List<Message> messages, String after);

        void onFailure(String msg);

        void onFlashSale(FlashSale sale);

        void onGrowthActivity(boolean show);
    }
}

/*
 * Supplies the built-in tracking tables that ViewTracker loads by class name. One is a map from
 * view ids to event names; the other is a list of view ids whose clicks go to onViewTrack instead.
 * The ids come from several resource classes: the plain R of this package and those of other
 * modules.
 */
package com.qualeno.track;

import java.util.List;
import java.util.Map;

class TrackerEvents implements ITrackEvent{

    @Override
    public void collectEventNames(Map<Integer, String> eventNames) {
        // Several ids share one event name; for example, message_comment here and stock_layout
        // below both report Recommender_DailyPlate_Plate_Click. Because the map is keyed by id, a
        // later put with an equal id replaces the earlier name.
        eventNames.put(R.id.message_comment,"Recommender_DailyPlate_Plate_Click");
        eventNames.put(R.id.fav_tab_layout,"Recommender_Banner_Click");
        eventNames.put(com.qualeno.meepo.R.id.bc_layout_coupon,"Subscription_Coupon_Click");
        eventNames.put(com.qualeno.meepo.R.id.item_stock_flow,"Stockpage_Watchlistset");
        eventNames.put(com.qualeno.meepo.R.id.card_recommend_calender,"Recommender_Foresight_Click");
        eventNames.put(com.qualeno.meepo.R.id.slide_index_icon,"Recommender_Subject_Click");
        eventNames.put(com.qualeno.meepo.R.id.btn_ai_go_to_list,"Recommender_Top_AI_Click");
        eventNames.put(com.qualeno.meepo.R.id.tv_premium_option,"Pay_Sort_Click");
        eventNames.put(R.id.right_layout,"TRACK_WATCHLIST_EDIT_CLICK");
        eventNames.put(com.qualeno.meepo.R.id.img_toutiao_list,"Recommender_Topnews_History");
        eventNames.put(R.id.msg_tab_layout,"Pay_HostList_Click");
        eventNames.put(com.qualeno.meepo.R.id.wallet_coupon_btn_unused,"CouponsChoice_Blankness_Click");
        eventNames.put(R.id.tv_slide_more,"Recommender_Card_More_Click");
        eventNames.put(R.id.img_action,"Recommender_StockChance");
        eventNames.put(R.id.tab_slide_parent,"Follow_All_Click");
        eventNames.put(R.id.left_layout,"Follow_More_Click");
        eventNames.put(R.id.msg_layout_fav,"Follow_Follow_Click");
        // ViewTracker checks the intercept list before this map. If this id equals its entry in
        // collectIds, the name here is never sent; the same holds for msg_layout_fav and
        // message_comment.
        eventNames.put(R.id.image_message_content,"Recommender_Topnews_Click");
        eventNames.put(com.qualeno.meepo.R.id.iv_ai_like_close,"Recommender_AI_Close_Click");
        eventNames.put(R.id.tv_all_subject,"Pay_AllSubject_Click");
        eventNames.put(com.qualeno.meepo.R.id.tv_purchase_coupon_tip,"Message_Coupon_Click");
        eventNames.put(R.id.stock_layout,"Recommender_DailyPlate_Plate_Click");
        eventNames.put(R.id.view_all_subject,"Pay_Order_Click");
    }

    /**
     * Ids listed here skip the name table: ViewTracker hands the bare view to onViewTrack. It
     * tests membership with List.contains, so a duplicate entry changes nothing.
     */
    @Override
    public void collectIds(List<Integer> ids) {
        ids.add(com.qualeno.tuoshui.R.id.base_message_card);
        ids.add(com.qualeno.meepo.R.id.btn_message_purchase);
        ids.add(com.qualeno.meepo.R.id.image_message_content);
        ids.add(com.qualeno.meepo.R.id.msg_layout_fav);
        ids.add(com.qualeno.meepo.R.id.msg_layout_share);
        ids.add(com.qualeno.meepo.R.id.message_comment);
        ids.add(com.qualeno.meepo.R.id.tv_msg_subject_follow);
        ids.add(com.qualeno.meepo.R.id.tv_msg_subject_follow_label);
        ids.add(com.qualeno.meepo.R.id.subject_container);
        ids.add(com.qualeno.meepo.R.id.tv_msg_subject_name_label);
        ids.add(com.qualeno.meepo.R.id.menu_custom_overflow);
        ids.add(com.qualeno.meepo.R.id.tv_message_chose_stocks);
    }
}

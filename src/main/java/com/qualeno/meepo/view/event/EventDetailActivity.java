/*
 * Shows one event in detail: its HTML text, creation time, related stocks with live quotes,
 * up/down vote counts, favorite state and analyst comments. The event comes in the Intent either
 * as a whole serialized EventInfoModule or as an id only. In the id-only case the full event is
 * fetched from the server. initView binds the views and then calls setValue, loadComment,
 * loadEventData and setListener in that order, because every request depends on event_id and on
 * the mIsLoadingLayout flag that setValue sets. Pull-to-refresh and the title's right button rerun
 * the same three loads. The bottom bar shares or toggles the favorite, and the two vote buttons
 * post votes through onClick.
 */
package com.qualeno.meepo.view.event;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.enumclass.SenderStatus;
import com.qualeno.lib.http.BaseApiHelper;
import com.qualeno.lib.util.DateUtil;
import com.qualeno.meepo.BaseActivity;
import com.qualeno.meepo.R;
import com.qualeno.meepo.adapter.AnalystsCommentAdapter;
import com.qualeno.meepo.apihelper.CommentsHelper;
import com.qualeno.meepo.apihelper.EventApiHelper;
import com.qualeno.meepo.apihelper.SharesApiHelper;
import com.qualeno.meepo.module.comment.CommentsModule;
import com.qualeno.meepo.module.event.EventInfoModule;
import com.qualeno.meepo.module.shares.SharesGainsModel;
import com.qualeno.meepo.thirdpart.sharesdk.ShareModel;
import com.qualeno.meepo.thirdpart.sharesdk.SharePopupWindow;
import com.qualeno.meepo.util.DoubleFormatUtil;
import com.qualeno.meepo.util.LoginUtil;
import com.qualeno.meepo.util.StatUtil;
import com.qualeno.meepo.util.StockUtil;
import com.qualeno.meepo.util.ViewUtil;
import com.qualeno.meepo.view.guide.EventDetailGuideView;
import com.qualeno.meepo.view.profile.UserLoginActivity;
import com.qualeno.meepo.view.shares.SharesDetailActivity;
import com.qualeno.meepo.widget.CommonTitleView;
import com.qualeno.meepo.widget.LoadingBarLayout;
import com.qualeno.meepo.widget.LoadingLayout;
import com.qualeno.meepo.widget.LoadingProgress;
import com.qualeno.meepo.widget.swiperefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件详情
 */
public class EventDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Pull-to-refresh container; the detail and quote callbacks turn its spinner off.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds one inflated row per related stock; updateGains clears it and fills it again.
     */
    private LinearLayout event_contair;
    private com.qualeno.meepo.widget.CommonTitleView titleView;
    private TextView event_content;
    private TextView bad_look;
    private TextView good_look;
    /**
     * Holds one row per comment plus a divider after each; loadComment clears it and fills it
     * again.
     */
    private LinearLayout comment_contair;
    private CommonTitleView bottomView;
    private LinearLayout label_item_shares;
    private TextView create_time;
    private LoadingBarLayout loadingBarLayout;
    private AnalystsCommentAdapter mListAdapter;
    private RelativeLayout event_detail_layout;
    /**
     * Intent extra key for a serialized EventInfoModule; when it is present, no detail request is
     * needed.
     */
    public static String key_event = "key_event";
    /**
     * Intent extra key for the event id string, used when no EventInfoModule is passed.
     */
    public static String key_event_id = "key_event_id";
    /**
     * Starts empty and is set by setValue; every request in this class sends it.
     */
    private String event_id = "";
    private LoadingLayout mLoadingLayout;
    /**
     * Set from the Intent or from the detail response, and null until one of them arrives;
     * refreshView and the share handler check for null.
     */
    private EventInfoModule mEventInfoModule;
    /**
     * Vote counts from the eventUpDown response split on "==": index 0 is the up count and index 1
     * the down count. For example "12==3" shows 12 and 3, and a successful up vote then displays
     * 13.
     */
    private String[] mUpDown_split;
    /**
     * Chooses whether the favorite button sends a favorite or an unfavorite request; set by the
     * status request and by successful toggle responses.
     */
    private Boolean isFav = false;
    private String shares_type = "";
    /**
     * Kept in a field so onResume can dismiss the popup when the screen returns.
     */
    private SharePopupWindow share;
    /**
     * True when the Intent gave no EventInfoModule; only then does loadEventData request the full
     * event detail behind the loading layout.
     */
    private boolean mIsLoadingLayout=false;
    /**
     * Cleared before each refill, so repeated comment loads do not duplicate entries.
     */
    private List<CommentsModule> list_comments = new ArrayList<CommentsModule>();

    @Override
    public Object initAnalyticsScreenName() {
        return "EventDetailActivity";
    }

    @Override
    public void initView(Bundle bundle) {
        setContentView(R.layout.event_detail_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        event_detail_layout = (RelativeLayout) findViewById(R.id.event_detail_layout);
        // The guide view is added last to the root RelativeLayout, so it is drawn above the other
        // children.
        event_detail_layout.addView(new EventDetailGuideView(EventDetailActivity.this));
        titleView = (CommonTitleView) findViewById(R.id.titleView);
        event_contair = (LinearLayout) findViewById(R.id.event_contair);
        event_content = (TextView) findViewById(R.id.event_content);
        bad_look = (TextView) findViewById(R.id.bad_look);
        good_look = (TextView) findViewById(R.id.good_look);
        comment_contair = (LinearLayout) findViewById(R.id.comment_contair);
        label_item_shares = (LinearLayout) findViewById(R.id.label_item_shares);
        create_time = (TextView) findViewById(R.id.create_time);
        bottomView = (CommonTitleView) findViewById(R.id.bottomView);
        loadingBarLayout = (LoadingBarLayout) findViewById(R.id.loadingBarLayout);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loadingLayout);
        setValue();
        loadComment();
        loadEventData();
        setListener();
    }

    /**
     * Chooses between the two Intent forms: a full event is shown at once, while an id only defers
     * loading to loadEventData.
     */
    private void setValue() {
        if(getIntent()!=null){
            mEventInfoModule= (EventInfoModule) getIntent().getSerializableExtra(key_event);
            if(mEventInfoModule!=null){
                // The event data is already here, so the loading layout is dismissed and no detail
                // request will be made.
                mLoadingLayout.cancleProgress();
                mIsLoadingLayout=false;
                event_id=mEventInfoModule.getId();
                // Builds the stock rows from the event's own gain list before live quotes arrive;
                // refreshView then requests quotes for the same symbols.
                updateGains(mEventInfoModule.getList_gains());
                refreshView();
            }else{
                // Only an id is known here, so the detail request in loadEventData must fill
                // mEventInfoModule.
                event_id=getIntent().getStringExtra(key_event_id);
                mIsLoadingLayout=true;
            }
        }else{
            mIsLoadingLayout=true;
        }
    }

    private void setListener() {
        // Refreshing reruns the three loads. refreshView comes first and uses the event as
        // currently held, so quotes refresh even before new detail arrives.
        swipeRefreshLayout.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshView();
                loadComment();
                loadEventData();
            }
        });

        titleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public boolean onLeftClick() {
                return false;
            }

            @Override
            public void onRightClick() {
                // Shows the loading bar, which the quote paths in refreshView dismiss.
                StatUtil.onEvent(EventDetailActivity.this, "", "eventdetail_updatebutton", "");
                loadingBarLayout.showLoadingBar();
                refreshView();
                loadComment();
                loadEventData();

            }

            @Override
            public void onRight2Click() {

            }
        });

        bottomView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public boolean onLeftClick() {
                return false;
            }

            @Override
            public void onRightClick() {
                // The share SDK is initialized on every tap, and onDestroy stops it.
                StatUtil.onEvent(EventDetailActivity.this, "", "eventdetail_share", "");
                //分享start
                ShareSDK.initSDK(EventDetailActivity.this);
                share = new SharePopupWindow(EventDetailActivity.this);
                ShareModel model = new ShareModel();
                model.setWeibo_title(getString(R.string.share_title));
                model.setWechat_title(getString(R.string.share_title));
                // mEventInfoModule is null until the event has loaded, so sharing does nothing
                // before then.
                if (mEventInfoModule == null) {
                    return;
                }
                model.setWechat_text(mEventInfoModule.getTitle());
                model.setWeibo_text(mEventInfoModule.getTitle());
                model.setFromIn("EVENT_DETAIL");
                // The share link is built from event_id, so it works even when the event came in
                // by id only.
                model.setUrl("http://share.example/event/" + event_id);
                model.setImageUrl("http://cdn.example/stock/wap/img/touch-icon/72.png");
                share.initShareParams(model);
                share.showShareWindow();
                share.showAtLocation(bottomView, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
                //分享end
            }

            @Override
            public void onRight2Click() {

                StatUtil.onEvent(EventDetailActivity.this, "", "eventdetail_collect", "");

                // A user who is not logged in is sent to the login screen and no favorite request
                // is made.
                if (!LoginUtil.isLogin()) {
                    jumpActivity(UserLoginActivity.class);
                } else {
                    if (!isFav) {
                        EventApiHelper eventApiHelper = new EventApiHelper(new BaseApiHelper.Builder()._withLoadingProgress(new LoadingProgress(EventDetailActivity.this, getString(R.string.event_fav_ing), true))._build());
                        eventApiHelper.favEvent(new BusinessHandler() {
                            @Override
                            public void onSuccess(Object respones) {
                                // For favoriting, any non-empty response counts as success and
                                // switches the icon to the favorited state.
                                if (!TextUtils.isEmpty(respones.toString())) {
                                    isFav = true;
                                    bottomView.setRightBtn2Icon(R.drawable.btn_fav_down);
                                }
                            }

                            @Override
                            public void onFail(SenderStatus status) {
                                showToast(getString(R.string.event_fav_fail));
                            }
                        }, event_id);
                    } else {
                        EventApiHelper eventApiHelper = new EventApiHelper(new BaseApiHelper.Builder()._withLoadingProgress(new LoadingProgress(EventDetailActivity.this, getString(R.string.cancle_fav_ing), true))._build());
                        eventApiHelper.delFavEvent(new BusinessHandler() {
                            @Override
                            public void onSuccess(Object respones) {
                                try {
                                    // Unfavoriting counts only when the response parses as JSON
                                    // with a non-empty "id". A parse error is logged and leaves
                                    // isFav and the icon unchanged.
                                    if (respones != null && !TextUtils.isEmpty(new JSONObject(respones.toString()).optString("id"))) {
                                        isFav = false;
                                        bottomView.setRightBtn2Icon(R.drawable.btn_fav);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // An unfavorite failure is silent, unlike a favorite failure, which
                            // shows a toast.
                            @Override
                            public void onFail(SenderStatus status) {

                            }
                        }, event_id);
                    }
                }
            }
        });
        // Both vote buttons go through onClick, which maps each to an "up" or "down" action.
        bad_look.setOnClickListener(EventDetailActivity.this);
        good_look.setOnClickListener(EventDetailActivity.this);
    }

    /**
     * Fetches the event's comments and renders them as static rows rather than in a list view. For
     * each row a separate request then fills in that comment's upvote count when it returns.
     */
    private void loadComment() {
        final CommentsHelper commentsHelper = new CommentsHelper();
        commentsHelper.getEventComment(new BusinessHandler() {
            @Override
            public void onSuccess(Object respones) {
                // Clearing before addAll keeps only the latest response's comments.
                list_comments.clear();
                List<CommentsModule> comments = (List<CommentsModule>) respones;
                list_comments.addAll(comments);
                // The adapter is used only to build row views through getView with no convertView
                // or parent; it is never attached to a list.
                mListAdapter = new AnalystsCommentAdapter(list_comments, EventDetailActivity.this);
                mListAdapter.setFromIn("event");
                // Clears the old rows so a refresh replaces them instead of appending.
                comment_contair.removeAllViews();
                for (int i = 0; i < list_comments.size(); i++) {
                    final CommentsModule commentsModule = list_comments.get(i);
                    View itemView = mListAdapter.getView(i, null, null);
                    final TextView praise = (TextView) itemView.findViewById(R.id.btn_praise);
                    // One request per comment; the responses arrive in any order, and each writes
                    // the first "=="-separated field both to its own comment module and to that
                    // comment's praise button.
                    commentsHelper.commentUpDown(new BusinessHandler() {
                        @Override
                        public void onSuccess(Object respones) {
                            String upDown = respones.toString();
                            if (!TextUtils.isEmpty(upDown)) {
                                String[] upDown_split = upDown.split("==");
                                commentsModule.setUpVotes(upDown_split[0]);
                                praise.setText(upDown_split[0]);
                            }
                        }

                        @Override
                        public void onFail(SenderStatus status) {

                        }
                    }, commentsModule.getCommentId());
                    comment_contair.addView(itemView);
                    // The last row gets a different divider from the others; with 3 comments, rows
                    // 0 and 1 get the 16dip divider and row 2 gets the plain one.
                    if (i == list_comments.size() - 1) {
                        comment_contair.addView(ViewUtil.createDividerView(EventDetailActivity.this));
                    } else {
                        comment_contair.addView(ViewUtil.createDividerView_16Dip(EventDetailActivity.this));
                    }

                }
            }

            @Override
            public void onFail(SenderStatus status) {

            }
        }, event_id);
    }

    /**
     * Sends up to three independent requests for vote counts, favorite status and, when
     * mIsLoadingLayout is set, the full event detail.
     */
    private void loadEventData() {
        final EventApiHelper eventApiHelper = new EventApiHelper();
        eventApiHelper.eventUpDown(new BusinessHandler() {
            @Override
            public void onSuccess(Object respones) {
                String upDown = respones.toString();
                if (!TextUtils.isEmpty(upDown)) {
                    mUpDown_split = upDown.split("==");
                    if (mUpDown_split != null) {
                        // Label and count are joined by a '\b' character.
                        good_look.setText(getString(R.string.event_good_look) + '\b' + mUpDown_split[0]);
                        bad_look.setText(getString(R.string.event_bad_look) + '\b' + mUpDown_split[1]);
                    }
                }

            }

            @Override
            public void onFail(SenderStatus status) {

            }
        }, event_id);
        eventApiHelper.getFavEventStatus(new BusinessHandler() {
            @Override
            public void onSuccess(Object respones) {
                // The response is cast to Boolean; the icon changes only when it is true, and a
                // false result leaves the icon as it is.
                isFav = (Boolean) respones;
                if (isFav) {
                    bottomView.setRightBtn2Icon(R.drawable.btn_fav_down);
                }
            }

            @Override
            public void onFail(SenderStatus status) {

            }
        }, event_id);

        // mIsLoadingLayout is never reset, so for an id-only launch every refresh fetches the
        // detail again, while a launch with a full event never does.
        if(mIsLoadingLayout){
            // The helper is built with the loading layout attached; both callbacks cancel it and
            // stop the refresh spinner.
            EventApiHelper eventApiHelper1 = new EventApiHelper(new BaseApiHelper.Builder()._withLoadingLayout(mLoadingLayout)._build());
            eventApiHelper1.detailEventData(new BusinessHandler() {
                @Override
                public void onSuccess(Object respones) {
                    swipeRefreshLayout.setRefreshing(false);
                    mLoadingLayout.cancleProgress();
                    if (respones != null) {
                        EventInfoModule eventInfoModule = (EventInfoModule) respones;
                        if (eventInfoModule != null) {
                            mEventInfoModule = eventInfoModule;
                            // refreshView redraws the text and starts the quote requests for the
                            // new stock list.
                            refreshView();
                        }

                    }
                }

                @Override
                public void onFail(SenderStatus status) {
                    swipeRefreshLayout.setRefreshing(false);
                    mLoadingLayout.cancleProgress();
                }
            }, event_id);
        }

    }

    //根据股票代码，申请行情
    private void refreshView() {
        // Does nothing until an event is available.
        if (mEventInfoModule != null) {
            event_content.setText(Html.fromHtml(mEventInfoModule.getContentHtml()));
            String uptTime = "";
            if (!TextUtils.isEmpty(mEventInfoModule.getCreatedAt())) {
                // createdAt is in seconds and is multiplied by 1000 for milliseconds, so "60"
                // becomes 60000 before formatting as "MM-dd HH:mm".
                uptTime = DateUtil.getDateStringByLong(new Long(mEventInfoModule.getCreatedAt()) * 1000, "MM-dd HH:mm");
            }
            create_time.setText(uptTime);
            // Joins the normalized symbols with a trailing "_", giving "s1_s2_" for two stocks;
            // null entries are skipped.
            final StringBuffer no_append = new StringBuffer();
            for (int i = 0; i < mEventInfoModule.getList_gains().size(); i++) {
                SharesGainsModel sharesGainsModel = mEventInfoModule.getList_gains().get(i);
                if (sharesGainsModel != null) {
                    no_append.append(StockUtil.getSymbol(sharesGainsModel.getShares_no())).append("_");
                }
            }
            // With no symbols, the stock label is hidden, the loading bar is dismissed and no
            // quote request is sent.
            if (TextUtils.isEmpty(no_append.toString())) {
                label_item_shares.setVisibility(View.GONE);
                loadingBarLayout.dissmissLoadingBar();
            } else {
                //获取实时行情
                final SharesApiHelper apiHelper = new SharesApiHelper();
                // Two chained requests with the same symbol string: getGains supplies previous
                // close and stock type, then getRealTimePrice supplies current prices, and the two
                // lists are merged before display.
                apiHelper.getGains(new BusinessHandler() {
                    @Override
                    public void onSuccess(Object respones) {
                        final ArrayList<SharesGainsModel> market_Stocks = (ArrayList<SharesGainsModel>) respones;
                        apiHelper.getRealTimePrice(new BusinessHandler() {
                            @Override
                            public void onSuccess(Object respones) {
                                swipeRefreshLayout.setRefreshing(false);
                                loadingBarLayout.dissmissLoadingBar();
                                ArrayList<SharesGainsModel> sharesGainsModels = (ArrayList<SharesGainsModel>) respones;
                                // Matches entries by normalized symbol in a nested loop and copies
                                // previous close and type onto each real-time entry, because the
                                // change calculation in updateGains needs the previous close.
                                for (int i = 0; i < market_Stocks.size(); i++) {
                                    for (int j = 0; j < sharesGainsModels.size(); j++) {
                                        if (StockUtil.getSymbol(market_Stocks.get(i).getShares_no()).equals(StockUtil.getSymbol(sharesGainsModels.get(j).getShares_no()))) {
                                            sharesGainsModels.get(j).setShares_prevClose(market_Stocks.get(i).getShares_prevClose());
                                            sharesGainsModels.get(j).setShares_type(market_Stocks.get(i).getShares_type());
                                        }
                                    }
                                }
                                // The merged quotes serve only as a price lookup; updateGains
                                // still builds its rows from the event's gain list.
                                updateGains(sharesGainsModels);
                            }

                            @Override
                            public void onFail(SenderStatus status) {
                                loadingBarLayout.dissmissLoadingBar();
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, no_append.toString());
                    }

                    @Override
                    public void onFail(SenderStatus status) {
                        loadingBarLayout.dissmissLoadingBar();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, no_append.toString());
            }
        }

    }

    /**
     * Rebuilds one row per non-null entry of mEventInfoModule's gain list, so mEventInfoModule
     * must be set first; the argument is searched only for price data with a matching symbol.
     */
    private void updateGains(List<SharesGainsModel> sharesGainsModels) {
        event_contair.removeAllViews();
        for (int j = 0; j < mEventInfoModule.getList_gains().size(); j++) {
            final SharesGainsModel shares = mEventInfoModule.getList_gains().get(j);
            if (shares != null) {
                View view = LayoutInflater.from(EventDetailActivity.this).inflate(R.layout.event_gains_item_layout, null);
                TextView gains_name = (TextView) view.findViewById(R.id.gains_name);
                TextView gains_no = (TextView) view.findViewById(R.id.gains_no);
                TextView gains_now_price = (TextView) view.findViewById(R.id.gains_now_price);
                TextView now_gains = (TextView) view.findViewById(R.id.now_gains);

                gains_name.setText(shares.getShares_name());
                // An empty stock code shows the placeholder "- -".
                gains_no.setText(TextUtils.isEmpty(shares.getShares_no()) ? "- -" : shares.getShares_no());
                // A row with no matching quote keeps the layout's default price and change text.
                for (int i = 0; i < sharesGainsModels.size(); i++) {
                    SharesGainsModel sharesGainsModel = sharesGainsModels.get(i);
                    if (sharesGainsModel != null && StockUtil.getSymbol(sharesGainsModel.getShares_no()).equals(StockUtil.getSymbol(shares.getShares_no()))) {
                        //现价
                        gains_now_price.setText(TextUtils.isEmpty(sharesGainsModel.getShares_price()) ? "- -" : sharesGainsModel.getShares_price());
                        //涨跌
                        if (TextUtils.isEmpty(sharesGainsModel.getShares_price()) || !sharesGainsModel.getShares_price().matches("^-?\\d+(\\.\\d+)?$")) {
                            gains_now_price.setText("- -");
                        } else {
                            // The change is computed by StockUtil from current price, previous
                            // close and far earnings, then formatted to two decimals.
                            double calGains = StockUtil.getCreatNowZdf(sharesGainsModel.getShares_price(), sharesGainsModel.getShares_prevClose(), sharesGainsModel.getFar_earnings());
                            String gains = DoubleFormatUtil.format2Decimal(calGains);
                            if (!TextUtils.isEmpty(gains)) {
                                // Suspension is read from the event's own entry, not from the
                                // quote; a suspended stock shows "--" for both values on a grey
                                // background.
                                if (shares.isShares_suspended()) {
                                    now_gains.setBackgroundResource(R.color.color_999999);
                                    now_gains.setBackgroundResource(R.color.color_999999);
                                    gains_now_price.setTextAppearance(EventDetailActivity.this, R.style.text_15_999999);
                                    gains_now_price.setText("--");
                                    now_gains.setText("--");
                                } else {
                                    // A change of exactly zero counts as a rise and is shown with
                                    // a "+" sign on the red background.
                                    if (calGains >= 0) {
                                        now_gains.setText("+" + gains + "%");
                                        now_gains.setBackgroundColor(getResources().getColor(R.color.module_bg_red));
                                        gains_now_price.setTextAppearance(EventDetailActivity.this, R.style.text_15_f75c5c);

                                    } else if (calGains < 0) {
                                        now_gains.setText(gains + "%");
                                        now_gains.setBackgroundColor(getResources().getColor(R.color.module_bg_green));
                                        gains_now_price.setTextAppearance(EventDetailActivity.this, R.style.text_17_50c88c);
                                    }
                                }
                            } else {
                                // An empty formatted change shows "- -" on grey.
                                now_gains.setText("- -");
                                now_gains.setBackgroundResource(R.color.color_999999);
                            }
                        }
                    }

                }
                // Tapping a row opens the stock detail screen with type, code and name as extras
                // plus the whole event entry as a serializable.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StatUtil.onEvent(EventDetailActivity.this, "", "eventdetail_stock", "");
                        Intent intent = new Intent(EventDetailActivity.this, SharesDetailActivity.class);
                        intent.putExtra("key_shares_type", shares.getShares_type());
                        intent.putExtra("key_symbol", shares.getShares_no());
                        intent.putExtra("key_symbolName", shares.getShares_name());

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("key_shares_module", shares);
                        intent.putExtras(bundle);
                        jumpActivity(intent);
                    }
                });
                event_contair.addView(view);
            }
        }
    }

    /**
     * Only the two vote buttons are handled; other view ids fall through with no action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.good_look:
                StatUtil.onEvent(EventDetailActivity.this, "", "eventdetail_yesbutton", "");
                votes("up");
                break;
            case R.id.bad_look:
                StatUtil.onEvent(EventDetailActivity.this, "", "eventdetail_nobutton", "");
                votes("down");
                break;
        }
    }

    /**
     * Posts an "up" or "down" vote after a login check. On success the count shown is bumped
     * locally from mUpDown_split instead of being fetched again.
     */
    private void votes(final String action) {
        if (!LoginUtil.isLogin()) {
            jumpActivity(UserLoginActivity.class);
        } else {
            EventApiHelper eventApiHelper = new EventApiHelper(new BaseApiHelper.Builder()._withLoadingProgress(new LoadingProgress(EventDetailActivity.this, "", true))._build());
            eventApiHelper.addVotes(new BusinessHandler() {
                @Override
                public void onSuccess(Object respones) {
                    if (respones != null) {
                        try {
                            // A response code of "201" means the vote was counted; any other code,
                            // including the default "0" when the field is missing, shows the
                            // already-voted toast.
                            if (new JSONObject(respones.toString()).optString("code", "0").equals("201")) {
                                if (mUpDown_split != null) {
                                    if (action.equals("up")) {
                                        // For example, with mUpDown_split ["12","3"] an accepted
                                        // up vote shows the label followed by 13; mUpDown_split
                                        // itself is not updated.
                                        good_look.setText(getString(R.string.event_good_look) + '\b' + (Integer.parseInt(mUpDown_split[0]) + 1));
                                    } else {
                                        bad_look.setText(getString(R.string.event_bad_look) + '\b' + (Integer.parseInt(mUpDown_split[1]) + 1));
                                    }
                                }
                            } else {
                                showToast(getString(R.string.event_vote_already));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFail(SenderStatus status) {

                }
            }, event_id, action);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (share != null) {
            share.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the share SDK that the share button initializes.
        ShareSDK.stopSDK(this);
    }

}

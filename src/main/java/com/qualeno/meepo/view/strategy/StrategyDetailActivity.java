/*
 * Shows one investment strategy in full: the analyst header, labels, HTML content, linked stocks
 * with live prices and yields, comments, vote counts, favourite state and a share popup. The
 * strategy arrives either as a serialized StrategyModule in the intent, which is drawn at once, or
 * as an id only, in which case the page waits behind a loading layout for the detail request.
 * initView binds the views and then runs setValue, loadComment, getAnalystsFace, loadDetailData
 * and setListener in that order. Pull-to-refresh and the title's right button rerun the same
 * loads. mStrategyModule, strategy_id, isFav, quick_right_split and mFaceValue are written by
 * asynchronous callbacks and read later by click handlers.
 */
package com.qualeno.meepo.view.strategy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.enumclass.SenderStatus;
import com.qualeno.lib.http.BaseApiHelper;
import com.qualeno.lib.util.DateUtil;
import com.qualeno.lib.util.StringUtil;
import com.qualeno.meepo.BaseActivity;
import com.qualeno.meepo.R;
import com.qualeno.meepo.adapter.AnalystsCommentAdapter;
import com.qualeno.meepo.apihelper.AnalystApiHelper;
import com.qualeno.meepo.apihelper.CommentsHelper;
import com.qualeno.meepo.apihelper.SharesApiHelper;
import com.qualeno.meepo.apihelper.StrategyHelper;
import com.qualeno.meepo.module.comment.CommentsModule;
import com.qualeno.meepo.module.shares.SharesGainsModel;
import com.qualeno.meepo.module.strategy.StrategyModule;
import com.qualeno.meepo.thirdpart.sharesdk.ShareModel;
import com.qualeno.meepo.thirdpart.sharesdk.SharePopupWindow;
import com.qualeno.meepo.util.DoubleFormatUtil;
import com.qualeno.meepo.util.HtmlUtil;
import com.qualeno.meepo.util.LoginUtil;
import com.qualeno.meepo.util.StatUtil;
import com.qualeno.meepo.util.StockUtil;
import com.qualeno.meepo.view.analyst.AnalystDetailActivity;
import com.qualeno.meepo.view.guide.StrategyDetailGuideView;
import com.qualeno.meepo.view.profile.UserLoginActivity;
import com.qualeno.meepo.view.shares.SharesDetailActivity;
import com.qualeno.meepo.widget.CircleImageView;
import com.qualeno.meepo.widget.CommonTitleView;
import com.qualeno.meepo.widget.CustomWebView;
import com.qualeno.meepo.widget.LoadingBarLayout;
import com.qualeno.meepo.widget.LoadingLayout;
import com.qualeno.meepo.widget.LoadingProgress;
import com.qualeno.meepo.widget.StrategyLabelView;
import com.qualeno.meepo.widget.swiperefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StrategyDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for a serialized StrategyModule. When it is present, setValue renders at
     * once without the loading layout. onClick also uses this key to pass mStrategyModule on to
     * the history screen.
     */
    public static String key_strategy = "strategy";
    /**
     * Intent extra key for the strategy id alone. setValue reads it only when the serialized
     * module is missing.
     */
    public static String key_strategy_id = "strategy_id";
    private CircleImageView circleImageView;
    private TextView analystsName, analystsJobTitle, create_time, read_count, mWeeklyReturn,
            mAverageReturn, btn_more, face_value, right_look, quick_look, history_count;
    /**
     * Analyst face value: the first "=="-separated part of the votes-info response, parsed as an
     * int. It stays 0 until getAnalystsFace succeeds. votes adds one to it to update the label
     * locally after a successful face vote.
     */
    private int mFaceValue;
    private CommonTitleView titleView, bottomView;
    /**
     * The part view shows a cut-down preview of long content and the all view shows the whole
     * text. btn_more switches between them.
     */
    private CustomWebView strategy_part_webContent, strategy_all_webContent;
    private TextView strategy_title;
    private LoadingBarLayout loadingBarLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private StrategyLabelView strategy_label;
    private LinearLayout comment_contair, item_label, earnings_layout, drag_earnings_layout;
    private LoadingLayout mLoadingLayout;
    private RelativeLayout strategy_detail_layout;
    private StrategyModule mStrategyModule;
    private SharePopupWindow share;
    private AnalystsCommentAdapter mListAdapter;
    /**
     * Id sent with every request on this page. setValue overwrites the empty default. It becomes
     * null when the intent has neither extra, because getStringExtra returns null for a missing
     * key.
     */
    private String strategy_id = "";
    /**
     * Result of splitting the strategyUpDown response on "==": index 0 is the quick count and
     * index 1 is the right count. It stays null until that response arrives, and votes returns
     * early while it is null.
     */
    private String[] quick_right_split;
    /**
     * Favourite flag. The fav and delete callbacks and getFavStrategyStatus set it. The bottom
     * bar's second button reads it to choose between adding and removing the favourite.
     */
    private Boolean isFav = false;

    /**
     * True while the full content view is showing instead of the preview. The btn_more handler
     * flips it.
     */
    private boolean isExpand = false;
    /**
     * True when no module came with the intent. loadDetailData then attaches mLoadingLayout to the
     * detail request, so the page stays covered until content arrives.
     */
    private boolean mIsLoadingLayout = false;
    /**
     * Comment list kept across refreshes. loadComment clears it and refills it on each success.
     */
    private List<CommentsModule> list_comments = new ArrayList<>();

    @Override
    public Object initAnalyticsScreenName() {
        return "StrategyDetailActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or each lookup returns null.
        setContentView(R.layout.strategy_detail_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        strategy_detail_layout = (RelativeLayout) findViewById(R.id.strategy_detail_layout);

        earnings_layout = (LinearLayout) findViewById(R.id.earnings_layout);
        drag_earnings_layout = (LinearLayout) findViewById(R.id.drag_earnings_layout);
        right_look = (TextView) findViewById(R.id.right_look);
        quick_look = (TextView) findViewById(R.id.quick_look);
        comment_contair = (LinearLayout) findViewById(R.id.comment_contair);
        titleView = (CommonTitleView) findViewById(R.id.titleView);
        bottomView = (CommonTitleView) findViewById(R.id.bottomView);
        btn_more = (TextView) findViewById(R.id.btn_more);
        analystsName = (TextView) findViewById(R.id.analystsName);
        analystsJobTitle = (TextView) findViewById(R.id.analystsJobTitle);
        face_value = (TextView) findViewById(R.id.face_value);
        circleImageView = (CircleImageView) findViewById(R.id.analystsAvatar);
        create_time = (TextView) findViewById(R.id.create_time);
        read_count = (TextView) findViewById(R.id.read_count);
        strategy_title = (TextView) findViewById(R.id.strategy_title);
        loadingBarLayout = (LoadingBarLayout) findViewById(R.id.loadingBarLayout);
        strategy_label = (StrategyLabelView) findViewById(R.id.strategy_label);
        strategy_part_webContent = (CustomWebView) findViewById(R.id.strategy_part_webContent);
        strategy_all_webContent = (CustomWebView) findViewById(R.id.strategy_all_webContent);
        mWeeklyReturn = (TextView) findViewById(R.id.weeklyReturn);
        mAverageReturn = (TextView) findViewById(R.id.averageReturn);
        history_count = (TextView) findViewById(R.id.history_count);
        item_label = (LinearLayout) findViewById(R.id.item_label);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loadingLayout);

        // setValue must run first because it sets strategy_id and mStrategyModule, which the later
        // calls read. When only an id was passed, getAnalystsFace does nothing here. The detail
        // callback calls it again once the module has loaded. loadDetailData also relies on
        // mIsLoadingLayout being decided by setValue.
        setValue();
        loadComment();
        getAnalystsFace();
        loadDetailData();
        setListener();
    }

    /**
     * Takes the initial data from the intent. A serialized module is drawn immediately through
     * updateGains and refreshView. Otherwise only the id is kept and the page is flagged to wait
     * behind the loading layout.
     */
    private void setValue() {
        if (getIntent() != null) {
            mStrategyModule = (StrategyModule) getIntent().getSerializableExtra(key_strategy);
            if (mStrategyModule!=null) {
                // Data is already in hand, so the loading layout's progress is cancelled and the
                // detail request will not drive it.
                mLoadingLayout.cancleProgress();
                mIsLoadingLayout = false;
                // A guide overlay is added on top of the page. Its stock-gains part is switched
                // off when the strategy has no stocks. The size check expects getList_gains() to
                // be non-null.
                StrategyDetailGuideView strategyDetailGuideView=new StrategyDetailGuideView(this);
                if(mStrategyModule.getList_gains().size()<=0){
                    strategyDetailGuideView.setmShowGains(false);
                }
                strategy_detail_layout.addView(strategyDetailGuideView);
                strategy_id = mStrategyModule.getStrateId();
                // Passing the module's own stock list means each row matches itself by symbol, so
                // the stored price and type are shown first. refreshView then fetches live prices
                // and calls updateGains again with them.
                updateGains(mStrategyModule.getList_gains());
                refreshView();
            } else {
                // Id-only path: nothing can be drawn yet. loadDetailData later adopts the
                // downloaded module and fills the header.
                strategy_id = getIntent().getStringExtra(key_strategy_id);
                mIsLoadingLayout = true;
            }
        } else {
            mIsLoadingLayout = true;
        }
    }

    /**
     * Wires pull-to-refresh, the title and bottom bars, and the click targets. The history_count
     * listener is attached later by the detail callback, and only when a history exists.
     */
    private void setListener() {
        swipeRefreshLayout.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reruns every load. The spinner is stopped by the detail callback or by
                // the price callbacks in refreshView.
                StatUtil.onEvent(StrategyDetailActivity.this, "", "strategydetail_updatebutten", "");
                refreshView();
                loadComment();
                getAnalystsFace();
                loadDetailData();
            }
        });
        face_value.setOnClickListener(this);
        titleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onRightClick() {
                StatUtil.onEvent(StrategyDetailActivity.this, "", "strategydetail_updatebutten", "");
                // Same reload as pull-to-refresh, but it also shows the loading bar. The price
                // callbacks in refreshView dismiss that bar.
                loadingBarLayout.showLoadingBar();
                refreshView();
                loadComment();
                getAnalystsFace();
                loadDetailData();
            }

            @Override
            public void onRight2Click() {

            }

            @Override
            public boolean onLeftClick() {
                return false;
            }
        });

        bottomView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onRightClick() {

                StatUtil.onEvent(StrategyDetailActivity.this, "", "strategydetail_share", "");
                // Sharing needs the loaded module for its title, content and id, so the click does
                // nothing until the module exists.
                if (mStrategyModule == null) {
                    return;
                }
                // The SDK is initialised on every share click. onDestroy stops it when the screen
                // closes.
                ShareSDK.initSDK(StrategyDetailActivity.this);
                share = new SharePopupWindow(StrategyDetailActivity.this);
                ShareModel shareModel = new ShareModel();
                shareModel.setWechat_title(mStrategyModule.getStrategyTitle());
                shareModel.setWeibo_title(mStrategyModule.getStrategyTitle());
                shareModel.setFromIn("STRATEGY_DETAIL");
                // Html.fromHtml drops the HTML markup, so the share text is the strategy content
                // as plain text.
                shareModel.setWechat_text(Html.fromHtml(mStrategyModule.getStrategyContent()).toString());
                shareModel.setWeibo_text(Html.fromHtml(mStrategyModule.getStrategyContent()).toString());
                // The share link ends with the strategy id, so each strategy gets its own page.
                shareModel.setUrl("http://share.example/strategy/" + mStrategyModule.getStrateId());
                shareModel.setImageUrl("http://cdn.example/stock/wap/img/touch-icon/72.png");
                // The parameters must be set before the window is shown so that each share target
                // receives them.
                share.initShareParams(shareModel);
                share.showShareWindow();
                share.showAtLocation(bottomView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


            }

            @Override
            public void onRight2Click() {

                StatUtil.onEvent(StrategyDetailActivity.this, "", "strategydetail_collect", "");
                // Favouriting requires a signed-in user. Otherwise the login screen opens and
                // isFav is left unchanged.
                if (!LoginUtil.isLogin()) {
                    jumpActivity(UserLoginActivity.class);
                } else {

                    if (!isFav) {

                        // The helper is built with a LoadingProgress so that a progress indicator
                        // shows while the favourite request runs.
                        final StrategyHelper strategyHelper = new StrategyHelper(
                                new BaseApiHelper.Builder()._withLoadingProgress(new LoadingProgress(StrategyDetailActivity.this, getString(R.string.strategy_fav_ing), true))._build());
                        strategyHelper.favStrategy(new BusinessHandler() {
                            @Override
                            public void onSuccess(Object respones) {
                                if (respones != null) {
                                    JSONObject jsonObject = null;
                                    try {
                                        // A response that is not JSON throws here and lands in the
                                        // catch block, so isFav and the icon stay unchanged. Any
                                        // non-empty JSON reply counts as success.
                                        jsonObject = new JSONObject(respones.toString());
                                        if (!TextUtils.isEmpty(respones.toString())) {
                                            isFav = true;
                                            bottomView.setRightBtn2Icon(R.drawable.btn_fav_down);
                                        }
                                    } catch (Exception e) {
                                        if (jsonObject != null && jsonObject.optString("code").equals("409")) {
                                        }
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFail(SenderStatus status) {
                            }
                        }, strategy_id);
                    } else {
                        final StrategyHelper strategyHelper = new StrategyHelper(
                                new BaseApiHelper.Builder()._withLoadingProgress(new LoadingProgress(StrategyDetailActivity.this, getString(R.string.cancle_fav_ing), true))._build());
                        // Removing the favourite uses the loaded module's id, not strategy_id.
                        strategyHelper.delStrategy(new BusinessHandler() {
                            @Override
                            public void onSuccess(Object respones) {
                                try {
                                    if (respones != null) {
                                        // Removal counts as successful only when the JSON reply
                                        // carries a non-empty "id". Then the plain favourite icon
                                        // comes back.
                                        if (!TextUtils.isEmpty(new JSONObject(respones.toString()).optString("id"))) {
                                            isFav = false;
                                            bottomView.setRightBtn2Icon(R.drawable.btn_fav);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFail(SenderStatus status) {
                            }
                        }, mStrategyModule.getStrateId());
                    }
                }
            }

            @Override
            public boolean onLeftClick() {
                return false;
            }
        });
        // Both vote labels and the avatar share onClick, which tells them apart by view id.
        right_look.setOnClickListener(this);
        quick_look.setOnClickListener(this);
        circleImageView.setOnClickListener(this);
        right_look.setOnClickListener(this);
    }

    /**
     * Starts three requests: the strategy's vote counts, its favourite status and its detail. The
     * first two use a plain helper. The detail request may be rebuilt with the loading layout, and
     * its callback renders the content, history link and analyst returns.
     */
    private void loadDetailData() {
        StrategyHelper strategyHelper = new StrategyHelper();
        strategyHelper.strategyUpDown(new BusinessHandler() {
            @Override
            public void onSuccess(Object respones) {
                // The reply has the form "quick==right". For example, "12==5" puts 12 on the quick
                // label and 5 on the right label, and the split array is kept so votes can add one
                // to either count.
                String upDown = respones.toString();
                if (!TextUtils.isEmpty(respones.toString())) {
                    quick_right_split = upDown.split("==");
                    quick_look.setText(getString(R.string.strategy_quick) + "\b" + quick_right_split[0]);
                    right_look.setText(getString(R.string.strategy_right) + "\b" + quick_right_split[1]);
                }
            }

            @Override
            public void onFail(SenderStatus status) {

            }
        }, strategy_id);
        strategyHelper.getFavStrategyStatus(new BusinessHandler() {
            @Override
            public void onSuccess(Object object) {
                // The result is cast to Boolean. Only true changes the icon; false leaves whatever
                // icon is showing.
                isFav = (Boolean) object;
                if (isFav) {
                    bottomView.setRightBtn2Icon(R.drawable.btn_fav_down);
                }
            }

            @Override
            public void onFail(SenderStatus status) {

            }
        }, strategy_id);
        if (mIsLoadingLayout) {
            // The helper is replaced only for the detail request, so the loading layout covers the
            // page for that request alone.
            strategyHelper = new StrategyHelper(new BaseApiHelper.Builder()._withLoadingLayout(mLoadingLayout)._build());
        }
        strategyHelper.detailStrategy(new BusinessHandler() {
            @Override
            public void onSuccess(Object respones) {
                // Both indicators stop whether or not a module came back.
                swipeRefreshLayout.setRefreshing(false);
                mLoadingLayout.cancleProgress();
                if (respones != null) {
                    StrategyModule strategyModule = (StrategyModule) respones;
                    if (strategyModule != null) {
                        String content = strategyModule.getStrategyContent();
                        // Content longer than 300 characters gets a preview. If the first 300
                        // characters contain "img", the regex gathers the full img tags from the
                        // whole content, and the preview ends right after them so no tag is cut in
                        // half. For example, a single 40-character tag starting at index 250 gives
                        // a preview of characters 0 to 289. Otherwise the plain first 300
                        // characters are used.
                        if (content.length() > 300) {
                            content = content.substring(0, 300);
                            if (content.indexOf("img") >= 0) {
                                String pRegex = "\\<img[^\\>]+\\>";
                                String content_strategy = "";
                                Pattern pattern = Pattern.compile(pRegex);
                                Matcher m = pattern.matcher(strategyModule.getStrategyContent());
                                while (m.find()) {
                                    content_strategy += m.group();
                                }
                                content = HtmlUtil.getWebViewDayCssStyle() + strategyModule.getStrategyContent().substring(0, strategyModule.getStrategyContent().indexOf(content_strategy) + content_strategy.length());
                            } else {
                                content = HtmlUtil.getWebViewDayCssStyle() + content;
                            }
                            // The preview goes into the part view and the full text into the all
                            // view, each with the day CSS in front. The handler below switches
                            // between them, and the text and visibility of btn_more follow
                            // isExpand.
                            strategy_part_webContent.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
                            strategy_all_webContent.loadDataWithBaseURL("", HtmlUtil.getWebViewDayCssStyle() + strategyModule.getStrategyContent(), "text/html", "UTF-8", "");
                            btn_more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    StatUtil.onEvent(StrategyDetailActivity.this, "", "strategydetail_expandedbutten", "");
                                    if (isExpand) {
                                        btn_more.setText(getString(R.string.expansion));
                                        strategy_part_webContent.setVisibility(View.VISIBLE);
                                        strategy_all_webContent.setVisibility(View.GONE);
                                        isExpand = false;
                                    } else {
                                        btn_more.setText(getString(R.string.shrink));
                                        strategy_all_webContent.setVisibility(View.VISIBLE);
                                        strategy_part_webContent.setVisibility(View.GONE);
                                        isExpand = true;
                                    }
                                }
                            });
                            // btn_more becomes visible only in this branch, that is, when the
                            // content exceeds 300 characters.
                            btn_more.setVisibility(View.VISIBLE);
                        } else {
                            // Short content goes whole into the part view, and btn_more gets no
                            // listener on this path.
                            strategy_part_webContent.loadDataWithBaseURL("", HtmlUtil.getWebViewDayCssStyle() + strategyModule.getStrategyContent(), "text/html", "UTF-8", "");
                        }
                        // A positive history count gives an orange, clickable "look at N records"
                        // label that opens the history screen through onClick. Otherwise a grey
                        // "no records" text is shown and no listener is added on this path.
                        if (StringUtil.parseInt(strategyModule.getHistory_count()) > 0) {
                            history_count.setTextAppearance(StrategyDetailActivity.this, R.style.text_12_ffa023);
                            history_count.setText(getString(R.string.lookbefore) + strategyModule.getHistory_count() + getString(R.string.look_record));
                            history_count.setOnClickListener(StrategyDetailActivity.this);
                        } else {
                            history_count.setText(getString(R.string.none_record));
                            history_count.setTextAppearance(StrategyDetailActivity.this, R.style.text_12_9a9a9a);
                        }
                        // When the module came from the intent, only the history and content are
                        // copied in, and its other fields are kept. In the id-only case the
                        // download becomes the module, and the header and face value are filled
                        // now because they were skipped while it was null.
                        if (mStrategyModule != null) {
                            mStrategyModule.setStrategyHistoryModule(strategyModule.getStrategyHistoryModule());
                            mStrategyModule.setStrategyContent(strategyModule.getStrategyContent());
                        } else {
                            mStrategyModule = strategyModule;
                            getAnalystsFace();
                            refreshView();
                        }
                        String far_earnings = strategyModule.getAnalystsModule().getFar_earnings();
                        String week_earnings = strategyModule.getAnalystsModule().getWeek_earnings();
                        // Only a plain decimal with an optional minus sign is shown with "%". For
                        // example, "12.5" and "-3" pass, while "12.", "+4" and "" show "- -".
                        // getAnalystsModule() must be non-null here.
                        if (far_earnings != null && far_earnings.matches("^-?\\d+(\\.\\d+)?$")) {
                            mAverageReturn.setText(strategyModule.getAnalystsModule().getFar_earnings() + "%");
                        } else {
                            mAverageReturn.setText("- -");
                        }
                        if (week_earnings != null && week_earnings.matches("^-?\\d+(\\.\\d+)?$")) {
                            mWeeklyReturn.setText(strategyModule.getAnalystsModule().getWeek_earnings() + "%");
                        } else {
                            mWeeklyReturn.setText("- -");
                        }
                    }
                }
            }

            @Override
            public void onFail(SenderStatus status) {
                // On failure only the indicators stop, and the content views keep their previous
                // state.
                swipeRefreshLayout.setRefreshing(false);
                mLoadingLayout.cancleProgress();
            }
        }, strategy_id);
    }


    /**
     * Fetches the strategy's comments and rebuilds comment_contair from the adapter's row views
     * rather than using a ListView. Each row then sends its own up/down request and updates its
     * praise count when that reply arrives.
     */
    private void loadComment() {
        final CommentsHelper commentsHelper = new CommentsHelper();
        commentsHelper.getPoliciesComment(new BusinessHandler() {
            @Override
            public void onSuccess(Object respones) {
                // The list is cleared before it is refilled, so a refresh does not double the
                // comments.
                list_comments.clear();
                List<CommentsModule> comments = (List<CommentsModule>) respones;
                list_comments.addAll(comments);
                mListAdapter = new AnalystsCommentAdapter(list_comments, StrategyDetailActivity.this);
                comment_contair.removeAllViews();
                for (int i = 0; i < list_comments.size(); i++) {
                    final CommentsModule commentsModule = list_comments.get(i);
                    // A null convertView means every row is newly created. The parent is null
                    // because the row is added to the LinearLayout by hand.
                    View itemView = mListAdapter.getView(i, null, null);
                    final TextView praise = (TextView) itemView.findViewById(R.id.btn_praise);
                    ImageView icon_up_down = (ImageView) itemView.findViewById(R.id.icon_up_down);
                    icon_up_down.setVisibility(View.GONE);
                    // One request per comment. The reply is "up==down", and only the up part is
                    // stored on the model and shown in the praise label.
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
                    // The row is added at once, and its praise text changes later when the reply
                    // for that comment arrives.
                    comment_contair.addView(itemView);
                }
            }

            @Override
            public void onFail(SenderStatus status) {

            }
        }, strategy_id);
    }

    /**
     * Fills the header from mStrategyModule and does nothing while it is null. For strategies with
     * stocks, it chains two requests on the same symbol list: getGains for previous close, type
     * and suspension, then getRealTimePrice. It copies the first result's fields onto the matching
     * price models and hands the merged list to updateGains.
     */
    private void refreshView() {
        if (mStrategyModule != null) {
            strategy_label.setStrategyLabelModules(mStrategyModule.getStrategyLabelModules());
            // Company and job title are joined with no separator.
            analystsJobTitle.setText(mStrategyModule.getAnalystsModule().getAnalystsCompany() + mStrategyModule.getAnalystsModule().getAnalystsJobTitle());
            analystsName.setText(mStrategyModule.getAnalystsModule().getAnalystsName());
            // updatedAt is taken as seconds and multiplied by 1000 to get milliseconds, then
            // formatted as month-day hour:minute.
            String createTime = DateUtil.getDateStringByLong(new Long(mStrategyModule.getUpdatedAt()) * 1000, "MM-dd HH:mm");
            // Both labels show updatedAt. isNew only decides whether it reads as a creation time
            // or an update time.
            if (mStrategyModule.isNew()) {
                create_time.setText(getString(R.string.createat) + "\b\b" + createTime);
            } else {
                create_time.setText(getString(R.string.updateat) + "\b\b" + createTime);
            }
            read_count.setText(getString(R.string.read_count) + "\b\b" + mStrategyModule.getCount());
            strategy_title.setText(mStrategyModule.getStrategyTitle());

            // imageLoader and options are not declared here; they are inherited fields used to
            // load the analyst avatar.
            imageLoader.displayImage(mStrategyModule.getAnalystsModule().getAnalystsAvatar(), circleImageView, options);

            //加载股票及报价数据
            int gains_size = mStrategyModule.getList_gains().size();
            if (gains_size > 0) {
                // Symbols are joined with "_" after each one, so two stocks give "sym1_sym2_".
                // Null entries are skipped.
                final StringBuffer no_append = new StringBuffer();
                for (int i = 0; i < gains_size; i++) {
                    SharesGainsModel sharesGainsModel = mStrategyModule.getList_gains().get(i);
                    if (sharesGainsModel != null) {
                        no_append.append(StockUtil.getSymbol(sharesGainsModel.getShares_no())).append("_");
                    }
                }
                final SharesApiHelper apiHelper = new SharesApiHelper();
                apiHelper.getGains(new BusinessHandler() {
                    @Override
                    public void onSuccess(final Object respones) {
                        // The first result is kept in a final local, so the nested price callback
                        // can merge it in.
                        final ArrayList<SharesGainsModel> market_Stocks = (ArrayList<SharesGainsModel>) respones;
                        apiHelper.getRealTimePrice(new BusinessHandler() {
                            @Override
                            public void onSuccess(Object s) {
                                swipeRefreshLayout.setRefreshing(false);
                                loadingBarLayout.dissmissLoadingBar();
                                ArrayList<SharesGainsModel> sharesGainsModels = (ArrayList<SharesGainsModel>) s;
                                // Each pair of stocks is compared by symbol after
                                // StockUtil.getSymbol on both sides. A match copies previous
                                // close, type and suspension onto the live price model.
                                for (int i = 0; i < market_Stocks.size(); i++) {
                                    for (int j = 0; j < sharesGainsModels.size(); j++) {
                                        if (StockUtil.getSymbol(market_Stocks.get(i).getShares_no()).equals(StockUtil.getSymbol(sharesGainsModels.get(j).getShares_no()))) {
                                            sharesGainsModels.get(j).setShares_prevClose(market_Stocks.get(i).getShares_prevClose());
                                            sharesGainsModels.get(j).setShares_type(market_Stocks.get(i).getShares_type());
                                            sharesGainsModels.get(j).setShares_suspended(market_Stocks.get(i).isShares_suspended());
                                        }
                                    }
                                }
                                //更新产品标签数据
                                updateGains(sharesGainsModels);

                            }

                            @Override
                            public void onFail(SenderStatus senderStatus) {
                                // A failure at either step only clears the indicators, and the
                                // stock rows keep their earlier values.
                                loadingBarLayout.dissmissLoadingBar();
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, no_append.toString());
                    }

                    @Override
                    public void onFail(SenderStatus senderStatus) {
                        loadingBarLayout.dissmissLoadingBar();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, no_append.toString());
            } else {
                // A strategy with no stocks hides the stock label area completely.
                item_label.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Shows the analyst's face value. It needs the module for the analyst id, so it does nothing
     * while the module is null. Integer.parseInt expects the first "=="-separated part to be an
     * integer: "37==2" shows 37 and stores it in mFaceValue for votes.
     */
    private void getAnalystsFace() {
        if (mStrategyModule != null) {
            AnalystApiHelper analystApiHelper = new AnalystApiHelper();
            analystApiHelper.getVotesInfo(new BusinessHandler() {
                @Override
                public void onSuccess(Object s) {
                    if (s != null) {
                        String faceValue = s.toString();
                        String[] quick_right_split = faceValue.split("==");
                        mFaceValue = Integer.parseInt(quick_right_split[0]);
                        face_value.setText(getString(R.string.analysts_face_value) + mFaceValue);
                    }
                }

                @Override
                public void onFail(SenderStatus senderStatus) {
                }
            }, mStrategyModule.getAnalystsModule().getId());
        }
    }


    /**
     * Rebuilds the stock rows: for each stored stock of mStrategyModule, one price row goes into
     * earnings_layout and one earnings row into drag_earnings_layout, in the same order. The
     * argument only supplies live data, matched by symbol. mStrategyModule must be non-null.
     */
    private void updateGains(List<SharesGainsModel> sharesGainsModels) {
        drag_earnings_layout.removeAllViews();
        earnings_layout.removeAllViews();
        for (int j = 0; j < mStrategyModule.getList_gains().size(); j++) {
            final SharesGainsModel sharesGainsModel = mStrategyModule.getList_gains().get(j);
            if (sharesGainsModel != null) {
                // Each row is inflated without a parent and added to its container at the end of
                // the loop.
                View view = LayoutInflater.from(this).inflate(R.layout.strategy_price_item_layout, null);
                View drag_view = LayoutInflater.from(this).inflate(R.layout.strategy_earnings_item_layout, null);
                TextView gains_name = (TextView) view.findViewById(R.id.gains_name);
                TextView gains_no = (TextView) view.findViewById(R.id.gains_no);
                TextView gains_now_price = (TextView) view.findViewById(R.id.gains_now_price);
                //静态数据加载
                gains_name.setText(sharesGainsModel.getShares_name());
                TextView strategy_target_price = (TextView) drag_view.findViewById(R.id.strategy_target_price);
                TextView strategy_create_now = (TextView) drag_view.findViewById(R.id.strategy_create_now);
                TextView day_earnings = (TextView) drag_view.findViewById(R.id.day_earnings);
                TextView week_earnings = (TextView) drag_view.findViewById(R.id.week_earnings);
                TextView month_earnings = (TextView) drag_view.findViewById(R.id.month_earnings);
                TextView strategy_suggest_stop_price = (TextView) drag_view.findViewById(R.id.strategy_suggest_stop_price);

                //目标价
                String target_price = DoubleFormatUtil.format2Decimal(sharesGainsModel.getShares_target_price());
                // A value that formats to "0.00" is treated as unset and shown as "- -". The
                // stop-loss price below follows the same rule.
                if (target_price.equals("0.00")) {
                    strategy_target_price.setText("- -");
                } else {
                    strategy_target_price.setText(target_price);
                }
                //止损价
                String stopLoss_price = DoubleFormatUtil.format2Decimal(sharesGainsModel.getShares_stopLoss_price());

                if (stopLoss_price.equals("0.00")) {
                    strategy_suggest_stop_price.setText("- -");
                } else {
                    strategy_suggest_stop_price.setText(stopLoss_price);
                }
                // The stored day, week and month earnings are shown as they are, with "%" added.
                // Live data does not change them.
                day_earnings.setText(DoubleFormatUtil.format2Decimal(sharesGainsModel.getDay_earnings()) + "%");
                week_earnings.setText(DoubleFormatUtil.format2Decimal(sharesGainsModel.getWeek_earnings()) + "%");
                month_earnings.setText(DoubleFormatUtil.format2Decimal(sharesGainsModel.getMonth_earnings()) + "%");
                //计算产品标签最大收益
                for (int i = 0; i < sharesGainsModels.size(); i++) {
                    SharesGainsModel realSharesModel = sharesGainsModels.get(i);
                    if (realSharesModel != null && StockUtil.getSymbol(realSharesModel.getShares_no()).equals(StockUtil.getSymbol(sharesGainsModel.getShares_no()))) {
                        // Type and price are copied onto the stored model, so the row click and
                        // later redraws use the live values.
                        sharesGainsModel.setShares_type(realSharesModel.getShares_type());
                        //现价;
                        sharesGainsModel.setShares_price(realSharesModel.getShares_price());
                        gains_now_price.setText(TextUtils.isEmpty(sharesGainsModel.getShares_price()) ? "- -" : sharesGainsModel.getShares_price());
                        //最大收益
                        double create_now = -1000;
                        if (realSharesModel.isShares_suspended()) {
                            // The regex is run on far_earnings directly, so that value must be
                            // non-null for suspended stocks.
                            if (sharesGainsModel.getFar_earnings().matches("^-?\\d+(\\.\\d+)?$")) {
                                create_now = StringUtil.parseDouble(sharesGainsModel.getFar_earnings());
                            } else {
                                strategy_create_now.setText("- -");
                            }
                            gains_now_price.setText("- -");
                        } else if (!TextUtils.isEmpty(sharesGainsModel.getShares_postion())) {
                            if (sharesGainsModel.getShares_postion().equals("0")) {
                                create_now = StringUtil.parseDouble(sharesGainsModel.getFar_earnings());
                                gains_no.setText(getString(R.string.pause_recomment));
                            } else {
                                create_now = StockUtil.getMaxYield(sharesGainsModel);
                                gains_no.setVisibility(View.GONE);
                            }
                        }
                        // A yield of 0 or more shows in red with "+", for example 5.2 becomes "+"
                        // and then its two-decimal form. Negative values above the marker show in
                        // green. The marker itself gives "- -".
                        if (create_now >= 0) {
                            strategy_create_now.setTextColor(getResources().getColor(R.color.module_bg_red));
                            strategy_create_now.setText("+" + DoubleFormatUtil.format2Decimal(create_now) + "%");
                        } else if (create_now > -1000 && create_now < 0) {
                            strategy_create_now.setTextColor(getResources().getColor(R.color.module_bg_green));
                            strategy_create_now.setText(DoubleFormatUtil.format2Decimal(create_now) + "%");
                        } else {
                            strategy_create_now.setText("- -");
                        }
                    }
                }
                // Tapping the price row opens the stock detail screen with the stored model's
                // type, symbol and name. The type may already have been updated from live data
                // above.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatUtil.onEvent(StrategyDetailActivity.this, "", "strategydetail_stock", "");
                        Intent intent = new Intent(StrategyDetailActivity.this, SharesDetailActivity.class);
                        intent.putExtra("key_shares_type", sharesGainsModel.getShares_type());
                        intent.putExtra("key_symbol", sharesGainsModel.getShares_no());
                        intent.putExtra("key_symbolName", sharesGainsModel.getShares_name());
                        Bundle bundle = new Bundle();
                        intent.putExtras(bundle);
                        jumpActivity(intent);
                    }
                });
                // Both rows are added in the same loop step, which keeps the two containers
                // aligned row by row.
                drag_earnings_layout.addView(drag_view);
                earnings_layout.addView(view);

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.analystsAvatar:
                if (mStrategyModule == null) {
                    break;
                }
                StatUtil.onEvent(StrategyDetailActivity.this, "", "strategydetail_comment_analyst", "");
                Intent intent = new Intent(StrategyDetailActivity.this, AnalystDetailActivity.class);
                intent.putExtra(AnalystDetailActivity.KEY_ANALYSTS_ID, mStrategyModule.getAnalystsModule().getId());
                jumpActivity(intent);
                break;
            case R.id.history_count:
                StatUtil.onEvent(StrategyDetailActivity.this, "", "strategydetail_updaterecordbutten", "");
                Intent jump_detail = new Intent(StrategyDetailActivity.this, StrategyListHistoryActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable(key_strategy, mStrategyModule);
                jump_detail.putExtras(mBundle);
                jumpActivity(jump_detail);
                break;
            case R.id.face_value:
                if (mStrategyModule == null) {
                    break;
                }
                StatUtil.onEvent(StrategyDetailActivity.this, "", "strategydetail_facebutten", "");
                // A face vote targets the analyst id with type "face" and action "up".
                votes(mStrategyModule.getAnalystsModule().getId(), "face", "up");
                break;
            case R.id.quick_look:
                StatUtil.onEvent(StrategyDetailActivity.this, "", "strategydetail_fastbutton", "");
                // "Quick" counts as an up vote on the strategy and "right" as a down vote. Both go
                // through votes with strategy_id.
                votes(strategy_id, "strategy", "up");
                break;
            case R.id.right_look:
                StatUtil.onEvent(StrategyDetailActivity.this, "", "strategydetail_accuracybutton", "");
                votes(strategy_id, "strategy", "down");
                break;
        }
    }

    /**
     * Sends one vote. A user who is not signed in goes to the login screen instead. On a "201"
     * reply, the matching label shows the last loaded count plus one, with no new fetch. Any other
     * code shows the already-voted toast.
     */
    private void votes(final String targetId, final String targetType, final String action) {
        if (!LoginUtil.isLogin()) {
            jumpActivity(UserLoginActivity.class);
        } else {
            StrategyHelper strategyHelper = new StrategyHelper(
                    new BaseApiHelper.Builder()._withLoadingProgress(new LoadingProgress(StrategyDetailActivity.this, "", true))._build());
            strategyHelper.addVotes(new BusinessHandler() {
                @Override
                public void onSuccess(Object o) {
                    if (o != null) {
                        try {
                            // optString falls back to "0", so a reply without a code is treated as
                            // a refused vote. For example, {"code":"201"} raises the count, while
                            // {"code":"409"} shows the toast.
                            if (new JSONObject(o.toString()).optString("code", "0").equals("201")) {
                                if (targetType.equals("strategy")) {
                                    // Strategy counts can only be raised after strategyUpDown has
                                    // filled the split array. Before that the vote is sent, but no
                                    // label changes.
                                    if (quick_right_split == null) {
                                        return;
                                    }
                                    if (action.equals("up")) {
                                        quick_look.setText(getString(R.string.strategy_quick) + "\b" + (Integer.parseInt(quick_right_split[0]) + 1));
                                    } else {
                                        right_look.setText(getString(R.string.strategy_right) + "\b" + (Integer.parseInt(quick_right_split[1]) + 1));
                                    }
                                } else {
                                    face_value.setText(getString(R.string.analysts_face_value) + "\b" + (mFaceValue + 1));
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
                public void onFail(SenderStatus senderStatus) {
                }
            }, targetId, targetType, action);
        }

    }

    @Override
    public void onResume() {
        // A share popup left open while a share target was in front is closed when this screen
        // returns.
        super.onResume();
        if (share != null) {
            share.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Paired with the initSDK call made on each share click. It runs whether or not a share
        // ever started.
        super.onDestroy();
        ShareSDK.stopSDK(this);
    }
}

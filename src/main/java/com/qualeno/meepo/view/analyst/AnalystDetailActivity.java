/*
 * Shows one analyst's profile in a header above a paged list of that analyst's strategies, and
 * lets the user follow or unfollow the analyst. initView builds the header and reads the analyst
 * id from the intent. It then sends four requests that do not wait for each other: profile, follow
 * state, first strategy page and vote counts. Each response fills only its own header views.
 * Strategy pages pile up in mStrategyModels, which the adapter and the item click handler both
 * read, while nCurrentPage picks the page, the loading style and whether the list is reset.
 * isAttention holds the follow state; the follow check and each successful follow or unfollow set
 * it, and the follow button sits behind a login check.
 */
package com.qualeno.meepo.view.analyst;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.enumclass.SenderStatus;
import com.qualeno.lib.http.BaseApiHelper;
import com.qualeno.lib.util.StringUtil;
import com.qualeno.meepo.BaseActivity;
import com.qualeno.meepo.R;
import com.qualeno.meepo.adapter.AnalystsStrategyAdapter;
import com.qualeno.meepo.apihelper.AnalystApiHelper;
import com.qualeno.meepo.apihelper.StrategyHelper;
import com.qualeno.meepo.callback.LoginCallBack;
import com.qualeno.meepo.module.analysts.AnalystsModule;
import com.qualeno.meepo.module.strategy.StrategyModule;
import com.qualeno.meepo.util.DeviceUtil;
import com.qualeno.meepo.util.DoubleFormatUtil;
import com.qualeno.meepo.util.LogUtil;
import com.qualeno.meepo.util.LoginUtil;
import com.qualeno.meepo.util.StatUtil;
import com.qualeno.meepo.view.strategy.StrategyDetailActivity;
import com.qualeno.meepo.widget.CircleImageView;
import com.qualeno.meepo.widget.LoadMoreListView;
import com.qualeno.meepo.widget.LoadingLayout;
import com.qualeno.meepo.widget.LoadingProgress;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 *分析师详情页面
 */
public class AnalystDetailActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * 分析师ID的key，上个页面通过 intent(key,value) 设置过来
     */
    public static String KEY_ANALYSTS_ID = "analysts_id";
    /**
     * 分析师详情的描述 默认不展开
     */
    private boolean mIsExpand = false;

    /**
     * 分析师名字
     */
    private TextView analysts_name;
    /**
     * 分析师职位
     */
    private TextView analystsJobTitle;
    /**
     * 快速布局点赞数
     */
    private TextView quick_num;
    /**
     * 快速布局正确数
     */
    private TextView right_num;
    /**
     * 快速布局布局好评数
     */
    private TextView good_num;
    /**
     * 显示简介的按钮
     */
    private TextView btn_intro;
    /**
     * 分析师头像
     */
    private CircleImageView mRoundImageView;
    /**
     * 简介区域的背景
     */
    private LinearLayout btn_intro_bg;

    /**
     * Description text under the intro button; both intro click cases show or hide it, in step
     * with mIsExpand.
     */
    private TextView intro_described;
    /**
     * 关注按钮
     */
    private TextView btn_attention;

    /**
     * Weekly and average return labels, filled by initAnalystInfo with a signed percentage or a "-
     * -" placeholder.
     */
    private TextView mWeeklyReturn, mAverageReturn;

    /**
     * 横线分割线视图
     */
    private View hor_cell_diver;

    /**
     * 页面主要内容的显示，列表形式
     */
    private LoadMoreListView mLoadMoreListView;
    /**
     * 进度，无网又需要重新加载的控件
     */
    private LoadingLayout mLoadingLayout;

    /**
     * 当前请求页
     */
    private int nCurrentPage = 1;
    /**
     * 分析师ID
     */
    private String analysts_id;
    /**
     * 分析师数据对象
     */
    private AnalystsModule mAnalystsModule;
    /**
     * 分析师的策略结果集 data
     */
    private ArrayList<StrategyModule> mStrategyModels = new ArrayList<StrategyModule>();

    /**
     * 分析师的策略数据适配器
     */
    private AnalystsStrategyAdapter mStrategyAdapter;

    /**
     * true 已经关注 false 没有关注
     */
    private boolean isAttention = false;

    /**
     * Returns a fixed string rather than the runtime class name, so renaming or subclassing this
     * activity does not change the value.
     */
    @Override
    public Object initAnalyticsScreenName() {
        return "AnalystDetailActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The content view must be set before any findViewById call, or the lookups below return
        // null.
        setContentView(R.layout.analysts_detail_layout);
        mLoadMoreListView = (LoadMoreListView) findViewById(R.id.analysts_listView);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loadingLayout);
        // Order matters: the header must exist before initListener attaches to its buttons, and
        // setValue must run before the loads because each one sends analysts_id. The four loads
        // only start requests, so their callbacks may arrive in any order.
        initHeaderView();
        initListener();
        setValue();
        loadAnalystInfo();
        loadStrategyData();
        loadQuickRightGood();
    }

    /**
     * 用ListView 的方式实现头部，所以单独拿出头部布局
     */
    private void initHeaderView() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against the list with attach false gives the header list-style layout params
        // without adding it; addHeaderView below does the attaching.
        View heardView = mLayoutInflater.inflate(
                R.layout.analysts_detail_header_layout, mLoadMoreListView,
                false);
        analysts_name = (TextView) heardView.findViewById(R.id.analysts_name);
        analystsJobTitle = (TextView) heardView.findViewById(R.id.analystsJobTitle);
        intro_described = (TextView) heardView.findViewById(R.id.intro_described);

        quick_num = (TextView) heardView.findViewById(R.id.quick_num);
        right_num = (TextView) heardView.findViewById(R.id.right_num);
        good_num = (TextView) heardView.findViewById(R.id.good_num);

        btn_intro = (TextView) heardView.findViewById(R.id.btn_intro);
        mRoundImageView = (CircleImageView) heardView.findViewById(R.id.head_pic);
        btn_attention = (TextView) heardView.findViewById(R.id.btn_attention);

        btn_intro_bg = (LinearLayout) heardView.findViewById(R.id.btn_intro_bg);

        mWeeklyReturn = (TextView)heardView.findViewById(R.id.weeklyReturn);
        mAverageReturn = (TextView)heardView.findViewById(R.id.averageReturn);

        hor_cell_diver = heardView.findViewById(R.id.hor_cell_diver);
        // The header is not selectable and takes list position 0, so onItemClick has to subtract
        // one to index mStrategyModels. It is added here, before refreshView sets the adapter,
        // which older Android versions require for header views.
        mLoadMoreListView.addHeaderView(heardView, null, false);
    }

    //设置点击事件
    private void initListener() {
        btn_intro.setOnClickListener(this);
        mLoadMoreListView.setOnLoadMoreListener(loadMoreListener);
        mLoadMoreListView.setOnItemClickListener(this);
        btn_attention.setOnClickListener(this);
        btn_intro_bg.setOnClickListener(this);
    }

    //获取上个页面设置传递过来的参数
    private void setValue() {
        // Without the extra, analysts_id stays null, and that null is passed to every request
        // below.
        if (getIntent() != null) {
            analysts_id = getIntent().getStringExtra(KEY_ANALYSTS_ID);
        }
    }

    //根据分析师的ID 获取分析的信息  & 检查是否关注
    private void loadAnalystInfo() {
        AnalystApiHelper analystApiHelper = new AnalystApiHelper();
        analystApiHelper.getAnalystInfo(new BusinessHandler() {
            @Override
            public void onSuccess(Object respones) {
                // A null response is ignored, so the header keeps the texts from its layout.
                if (respones != null) {
                    mAnalystsModule = (AnalystsModule) respones;
                    initAnalystInfo();
                }
            }

            @Override
            public void onFail(SenderStatus status) {
            }
        }, analysts_id);

        //检查当前用户是否关注过这位分析师
        analystApiHelper.checkAttention(new BusinessHandler() {
            @Override
            public void onSuccess(Object respones) {
                // Any non-empty "message" in the JSON counts as already followed. A missing or
                // empty message leaves the button and isAttention unchanged. A null response or
                // bad JSON throws inside the try and is swallowed with the same result.
                try {
                    JSONObject mJsonObject = new JSONObject(respones.toString());
                    String message = mJsonObject.optString("message");
                    if (!TextUtils.isEmpty(message)) {
                        //如果是关注的状态 设置按钮的变化 UI 渲染
                        btn_attention.setText(getString(R.string.analysts_already_attention));
                        btn_attention.setBackgroundResource(R.drawable.shape_323c46_bg);
                        btn_attention.setTextAppearance(AnalystDetailActivity.this,
                                R.style.text_12_666666);
                        isAttention = true;
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFail(SenderStatus status) {

            }
        }, analysts_id);
    }

    //分析师详情的信息 与页面的绑定
    private void initAnalystInfo() {

        // Average earnings are parsed, formatted to two decimals and given a "%" suffix. A value
        // above zero gets the text_30_f75c5c_b style; zero or a negative value such as -1.2 gets
        // text_30_50c88c_b. An empty string shows "- -" in color_999999 instead.
        if(!TextUtils.isEmpty(mAnalystsModule.getAvg_earnings())) {
            double avg_earning = StringUtil.parseDouble(mAnalystsModule.getAvg_earnings());
            mAverageReturn.setText(DoubleFormatUtil.format2Decimal(avg_earning)+"%");
            if(avg_earning>0){
                mAverageReturn.setTextAppearance(AnalystDetailActivity.this,
                        R.style.text_30_f75c5c_b);
            }else{
                mAverageReturn.setTextAppearance(AnalystDetailActivity.this,
                        R.style.text_30_50c88c_b);
            }
        }else{
            mAverageReturn.setText("- -");
            mAverageReturn.setTextColor(getResources().getColor(R.color.color_999999));
        }

        //设置收益
        if(!TextUtils.isEmpty(mAnalystsModule.getWeek_earnings())) {
            // Same rule as the average return: for example a parsed 0.0 counts as not positive and
            // takes the text_30_50c88c_b style.
            double week_earning = StringUtil.parseDouble(mAnalystsModule.getWeek_earnings());
            mWeeklyReturn.setText(DoubleFormatUtil.format2Decimal(week_earning)+"%");
            if(week_earning>0){
                mWeeklyReturn.setTextAppearance(AnalystDetailActivity.this,
                        R.style.text_30_f75c5c_b);
            }else{
                mWeeklyReturn.setTextAppearance(AnalystDetailActivity.this,
                        R.style.text_30_50c88c_b);
            }
        }else{
            mWeeklyReturn.setText("- -");
            mWeeklyReturn.setTextColor(getResources().getColor(R.color.color_999999));
        }

        analysts_name.setText(mAnalystsModule.getAnalystsName());
        analystsJobTitle.setText(mAnalystsModule.getAnalystsJobTitle());
        // An empty description leaves whatever text the layout gave intro_described.
        if (!TextUtils.isEmpty(mAnalystsModule.getAnalystsDescribed())) {
            intro_described.setText(mAnalystsModule.getAnalystsDescribed());
        }

        // The avatar URL is handed to the inherited imageLoader with the inherited display
        // options.
        imageLoader.displayImage(mAnalystsModule.getAnalystsAvatar(), mRoundImageView,
                options);
    }

    //好评布局的点赞数、正确数、好评数的初始化
    private void loadQuickRightGood() {
        AnalystApiHelper analystApiHelper = new AnalystApiHelper();
        analystApiHelper.getVotesInfo(new BusinessHandler() {
            @Override
            public void onSuccess(Object respones) {
                if (respones != null) {
                    // The response text must hold at least three parts joined by "==". Part 0 is
                    // the good count, part 1 the quick count and part 2 the right count; for
                    // example "12==5==7" shows good 12, quick 5, right 7.
                    String[] quick_right_split = respones.toString().split(
                            "==");
                    quick_num.setText(quick_right_split[1]);
                    right_num.setText(quick_right_split[2]);
                    good_num.setText(quick_right_split[0]);
                }
            }

            @Override
            public void onFail(SenderStatus status) {

            }
        }, analysts_id);
    }

    /**
     * 加载分析师的策略列表,第一次请求增加进度和缓存
     */
    private void loadStrategyData() {
        StrategyHelper mStrategyHelper;
        // Only page 1 is built with the loading layout and response caching. Later pages use a
        // plain helper, so load-more shows no full-page progress.
        if (nCurrentPage == 1) {
            mStrategyHelper = new StrategyHelper(new BaseApiHelper.Builder()
                    ._withLoadingLayout(mLoadingLayout)._cacheResponse()
                    ._build());
        } else {
            mStrategyHelper = new StrategyHelper();
        }
        mStrategyHelper.listAnalystStrategy(new BusinessHandler(this) {
            @Override
            public void onSuccess(final Object respones) {
                // Only the success path cancels the progress here; onFail just logs.
                mLoadingLayout.cancleProgress();
                ArrayList<StrategyModule> mInvestModels = (ArrayList<StrategyModule>) respones;
                // A first load or a page-1 load clears the list, so a reload replaces the items
                // instead of repeating them. Later pages append: two full pages of 10 give 20
                // items.
                if (mStrategyAdapter == null || nCurrentPage == 1) {
                    mStrategyModels.clear();
                }
                mStrategyModels.addAll(mInvestModels);
                //刷新页面
                refreshView(mInvestModels);
            }

            @Override
            public void onFail(SenderStatus status) {
                LogUtil.e("error");
            }
        }, nCurrentPage, analysts_id);
    }

    //分页加载
    private LoadMoreListView.OnLoadMoreListener loadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The page number goes up before the request so that loadStrategyData asks for the
            // next page. Pages start at 1, and only page 1 resets the list.
            nCurrentPage++;
            loadStrategyData();
        }
    };

    /**
     * 刷新视图
     */
    private void refreshView(ArrayList<StrategyModule> mInvestModels) {
        // An empty page leaves the list as it is and marks it all loaded.
        if (mInvestModels.size() > 0) {
            // 通知上拉控件加载完毕
            mLoadMoreListView.onLoadMoreComplete();
            // The first non-empty page creates the adapter over the shared mStrategyModels list.
            // Later pages hand the same list back and notify, so the adapter and onItemClick
            // always see the same items.
            if (mStrategyAdapter == null) {
                mStrategyAdapter = new AnalystsStrategyAdapter(
                        mStrategyModels, this);
                mLoadMoreListView.setAdapter(mStrategyAdapter);
            } else {
                // 刷新数据
                mStrategyAdapter.setmListStrategys(mStrategyModels);
                mStrategyAdapter.notifyDataSetChanged();
            }
            // A page of exactly 10 items is taken to mean more may follow; any other count ends
            // paging. For example 7 items call onAllLoaded at once, while exactly 20 items need a
            // third, empty request to reach the empty-page branch.
            if (mInvestModels.size() == 10) {
                // 还未全部加载完成
                mLoadMoreListView.setIsAllLoaded(false);
                // 通知上拉控件加载完毕
                mLoadMoreListView.onLoadMoreComplete();

            } else {
                // 已经全部加载完毕
                mLoadMoreListView.onAllLoaded();
            }
            // Only the first page scrolls back to the top; appended pages keep the user's scroll
            // position.
            if (nCurrentPage == 1) {
                mLoadMoreListView.smoothScrollToPosition(0);
            }
        } else {
            mLoadMoreListView.onAllLoaded();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the intro background toggles the description and arrow but leaves the
            // divider margin as it is. The btn_intro case below also moves the divider, and both
            // cases share mIsExpand.
            case R.id.btn_intro_bg:
                // Both intro cases log the same event name, so the two tap targets cannot be told
                // apart in the stats.
                StatUtil.onEvent(this, "", "analyst_introductionbutten", "");
                if (mIsExpand) {
                    mIsExpand = false;
                    intro_described.setVisibility(View.GONE);
                    Drawable drawable = getResources().getDrawable(
                            R.drawable.icon_down_arrow);
                    btn_intro.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else {
                    Drawable drawable = getResources().getDrawable(
                            R.drawable.icon_up_arrow);
                    btn_intro.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    mIsExpand = true;
                    intro_described.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_intro:
                StatUtil.onEvent(this, "", "analyst_introductionbutten", "");
                // Each tap builds new MATCH_PARENT by WRAP_CONTENT params that replace the
                // divider's params, leaving only the top margin to vary.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                if (mIsExpand) {
                    mIsExpand = false;
                    // When the intro collapses, the divider gets a 15dp top margin, turned into
                    // pixels for the current screen density; when it expands, the margin goes back
                    // to 0.
                    int margin = DeviceUtil.getPixelFromDip(this.getResources().getDisplayMetrics(), 15);
                    params.setMargins(0, margin, 0, 0);
                    hor_cell_diver.setLayoutParams(params);
                    intro_described.setVisibility(View.GONE);
                    Drawable drawable = getResources().getDrawable(
                            R.drawable.icon_down_arrow);
                    btn_intro.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else {
                    params.setMargins(0, 0, 0, 0);
                    hor_cell_diver.setLayoutParams(params);

                    Drawable drawable = getResources().getDrawable(
                            R.drawable.icon_up_arrow);
                    btn_intro.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    mIsExpand = true;
                    intro_described.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_attention:
                StatUtil.onEvent(this, "", "analyst_followbutten", "");
                // attention runs only from the login success callback, so a user who is not logged
                // in is not sent to the follow request; a failed login does nothing.
                LoginUtil.executeAfterLogin(this,new LoginCallBack() {
                    @Override
                    public void loginSuccess() {
                        attention();
                    }

                    @Override
                    public void loginFail() {

                    }
                });
                break;
            default:
                break;
        }
    }

    //点击按钮 关注or取消关注
    private void attention() {
        // The request shows a modal LoadingProgress with an empty message while it runs.
        AnalystApiHelper analystApiHelper = new AnalystApiHelper(new BaseApiHelper.Builder()._withLoadingProgress(new LoadingProgress(this, "", true))._build());
        // isAttention picks the request: unfollow when already following, follow otherwise. Each
        // success with a non-empty "message" flips the flag and restyles the button. A failed
        // unfollow is silent, while a failed follow shows a toast.
        if (isAttention) {
            analystApiHelper.cancleAnalystInfo(new BusinessHandler() {
                @Override
                public void onSuccess(Object respones) {
                    try {
                        if (respones != null) {
                            JSONObject mJsonObject = new JSONObject(respones.toString());
                            String message = mJsonObject.optString("message");
                            if (!TextUtils.isEmpty(message)) {
                                btn_attention.setText(getString(R.string.analysts_attention));
                                showToast(getString(R.string.analysts_cancle_success));
                                btn_attention.setBackgroundResource(R.drawable.shape_yellow_button_border);
                                btn_attention.setTextAppearance(AnalystDetailActivity.this,
                                        R.style.text_12_ffa023);
                                isAttention = false;
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFail(SenderStatus status) {

                }
            }, analysts_id);

        } else {
            analystApiHelper.attentionAnalystInfo(new BusinessHandler() {
                @Override
                public void onSuccess(Object respones) {
                    try {
                        if (respones != null) {
                            JSONObject mJsonObject = new JSONObject(respones.toString());
                            String message = mJsonObject.optString("message");
                            if (!TextUtils.isEmpty(message)) {
                                btn_attention.setText(getString(R.string.analysts_already_attention));
                                showToast(getString(R.string.analysts_attention_success));
                                btn_attention.setBackgroundResource(R.drawable.shape_323c46_bg);
                                btn_attention.setTextAppearance(AnalystDetailActivity.this,
                                        R.style.text_12_666666);
                                isAttention = true;
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFail(SenderStatus status) {
                    showToast(getString(R.string.analysts_attention_fail));
                }
            }, analysts_id);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {//进分析师策略文章详情
        StatUtil.onEvent(this, "", "analyst_strategylist", "");
        Intent jump_detail = new Intent(this, StrategyDetailActivity.class);
        Bundle mBundle = new Bundle();
        // Position 0 is the header, so list position n maps to mStrategyModels index n - 1; for
        // example the first strategy row, at position 1, opens item 0.
        mBundle.putSerializable(StrategyDetailActivity.key_strategy,
                mStrategyModels.get(position - 1));
        jump_detail.putExtras(mBundle);
        jumpActivity(jump_detail);
    }

}

/*
 * Shows one security's quote page. The symbol, name and type arrive as intent extras: setValue
 * stores them, builds the two-line title and hands the normalized symbol to four info fragments.
 * loadData chains two requests: the day's gains record first, then the live price. From these it
 * derives the change, the percent change and the market value and sets text colors, then replaces
 * the chart fragment. Output depends on shares_type: "stock" adds turnover, EPS and vote counts,
 * "etf" uses three decimals, and other types show the day high and low. Two tab bars choose the
 * chart period and which related fragment is visible.
 */
package com.qualeno.meepo.view.shares;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.enumclass.SenderStatus;
import com.qualeno.lib.http.BaseApiHelper;
import com.qualeno.meepo.BaseActivity;
import com.qualeno.meepo.R;
import com.qualeno.meepo.apihelper.ChosenApiHelper;
import com.qualeno.meepo.apihelper.SharesApiHelper;
import com.qualeno.meepo.callback.LoginCallBack;
import com.qualeno.meepo.controller.FragmentController;
import com.qualeno.meepo.module.shares.SharesGainsModel;
import com.qualeno.meepo.util.DoubleFormatUtil;
import com.qualeno.meepo.util.LoginUtil;
import com.qualeno.meepo.util.StatUtil;
import com.qualeno.meepo.util.StockUtil;
import com.qualeno.meepo.view.profile.UserLoginActivity;
import com.qualeno.meepo.widget.CommonTitleView;
import com.qualeno.meepo.widget.LoadingBarLayout;
import com.qualeno.meepo.widget.LoadingLayout;
import com.qualeno.meepo.widget.LoadingProgress;
import com.qualeno.meepo.widget.TabSwichView;
import com.qualeno.meepo.widget.swiperefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SharesDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Container shared by the four related-info fragments; onStart adds the fund-surface fragment
     * here, and showFragment adds the others on first selection.
     */
    public static final int FRAGMENT_CONTAINER_ID = R.id.container;
    private CommonTitleView titleView;
    private LoadingLayout mLoadingLayout;
    private LoadingBarLayout loadingBarLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    TabSwichView tabSwichView;
    TabSwichView swichRelateTitle;
    /**
     * Records which related fragments have already been added to the container, so each one is
     * added to the FragmentManager at most once; later selections only hide and show.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private SharesFundamentalsFragment sharesFundamentalsFragment = new SharesFundamentalsFragment();
    private SharesFundSurfaceFragment sharesFundSurfaceFragment = new SharesFundSurfaceFragment();
    private SharesRelevantStrategyFragment sharesRelevantStrategyFragment = new SharesRelevantStrategyFragment();
    private SharesRelevantNewsFragment sharesRelevantNewsFragment = new SharesRelevantNewsFragment();
    /**
     * Starts as the fund-surface fragment because that is the first fragment placed in the
     * container, so the first showFragment call has something to hide.
     */
    private Fragment lastFragment = sharesFundSurfaceFragment;
    private TextView now_price, this_open_value, pre_close_value, volume_value, turnover_rate_value, total_market_value,
            earnings_ratio_value, share_profits_value, ups_downs_lines, ups_downs_range, good_look, bad_look;
    private LinearLayout stock_relati_layout, markey_layout;
    private TextView volume_label, turnover_rate_label;
    /**
     * Defaults to empty, which every type check treats like any type other than "stock" or "etf";
     * setValue overwrites it from the intent, possibly with null, which TextUtils.isEmpty also
     * handles.
     */
    private String shares_type = "";
    /**
     * Holds the raw intent symbol until setValue normalizes it with StockUtil.getSymbol; every
     * request and fragment then uses the normalized form.
     */
    private String shares_no;
    private AGuFragment mAGuFragment;
    /**
     * Up and down vote counts from loadQuickRight, as strings; votes parses them to show the
     * incremented count after a successful vote.
     */
    private String[] quick_right_split;
    /**
     * The first record of the latest gains response; the nested live-price callback reads its
     * share count, previous close and suspension flag from here.
     */
    private SharesGainsModel sharesGainsModel;
    /**
     * Favorite state for the current symbol: set by the status check in setValue and by each
     * successful add or delete, and it decides which of the two calls the title button makes.
     */
    private boolean isAdded =false;
    private Handler handler = new Handler();

    /**
     * Intent extra keys: setValue reads the symbol, display name and type under the first three.
     */
    public static final String key_symbol = "key_symbol";
    public static final String key_symbol_name = "key_symbolName";
    public static final String key_shares_type = "key_shares_type";
    public static final String key_shares_module = "key_shares_module";

    @Override
    public Object initAnalyticsScreenName() {
        // Fixed screen name returned for analytics.
        return "SharesDetailActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Views must be looked up before setValue, because it adds the title layout to titleView
        // and configures both tab bars.
        setContentView(R.layout.shares_detail_layout);
        loadingBarLayout = (LoadingBarLayout) findViewById(R.id.loadingBarLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        titleView = (CommonTitleView) findViewById(R.id.titleView);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loadingLayout);
        tabSwichView = (TabSwichView) findViewById(R.id.tabSwichView);
        swichRelateTitle = (TabSwichView) findViewById(R.id.swichRelateTitle);

        now_price = (TextView) findViewById(R.id.now_price);
        this_open_value = (TextView) findViewById(R.id.this_open_value);
        pre_close_value = (TextView) findViewById(R.id.pre_close_value);
        volume_value = (TextView) findViewById(R.id.volume_value);
        turnover_rate_value = (TextView) findViewById(R.id.turnover_rate_value);
        total_market_value = (TextView) findViewById(R.id.total_market_value);
        earnings_ratio_value = (TextView) findViewById(R.id.earnings_ratio_value);
        share_profits_value = (TextView) findViewById(R.id.share_profits_value);
        ups_downs_lines = (TextView) findViewById(R.id.ups_downs_lines);
        ups_downs_range = (TextView) findViewById(R.id.ups_downs_range);

        good_look = (TextView) findViewById(R.id.good_look);
        bad_look = (TextView) findViewById(R.id.bad_look);

        stock_relati_layout = (LinearLayout) findViewById(R.id.stock_relati_layout);
        markey_layout = (LinearLayout) findViewById(R.id.markey_layout);

        volume_label = (TextView) findViewById(R.id.volume_label);
        turnover_rate_label = (TextView) findViewById(R.id.turnover_rate_label);
        // setValue must run first: setListener's callbacks and loadData's requests both use the
        // normalized shares_no it sets.
        setValue();
        setListener();
        // true selects the full-page loading layout and response caching for the first load;
        // refreshes pass false.
        loadData(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only "stock" loads vote counts and shows the fund-surface fragment; the contains check
        // keeps repeated onStart calls from adding it twice.
        if (!TextUtils.isEmpty(shares_type) && shares_type.equals("stock")) {
            loadQuickRight();
            if (!fragments.contains(sharesFundSurfaceFragment)) {
                fragments.add(sharesFundSurfaceFragment);
                FragmentController.initFragment(this, sharesFundSurfaceFragment, FRAGMENT_CONTAINER_ID);
            }
        } else {
            // Other types reuse the volume and turnover slots for the day high and low, which is
            // what loadData writes into those value views for them.
            volume_label.setText(getString(R.string.dayRangeHigh));
            turnover_rate_label.setText(getString(R.string.dayRangeLow));
            stock_relati_layout.setVisibility(View.GONE);
            markey_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Each call builds a new chart fragment for the current symbol and replaces the previous one;
     * onTopIndicatorListener calls mAGuFragment, so this must have run once before a period tab is
     * tapped.
     */
    private void refereshView() {
        mAGuFragment = new AGuFragment();
        mAGuFragment.setShares_no(shares_no);
        FragmentController.replaceFragment(this, mAGuFragment, R.id.agu_frameLayout);
    }

    private void setListener() {
        tabSwichView.setOnTopIndicatorListener(onTopIndicatorListener);
        swichRelateTitle.setOnTopIndicatorListener(onRelativeListener);
        good_look.setOnClickListener(this);
        bad_look.setOnClickListener(this);
        // Pull-to-refresh reloads without the full-page loading layout; the indicator is cleared
        // in loadData's callbacks.
        swipeRefreshLayout.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(false);
            }
        });

        titleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public boolean onLeftClick() {
                // Returning false leaves the back action to CommonTitleView's own handling.
                return false;
            }

            @Override
            public void onRightClick() {
                StatUtil.onEvent(SharesDetailActivity.this,"","stock_updatebutten","");
                // Shows the small loading bar that loadData's callbacks dismiss when the chain
                // finishes or fails.
                loadingBarLayout.showLoadingBar();
                loadData(false);
            }

            @Override
            public void onRight2Click() {
                StatUtil.onEvent(SharesDetailActivity.this,"","stock_addedbutten","");
                // The favorite toggle runs only after login succeeds; a failed login changes
                // nothing.
                LoginUtil.executeAfterLogin(SharesDetailActivity.this, new LoginCallBack() {
                    @Override
                    public void loginSuccess() {
                        // addChosenStock takes a set, so the single symbol is wrapped in a
                        // one-element HashSet, while delSingleFavChosen takes the bare symbol.
                        HashSet<String> shares = new HashSet<>();
                        shares.add(shares_no);
                        ChosenApiHelper chosenApiHelper = new ChosenApiHelper(new BaseApiHelper.Builder()._withLoadingProgress(new LoadingProgress(SharesDetailActivity.this,"",false))._build());
                        if(isAdded){
                            chosenApiHelper.delSingleFavChosen(new BusinessHandler() {
                                @Override
                                public void onSuccess(Object respones) {
                                    String str  = (String) respones;
                                    // Only a non-empty response string counts as success;
                                    // otherwise isAdded and the icon stay as they were.
                                    if(!TextUtils.isEmpty(str)){
                                        isAdded =false;
                                        titleView.setRightBtn2Icon(R.drawable.icon_add);
                                    }
                                }
                                @Override
                                public void onFail(SenderStatus status) {

                                }
                            },shares_no);
                        }else {
                            chosenApiHelper.addChosenStock(new BusinessHandler() {
                                @Override
                                public void onSuccess(Object respones) {
                                    String str  = (String) respones;
                                    // Same rule for adding: a non-empty string flips the state to
                                    // added and switches the icon to icon_chose.
                                    if(!TextUtils.isEmpty(str)){
                                        isAdded =true;
                                        titleView.setRightBtn2Icon(R.drawable.icon_chose);
                                    }
                                }
                                @Override
                                public void onFail(SenderStatus status) {
                                }
                            },shares);
                        }
                    }
                    @Override
                    public void loginFail() {
                    }
                });
            }
        });
    }

    /**
     * Fetches the vote counts as one string of the form "up==down"; for example "12==5" gives 12
     * on good_look and 5 on bad_look, each after its label and a "\b" character.
     */
    private void loadQuickRight() {
        SharesApiHelper sharesApiHelper = new SharesApiHelper();
        sharesApiHelper.sharesUpDown(new BusinessHandler() {
            @Override
            public void onSuccess(Object respones) {
                String upDown = respones.toString();
                if (!TextUtils.isEmpty(respones.toString())) {
                    // Index 0 is the up count and index 1 the down count; votes relies on the same
                    // order when it increments one of them.
                    quick_right_split = upDown.split("==");
                    good_look.setText(getString(R.string.look_more) + "\b" + quick_right_split[0]);
                    bad_look.setText(getString(R.string.look_empty) + "\b" + quick_right_split[1]);
                }
            }

            @Override
            public void onFail(SenderStatus status) {
            }
        }, shares_no);
    }

    /**
     * The name is built from the raw intent symbol before normalization, so the title shows the
     * symbol as it was passed in.
     */
    private void setValue() {
        Intent intent = getIntent();
        if (intent != null) {
            shares_no = intent.getStringExtra(key_symbol);
            String shares_name = intent.getStringExtra(key_symbol_name);

            // Name and symbol are stacked vertically and centered, then placed as the title's
            // custom layout.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            TextView title_str = new TextView(this);
            title_str.setTextAppearance(this, R.style.text_14_ffffff);
            title_str.setText(shares_name);
            title_str.setLayoutParams(layoutParams);
            title_str.setGravity(Gravity.CENTER_HORIZONTAL);
            linearLayout.addView(title_str);

            TextView tv_symbol = new TextView(this);
            tv_symbol.setTextAppearance(this, R.style.text_12_ffffff);
            tv_symbol.setText(shares_no);
            tv_symbol.setGravity(Gravity.CENTER_HORIZONTAL);
            tv_symbol.setLayoutParams(layoutParams);
            linearLayout.addView(tv_symbol);
            titleView.addTitleLayout(linearLayout);

            shares_type = intent.getStringExtra(key_shares_type);
            // Normalization happens after the title is built and before the fragments get the
            // symbol, so every fragment and request uses the same form.
            shares_no = StockUtil.getSymbol(shares_no);
            sharesFundamentalsFragment.setSymbol(shares_no);
            sharesRelevantStrategyFragment.setSymbol(shares_no);
            sharesFundSurfaceFragment.setSymbol(shares_no);
            sharesRelevantNewsFragment.setSymbol(shares_no);
        }
        // 设置K线和相关的title
        String[] itemTitles = getResources().getStringArray(R.array.k_time);
        // The first bar chooses the chart period and the second chooses the related-info fragment.
        tabSwichView.setmLabels(itemTitles);
        tabSwichView.init(this);
        swichRelateTitle.setmLabels(getResources().getStringArray(R.array.relative_bar));
        swichRelateTitle.init(this);
        // 延时 50ms 后选中默认标签
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //默认选中后默认展示第一个
                tabSwichView.setTabsDisplay(SharesDetailActivity.this, 0);
                swichRelateTitle.setTabsDisplay(SharesDetailActivity.this, 0);
            }
        }, 50);

        //加载自选股状态

        ChosenApiHelper chosenApiHelper = new ChosenApiHelper(new BaseApiHelper.Builder()._withLoadingProgress(new LoadingProgress(SharesDetailActivity.this,"",false))._build());
        // A non-empty response means the symbol is already a favorite; an empty one means it is
        // not, and a failure leaves isAdded at false with the icon unchanged.
        chosenApiHelper.getFavChosenStatus(new BusinessHandler() {
            @Override
            public void onSuccess(Object respones) {
                String str  = (String) respones;
                if(!TextUtils.isEmpty(str)){
                    isAdded =true;
                    titleView.setRightBtn2Icon(R.drawable.icon_chose);
                }else{
                    isAdded =false;
                    titleView.setRightBtn2Icon(R.drawable.icon_add);
                }
            }

            @Override
            public void onFail(SenderStatus status) {

            }
        },shares_no);
    }

    /**
     * Chains two requests: getGains fills the static fields, and only on a non-empty result does
     * it request the live price that drives price, change and market value.
     */
    private void loadData(boolean isLoading) {
        SharesApiHelper sharesApiHelper;
        if (isLoading) {
            sharesApiHelper = new SharesApiHelper(new BaseApiHelper.Builder()
                    ._withLoadingLayout(mLoadingLayout)
                    ._cacheResponse()
                    ._build());
        } else {
            // The plain helper is used for refreshes so the page does not fall back to the full
            // loading layout.
            sharesApiHelper = new SharesApiHelper();
        }
        // refereshView at the end of this method is called right after this request starts, not
        // after it completes, so the chart fragment is rebuilt on every load.
        sharesApiHelper.getGains(new BusinessHandler() {
            @Override
            public void onSuccess(Object respones) {
                // Cleared on any success, empty list included, so the initial loading layout never
                // stays up.
                mLoadingLayout.cancleProgress();
                ArrayList<SharesGainsModel> sharesGainsModels = (ArrayList<SharesGainsModel>) respones;
                if (sharesGainsModels.size() > 0) {
                    sharesGainsModel = sharesGainsModels.get(0);
                    String open = sharesGainsModel.getShares_open();
                    String preClose = sharesGainsModel.getShares_prevClose();
                    //成交量按万手/亿手显示
                    if (sharesGainsModel.getShares_volume().matches("^-?\\d+(\\.\\d+)?$")) {
                        if (Double.parseDouble(sharesGainsModel.getShares_volume()) < 100000000) {
                            volume_value.setText(DoubleFormatUtil.format2Decimal(Double.parseDouble(sharesGainsModel.getShares_volume()) / 10000) + "万手");
                        } else {
                            volume_value.setText(DoubleFormatUtil.format2Decimal(Double.parseDouble(sharesGainsModel.getShares_volume()) / 100000000) + "亿手");
                        }
                    }
                    // Two decimals are the default; the etf branch below rewrites both with three
                    // decimals.
                    this_open_value.setText(DoubleFormatUtil.format2Decimal(open));
                    pre_close_value.setText(DoubleFormatUtil.format2Decimal(preClose));
                    if (!TextUtils.isEmpty(shares_type) && shares_type.equals("stock")) {
                        String turnrate = sharesGainsModel.getShares_turnover_rate();
                        // A missing turnover, empty text or the literal string "null" all show "-
                        // -"; otherwise, for example, "1.234" is parsed, formatted by
                        // format2Decimal and followed by "%".
                        if (turnrate == null)
                            turnrate = "";
                        turnover_rate_value.setText(!TextUtils.isEmpty(turnrate) && !turnrate.equals("null") ? DoubleFormatUtil.format2Decimal(Double.parseDouble(turnrate)) + "%" : "- -");
                        // EPS follows the same rule as turnover, except that no "%" is added.
                        share_profits_value.setText(!TextUtils.isEmpty(sharesGainsModel.getShares_eps()) && !sharesGainsModel.getShares_eps().equals("null") ?
                                DoubleFormatUtil.format2Decimal(Double.parseDouble(sharesGainsModel.getShares_eps())) : "- -");
                    } else if (!TextUtils.isEmpty(shares_type) && shares_type.equals("etf")) {
                        this_open_value.setText(DoubleFormatUtil.format3Decimal(open));
                        pre_close_value.setText(DoubleFormatUtil.format3Decimal(preClose));

                        // For etf the volume and turnover slots hold the day high and low at three
                        // decimals, matching the labels onStart set.
                        volume_value.setText(DoubleFormatUtil.format3Decimal(sharesGainsModel.getShares_dayRangeHigh()));
                        turnover_rate_value.setText(DoubleFormatUtil.format3Decimal(sharesGainsModel.getShares_dayRangeLow()));

                    } else {
                        // Every other non-stock type shows the day high and low at two decimals.
                        volume_value.setText(DoubleFormatUtil.format2Decimal(sharesGainsModel.getShares_dayRangeHigh()));
                        turnover_rate_value.setText(DoubleFormatUtil.format2Decimal(sharesGainsModel.getShares_dayRangeLow()));
                    }
                    // The second request is started only after the gains record is stored, because
                    // its callback reads sharesGainsModel.
                    SharesApiHelper apiHelper = new SharesApiHelper();
                    apiHelper.getRealTimePrice(new BusinessHandler() {
                        @Override
                        public void onSuccess(Object respones) {
                            // The refresh indicator and loading bar are cleared once the
                            // second, live price request returns or fails, or earlier when the
                            // first gains request fails or returns an empty list.
                            swipeRefreshLayout.setRefreshing(false);
                            loadingBarLayout.dissmissLoadingBar();

                            try {
                                if (respones != null) {
                                    List<SharesGainsModel> gainsModels = (ArrayList<SharesGainsModel>) respones;
                                    if (gainsModels.size() > 0) {
                                        // Share count and previous close come from the gains
                                        // record, and only the current price comes from this
                                        // response; if any of them fails to parse, the catch below
                                        // ends the update at that point.
                                        long shares_count = Long.parseLong(sharesGainsModel.getShares_count());
                                        double pre_price = Double.parseDouble(sharesGainsModel.getShares_prevClose());
                                        double nowPrice = Double.parseDouble(gainsModels.get(0).getShares_price());
                                        if (!TextUtils.isEmpty(shares_type) && shares_type.equals("etf"))
                                            now_price.setText(DoubleFormatUtil.format3Decimal(nowPrice));
                                        else
                                            now_price.setText(DoubleFormatUtil.format2Decimal(nowPrice));
                                        // Market value in units of 100,000,000: for example,
                                        // 1,000,000,000 shares at 12.5 gives 12,500,000,000 /
                                        // 100,000,000 = 125, shown with the 亿 suffix.
                                        total_market_value.setText(DoubleFormatUtil.format2Decimal((shares_count * nowPrice) / 100000000) + "亿");
                                        // The rounded product of share count and live price is
                                        // written into the model's volume field before the model
                                        // is passed to the fundamentals fragment.
                                        sharesGainsModel.setShares_volume(String.valueOf(Math.round(shares_count * nowPrice)));
                                        sharesFundamentalsFragment.setSharesGainsModel(sharesGainsModel);
                                        String earning_multi = sharesGainsModel.getShares_earningsMultiple();//市盈率
                                        // A literal "null" earnings multiple is shown as 0.0
                                        // instead of being parsed.
                                        earnings_ratio_value.setText(DoubleFormatUtil.format2Decimal(earning_multi.equals("null") ? 0.0 : Double.parseDouble(earning_multi)));
                                        // Absolute change and fraction against the previous close:
                                        // a previous close of 10.00 and a price of 10.50 give 0.5
                                        // and 0.05, so the range shows "+5" formatted plus "%" in
                                        // the f75c5c style.
                                        double upDownE = nowPrice - (pre_price);
                                        double upDownF = upDownE / (pre_price);
                                        // Only a strictly positive change gets the f75c5c style;
                                        // zero or negative changes fall to the 50c88c style.
                                        if (upDownE > 0) {
                                            now_price.setTextAppearance(SharesDetailActivity.this, R.style.text_30_f75c5c_b);
                                            ups_downs_lines.setTextAppearance(SharesDetailActivity.this, R.style.text_15_f75c5c);
                                        } else {
                                            now_price.setTextAppearance(SharesDetailActivity.this, R.style.text_30_50c88c_b);
                                            ups_downs_lines.setTextAppearance(SharesDetailActivity.this, R.style.text_15_50c88c);
                                        }
                                        if (!TextUtils.isEmpty(shares_type) && shares_type.equals("etf"))
                                            ups_downs_lines.setText(DoubleFormatUtil.format3Decimal(upDownE));
                                        else
                                            ups_downs_lines.setText(DoubleFormatUtil.format2Decimal(upDownE));
                                        // Only positive fractions get an explicit "+"; negative
                                        // values already carry their minus sign, and zero shows
                                        // without a sign.
                                        if (upDownF > 0) {
                                            ups_downs_range.setText("+" + DoubleFormatUtil.format2Decimal(100 * upDownF) + "%");
                                            ups_downs_range.setTextAppearance(SharesDetailActivity.this, R.style.text_15_f75c5c);
                                        } else {
                                            ups_downs_range.setText(DoubleFormatUtil.format2Decimal(100 * upDownF) + "%");
                                            ups_downs_range.setTextAppearance(SharesDetailActivity.this, R.style.text_15_50c88c);
                                        }
                                        // Suspension is checked last so it overrides the change
                                        // texts and all three styles with "- -" and the 999999
                                        // grey styles.
                                        if (sharesGainsModel.isShares_suspended()) {//停牌
                                            ups_downs_range.setText("- -");
                                            ups_downs_lines.setText("- -");
                                            ups_downs_range.setTextAppearance(SharesDetailActivity.this, R.style.text_15_999999);
                                            ups_downs_lines.setTextAppearance(SharesDetailActivity.this, R.style.text_15_999999);
                                            now_price.setTextAppearance(SharesDetailActivity.this, R.style.text_30_999999_b);
                                        }

                                    }
                                }
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onFail(SenderStatus status) {
                            swipeRefreshLayout.setRefreshing(false);
                            loadingBarLayout.dissmissLoadingBar();
                        }
                    }, shares_no);
                } else {
                    // An empty gains list skips the price request, so the indicators are cleared
                    // here instead.
                    swipeRefreshLayout.setRefreshing(false);
                    loadingBarLayout.dissmissLoadingBar();
                }
            }

            @Override
            public void onFail(SenderStatus status) {
                swipeRefreshLayout.setRefreshing(false);
                loadingBarLayout.dissmissLoadingBar();
            }
        }, shares_no);
        refereshView();
    }

    TabSwichView.OnTopIndicatorListener onTopIndicatorListener = new TabSwichView.OnTopIndicatorListener() {

        /**
         * 当自定义标签栏被点击时调用。
         *
         * @param index 索引下标，类型为整型，从左边开始计，起始值为0。
         */
        @Override
        public void onIndicatorSelected(int index) {
            // Marks the tapped period tab and tells the current chart fragment to switch to that
            // index.
            tabSwichView.setTabsDisplay(SharesDetailActivity.this, index);
            mAGuFragment.changeKView(index);
        }
    };

    /**
     * Does nothing if the target is already visible; otherwise it adds the target to the container
     * on first use, hides the previous fragment, shows the target and records it as lastFragment.
     * commitAllowingStateLoss lets the commit go through even after the activity's state has been
     * saved.
     */
    private void showFragment(Fragment targetFragment) {
        if (!targetFragment.isVisible()) {
            removeAllTopFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (!fragments.contains(targetFragment)) {
                fragments.add(targetFragment);
                fragmentTransaction.add(FRAGMENT_CONTAINER_ID, targetFragment);
            }
            fragmentTransaction.hide(lastFragment);
            fragmentTransaction.show(targetFragment);
            fragmentTransaction.commitAllowingStateLoss();
            lastFragment = targetFragment;
        }
    }

    TabSwichView.OnTopIndicatorListener onRelativeListener = new TabSwichView.OnTopIndicatorListener() {
        @Override
        public void onIndicatorSelected(int index) {
            swichRelateTitle.setTabsDisplay(SharesDetailActivity.this, index);
            // Indexes follow the order of the relative_bar labels: 0 fund surface, 1 fundamentals,
            // 2 strategy, 3 news. Each tap logs its own event before switching.
            switch (index) {
                case 0:
                    StatUtil.onEvent(SharesDetailActivity.this, "", "stock_founds", "");
                    showFragment(sharesFundSurfaceFragment);
                    break;
                case 1:
                    StatUtil.onEvent(SharesDetailActivity.this, "", "stock_fundamental", "");
                    showFragment(sharesFundamentalsFragment);
                    break;
                case 2:
                    StatUtil.onEvent(SharesDetailActivity.this, "", "stock_relatedstrategylist", "");
                    showFragment(sharesRelevantStrategyFragment);
                    break;
                case 3:
                    StatUtil.onEvent(SharesDetailActivity.this, "", "stock_relatednewslist", "");
                    showFragment(sharesRelevantNewsFragment);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The view id decides the action string, "up" or "down", which votes sends to the server
        // and also uses to choose which counter to update.
        switch (v.getId()) {
            case R.id.good_look:
                StatUtil.onEvent(this, "", "stock_yesbutten", "");
                votes("up");
                break;
            case R.id.bad_look:
                StatUtil.onEvent(this, "", "stock_nobutten", "");
                votes("down");
                break;
        }
    }

    private void votes(final String action) {
        // Without login the vote is not sent, and the user is taken to the login screen instead.
        if (LoginUtil.isLogin()) {
            SharesApiHelper sharesApiHelper = new SharesApiHelper(new BaseApiHelper.Builder()._withLoadingProgress(new LoadingProgress(this, "", true))._build());
            sharesApiHelper.addVotes(new BusinessHandler() {
                @Override
                public void onSuccess(Object respones) {
                    if (respones != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(respones.toString());
                            // A missing code defaults to "0", so only an explicit "201" counts as
                            // a new vote; any other code shows the already-voted toast.
                            if (jsonObject.optString("code", "0").equals("201")) {//201投票正常
                                if (action.equals("up")) {
                                    // The new count is the stored count plus one, for example 12
                                    // becoming 13, shown after the strategy_quick label instead of
                                    // the look_more label that loadQuickRight uses.
                                    good_look.setText(getString(R.string.strategy_quick) + "\b" + (Integer.parseInt(quick_right_split[0]) + 1));
                                } else {
                                    // The down vote follows the same rule, using index 1 and the
                                    // strategy_right label.
                                    bad_look.setText(getString(R.string.strategy_right) + "\b" + (Integer.parseInt(quick_right_split[1]) + 1));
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
            }, shares_no, action);
        } else {
            jumpActivity(UserLoginActivity.class);
        }
    }

}

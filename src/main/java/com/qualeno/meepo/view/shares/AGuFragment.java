/*
 * Shows one stock's quote screen: a five-level order book plus one of five charts (intraday,
 * five-day, daily, weekly or monthly candles), built from JSON replies fetched with
 * AsyncHttpClient. loadPrevData should succeed first, because the previous close it stores in
 * mPrevClose drives the order-book colours and the intraday baseline; its success starts
 * loadFenshiData and loadAGuPankou. Each chart loader chains requests, parses candles with Gson
 * into shared list fields, maps them onto fixed time slots or padded series, and configures chart
 * views found in mView. changeKView and a one-minute Handler loop reload whatever mType selects.
 */
package com.qualeno.meepo.view.shares;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Bind;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qualeno.meepo.BaseFragment;
import com.qualeno.meepo.R;
import com.qualeno.meepo.candle.bean.DayCandleBean;
import com.qualeno.meepo.candle.entity.AGuFiveDaysEntity;
import com.qualeno.meepo.candle.entity.AGuInfoEntity;
import com.qualeno.meepo.candle.entity.ColoredStickEntity;
import com.qualeno.meepo.candle.entity.DateValueEntity;
import com.qualeno.meepo.candle.entity.IStickEntity;
import com.qualeno.meepo.candle.entity.LineEntity;
import com.qualeno.meepo.candle.entity.ListChartData;
import com.qualeno.meepo.candle.entity.OHLCEntity;
import com.qualeno.meepo.candle.view.ColoredSlipStickChart;
import com.qualeno.meepo.candle.view.MASlipCandleStickChart;
import com.qualeno.meepo.candle.view.SlipAreaChart;
import com.qualeno.meepo.util.StatUtil;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns the order-book text views, the three pairs of chart views and all series they
 * draw. The load methods write the list fields, the init methods read them, and mType decides
 * which chart pair may become visible once a reply arrives.
 */
public class AGuFragment extends BaseFragment {

    /**
     * Bid price views, level 1 to 5, bound by ButterKnife in initView; loadAGuPankou fills their
     * text and colours them against the previous close.
     */
    @Bind(R.id.buy1_price)
    TextView mbuyPrice1;
    @Bind(R.id.buy2_price)
    TextView mbuyPrice2;
    @Bind(R.id.buy3_price)
    TextView mbuyPrice3;
    @Bind(R.id.buy4_price)
    TextView mbuyPrice4;
    @Bind(R.id.buy5_price)
    TextView mbuyPrice5;

    /**
     * Bid volume views, level 1 to 5; loadAGuPankou shows each raw volume divided by 100 and
     * truncated to a whole number.
     */
    @Bind(R.id.buy1_volumn)
    TextView mbuyVolumn1;
    @Bind(R.id.buy2_volumn)
    TextView mbuyVolumn2;
    @Bind(R.id.buy3_volumn)
    TextView mbuyVolumn3;
    @Bind(R.id.buy4_volumn)
    TextView mbuyVolumn4;
    @Bind(R.id.buy5_volumn)
    TextView mbuyVolumn5;


    /**
     * Ask price views, level 1 to 5, coloured by the same previous-close comparison as the bid
     * prices.
     */
    @Bind(R.id.sell1_price)
    TextView mSellPrice1;
    @Bind(R.id.sell2_price)
    TextView mSellPrice2;
    @Bind(R.id.sell3_price)
    TextView mSellPrice3;
    @Bind(R.id.sell4_price)
    TextView mSellPrice4;
    @Bind(R.id.sell5_price)
    TextView mSellPrice5;

    /**
     * Ask volume views, level 1 to 5, filled the same way as the bid volumes.
     */
    @Bind(R.id.sell1_volumn)
    TextView mSellVolumn1;
    @Bind(R.id.sell2_volumn)
    TextView mSellVolumn2;
    @Bind(R.id.sell3_volumn)
    TextView mSellVolumn3;
    @Bind(R.id.sell4_volumn)
    TextView mSellVolumn4;
    @Bind(R.id.sell5_volumn)
    TextView mSellVolumn5;


    public static final int MIN_DISPLAY = 20;
    /**
     * Static, so one value is shared by every instance of this fragment; it is reset to 0 in
     * initView and at the start of each chart load.
     */
    public static float Y_WIDTH = 0;

    /**
     * Taken from getActivity() in initView and then used as the Context for every HTTP call,
     * Toast, Dialog and resource lookup, including inside the async callbacks.
     */
    private Activity mActivity;

    public View mChooseContentLayout;
    /**
     * Checked in the loadPrevData success path; mRefresh's animation is only cleared when this
     * field has been set.
     */
    Animation refreshAnimation;
    public ImageButton mRefresh;//刷新按钮

    private View mView;//此view为fragment_a_gu_chart布局的根view
    /**
     * Stock code kept for getShares_no; the requests themselves read mSymbol, which setShares_no
     * keeps in step.
     */
    private String shares_no;
    /**
     * Reset to 0 each time the view is inflated.
     */
    private int mCurrentIndex;
    /**
     * Shared by loadFenshiData, loadWuRiData and loadKData: a load that asks for a dialog replaces
     * this field, and every completion path dismisses whatever dialog the field holds at that
     * moment.
     */
    private Dialog dialogLoading;

    public String getShares_no() {

        return shares_no;
    }

    /**
     * Sets both the stored code and mSymbol, which every request URL and parameter uses, so this
     * has to run before the view is created or a load will query the empty default symbol.
     */
    public void setShares_no(String shares_no) {
        this.shares_no = shares_no;
        mSymbol = shares_no;
    }

    /**
     * Empty public no-argument constructor; Android recreates fragments through it, so state such
     * as the symbol must come from the setter after creation.
     */
    public AGuFragment() {

    }

    /**
     * Returns the fixed screen name that BaseFragment asks for.
     */
    @Override
    public Object initAnalyticsScreenName() {

        return "AGuFragment";
    }

    /**
     * Inflates the chart layout, keeps its root in mView for later findViewById calls by the chart
     * init methods, and starts the one-minute refresh loop.
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_a_gu_chart, container, false);
        mView = view;
        // Fresh view state: the shared static and the current index start from 0 on each
        // inflation.
        Y_WIDTH = 0;
        mCurrentIndex = 0;

        // Must run before any bound TextView is touched; the order-book callbacks write to these
        // fields.
        ButterKnife.bind(this, view);

        mActivity = getActivity();

        // First refresh fires 60 000 ms after the view is inflated; the runnable reposts itself
        // from then on, and onDestroy removes it.
        timeHandler.postDelayed(timeOneMinuteRunnable, 60 * 1000);//每分钟请求一次

        return view;
    }

    /**
     * Chart type codes stored in mType; changeKView maps its 0-4 argument onto these, and the load
     * callbacks compare against them before showing a chart.
     */
    public final int FEN_SHI = 100;
    public final int WU_RI = 101;
    public final int RI_K = 102;
    public final int ZHOU_K = 103;
    public final int YUE_K = 104;
    public int mType = FEN_SHI;//图表类型：100分时，101五日，102日K，103周K，104月K
    /**
     * Set to true once loadPrevData has stored a previous close.
     */
    public boolean isLoadPrevData = false;

    /**
     * Creates the detail holder, then starts the first loads only while the fragment is visible to
     * the user.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Must exist before loadPrevData's callback runs, since that callback writes symbol,
        // prevClose and open into it.
        mStockDetailInfo = new AGuInfoEntity();

        // When the fragment is not visible, no request is sent here; the minute loop or
        // changeKView loads data later.
        if (getUserVisibleHint()) {
            loadPrevData();
            // On the first load mPrevClose is still null, so this call returns inside its callback
            // without drawing; the call made from loadPrevData's success path is the one that
            // fills the book.
            loadAGuPankou();
        }
    }

    /**
     * 获取昨日收盘价
     */
    public void loadPrevData() {

        // Requests the finance record for mSymbol and takes the first element of its "results"
        // array; the previous close is what later loaders need.
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(mActivity, "http://api.quotes.example:80/v2/finances?symbols=" + mSymbol + "&relations=stock", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String str = new String(responseBody);
                try {

                    // An empty "results" array leaves every field untouched and starts no further
                    // loads.
                    JSONArray jsonArray = new JSONObject(str).getJSONArray("results");
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObjectSymbol = jsonArray.getJSONObject(0);
                        mStockDetailInfo.setSymbol(jsonObjectSymbol.getString("symbol"));
                        mStockDetailInfo.setPrevClose(jsonObjectSymbol.getString("prevClose"));
                        mStockDetailInfo.setOpen(jsonObjectSymbol.getString("open"));

                        // mPrevClose is a plain copy of the string; loadAGuPankou and
                        // initSlipAreaChart read it.
                        mPrevClose = mStockDetailInfo.getPrevClose();
                        isLoadPrevData = true;
                        // Runs only after the previous close is known, so the intraday chart and
                        // order book get a baseline; the intraday load shows no dialog.
                        loadFenshiData(false);
                        loadAGuPankou();
                        // Stops the refresh button's spin once fresh data has arrived, but only if
                        // an animation was set up.
                        if (refreshAnimation != null) {
                            mRefresh.clearAnimation();
                        }

                    }
                } catch (JSONException e) {
                    // A missing key such as "prevClose" makes getString throw JSONException; it is
                    // printed and nothing after it in the block runs.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // Any HTTP failure only shows a short toast; mPrevClose keeps its previous value,
                // null on first use.
                Toast.makeText(mActivity, "数据加载失败", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * 获取盘口数据
     */
    public void loadAGuPankou() {

        // Fetches the five bid and five ask levels for mSymbol and writes prices, volumes and
        // colours into the ten price and ten volume views.
        AsyncHttpClient client = new AsyncHttpClient();

        client.get(mActivity, "http://api.quotes.example:80/v2/quote/stocks/5level/" + mSymbol, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String str = new String(responseBody);
                try {

                    // Only the first result is used; an empty array leaves the order book
                    // unchanged.
                    JSONArray jsonArray = new JSONObject(str).getJSONArray("results");
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObjectSymbol = jsonArray.getJSONObject(0);

                        // Without a previous close there is nothing to compare prices with, so the
                        // reply is dropped entirely, texts included.
                        if (mPrevClose == null) {
                            return;
                        }

                        // isGreen picks the colour scheme: when true, a price at or above the
                        // previous close gets market_green and a lower one market_red; the else
                        // branch swaps them.
                        if (isGreen == true) {
                            // Example with isGreen true and previous close "10.00": a sellPrice1
                            // of "10.05" gives 0.05 >= 0 and the green resource, "9.98" gives
                            // -0.02 and the red one; an equal price counts as at or above.
                            if (Float.parseFloat(jsonObjectSymbol.getString("sellPrice1")) - Float.parseFloat(mPrevClose) >= 0) {
                                mSellPrice1.setTextColor(getResources().getColor(R.color.market_green));
                            } else {
                                mSellPrice1.setTextColor(getResources().getColor(R.color.market_red));
                            }

                            if (Float.parseFloat(jsonObjectSymbol.getString("sellPrice2")) - Float.parseFloat(mPrevClose) >= 0) {
                                mSellPrice2.setTextColor(getResources().getColor(R.color.market_green));
                            } else {
                                mSellPrice2.setTextColor(getResources().getColor(R.color.market_red));
                            }

                            if (Float.parseFloat(jsonObjectSymbol.getString("sellPrice3")) - Float.parseFloat(mPrevClose) >= 0) {
                                mSellPrice3.setTextColor(getResources().getColor(R.color.market_green));
                            } else {
                                mSellPrice3.setTextColor(getResources().getColor(R.color.market_red));
                            }

                            if (Float.parseFloat(jsonObjectSymbol.getString("sellPrice4")) - Float.parseFloat(mPrevClose) >= 0) {
                                mSellPrice4.setTextColor(getResources().getColor(R.color.market_green));
                            } else {
                                mSellPrice4.setTextColor(getResources().getColor(R.color.market_red));
                            }

                            if (Float.parseFloat(jsonObjectSymbol.getString("sellPrice5")) - Float.parseFloat(mPrevClose) >= 0) {
                                mSellPrice5.setTextColor(getResources().getColor(R.color.market_green));
                            } else {
                                mSellPrice5.setTextColor(getResources().getColor(R.color.market_red));
                            }

                            if (Float.parseFloat(jsonObjectSymbol.getString("buyPrice1")) - Float.parseFloat(mPrevClose) >= 0) {
                                mbuyPrice1.setTextColor(getResources().getColor(R.color.market_green));
                            } else {
                                mbuyPrice1.setTextColor(getResources().getColor(R.color.market_red));
                            }

                            if (Float.parseFloat(jsonObjectSymbol.getString("buyPrice2")) - Float.parseFloat(mPrevClose) >= 0) {
                                mbuyPrice2.setTextColor(getResources().getColor(R.color.market_green));
                            } else {
                                mbuyPrice2.setTextColor(getResources().getColor(R.color.market_red));
                            }

                            if (Float.parseFloat(jsonObjectSymbol.getString("buyPrice3")) - Float.parseFloat(mPrevClose) >= 0) {
                                mbuyPrice3.setTextColor(getResources().getColor(R.color.market_green));
                            } else {
                                mbuyPrice3.setTextColor(getResources().getColor(R.color.market_red));
                            }

                            if (Float.parseFloat(jsonObjectSymbol.getString("buyPrice4")) - Float.parseFloat(mPrevClose) >= 0) {
                                mbuyPrice4.setTextColor(getResources().getColor(R.color.market_green));
                            } else {
                                mbuyPrice4.setTextColor(getResources().getColor(R.color.market_red));
                            }

                            if (Float.parseFloat(jsonObjectSymbol.getString("buyPrice5")) - Float.parseFloat(mPrevClose) >= 0) {
                                mbuyPrice5.setTextColor(getResources().getColor(R.color.market_green));
                            } else {
                                mbuyPrice5.setTextColor(getResources().getColor(R.color.market_red));
                            }

                        } else {
                            // Default scheme, isGreen false: at or above the previous close uses
                            // market_red, below it market_green, for each of the ten prices.
                            if (Float.parseFloat(jsonObjectSymbol.getString("sellPrice1")) - Float.parseFloat(mPrevClose) >= 0) {
                                mSellPrice1.setTextColor(mActivity.getResources().getColor(R.color.market_red));
                            } else {
                                mSellPrice1.setTextColor(mActivity.getResources().getColor(R.color.market_green));
                            }

                            if (Float.parseFloat(jsonObjectSymbol.getString("sellPrice2")) - Float.parseFloat(mPrevClose) >= 0) {
                                mSellPrice2.setTextColor(mActivity.getResources().getColor(R.color.market_red));
                            } else {
                                mSellPrice2.setTextColor(mActivity.getResources().getColor(R.color.market_green));
                            }

                            if (Float.parseFloat(jsonObjectSymbol.getString("sellPrice3")) - Float.parseFloat(mPrevClose) >= 0) {
                                mSellPrice3.setTextColor(mActivity.getResources().getColor(R.color.market_red));
                            } else {
                                mSellPrice3.setTextColor(mActivity.getResources().getColor(R.color.market_green));
                            }

                            if (Float.parseFloat(jsonObjectSymbol.getString("sellPrice4")) - Float.parseFloat(mPrevClose) >= 0) {
                                mSellPrice4.setTextColor(mActivity.getResources().getColor(R.color.market_red));
                            } else {
                                mSellPrice4.setTextColor(mActivity.getResources().getColor(R.color.market_green));
                            }

                            if (Float.parseFloat(jsonObjectSymbol.getString("sellPrice5")) - Float.parseFloat(mPrevClose) >= 0) {
                                mSellPrice5.setTextColor(mActivity.getResources().getColor(R.color.market_red));
                            } else {
                                mSellPrice5.setTextColor(mActivity.getResources().getColor(R.color.market_green));
                            }

                            if (Float.parseFloat(jsonObjectSymbol.getString("buyPrice1")) - Float.parseFloat(mPrevClose) >= 0) {
                                mbuyPrice1.setTextColor(mActivity.getResources().getColor(R.color.market_red));
                            } else {
                                mbuyPrice1.setTextColor(mActivity.getResources().getColor(R.color.market_green));
                            }

                            if (Float.parseFloat(jsonObjectSymbol.getString("buyPrice2")) - Float.parseFloat(mPrevClose) >= 0) {
                                mbuyPrice2.setTextColor(mActivity.getResources().getColor(R.color.market_red));
                            } else {
                                mbuyPrice2.setTextColor(mActivity.getResources().getColor(R.color.market_green));
                            }

                            if (Float.parseFloat(jsonObjectSymbol.getString("buyPrice3")) - Float.parseFloat(mPrevClose) >= 0) {
                                mbuyPrice3.setTextColor(mActivity.getResources().getColor(R.color.market_red));
                            } else {
                                mbuyPrice3.setTextColor(mActivity.getResources().getColor(R.color.market_green));
                            }

                            if (Float.parseFloat(jsonObjectSymbol.getString("buyPrice4")) - Float.parseFloat(mPrevClose) >= 0) {
                                mbuyPrice4.setTextColor(mActivity.getResources().getColor(R.color.market_red));
                            } else {
                                mbuyPrice4.setTextColor(mActivity.getResources().getColor(R.color.market_green));
                            }

                            if (Float.parseFloat(jsonObjectSymbol.getString("buyPrice5")) - Float.parseFloat(mPrevClose) >= 0) {
                                mbuyPrice5.setTextColor(mActivity.getResources().getColor(R.color.market_red));
                            } else {
                                mbuyPrice5.setTextColor(mActivity.getResources().getColor(R.color.market_green));
                            }

                        }

                        // Prices are shown with two decimals, e.g. 12.3 becomes "12.30". A field
                        // that cannot be parsed throws NumberFormatException, which is caught
                        // below.
                        mSellPrice1.setText(String.format("%.2f", Float.parseFloat(jsonObjectSymbol.getString("sellPrice1"))));
                        mSellPrice2.setText(String.format("%.2f", Float.parseFloat(jsonObjectSymbol.getString("sellPrice2"))));
                        mSellPrice3.setText(String.format("%.2f", Float.parseFloat(jsonObjectSymbol.getString("sellPrice3"))));
                        mSellPrice4.setText(String.format("%.2f", Float.parseFloat(jsonObjectSymbol.getString("sellPrice4"))));
                        mSellPrice5.setText(String.format("%.2f", Float.parseFloat(jsonObjectSymbol.getString("sellPrice5"))));

                        mbuyPrice1.setText(String.format("%.2f", Float.parseFloat(jsonObjectSymbol.getString("buyPrice1"))));
                        mbuyPrice2.setText(String.format("%.2f", Float.parseFloat(jsonObjectSymbol.getString("buyPrice2"))));
                        mbuyPrice3.setText(String.format("%.2f", Float.parseFloat(jsonObjectSymbol.getString("buyPrice3"))));
                        mbuyPrice4.setText(String.format("%.2f", Float.parseFloat(jsonObjectSymbol.getString("buyPrice4"))));
                        mbuyPrice5.setText(String.format("%.2f", Float.parseFloat(jsonObjectSymbol.getString("buyPrice5"))));

                        // Raw volumes are divided by 100 and cast to int, which truncates: "12345"
                        // becomes 123.45 and then shows as "123", and anything under 100 shows as
                        // "0".
                        mbuyVolumn1.setText((int) (Float.parseFloat(jsonObjectSymbol.getString("buyVolume1")) / 100) + "");
                        mbuyVolumn2.setText((int) (Float.parseFloat(jsonObjectSymbol.getString("buyVolume2")) / 100) + "");
                        mbuyVolumn3.setText((int) (Float.parseFloat(jsonObjectSymbol.getString("buyVolume3")) / 100) + "");
                        mbuyVolumn4.setText((int) (Float.parseFloat(jsonObjectSymbol.getString("buyVolume4")) / 100) + "");
                        mbuyVolumn5.setText((int) (Float.parseFloat(jsonObjectSymbol.getString("buyVolume5")) / 100) + "");

                        mSellVolumn1.setText((int) (Float.parseFloat(jsonObjectSymbol.getString("sellVolume1")) / 100) + "");
                        mSellVolumn2.setText((int) (Float.parseFloat(jsonObjectSymbol.getString("sellVolume2")) / 100) + "");
                        mSellVolumn3.setText((int) (Float.parseFloat(jsonObjectSymbol.getString("sellVolume3")) / 100) + "");
                        mSellVolumn4.setText((int) (Float.parseFloat(jsonObjectSymbol.getString("sellVolume4")) / 100) + "");
                        mSellVolumn5.setText((int) (Float.parseFloat(jsonObjectSymbol.getString("sellVolume5")) / 100) + "");
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // A failed order-book request is ignored silently; the views keep their last values
            // until the next minute tick.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Intraday load: first asks for the latest trading day, then fetches that day's one-minute
     * candles, builds three 242-slot series and sets up the line and volume charts.
     */
    private void loadFenshiData(boolean isDialog) {

        // Resets the static width value before each intraday load.
        Y_WIDTH = 0;

        // When a dialog is asked for, a new one replaces dialogLoading; both the outer and inner
        // failure paths and the success path dismiss it.
        if (isDialog == true) {
            dialogLoading = new Dialog(mActivity, R.style.loading_dialog);
            dialogLoading.setContentView(R.layout.dialog_loading);
            dialogLoading.setCanceledOnTouchOutside(false);

            // The dialog is shown only while the activity is not finishing.
            if (!mActivity.isFinishing()) {
                dialogLoading.show();
            }

        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Descending day order, a limit of 1 and endTime set to the current epoch seconds ask for
        // the latest trading day at or before now.
        params.put("order", "-day");//-day表示倒序排列
        params.put("limit", 1);//输出限制=1
        params.put("endTime", System.currentTimeMillis() / 1000);
        client.get(mActivity, "http://api.quotes.example:80/v2/finances/tradable_days", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String str = new String(responseBody);

                try {

                    // "results" is read as a raw JSON string so Gson can map it straight into a
                    // typed list.
                    JSONObject jsonObject = new JSONObject(str);
                    String tradableDaysStr = jsonObject.getString("results");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<AGuFiveDaysEntity>>() {

                    }.getType();
                    // The anonymous TypeToken subclass keeps the generic type
                    // List<AGuFiveDaysEntity> at runtime, which Gson needs to build typed elements
                    // instead of maps.
                    List<AGuFiveDaysEntity> tradableDays = gson.fromJson(tradableDaysStr, listType);

                    // No trading day in the reply means no chart: the dialog is dismissed and a
                    // toast shown in the else branch.
                    if (tradableDays.size() > 0) {

                        // The day value is epoch seconds as a string; multiplying by 1000 and
                        // dividing back gives the same seconds, which getStrTime turns into a
                        // "yyyy-MM-dd" prefix.
                        long l = Long.parseLong(tradableDays.get(0).getDay()) * 1000;
                        final String timeHead = getStrTime(String.valueOf(l / 1000));
                        // The window runs from 09:30:00 to 16:00:00 of that day, both converted by
                        // getTime into epoch-second strings in the device's default time zone.
                        final String startTime = getTime(getStrTime(String.valueOf(l / 1000)) + " 09:30:00");
                        final String endTime = getTime(getStrTime(String.valueOf(l / 1000)) + " 16:00:00");

                        AsyncHttpClient client = new AsyncHttpClient();
                        RequestParams params = new RequestParams();
                        // Asks for at most 500 one-minute candles in the window; 242 slots are
                        // drawn, so fewer candles just leave empty slots.
                        params.put("symbol", mSymbol);//直接加入symbol
                        params.put("interval", "1");//分时线，间隔为1分钟
                        params.put("startTime", startTime);//时间戳(秒)
                        params.put("endTime", endTime);//时间戳(秒)
                        params.put("rows", "500");//询问分时线的条目
                        client.get(mActivity, "http://api.quotes.example:80/v2/quote/chart", params, new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                                String str = new String(responseBody);
                                try {
                                    JSONObject jsonObject = new JSONObject(str);
                                    String candleNum = jsonObject.getString("count");
                                    String candleStr = jsonObject.getString("results");
                                    Gson gson = new Gson();
                                    Type listType = new TypeToken<List<DayCandleBean>>() {

                                    }.getType();
                                    // Stored before the count check so the three init methods
                                    // below can read the list.
                                    candleListFenshi = gson.fromJson(candleStr, listType);

                                    // The "count" string decides whether to draw; with 0 the
                                    // charts are left untouched and a toast appears.
                                    if (Integer.parseInt(candleNum) > 0) {
                                        // Order matters: the three series must exist before the
                                        // chart init methods read dv1_fenshi, dv2_fenshi and
                                        // volc_fenshi.
                                        initDV1Fenshi(timeHead);//初始化均值(平均价格)数据
                                        initDV2Fenshi(timeHead);//初始化股价
                                        initVOLCFenshi(timeHead);//初始化股价对应的成交量
                                        initSlipAreaChart(mView);//初始化曲线图对象
                                        initColoredSlipStickChart(mView);//初始化成交量柱状图对象
                                        // The reply can arrive after the user switched chart type;
                                        // the charts become visible only if mType is still the
                                        // intraday type.
                                        if (mType == FEN_SHI) {

                                            slipareachart.setVisibility(View.VISIBLE);
                                            coloredslipstickchart.setVisibility(View.VISIBLE);

                                            if (type != null) {

                                                if (type.equals("stock")) {

                                                }
                                            }
                                        }

                                        // Dismisses only on a non-zero count; with zero candles
                                        // only the toast is shown.
                                        if (dialogLoading != null) {
                                            dialogLoading.dismiss();
                                        }

                                    } else {
                                        Toast.makeText(mActivity, "没有加载到数据，请稍后再试", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                                // Inner request failed: dismiss the dialog if any and tell the
                                // user.
                                if (dialogLoading != null) {
                                    dialogLoading.dismiss();
                                }
                                Toast.makeText(mActivity, "没有加载到数据，请稍后再试", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFinish() {

                                super.onFinish();
                            }
                        });
                    } else {
                        // Tradable-days reply with an empty list.
                        if (dialogLoading != null) {
                            dialogLoading.dismiss();
                        }
                        Toast.makeText(mActivity, "没有加载到数据，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // Outer request failed before any candle was fetched.
                if (dialogLoading != null) {
                    dialogLoading.dismiss();
                }
                Toast.makeText(mActivity, "没有加载到数据，请稍后再试", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Five-day load: fetches six trading days, reads the close of the oldest as the baseline, then
     * fetches five-minute candles for the other five and builds 250-slot series.
     */
    private void loadWuRiData(boolean isDialog) {

        // Same static reset as the other loaders.
        Y_WIDTH = 0;

        // Same optional dialog as the intraday load, stored in the shared dialogLoading field.
        if (isDialog == true) {
            dialogLoading = new Dialog(mActivity, R.style.loading_dialog);
            dialogLoading.setContentView(R.layout.dialog_loading);
            dialogLoading.setCanceledOnTouchOutside(false);

            if (!mActivity.isFinishing()) {
                dialogLoading.show();
            }

        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("order", "-day");//-day表示倒序排列
        // Six days are needed: five to draw plus the one before them, whose close becomes the
        // baseline.
        params.put("limit", 6);//输出限制=6
        params.put("endTime", System.currentTimeMillis() / 1000);
        client.get(mActivity, "http://api.quotes.example:80/v2/finances/tradable_days", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String str = new String(responseBody);

                try {

                    JSONObject jsonObject = new JSONObject(str);
                    String tradableDaysStr = jsonObject.getString("results");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<AGuFiveDaysEntity>>() {

                    }.getType();
                    final List<AGuFiveDaysEntity> tradableDays = gson.fromJson(tradableDaysStr, listType);

                    // Exactly six days are required; fewer, for example early in a listing, take
                    // the else branch with a toast and no chart.
                    if (tradableDays.size() == 6) {

                        // With descending order, index 4 of six is the oldest of the five drawn
                        // days; its seconds value, times 1000, is kept for the start time below.
                        final long l = Long.parseLong(tradableDays.get(tradableDays.size() - 2).getDay()) * 1000;

                        AsyncHttpClient client = new AsyncHttpClient();
                        RequestParams params = new RequestParams();
                        params.put("symbol", mSymbol);//直接加入symbol
                        // One daily candle ending at the sixth, oldest day gives that day's close
                        // as the previous close for the five-day chart.
                        params.put("interval", "1d");//1天
                        params.put("endTime", tradableDays.get(tradableDays.size() - 1).getDay());//时间戳(秒)
                        params.put("rows", "1");//询问分时线的条目
                        client.get(mActivity, "http://api.quotes.example:80/v2/quote/chart", params, new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                                String str = new String(responseBody);
                                try {
                                    JSONObject jsonObject = new JSONObject(str);
                                    String candleNum = jsonObject.getString("count");
                                    String candleStr = jsonObject.getString("results");
                                    Gson gson = new Gson();
                                    Type listType = new TypeToken<List<DayCandleBean>>() {

                                    }.getType();
                                    // Only the first daily candle is used; an empty list skips the
                                    // five-minute request.
                                    List<DayCandleBean> list = gson.fromJson(candleStr, listType);

                                    if (list.size() > 0) {

                                        // Stored as a string for initSlipAreaChartWuRi, which
                                        // passes it to the chart as its baseline.
                                        mPrevCloseWuri = String.valueOf(list.get(0).getClose());
                                        final String timeHead = getStrTime(String.valueOf(l / 1000));
                                        final String startTime = String.valueOf(l / 1000);
                                        AsyncHttpClient client = new AsyncHttpClient();
                                        RequestParams params = new RequestParams();
                                        params.put("symbol", mSymbol);//直接加入symbol
                                        // Five-minute candles from the start of the oldest drawn
                                        // day, capped at 500 rows; the five days use 250 slots.
                                        params.put("interval", "5");//5分钟
                                        params.put("startTime", tradableDays.get(tradableDays.size() - 2).getDay());//时间戳(秒)
                                        params.put("rows", "500");//询问分时线的条目
                                        client.get(mActivity, "http://api.quotes.example:80/v2/quote/chart", params, new AsyncHttpResponseHandler() {

                                            @Override
                                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                                                String str = new String(responseBody);
                                                try {
                                                    JSONObject jsonObject = new JSONObject(str);
                                                    String candleNum = jsonObject.getString("count");
                                                    String candleStr = jsonObject.getString("results");
                                                    Gson gson = new Gson();
                                                    Type listType = new TypeToken<List<DayCandleBean>>() {

                                                    }.getType();
                                                    // Stored before the count check because the init
                                                    // methods read candleListWuri.
                                                    candleListWuri = gson.fromJson(candleStr, listType);

                                                    if (Integer.parseInt(candleNum) > 0) {

                                                        // The three series must be built before the two
                                                        // charts that read dv1_wuri, dv2_wuri and volc_wuri.
                                                        initDV1Wuri(tradableDays);//初始化均值(平均价格)数据
                                                        initDV2Wuri(tradableDays);//初始化股价
                                                        initVOLCWuri(tradableDays);//初始化股价对应的成交量
                                                        initSlipAreaChartWuRi(tradableDays, mView);//初始化曲线图对象
                                                        initColoredSlipStickChartWuRi(mView);//初始化成交量柱状图对象
                                                        // Shows the five-day pair only if the user has not
                                                        // switched away while the requests were running.
                                                        if (mType == WU_RI) {

                                                            slipareachart_wuri.setVisibility(View.VISIBLE);
                                                            coloredslipstickchart_wuri.setVisibility(View.VISIBLE);
                                                        }

                                                    } else {
                                                        Toast.makeText(mActivity, "没有加载到数据，请稍后再试", Toast.LENGTH_SHORT).show();
                                                    }

                                                    // Dismissed whether or not any candles came back.
                                                    if (dialogLoading != null) {
                                                        dialogLoading.dismiss();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                                                if (dialogLoading != null) {
                                                    dialogLoading.dismiss();
                                                }
                                                Toast.makeText(mActivity, "没有加载到数据，请稍后再试", Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onFinish() {

                                                super.onFinish();
                                            }
                                        });
                                    }
                                    // This dismiss runs as soon as the daily-candle reply is
                                    // handled, before the five-minute request started above has
                                    // finished.
                                    if (dialogLoading != null) {
                                        dialogLoading.dismiss();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                                if (dialogLoading != null) {
                                    dialogLoading.dismiss();
                                }
                                Toast.makeText(mActivity, "没有加载到数据，请稍后再试", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFinish() {

                                super.onFinish();
                            }
                        });

                    } else {
                        // Fewer than six tradable days came back.
                        if (dialogLoading != null) {
                            dialogLoading.dismiss();
                        }
                        Toast.makeText(mActivity, "没有加载到数据，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // The tradable-days request itself failed.
                if (dialogLoading != null) {
                    dialogLoading.dismiss();
                }
                Toast.makeText(mActivity, "没有加载到数据，请稍后再试", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * 数据请求 K线
     */
    public void loadKData(String time, boolean isDialog) {//time为K线周期：1d、1w、mn

        // K-line load for the period in time ("1d", "1w" or "mn" from the shown callers); builds
        // padded candle and volume series and sets up the candlestick and volume charts.
        Y_WIDTH = 0;

        if (isDialog == true) {
            dialogLoading = new Dialog(mActivity, R.style.loading_dialog);
            dialogLoading.setContentView(R.layout.dialog_loading);
            dialogLoading.setCanceledOnTouchOutside(false);

            if (!mActivity.isFinishing()) {
                dialogLoading.show();
            }

        }

        // Asks the chart endpoint for 60 rows of the given interval; with 60 candles the charts
        // take their fewer-than-80 layout.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("symbol", mSymbol);
        params.add("interval", time);
        params.add("rows", "60");
        client.get(mActivity, "http://api.quotes.example:80/v2/quote/chart", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String str = new String(responseBody);
                try {

                    JSONObject jsonObject = new JSONObject(str);
                    String candleNum = jsonObject.getString("count");
                    String candleStr = jsonObject.getString("results");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<DayCandleBean>>() {

                    }.getType();
                    // Stored before the count check so initKOHLC and initKVOLC can read it.
                    candleList = gson.fromJson(candleStr, listType);

                    if (Integer.parseInt(candleNum) > 0) {

                        // Order matters: initMASlipCandleStickChart reads ohlc and the moving
                        // averages built from it, and initColoredSlipStickChartK reads volc.
                        initKOHLC();//初始化K线

                        initKVOLC();//初始化K线成交量

                        initMASlipCandleStickChart(mView);//初始化K线对象

                        initColoredSlipStickChartK(mView);//初始化K线成交量对象

                        // Any of the three K types shows this pair; the interval itself was fixed
                        // when the request was sent.
                        if (mType == RI_K || mType == ZHOU_K || mType == YUE_K) {

                            maslipcandlestickchart.setVisibility(View.VISIBLE);
                            coloredslipstickchart_k.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                Toast.makeText(mActivity, "没有加载到数据，请稍后再试", Toast.LENGTH_SHORT).show();

            }

            // onFinish runs after both success and failure, so the dialog is dismissed here in
            // either case.
            @Override
            public void onFinish() {

                super.onFinish();
                if (dialogLoading != null) {
                    dialogLoading.dismiss();
                }
            }
        });
    }

    /**
     * Intraday series, each 242 entries long: dv1 holds the running average price, dv2 the price
     * per slot, volc the volume sticks.
     */
    List<DateValueEntity> dv1_fenshi;//线条数据一对象
    List<DateValueEntity> dv2_fenshi;
    List<IStickEntity> volc_fenshi;
    /**
     * Raw candles from the latest reply; the walk over them starts at the last element and moves
     * toward index 0.
     */
    List<DayCandleBean> candleListFenshi = null;
    List<DayCandleBean> candleListWuri = null;

    /**
     * Builds the running volume-weighted average price for every minute slot from 09:30 to 15:00
     * of the given day, with -1 in slots that have no candle.
     */
    private void initDV1Fenshi(String timeHead) {

        List<DateValueEntity> dv = new ArrayList<DateValueEntity>();//线条数据一对象
        dv1_fenshi = new ArrayList<>();//线条数据集合一对象
        // Starts at the last element, which has to be the earliest candle for the slot matching to
        // line up.
        int index = candleListFenshi.size() - 1;
        total_price = 0f;
        total_vol = 0;
        // Each candle is added to the totals once, however many empty slots it waits through.
        int counted = index + 1;
        // 242 slots: 30 at 09:30-09:59, 60 at 10:00-10:59, 31 at 11:00-11:30, 60 at 13:00-13:59,
        // 60 at 14:00-14:59 and 1 at 15:00.
        for (int i = 0; i < 242; i++, index--) {

            // Example: candles at price 10 volume 100 then price 11 volume 300 give (1000 + 3300)
            // / 400 = 10.75 at the second slot; if no volume has been added yet the float division
            // gives NaN or infinity rather than an exception.
            if (index >= 0 && index < counted) {
                total_price += candleListFenshi.get(index).getPrice() * (float) candleListFenshi.get(index).getVolume();
                total_vol += candleListFenshi.get(index).getVolume();
                counted = index;
            }
            // Slots 0-29 cover 09:30-09:59, so the minute is 30 + i.
            if (i <= 29) {

                if (index >= 0) {

                    // Matching compares the candle's start time, as a string, with the slot time
                    // from getTime; both must be epoch seconds.
                    if (String.valueOf(candleListFenshi.get(index).getStart()).equals(getTime(timeHead + " 09:" + String.valueOf(30 + i) + ":00"))) {
                        dv.add(new DateValueEntity(total_price / total_vol, candleListFenshi.get(index).getStart()));
                    } else {
                        // No candle for this slot: the increment cancels the loop's decrement, so
                        // the same candle is tried against the next slot.
                        index++;
                        // A gap slot still gets an entry, value -1 at the slot's own time, so
                        // every series keeps exactly 242 points.
                        dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(timeHead + " 09:" + String.valueOf(30 + i) + ":00"))));
                    }

                } else {
                    dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(timeHead + " 09:" + String.valueOf(30 + i) + ":00"))));
                }

            } else if (i <= 89) {

                // Slots 30-89 cover 10:00-10:59; the minute text is not zero-padded, e.g.
                // "10:5:00", which SimpleDateFormat still reads as minute 5.
                if (index >= 0) {
                    if (String.valueOf(candleListFenshi.get(index).getStart()).equals(getTime(timeHead + " 10:" + String.valueOf(i - 30) + ":00"))) {
                        dv.add(new DateValueEntity(total_price / total_vol, candleListFenshi.get(index).getStart()));
                    } else {
                        index++;
                        dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(timeHead + " 10:" + String.valueOf(i - 30) + ":00"))));
                    }
                } else {
                    dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(timeHead + " 10:" + String.valueOf(i - 30) + ":00"))));
                }

            } else if (i <= 120) {
                // Slots 90-120 cover 11:00-11:30, 31 minutes, ending the morning session.
                if (index >= 0) {
                    if (String.valueOf(candleListFenshi.get(index).getStart()).equals(getTime(timeHead + " 11:" + String.valueOf(i - 90) + ":00"))) {
                        dv.add(new DateValueEntity(total_price / total_vol, candleListFenshi.get(index).getStart()));
                    } else {
                        index++;
                        dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(timeHead + " 11:" + String.valueOf(i - 90) + ":00"))));
                    }

                } else {
                    dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(timeHead + " 11:" + String.valueOf(i - 90) + ":00"))));
                }

            } else if (i <= 180) {

                // After the midday break, slots 121-180 cover 13:00-13:59, so the minute is i -
                // 121.
                if (index >= 0) {
                    if (String.valueOf(candleListFenshi.get(index).getStart()).equals(getTime(timeHead + " 13:" + String.valueOf(i - 121) + ":00"))) {
                        dv.add(new DateValueEntity(total_price / total_vol, candleListFenshi.get(index).getStart()));
                    } else {
                        index++;
                        dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(timeHead + " 13:" + String.valueOf(i - 121) + ":00"))));
                    }
                } else {
                    dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(timeHead + " 13:" + String.valueOf(i - 121) + ":00"))));
                }

            } else if (i <= 240) {

                // Slots 181-240 cover 14:00-14:59.
                if (index >= 0) {
                    if (String.valueOf(candleListFenshi.get(index).getStart()).equals(getTime(timeHead + " 14:" + String.valueOf(i - 181) + ":00"))) {
                        dv.add(new DateValueEntity(total_price / total_vol, candleListFenshi.get(index).getStart()));
                    } else {
                        index++;
                        dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(timeHead + " 14:" + String.valueOf(i - 181) + ":00"))));
                    }
                } else {
                    dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(timeHead + " 14:" + String.valueOf(i - 181) + ":00"))));
                }

            } else if (i <= 241) {

                // Slot 241 is the single 15:00 point.
                if (index >= 0) {
                    if (String.valueOf(candleListFenshi.get(index).getStart()).equals(getTime(timeHead + " 15:" + String.valueOf(i - 241) + ":00"))) {
                        dv.add(new DateValueEntity(total_price / total_vol, candleListFenshi.get(index).getStart()));
                    } else {
                        index++;
                        dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(timeHead + " 15:" + String.valueOf(i - 241) + ":00"))));
                    }
                } else {
                    dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(timeHead + " 15:" + String.valueOf(i - 241) + ":00"))));
                }

            }
        }

        // Copies the finished list into a fresh field list so the chart sees a complete series.
        dv1_fenshi.addAll(dv);
    }

    /**
     * Same slot walk as initDV1Fenshi, but each matched slot gets the candle's own price instead
     * of the running average; gaps get -1.
     */
    private void initDV2Fenshi(String timeHead) {

        List<DateValueEntity> dv = new ArrayList<DateValueEntity>();//线条数据一对象
        dv2_fenshi = new ArrayList<>();//线条数据集合一对象
        // Walk starts from the last, earliest candle, as in the average series.
        int index = candleListFenshi.size() - 1;
        for (int i = 0; i < 242; i++, index--) {

            if (i <= 29) {

                if (index >= 0) {
                    if (String.valueOf(candleListFenshi.get(index).getStart()).equals(getTime(timeHead + " 09:" + String.valueOf(30 + i) + ":00"))) {
                        // Price and time come from the same candle, so the point sits at the
                        // candle's start second.
                        dv.add(new DateValueEntity(candleListFenshi.get(index).getPrice(), candleListFenshi.get(index).getStart()));
                    } else {
                        // Mismatch keeps the candle for the next slot by undoing the loop's
                        // decrement.
                        index++;
                        dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(timeHead + " 09:" + String.valueOf(30 + i) + ":00"))));
                    }
                } else {
                    dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(timeHead + " 09:" + String.valueOf(30 + i) + ":00"))));
                }

            } else if (i <= 89) {
                if (index >= 0) {
                    if (String.valueOf(candleListFenshi.get(index).getStart()).equals(getTime(timeHead + " 10:" + String.valueOf(i - 30) + ":00"))) {
                        dv.add(new DateValueEntity(candleListFenshi.get(index).getPrice(), candleListFenshi.get(index).getStart()));
                    } else {
                        index++;
                        dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(timeHead + " 10:" + String.valueOf(i - 30) + ":00"))));
                    }
                } else {
                    dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(timeHead + " 10:" + String.valueOf(i - 30) + ":00"))));
                }

            } else if (i <= 120) {

                if (index >= 0) {
                    if (String.valueOf(candleListFenshi.get(index).getStart()).equals(getTime(timeHead + " 11:" + String.valueOf(i - 90) + ":00"))) {
                        dv.add(new DateValueEntity(candleListFenshi.get(index).getPrice(), candleListFenshi.get(index).getStart()));
                    } else {
                        index++;
                        dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(timeHead + " 11:" + String.valueOf(i - 90) + ":00"))));

                    }
                } else {
                    dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(timeHead + " 11:" + String.valueOf(i - 90) + ":00"))));
                }

            } else if (i <= 180) {

                if (index >= 0) {
                    if (String.valueOf(candleListFenshi.get(index).getStart()).equals(getTime(timeHead + " 13:" + String.valueOf(i - 121) + ":00"))) {
                        dv.add(new DateValueEntity(candleListFenshi.get(index).getPrice(), candleListFenshi.get(index).getStart()));
                    } else {
                        index++;
                        dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(timeHead + " 13:" + String.valueOf(i - 121) + ":00"))));
                    }
                } else {
                    dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(timeHead + " 13:" + String.valueOf(i - 121) + ":00"))));
                }

            } else if (i <= 240) {

                if (index >= 0) {
                    if (String.valueOf(candleListFenshi.get(index).getStart()).equals(getTime(timeHead + " 14:" + String.valueOf(i - 181) + ":00"))) {
                        dv.add(new DateValueEntity(candleListFenshi.get(index).getPrice(), candleListFenshi.get(index).getStart()));
                    } else {
                        index++;
                        dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(timeHead + " 14:" + String.valueOf(i - 181) + ":00"))));
                    }
                } else {
                    dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(timeHead + " 14:" + String.valueOf(i - 181) + ":00"))));
                }

            } else if (i <= 241) {

                if (index >= 0) {
                    if (String.valueOf(candleListFenshi.get(index).getStart()).equals(getTime(timeHead + " 15:" + String.valueOf(i - 241) + ":00"))) {
                        dv.add(new DateValueEntity(candleListFenshi.get(index).getPrice(), candleListFenshi.get(index).getStart()));
                    } else {
                        index++;
                        dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(timeHead + " 15:" + String.valueOf(i - 241) + ":00"))));
                    }
                } else {
                    dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(timeHead + " 15:" + String.valueOf(i - 241) + ":00"))));
                }

            }
        }

        // 242 entries, one per slot, in time order.
        dv2_fenshi.addAll(dv);
    }

    /**
     * Builds 242 volume sticks on the same minute slots, coloured by whether each candle closed at
     * or above its open.
     */
    private void initVOLCFenshi(String timeHead) {

        List<IStickEntity> stick = new ArrayList<>();
        volc_fenshi = new ArrayList<>();
        int index = candleListFenshi.size() - 1;
        int color = 0;
        for (int i = 0; i < 242; i++, index--) {

            // Default colour used when no candle is left; gap sticks have volume 0, so their
            // colour has no visible effect.
            color = Color.parseColor("#E5381D");

            if (index >= 0) {
                // The colour comes from the candle at index before the slot check, so a gap slot
                // takes the colour of the candle that is waiting for a later slot.
                if (isGreen == true) {
                    if (candleListFenshi.get(index).getClose() - candleListFenshi.get(index).getOpen() >= 0) {

                        color = Color.parseColor("#29C643");
                    } else {
                        color = Color.parseColor("#E5381D");
                    }
                } else {
                    if (candleListFenshi.get(index).getClose() - candleListFenshi.get(index).getOpen() >= 0) {

                        color = Color.parseColor("#E5381D");
                    } else {
                        color = Color.parseColor("#29C643");
                    }
                }
            }

            if (i <= 29) {

                if (index >= 0) {

                    if (String.valueOf(candleListFenshi.get(index).getStart()).equals(getTime(timeHead + " 09:" + String.valueOf(30 + i) + ":00"))) {
                        // Stick value is the candle's volume, bottom 0.0, at the candle's start
                        // time.
                        stick.add(new ColoredStickEntity(candleListFenshi.get(index).getVolume(), 0.0, candleListFenshi.get(index).getStart(), color));
                    } else {
                        index++;
                        // Gap slot: a zero-volume stick at the slot time, and the candle is
                        // retried at the next slot.
                        stick.add(new ColoredStickEntity(0.0, 0.0, Long.parseLong(getTime(timeHead + " 09:" + String.valueOf(30 + i) + ":00")), color));
                    }
                } else {
                    stick.add(new ColoredStickEntity(0.0, 0.0, Long.parseLong(getTime(timeHead + " 09:" + String.valueOf(30 + i) + ":00")), color));
                }

            } else if (i <= 89) {

                if (index >= 0) {
                    if (String.valueOf(candleListFenshi.get(index).getStart()).equals(getTime(timeHead + " 10:" + String.valueOf(i - 30) + ":00"))) {
                        stick.add(new ColoredStickEntity(candleListFenshi.get(index).getVolume(), 0.0, candleListFenshi.get(index).getStart(), color));
                    } else {
                        index++;
                        stick.add(new ColoredStickEntity(0.0, 0.0, Long.parseLong(getTime(timeHead + " 10:" + String.valueOf(i - 30) + ":00")), color));
                    }
                } else {
                    stick.add(new ColoredStickEntity(0.0, 0.0, Long.parseLong(getTime(timeHead + " 10:" + String.valueOf(i - 30) + ":00")), color));
                }

            } else if (i <= 120) {
                if (index >= 0) {
                    if (String.valueOf(candleListFenshi.get(index).getStart()).equals(getTime(timeHead + " 11:" + String.valueOf(i - 90) + ":00"))) {
                        stick.add(new ColoredStickEntity(candleListFenshi.get(index).getVolume(), 0.0, candleListFenshi.get(index).getStart(), color));
                    } else {
                        index++;
                        stick.add(new ColoredStickEntity(0.0, 0.0, Long.parseLong(getTime(timeHead + " 11:" + String.valueOf(i - 90) + ":00")), color));
                    }
                } else {
                    stick.add(new ColoredStickEntity(0.0, 0.0, Long.parseLong(getTime(timeHead + " 11:" + String.valueOf(i - 90) + ":00")), color));
                }

            } else if (i <= 180) {
                if (index >= 0) {
                    if (String.valueOf(candleListFenshi.get(index).getStart()).equals(getTime(timeHead + " 13:" + String.valueOf(i - 121) + ":00"))) {
                        stick.add(new ColoredStickEntity(candleListFenshi.get(index).getVolume(), 0.0, candleListFenshi.get(index).getStart(), color));
                    } else {
                        index++;
                        stick.add(new ColoredStickEntity(0.0, 0.0, Long.parseLong(getTime(timeHead + " 13:" + String.valueOf(i - 121) + ":00")), color));
                    }

                } else {
                    stick.add(new ColoredStickEntity(0.0, 0.0, Long.parseLong(getTime(timeHead + " 13:" + String.valueOf(i - 121) + ":00")), color));
                }

            } else if (i <= 240) {

                if (index >= 0) {
                    if (String.valueOf(candleListFenshi.get(index).getStart()).equals(getTime(timeHead + " 14:" + String.valueOf(i - 181) + ":00"))) {
                        stick.add(new ColoredStickEntity(candleListFenshi.get(index).getVolume(), 0.0, candleListFenshi.get(index).getStart(), color));
                    } else {
                        index++;
                        stick.add(new ColoredStickEntity(0.0, 0.0, Long.parseLong(getTime(timeHead + " 14:" + String.valueOf(i - 181) + ":00")), color));
                    }
                } else {
                    stick.add(new ColoredStickEntity(0.0, 0.0, Long.parseLong(getTime(timeHead + " 14:" + String.valueOf(i - 181) + ":00")), color));
                }

            } else if (i <= 241) {

                if (index >= 0) {
                    if (String.valueOf(candleListFenshi.get(index).getStart()).equals(getTime(timeHead + " 15:" + String.valueOf(i - 241) + ":00"))) {
                        stick.add(new ColoredStickEntity(candleListFenshi.get(index).getVolume(), 0.0, candleListFenshi.get(index).getStart(), color));
                    } else {
                        index++;
                        stick.add(new ColoredStickEntity(0.0, 0.0, Long.parseLong(getTime(timeHead + " 15:" + String.valueOf(i - 241) + ":00")), color));
                    }

                } else {
                    stick.add(new ColoredStickEntity(0.0, 0.0, Long.parseLong(getTime(timeHead + " 15:" + String.valueOf(i - 241) + ":00")), color));
                }
            }
        }
        // Copies exactly 242 sticks, which equals the slots produced, so get(i) never runs past
        // the list.
        for (int i = 0; i < 242; i++) {
            volc_fenshi.add(stick.get(i));
        }
    }

    /**
     * Found in the view on every K load; changeKView checks it for null because it stays null
     * until the first K load succeeds.
     */
    MASlipCandleStickChart maslipcandlestickchart;

    /**
     * Configures the candlestick chart with MA5, MA10 and MA20 lines and the ohlc sticks; ohlc
     * must already be built by initKOHLC.
     */
    private void initMASlipCandleStickChart(View view) {

        maslipcandlestickchart = (MASlipCandleStickChart) view.findViewById(R.id.maslipcandlestickchart);//查找K线（蜡烛图）控件
        List<LineEntity<DateValueEntity>> lines = new ArrayList<LineEntity<DateValueEntity>>();//初始化线对象集合

        // MA5 sets no line colour, so it keeps whatever default LineEntity has; MA10 and MA20 set
        // theirs explicitly.
        LineEntity<DateValueEntity> MA5 = new LineEntity<DateValueEntity>();
        MA5.setTitle("MA5");
        // Each MA list has one entry per ohlc element, including zero-filled padding entries.
        MA5.setLineData(initMA(5));//设置MA5线数据
        lines.add(MA5);

        LineEntity<DateValueEntity> MA10 = new LineEntity<DateValueEntity>();
        MA10.setTitle("MA10");
        MA10.setLineColor(Color.RED);
        MA10.setLineData(initMA(10));
        lines.add(MA10);

        LineEntity<DateValueEntity> MA20 = new LineEntity<DateValueEntity>();
        MA20.setTitle("MA20");
        MA20.setLineColor(Color.GREEN);
        MA20.setLineData(initMA(20));
        lines.add(MA20);

        //设置样式
        maslipcandlestickchart.setIsNeedLoadingData(true);// 是否加载页面
        maslipcandlestickchart.setStockType("K_LINE");
        maslipcandlestickchart.setmContext(mActivity);
        maslipcandlestickchart.setIsShowLongTime(false);//是否显示长时间
        maslipcandlestickchart.setIsRedGreen(false);
        maslipcandlestickchart.setIsChangedPic(false);
        maslipcandlestickchart.setAxisXColor(Color.LTGRAY);
        maslipcandlestickchart.setAxisYColor(Color.LTGRAY);
        maslipcandlestickchart.setLatitudeColor(Color.GRAY);
        maslipcandlestickchart.setLongitudeColor(Color.GRAY);
        maslipcandlestickchart.setBorderColor(Color.TRANSPARENT);
        maslipcandlestickchart.setLongitudeFontColor(Color.WHITE);
        maslipcandlestickchart.setLatitudeFontColor(Color.WHITE);
        maslipcandlestickchart.setLatitudeNum(3);//纬线数量为3
        maslipcandlestickchart.setLongitudeNum(1);
        // Starting value range for the price axis before the chart draws.
        maslipcandlestickchart.setMaxValue(1200);
        maslipcandlestickchart.setMinValue(200);

        if (ohlc.size() == 0) {
            Toast.makeText(mActivity, "无数据", Toast.LENGTH_SHORT).show();
        } else {
            if (ohlc.size() <= 5) {
                maslipcandlestickchart.setDisplayFrom(0);
                maslipcandlestickchart.setDisplayNumber(ohlc.size());
                maslipcandlestickchart.setMinDisplayNumber(ohlc.size());
            }
            // Example: 60 candles give displayFrom 5, 55 shown and a minimum of 30; 20 padded
            // entries give from 5, 15 shown, minimum 10.
            if (ohlc.size() < 80) {
                maslipcandlestickchart.setDisplayFrom(5);
                maslipcandlestickchart.setDisplayNumber(ohlc.size() - 5);
                maslipcandlestickchart.setMinDisplayNumber(ohlc.size() / 2);
            } else {
                // 80 or more entries show the newest 80, allowing a zoom-in down to 60.
                maslipcandlestickchart.setDisplayFrom(ohlc.size() - 80);
                maslipcandlestickchart.setDisplayNumber(80);
                maslipcandlestickchart.setMinDisplayNumber(60);
            }
            maslipcandlestickchart.setZoomBaseLine(0);
            //是否显示经、维度文字
            maslipcandlestickchart.setDisplayLongitudeTitle(true);
            maslipcandlestickchart.setDisplayLatitudeTitle(true);
            //是否显示经、纬度
            maslipcandlestickchart.setDisplayLatitude(true);
            maslipcandlestickchart.setDisplayLongitude(true);
            maslipcandlestickchart.setIsNight(false);
            maslipcandlestickchart.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
            maslipcandlestickchart.setDataQuadrantPaddingTop(25);
            maslipcandlestickchart.setDataQuadrantPaddingBottom(10);
            maslipcandlestickchart.setDataQuadrantPaddingLeft(5);
            maslipcandlestickchart.setDataQuadrantPaddingRight(5);
            //设置Y轴文字宽度
            maslipcandlestickchart.setAxisYTitleQuadrantWidth(110);
            //设置X轴文字高度
            maslipcandlestickchart.setAxisXTitleQuadrantHeight(35);

            maslipcandlestickchart.setAxisXPosition(1);
            maslipcandlestickchart.setAxisYPosition(4);
            maslipcandlestickchart.setLinesData(lines);
            // The chart receives the ohlc list wrapped in ListChartData.
            maslipcandlestickchart.setStickData(new ListChartData<IStickEntity>(ohlc));
            maslipcandlestickchart.postInvalidate();

        }

    }

    /**
     * Volume chart under the candlesticks, looked up on each K load.
     */
    ColoredSlipStickChart coloredslipstickchart_k;

    /**
     * Configures the K-line volume sticks from volc with the same window as the candlestick chart,
     * so bars line up under candles.
     */
    private void initColoredSlipStickChartK(View view) {

        coloredslipstickchart_k = (ColoredSlipStickChart) view.findViewById(R.id.coloredslipstickchart_k);
        coloredslipstickchart_k.setIsNight(false);
        coloredslipstickchart_k.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
        coloredslipstickchart_k.setIsNeedLoadingData(false);// 是否加载页面
        coloredslipstickchart_k.setmContext(mActivity);
        coloredslipstickchart_k.setIsShowLongTime(false);//是否显示长时间
        coloredslipstickchart_k.setIsRedGreen(false);
        coloredslipstickchart_k.setIsChangedPic(false);
        coloredslipstickchart_k.setStockType("CHENG_JIAO_LIANG");
        coloredslipstickchart_k.setAxisXColor(Color.LTGRAY);
        coloredslipstickchart_k.setAxisYColor(Color.LTGRAY);
        coloredslipstickchart_k.setLatitudeColor(Color.GRAY);
        coloredslipstickchart_k.setLongitudeColor(Color.GRAY);
        coloredslipstickchart_k.setBorderColor(Color.TRANSPARENT);
        coloredslipstickchart_k.setLongitudeFontColor(Color.WHITE);
        coloredslipstickchart_k.setLatitudeFontColor(Color.WHITE);
        coloredslipstickchart_k.setLatitudeNum(1);//纬线数量为1
        coloredslipstickchart_k.setLongitudeNum(1);
        // Starting value range for the volume axis.
        coloredslipstickchart_k.setMaxValue(600000);
        coloredslipstickchart_k.setMinValue(100);

        if (ohlc.size() == 0) {
            Toast.makeText(mActivity, "无数据", Toast.LENGTH_SHORT).show();
        } else {
            if (ohlc.size() < 5) {
                coloredslipstickchart_k.setDisplayFrom(1);
                coloredslipstickchart_k.setDisplayNumber(ohlc.size() - 1);
                coloredslipstickchart_k.setMinDisplayNumber(ohlc.size() - 1);
            }
            // Same arithmetic as the candlestick window, based on ohlc.size() although the sticks
            // come from volc; both lists have one entry per candle or padding slot.
            if (ohlc.size() < 80) {
                coloredslipstickchart_k.setDisplayFrom(5);
                coloredslipstickchart_k.setDisplayNumber(ohlc.size() - 5);
                coloredslipstickchart_k.setMinDisplayNumber(ohlc.size() / 2);
            } else {
                coloredslipstickchart_k.setDisplayFrom(ohlc.size() - 80);
                coloredslipstickchart_k.setDisplayNumber(80);
                coloredslipstickchart_k.setMinDisplayNumber(60);
            }
            coloredslipstickchart_k.setZoomBaseLine(0);
            //是否显示经、维度文字
            coloredslipstickchart_k.setDisplayLongitudeTitle(true);
            coloredslipstickchart_k.setDisplayLatitudeTitle(true);
            //是否显示经、纬度
            coloredslipstickchart_k.setDisplayLatitude(true);
            coloredslipstickchart_k.setDisplayLongitude(true);
            coloredslipstickchart_k.setDataQuadrantPaddingTop(10);
            coloredslipstickchart_k.setDataQuadrantPaddingBottom(10);
            coloredslipstickchart_k.setDataQuadrantPaddingLeft(5);
            coloredslipstickchart_k.setDataQuadrantPaddingRight(5);

            coloredslipstickchart_k.setAxisYTitleQuadrantWidth(110);
            //设置X轴文字高度
            coloredslipstickchart_k.setAxisXTitleQuadrantHeight(0);

            coloredslipstickchart_k.setAxisXPosition(1);
            coloredslipstickchart_k.setAxisYPosition(4);
            // volc is built by initKVOLC just before this runs.
            coloredslipstickchart_k.setStickData(new ListChartData<IStickEntity>(volc));
            coloredslipstickchart_k.postInvalidate();

        }
    }

    /**
     * Intraday line chart; null until the first intraday load succeeds.
     */
    SlipAreaChart slipareachart;

    /**
     * Configures the intraday area chart with two lines, the per-minute price and the running
     * average, on a fixed 242-slot window.
     */
    private void initSlipAreaChart(View view) {

        slipareachart = (SlipAreaChart) view.findViewById(R.id.slipareachart);
        List<LineEntity<DateValueEntity>> lines = new ArrayList<LineEntity<DateValueEntity>>();
        LineEntity<DateValueEntity> MA10 = new LineEntity<DateValueEntity>();
        MA10.setTitle("FENSHI");
        MA10.setLineColor(Color.parseColor("#6289E4"));
        // First line carries the per-slot prices from dv2_fenshi, the second the running average
        // from dv1_fenshi.
        MA10.setLineData(dv2_fenshi);
        lines.add(MA10);

        LineEntity<DateValueEntity> MA20 = new LineEntity<DateValueEntity>();
        MA20.setTitle("AVERAGE");
        MA20.setLineColor(Color.parseColor("#f4b87a"));
        MA20.setLineData(dv1_fenshi);
        lines.add(MA20);

        slipareachart.setIsNight(false);//是否开启夜间模式
        slipareachart.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
        slipareachart.setmContext(mActivity);
        // mPrevClose is null until loadPrevData has succeeded; an intraday load started before
        // that passes null here.
        slipareachart.setPrevClosePrice(mPrevClose);
        slipareachart.setStockType("A_GU_FENSHI");//A股分时图类型
        slipareachart.setIsNeedLoadingData(false);//设置是否需要加载数据
        slipareachart.setIsShowLongTime(false);//是否显示长时间
        slipareachart.setLinesData(lines);
        slipareachart.setIsChangedPic(false);
        slipareachart.setLatitudeNum(2);//设置纬线数目
        slipareachart.setLongitudeNum(4);//设置经线数目
        slipareachart.setAxisXColor(Color.LTGRAY);
        slipareachart.setAxisYColor(Color.LTGRAY);
        slipareachart.setBorderColor(Color.TRANSPARENT);
        slipareachart.setLongitudeFontColor(Color.WHITE);
        slipareachart.setLatitudeColor(Color.GRAY);
        slipareachart.setLatitudeFontColor(Color.WHITE);
        slipareachart.setLongitudeColor(Color.GRAY);
        slipareachart.setMaxValue(1300);
        slipareachart.setMinValue(700);

        // candleListFenshi is non-empty whenever the reply's count was positive.
        if (candleListFenshi.size() == 0) {
            Toast.makeText(mActivity, "无数据", Toast.LENGTH_SHORT).show();
        } else {

            slipareachart.setDisplayFrom(0);//设置显示开始位置
            // 242 matches the slot count of the three intraday series, and min and max display are
            // pinned to it so the window cannot zoom.
            slipareachart.setDisplayNumber(242);//设置显示的区间值
            slipareachart.setMinDisplayNumber(242);
            slipareachart.setMaxDispalyNumber(242);
            slipareachart.setZoomBaseLine(0);
            //是否显示经、维度文字
            slipareachart.setDisplayLongitudeTitle(true);//设置是否显示经线标题
            slipareachart.setDisplayLatitudeTitle(true);//设置是否显示纬线标题
            //是否显示经、纬度
            slipareachart.setDisplayLatitude(true);
            slipareachart.setDisplayLongitude(true);
            slipareachart.setDataQuadrantPaddingTop(10);//设置数据区四个边的边距
            slipareachart.setDataQuadrantPaddingBottom(10);
            slipareachart.setDataQuadrantPaddingLeft(5);
            slipareachart.setDataQuadrantPaddingRight(5);
            slipareachart.setAxisYTitleQuadrantWidth(110);//设置Y轴文字宽度
            //设置X轴文字高度
            slipareachart.setAxisXTitleQuadrantHeight(35);

            slipareachart.setAxisXPosition(1);//设置x轴位置
            slipareachart.setAxisYPosition(4);//设置y轴位置
            slipareachart.postInvalidate();
        }
    }

    /**
     * Intraday volume chart, null until the first intraday load.
     */
    ColoredSlipStickChart coloredslipstickchart;

    /**
     * Configures the intraday volume sticks from volc_fenshi on the same 242-slot window as the
     * line chart.
     */
    private void initColoredSlipStickChart(View view) {

        coloredslipstickchart = (ColoredSlipStickChart) view.findViewById(R.id.coloredslipstickchart);
        coloredslipstickchart.setIsNight(false);
        coloredslipstickchart.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
        coloredslipstickchart.setmContext(mActivity);
        coloredslipstickchart.setStockType("CHENG_JIAO_LIANG");//成交量类型
        coloredslipstickchart.setAxisXColor(Color.LTGRAY);
        coloredslipstickchart.setAxisYColor(Color.LTGRAY);
        coloredslipstickchart.setLatitudeColor(Color.GRAY);
        coloredslipstickchart.setLongitudeColor(Color.GRAY);
        coloredslipstickchart.setBorderColor(Color.TRANSPARENT);
        coloredslipstickchart.setLongitudeFontColor(Color.WHITE);
        coloredslipstickchart.setLatitudeFontColor(Color.WHITE);
        coloredslipstickchart.setLatitudeNum(1);//设置纬线
        coloredslipstickchart.setLongitudeNum(4);//设置经线
        coloredslipstickchart.setMaxValue(600000);
        coloredslipstickchart.setMinValue(100);

        // Display settings are fixed here with no empty-data check, since volc_fenshi always holds
        // 242 sticks once built.
        coloredslipstickchart.setDisplayFrom(0);
        coloredslipstickchart.setDisplayNumber(242);
        coloredslipstickchart.setMinDisplayNumber(242);

        coloredslipstickchart.setZoomBaseLine(0);
        //是否显示经、维度文字
        coloredslipstickchart.setDisplayLongitudeTitle(true);
        coloredslipstickchart.setDisplayLatitudeTitle(true);
        //是否显示经、纬度
        coloredslipstickchart.setDisplayLatitude(true);
        coloredslipstickchart.setDisplayLongitude(true);
        coloredslipstickchart.setDataQuadrantPaddingTop(10);
        coloredslipstickchart.setDataQuadrantPaddingBottom(10);
        coloredslipstickchart.setDataQuadrantPaddingLeft(5);
        coloredslipstickchart.setDataQuadrantPaddingRight(5);
        coloredslipstickchart.setAxisYTitleQuadrantWidth(110);

        coloredslipstickchart.setAxisXTitleQuadrantHeight(0);

        coloredslipstickchart.setAxisXPosition(1);
        coloredslipstickchart.setAxisYPosition(4);
        // volc_fenshi must already be built by initVOLCFenshi.
        coloredslipstickchart.setStickData(new ListChartData<IStickEntity>(volc_fenshi));
        coloredslipstickchart.postInvalidate();

    }

    /**
     * Builds K-line volume sticks in oldest-first order, padding to 20 sticks when fewer candles
     * came back.
     */
    private void initKVOLC() {

        List<IStickEntity> stick = new ArrayList<>();
        volc = new ArrayList<>();

        // Short history: indexes 19 down to 0, so slots past the data come first as padding, then
        // real candles from the last element to index 0.
        if (candleList.size() < 20) {

            for (int i = 19; i >= 0; i--) {

                int color = 0;
                if (i >= candleList.size()) {
                    // Padding stick: zero volume, time 0 and a fixed colour; with 3 candles there
                    // are 17 of these before the 3 real sticks.
                    stick.add(new ColoredStickEntity(0.0, 0.0, 0, Color.parseColor("#ffffff")));
                } else {
                    // Close below open takes "#29C643" and anything else "#E5381D"; unlike the
                    // intraday and five-day sticks, isGreen is not consulted.
                    if (candleList.get(i).getClose() - candleList.get(i).getOpen() < 0) {

                        color = Color.parseColor("#29C643");
                    } else {
                        color = Color.parseColor("#E5381D");
                    }
                    stick.add(new ColoredStickEntity(candleList.get(i).getVolume(), 0.0, candleList.get(i).getStart(), color));
                }
            }
            for (int i = 0; i < 20; i++) {

                volc.add(stick.get(i));
            }

        } else {
            // Full history: reverses the list so the oldest candle comes first, matching ohlc.
            for (int i = candleList.size() - 1; i >= 0; i--) {
                int color = 0;
                if (candleList.get(i).getClose() - candleList.get(i).getOpen() < 0) {

                    color = Color.parseColor("#29C643");
                } else {
                    color = Color.parseColor("#E5381D");
                }
                stick.add(new ColoredStickEntity(candleList.get(i).getVolume(), 0.0, candleList.get(i).getStart(), color));
            }
            // Copies every stick, one per candle.
            for (int i = 0; i < candleList.size(); i++) {

                volc.add(stick.get(i));
            }
        }
    }

    /**
     * K-line series read by the chart init methods and initMA; ohlc is replaced on each K load.
     */
    List<IStickEntity> ohlc;
    List<DayCandleBean> candleList = null;
    List<IStickEntity> volc;//K线成交量集合
    /**
     * Converts candleList into oldest-first OHLC entries, padding to 20 with all-zero entries at
     * the front when there are fewer than 20 candles.
     */
    private void initKOHLC() {

        // The local list shadows the field; the field is recreated empty and then filled from the
        // local list at the end.
        List<IStickEntity> ohlc = new ArrayList<IStickEntity>();
        this.ohlc = new ArrayList<IStickEntity>();
        if (candleList.size() < 20) {

            for (int i = 19; i >= 0; i--) {

                if (i >= candleList.size()) {
                    // Padding entry with open, high, low, close and time all 0, placed before the
                    // real candles.
                    ohlc.add(new OHLCEntity(0.0, 0.0, 0.0, 0.0, 0));
                } else {
                    ohlc.add(new OHLCEntity(candleList.get(i).getOpen(), candleList.get(i).getHigh(), candleList.get(i).getLow(),
                            candleList.get(i).getClose(), candleList.get(i).getStart()));
                }
            }
        } else {

            // 20 or more candles: the reversal puts the last element, the oldest candle, first.
            for (int i = candleList.size() - 1; i >= 0; i--) {

                ohlc.add(new OHLCEntity(candleList.get(i).getOpen(), candleList.get(i).getHigh(), candleList.get(i).getLow(),
                        candleList.get(i).getClose(), candleList.get(i).getStart()));

            }
        }

        // ohlc is never left empty: even with no candles it holds 20 padding entries.
        this.ohlc.addAll(ohlc);
    }

    /**
     * Simple moving average of ohlc closes over days entries, one value per entry; the first
     * days-1 values average only what exists so far.
     */
    private List<DateValueEntity> initMA(int days) {

        // Periods under 2 return null, so callers must pass 2 or more.
        if (days < 2) {
            return null;
        }

        List<DateValueEntity> maValues = new ArrayList<DateValueEntity>();
        float ma = 0;
        float total = 0;

        for (int i = 0; i < ohlc.size(); i++) {

            float value = (float) ((OHLCEntity) ohlc.get(i)).getClose();
            // Warm-up: with days 5 and closes 10, 11, 12, 13, 14 the values are 10, 10.5, 11, 11.5
            // and 12.
            if (i < days) {
                total += value;
                ma = total / (i + 1);
            } else {
                // Sliding window: add the new close and drop the one days entries back; a sixth
                // close of 15 gives 60 + 15 - 10 = 65 and 65 / 5 = 13.
                total = total + value - (float) ((OHLCEntity) ohlc.get(i - days)).getClose();
                ma = total / days;
            }
            // Each average is stamped with the date of the entry it ends on.
            maValues.add(new DateValueEntity(ma, ohlc.get(i).getDate()));
        }

        return maValues;
    }

    /**
     * Symbol used in every request; set through setShares_no.
     */
    public String mSymbol = "";
    public String title = "";
    /**
     * Compared with "stock" after an intraday load.
     */
    public String type = "";

    /**
     * Five-day series, 250 entries each when built: 50 five-minute slots per day for five days.
     */
    List<DateValueEntity> dv1_wuri;
    List<DateValueEntity> dv2_wuri;
    List<IStickEntity> volc_wuri;

    /**
     * Builds the per-day running average price over five-minute slots for the five drawn days,
     * with totals reset at the start of each day.
     */
    private void initDV1Wuri(List<AGuFiveDaysEntity> list) {

        List<DateValueEntity> dv = new ArrayList<DateValueEntity>();//线条数据一对象
        dv1_wuri = new ArrayList<>();//线条数据集合一对象
        int index = candleListWuri.size() - 1;
        // n runs 4 down to 0 over the descending day list, so days are laid out oldest first.
        for (int n = 4; n >= 0; n--) {

            String time = list.get(n).getDay();
            String new_time = getStrTime(time);
            // Totals restart per day, so each day's average covers only that day's candles.
            total_price = 0f;
            total_vol = 0;
            // Marks the next candle as not yet counted, so a candle retried across gap slots is
            // added only once.
            int counted = index + 1;
            // 56 candidate slots per day; the first six, 09:00-09:25, are walked but produce no
            // point.
            for (int i = 0; i < 56; i++, index--) {

                if (index >= 0 && index < counted) {
                    total_price += candleListWuri.get(index).getPrice() * (float) candleListWuri.get(index).getVolume();
                    total_vol += candleListWuri.get(index).getVolume();
                    counted = index;
                }

                // Slots 0-11 stand for 09:00-09:55 in five-minute steps; only i > 5, 09:30 onward,
                // adds a point.
                if (i <= 11) {

                    if (index >= 0) {

                        if (String.valueOf(candleListWuri.get(index).getStart()).equals(getTime(new_time + " 09:" + String.valueOf(0 + i * 5) + ":00"))) {
                            // A candle stamped 09:00-09:25 is consumed here without a point; later
                            // candles still line up with later slots.
                            if (i > 5) {
                                dv.add(new DateValueEntity(total_price / total_vol, candleListWuri.get(index).getStart()));
                            }
                        } else {
                            index++;
                            if (i > 5) {

                                dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(new_time + " 09:" + String.valueOf(0 + i * 5) + ":00"))));
                            }
                        }

                    } else {

                        if (i > 5) {
                            dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(new_time + " 09:" + String.valueOf(0 + i * 5) + ":00"))));
                        }
                    }

                } else if (i <= 23) {

                    // Slots 12-23 are 10:00-10:55, minute (i - 12) * 5.
                    if (index >= 0) {
                        if (String.valueOf(candleListWuri.get(index).getStart()).equals(getTime(new_time + " 10:" + String.valueOf((i - 12) * 5) + ":00"))) {
                            dv.add(new DateValueEntity(total_price / total_vol, candleListWuri.get(index).getStart()));
                        } else {
                            index++;
                            dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(new_time + " 10:" + String.valueOf((i - 12) * 5) + ":00"))));
                        }
                    } else {
                        dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(new_time + " 10:" + String.valueOf((i - 12) * 5) + ":00"))));
                    }

                } else if (i <= 30) {
                    // Slots 24-30 are 11:00-11:30, seven points.
                    if (index >= 0) {
                        if (String.valueOf(candleListWuri.get(index).getStart()).equals(getTime(new_time + " 11:" + String.valueOf((i - 24) * 5) + ":00"))) {
                            dv.add(new DateValueEntity(total_price / total_vol, candleListWuri.get(index).getStart()));
                        } else {
                            index++;
                            dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(new_time + " 11:" + String.valueOf((i - 24) * 5) + ":00"))));
                        }

                    } else {
                        dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(new_time + " 11:" + String.valueOf((i - 24) * 5) + ":00"))));
                    }

                } else if (i <= 42) {

                    // Slots 31-42 are 13:00-13:55 after the midday break.
                    if (index >= 0) {
                        if (String.valueOf(candleListWuri.get(index).getStart()).equals(getTime(new_time + " 13:" + String.valueOf((i - 31) * 5) + ":00"))) {
                            dv.add(new DateValueEntity(total_price / total_vol, candleListWuri.get(index).getStart()));
                        } else {
                            index++;
                            dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(new_time + " 13:" + String.valueOf((i - 31) * 5) + ":00"))));
                        }
                    } else {
                        dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(new_time + " 13:" + String.valueOf((i - 31) * 5) + ":00"))));
                    }

                } else if (i <= 54) {

                    // Slots 43-54 are 14:00-14:55.
                    if (index >= 0) {
                        if (String.valueOf(candleListWuri.get(index).getStart()).equals(getTime(new_time + " 14:" + String.valueOf((i - 43) * 5) + ":00"))) {
                            dv.add(new DateValueEntity(total_price / total_vol, candleListWuri.get(index).getStart()));
                        } else {
                            index++;
                            dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(new_time + " 14:" + String.valueOf((i - 43) * 5) + ":00"))));
                        }
                    } else {
                        dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(new_time + " 14:" + String.valueOf((i - 43) * 5) + ":00"))));
                    }

                } else if (i == 55) {

                    // Slot 55 is the 15:00 close point; per day this gives 6 + 12 + 7 + 12 + 12 +
                    // 1 = 50 points.
                    if (index >= 0) {
                        if (String.valueOf(candleListWuri.get(index).getStart()).equals(getTime(new_time + " 15:00:00"))) {
                            dv.add(new DateValueEntity(total_price / total_vol, candleListWuri.get(index).getStart()));
                        } else {
                            index++;
                            dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(new_time + " 15:00:00"))));
                        }
                    } else {
                        dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(new_time + " 15:00:00"))));
                    }
                }
            }
        }

        // 250 points across five days, in time order.
        dv1_wuri.addAll(dv);
    }

    /**
     * Same five-day slot walk as initDV1Wuri, storing each matched candle's price; gaps get -1.
     */
    private void initDV2Wuri(List<AGuFiveDaysEntity> list) {

        List<DateValueEntity> dv = new ArrayList<DateValueEntity>();//线条数据一对象
        dv2_wuri = new ArrayList<>();//线条数据集合一对象
        int index = candleListWuri.size() - 1;
        // Oldest of the five drawn days first.
        for (int n = 4; n >= 0; n--) {
            String time = list.get(n).getDay();
            String new_time = getStrTime(time);
            for (int i = 0; i < 56; i++, index--) {

                if (i <= 11) {

                    if (index >= 0) {
                        // Only 09:30-09:55 of this first segment add points; earlier slots may
                        // still consume a matching candle.
                        if (String.valueOf(candleListWuri.get(index).getStart()).equals(getTime(new_time + " 09:" + String.valueOf(0 + i * 5) + ":00"))) {
                            if (i > 5) {
                                dv.add(new DateValueEntity(candleListWuri.get(index).getPrice(), candleListWuri.get(index).getStart()));
                            }
                        } else {
                            index++;
                            if (i > 5) {
                                dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(new_time + " 09:" + String.valueOf(0 + i * 5) + ":00"))));
                            }
                        }
                    } else {
                        if (i > 5) {
                            dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(new_time + " 09:" + String.valueOf(0 + i * 5) + ":00"))));
                        }
                    }

                } else if (i <= 23) {

                    if (index >= 0) {
                        if (String.valueOf(candleListWuri.get(index).getStart()).equals(getTime(new_time + " 10:" + String.valueOf((i - 12) * 5) + ":00"))) {
                            dv.add(new DateValueEntity(candleListWuri.get(index).getPrice(), candleListWuri.get(index).getStart()));
                        } else {
                            index++;
                            dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(new_time + " 10:" + String.valueOf((i - 12) * 5) + ":00"))));
                        }

                    } else {
                        dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(new_time + " 10:" + String.valueOf((i - 12) * 5) + ":00"))));
                    }

                } else if (i <= 30) {
                    if (index >= 0) {
                        if (String.valueOf(candleListWuri.get(index).getStart()).equals(getTime(new_time + " 11:" + String.valueOf((i - 24) * 5) + ":00"))) {
                            dv.add(new DateValueEntity(candleListWuri.get(index).getPrice(), candleListWuri.get(index).getStart()));
                        } else {
                            index++;
                            dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(new_time + " 11:" + String.valueOf((i - 24) * 5) + ":00"))));
                        }
                    } else {
                        dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(new_time + " 11:" + String.valueOf((i - 24) * 5) + ":00"))));
                    }

                } else if (i <= 42) {
                    if (index >= 0) {
                        if (String.valueOf(candleListWuri.get(index).getStart()).equals(getTime(new_time + " 13:" + String.valueOf((i - 31) * 5) + ":00"))) {
                            dv.add(new DateValueEntity(candleListWuri.get(index).getPrice(), candleListWuri.get(index).getStart()));
                        } else {
                            index++;
                            dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(new_time + " 13:" + String.valueOf((i - 31) * 5) + ":00"))));
                        }
                    } else {
                        dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(new_time + " 13:" + String.valueOf((i - 31) * 5) + ":00"))));
                    }

                } else if (i <= 54) {
                    if (index >= 0) {
                        if (String.valueOf(candleListWuri.get(index).getStart()).equals(getTime(new_time + " 14:" + String.valueOf((i - 43) * 5) + ":00"))) {
                            dv.add(new DateValueEntity(candleListWuri.get(index).getPrice(), candleListWuri.get(index).getStart()));
                        } else {
                            index++;
                            dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(new_time + " 14:" + String.valueOf((i - 43) * 5) + ":00"))));
                        }
                    } else {
                        dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(new_time + " 14:" + String.valueOf((i - 43) * 5) + ":00"))));
                    }

                } else if (i == 55) {
                    if (index >= 0) {
                        if (String.valueOf(candleListWuri.get(index).getStart()).equals(getTime(new_time + " 15:00:00"))) {
                            dv.add(new DateValueEntity(candleListWuri.get(index).getPrice(), candleListWuri.get(index).getStart()));
                        } else {
                            index++;
                            dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(new_time + " 15:00:00"))));
                        }
                    } else {
                        dv.add(new DateValueEntity((float) -1, Long.parseLong(getTime(new_time + " 15:00:00"))));
                    }
                }
            }

        }

        // 250 price points for the chart's first line.
        dv2_wuri.addAll(dv);

    }

    /**
     * Builds five-day volume sticks on the same 50 slots per day, coloured by close against open
     * with the isGreen scheme.
     */
    private void initVOLCWuri(List<AGuFiveDaysEntity> list) {

        List<IStickEntity> stick = new ArrayList<>();
        volc_wuri = new ArrayList<>();
        int index = candleListWuri.size() - 1;
        int color = 0;
        for (int n = 4; n >= 0; n--) {

            String time = list.get(n).getDay();
            String new_time = getStrTime(time);
            for (int i = 0; i < 56; i++, index--) {

                // Default colour when no candle is left; gap sticks have zero volume.
                color = Color.parseColor("#E5381D");
                if (index >= 0) {
                    if (isGreen == true) {
                        if (candleListWuri.get(index).getClose() - candleListWuri.get(index).getOpen() >= 0) {

                            color = Color.parseColor("#29C643");
                        } else {
                            color = Color.parseColor("#E5381D");
                        }
                    } else {
                        if (candleListWuri.get(index).getClose() - candleListWuri.get(index).getOpen() >= 0) {

                            color = Color.parseColor("#E5381D");
                        } else {
                            color = Color.parseColor("#29C643");
                        }
                    }
                }

                if (i <= 11) {

                    if (index >= 0) {

                        if (String.valueOf(candleListWuri.get(index).getStart()).equals(getTime(new_time + " 09:" + String.valueOf(0 + i * 5) + ":00"))) {
                            // Only slots from 09:30 on become sticks, keeping this list aligned
                            // with the two price series.
                            if (i > 5) {
                                stick.add(new ColoredStickEntity(candleListWuri.get(index).getVolume(), 0.0, candleListWuri.get(index).getStart(), color));
                            }
                        } else {
                            index++;
                            if (i > 5) {
                                stick.add(new ColoredStickEntity(0.0, 0.0, Long.parseLong(getTime(new_time + " 09:" + String.valueOf(0 + i * 5) + ":00")), color));
                            }
                        }
                    } else {
                        if (i > 5) {
                            stick.add(new ColoredStickEntity(0.0, 0.0, Long.parseLong(getTime(new_time + " 09:" + String.valueOf(0 + i * 5) + ":00")), color));
                        }
                    }

                } else if (i <= 23) {

                    if (index >= 0) {
                        if (String.valueOf(candleListWuri.get(index).getStart()).equals(getTime(new_time + " 10:" + String.valueOf((i - 12) * 5) + ":00"))) {
                            stick.add(new ColoredStickEntity(candleListWuri.get(index).getVolume(), 0.0, candleListWuri.get(index).getStart(), color));
                        } else {
                            index++;
                            stick.add(new ColoredStickEntity(0.0, 0.0, Long.parseLong(getTime(new_time + " 10:" + String.valueOf((i - 12) * 5) + ":00")), color));
                        }
                    } else {
                        stick.add(new ColoredStickEntity(0.0, 0.0, Long.parseLong(getTime(new_time + " 10:" + String.valueOf((i - 12) * 5) + ":00")), color));
                    }
                } else if (i <= 30) {
                    if (index >= 0) {
                        if (String.valueOf(candleListWuri.get(index).getStart()).equals(getTime(new_time + " 11:" + String.valueOf((i - 24) * 5) + ":00"))) {
                            stick.add(new ColoredStickEntity(candleListWuri.get(index).getVolume(), 0.0, candleListWuri.get(index).getStart(), color));
                        } else {
                            index++;
                            stick.add(new ColoredStickEntity(0.0, 0.0, Long.parseLong(getTime(new_time + " 11:" + String.valueOf((i - 24) * 5) + ":00")), color));
                        }
                    } else {
                        stick.add(new ColoredStickEntity(0.0, 0.0, Long.parseLong(getTime(new_time + " 11:" + String.valueOf((i - 24) * 5) + ":00")), color));
                    }


                } else if (i <= 42) {
                    if (index >= 0) {
                        if (String.valueOf(candleListWuri.get(index).getStart()).equals(getTime(new_time + " 13:" + String.valueOf((i - 31) * 5) + ":00"))) {
                            stick.add(new ColoredStickEntity(candleListWuri.get(index).getVolume(), 0.0, candleListWuri.get(index).getStart(), color));
                        } else {
                            index++;
                            stick.add(new ColoredStickEntity(0.0, 0.0, Long.parseLong(getTime(new_time + " 13:" + String.valueOf((i - 31) * 5) + ":00")), color));
                        }
                    } else {
                        stick.add(new ColoredStickEntity(0.0, 0.0, Long.parseLong(getTime(new_time + " 13:" + String.valueOf((i - 31) * 5) + ":00")), color));
                    }

                } else if (i <= 54) {
                    if (index >= 0) {
                        if (String.valueOf(candleListWuri.get(index).getStart()).equals(getTime(new_time + " 14:" + String.valueOf((i - 43) * 5) + ":00"))) {
                            stick.add(new ColoredStickEntity(candleListWuri.get(index).getVolume(), 0.0, candleListWuri.get(index).getStart(), color));
                        } else {
                            index++;
                            stick.add(new ColoredStickEntity(0.0, 0.0, Long.parseLong(getTime(new_time + " 14:" + String.valueOf((i - 43) * 5) + ":00")), color));
                        }

                    } else {
                        stick.add(new ColoredStickEntity(0.0, 0.0, Long.parseLong(getTime(new_time + " 14:" + String.valueOf((i - 43) * 5) + ":00")), color));
                    }

                } else if (i == 55) {
                    if (index >= 0) {
                        if (String.valueOf(candleListWuri.get(index).getStart()).equals(getTime(new_time + " 15:00:00"))) {
                            stick.add(new ColoredStickEntity(candleListWuri.get(index).getVolume(), 0.0, candleListWuri.get(index).getStart(), color));
                        } else {
                            index++;
                            stick.add(new ColoredStickEntity(0.0, 0.0, Long.parseLong(getTime(new_time + " 15:00:00")), color));
                        }
                    } else {
                        stick.add(new ColoredStickEntity(0.0, 0.0, Long.parseLong(getTime(new_time + " 15:00:00")), color));
                    }
                }
            }
        }

        // Copies 250 sticks: 50 per day for five days, the exact number produced above.
        for (int i = 0; i < 250; i++) {

            volc_wuri.add(stick.get(i));
        }

    }

    /**
     * Five-day line chart, null until the first five-day load succeeds.
     */
    SlipAreaChart slipareachart_wuri;

    /**
     * Configures the five-day area chart with price and average lines, the baseline from
     * mPrevCloseWuri and the five trading days.
     */
    private void initSlipAreaChartWuRi(List<AGuFiveDaysEntity> list, View view) {

        slipareachart_wuri = (SlipAreaChart) view.findViewById(R.id.slipareachart_wuri);
        List<LineEntity<DateValueEntity>> lines = new ArrayList<LineEntity<DateValueEntity>>();
        LineEntity<DateValueEntity> MA10 = new LineEntity<DateValueEntity>();
        MA10.setTitle("FENSHI");
        MA10.setLineColor(Color.parseColor("#6289E4"));
        MA10.setLineData(dv2_wuri);
        lines.add(MA10);

        LineEntity<DateValueEntity> MA20 = new LineEntity<DateValueEntity>();
        MA20.setTitle("AVERAGE");
        MA20.setLineColor(Color.parseColor("#f4b87a"));
        MA20.setLineData(dv1_wuri);
        lines.add(MA20);

        slipareachart_wuri.setIsNight(false);
        slipareachart_wuri.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
        slipareachart_wuri.setmContext(mActivity);
        // Baseline is the close of the sixth, oldest day fetched in loadWuRiData, not mPrevClose.
        slipareachart_wuri.setPrevClosePrice(mPrevCloseWuri);
        // The chart also gets the day list it was built from.
        slipareachart_wuri.setFiveDaysList(list);
        slipareachart_wuri.setStockType("A_GU_WURI");
        slipareachart_wuri.setIsNeedLoadingData(false);
        slipareachart_wuri.setIsShowLongTime(false);
        slipareachart_wuri.setLinesData(lines);
        slipareachart_wuri.setIsChangedPic(false);
        slipareachart_wuri.setLatitudeNum(2);//设置纬线数量
        slipareachart_wuri.setLongitudeNum(5);//设置经线数量
        slipareachart_wuri.setAxisXColor(Color.LTGRAY);
        slipareachart_wuri.setAxisYColor(Color.LTGRAY);
        slipareachart_wuri.setBorderColor(Color.TRANSPARENT);
        slipareachart_wuri.setLongitudeFontColor(Color.WHITE);
        slipareachart_wuri.setLatitudeColor(Color.GRAY);
        slipareachart_wuri.setLatitudeFontColor(Color.WHITE);
        slipareachart_wuri.setLongitudeColor(Color.GRAY);
        slipareachart_wuri.setMaxValue(1300);
        slipareachart_wuri.setMinValue(700);

        // candleListWuri is non-empty when the count was positive.
        if (candleListWuri.size() == 0) {
            Toast.makeText(mActivity, "无数据", Toast.LENGTH_SHORT).show();
        } else {
            slipareachart_wuri.setDisplayFrom(0);
            // 250 matches 50 slots times five days; min and max are pinned to it so the window
            // stays fixed.
            slipareachart_wuri.setDisplayNumber(250);//设置显示的区间值
            slipareachart_wuri.setMinDisplayNumber(250);//设置最小区间值
            slipareachart_wuri.setMaxDispalyNumber(250);
            slipareachart_wuri.setZoomBaseLine(0);
            //是否显示经、维度文字
            slipareachart_wuri.setDisplayLongitudeTitle(true);
            slipareachart_wuri.setDisplayLatitudeTitle(true);
            //是否显示经、纬度
            slipareachart_wuri.setDisplayLatitude(true);
            slipareachart_wuri.setDisplayLongitude(true);
            slipareachart_wuri.setDataQuadrantPaddingTop(10);
            slipareachart_wuri.setDataQuadrantPaddingBottom(10);
            slipareachart_wuri.setDataQuadrantPaddingLeft(5);
            slipareachart_wuri.setDataQuadrantPaddingRight(5);
            slipareachart_wuri.setAxisYTitleQuadrantWidth(110);
            //设置X轴文字高度
            slipareachart_wuri.setAxisXTitleQuadrantHeight(35);

            slipareachart_wuri.setAxisXPosition(1);
            slipareachart_wuri.setAxisYPosition(4);
            slipareachart_wuri.postInvalidate();
        }

    }

    /**
     * Five-day volume chart, null until the first five-day load.
     */
    ColoredSlipStickChart coloredslipstickchart_wuri;

    /**
     * Configures five-day volume sticks from volc_wuri on the same 250-slot window as the line
     * chart.
     */
    private void initColoredSlipStickChartWuRi(View view) {

        coloredslipstickchart_wuri = (ColoredSlipStickChart) view.findViewById(R.id.coloredslipstickchart_wuri);
        coloredslipstickchart_wuri.setIsNight(false);
        coloredslipstickchart_wuri.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
        coloredslipstickchart_wuri.setmContext(mActivity);
        coloredslipstickchart_wuri.setStockType("CHENG_JIAO_LIANG");
        coloredslipstickchart_wuri.setAxisXColor(Color.LTGRAY);
        coloredslipstickchart_wuri.setAxisYColor(Color.LTGRAY);
        coloredslipstickchart_wuri.setLatitudeColor(Color.GRAY);
        coloredslipstickchart_wuri.setLongitudeColor(Color.GRAY);
        coloredslipstickchart_wuri.setBorderColor(Color.TRANSPARENT);
        coloredslipstickchart_wuri.setLongitudeFontColor(Color.WHITE);
        coloredslipstickchart_wuri.setLatitudeFontColor(Color.WHITE);
        coloredslipstickchart_wuri.setLatitudeNum(1);//设置柱状图的纬度数量
        coloredslipstickchart_wuri.setLongitudeNum(5);//设置经度数据
        coloredslipstickchart_wuri.setMaxValue(600000);
        coloredslipstickchart_wuri.setMinValue(100);

        // The window is fixed with no empty check because volc_wuri always holds 250 sticks once
        // built.
        coloredslipstickchart_wuri.setDisplayFrom(0);
        coloredslipstickchart_wuri.setDisplayNumber(250);//设置显示在屏幕的区间值
        coloredslipstickchart_wuri.setMinDisplayNumber(250);//最小值
        coloredslipstickchart_wuri.setZoomBaseLine(0);
        //是否显示经、维度文字
        coloredslipstickchart_wuri.setDisplayLongitudeTitle(true);
        coloredslipstickchart_wuri.setDisplayLatitudeTitle(true);
        //是否显示经、纬度
        coloredslipstickchart_wuri.setDisplayLatitude(true);
        coloredslipstickchart_wuri.setDisplayLongitude(true);
        coloredslipstickchart_wuri.setDataQuadrantPaddingTop(10);
        coloredslipstickchart_wuri.setDataQuadrantPaddingBottom(10);
        coloredslipstickchart_wuri.setDataQuadrantPaddingLeft(5);
        coloredslipstickchart_wuri.setDataQuadrantPaddingRight(5);
        coloredslipstickchart_wuri.setAxisYTitleQuadrantWidth(110);
        coloredslipstickchart_wuri.setAxisXTitleQuadrantHeight(0);
        coloredslipstickchart_wuri.setAxisXPosition(1);
        coloredslipstickchart_wuri.setAxisYPosition(4);
        coloredslipstickchart_wuri.setStickData(new ListChartData<IStickEntity>(volc_wuri));
        coloredslipstickchart_wuri.postInvalidate();

    }

    /**
     * Previous close strings: the first from loadPrevData for intraday and the order book, the
     * second from loadWuRiData for the five-day chart.
     */
    public String mPrevClose;
    public String mPrevCloseWuri;

    /**
     * Selects the colour scheme in the order book and the intraday and five-day volume sticks; the
     * K-line sticks ignore it.
     */
    private boolean isGreen = false;

    /**
     * Turns "yyyy-MM-dd HH:mm:ss" text in the default time zone into an epoch-second string; used
     * for request times and for slot matching.
     */
    public String getTime(String user_time) {

        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;
        try {
            d = sdf.parse(user_time);
            long l = d.getTime();
            String str = String.valueOf(l);
            // The epoch-millisecond string has 13 digits for present-day times, so its first 10
            // characters are the epoch seconds, e.g. "1500000000123" becomes "1500000000".
            re_time = str.substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns null when the text cannot be parsed.
        return re_time;
    }

    /**
     * Turns an epoch-second string into "yyyy-MM-dd" in the default time zone; the slot builders
     * append clock times to this prefix.
     */
    public String getStrTime(String cc_time) {

        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // A non-numeric string makes Long.valueOf throw NumberFormatException, which this method
        // does not catch.
        long lcc_time = Long.valueOf(cc_time);
        // Seconds are multiplied by 1000L because Date takes milliseconds; the long literal keeps
        // the product in long arithmetic.
        re_StrTime = sdf.format(new Date(lcc_time * 1000L));
        return re_StrTime;
    }

    /**
     * Switches the chart type: 0 intraday, 1 five days, 2 daily, 3 weekly, 4 monthly; other values
     * do nothing.
     */
    public void changeKView(int index) {

        switch (index) {
            case 0://分时
                // Passes a fixed event key for the tapped button to StatUtil.onEvent before
                // switching.
                StatUtil.onEvent(mParentActivity, "", "stock_1minbutten", "");
                // Each pair is hidden only if both views exist; they are null until their first
                // successful load.
                if (slipareachart != null && coloredslipstickchart != null) {
                    slipareachart.setVisibility(View.GONE);
                    coloredslipstickchart.setVisibility(View.GONE);
                }

                if (slipareachart_wuri != null && coloredslipstickchart_wuri != null) {
                    slipareachart_wuri.setVisibility(View.GONE);
                    coloredslipstickchart_wuri.setVisibility(View.GONE);
                }

                if (maslipcandlestickchart != null && coloredslipstickchart_k != null) {
                    maslipcandlestickchart.setVisibility(View.GONE);
                    coloredslipstickchart_k.setVisibility(View.GONE);
                }

                // mType changes before the load starts, so a late reply for the old type stays
                // hidden by the type checks in the callbacks.
                mType = FEN_SHI;
                loadFenshiData(false);
                break;

            case 1://五日
                StatUtil.onEvent(mParentActivity, "", "stock_5daysbutten", "");
                if (slipareachart != null && coloredslipstickchart != null) {
                    slipareachart.setVisibility(View.GONE);
                    coloredslipstickchart.setVisibility(View.GONE);
                }
                if (slipareachart_wuri != null && coloredslipstickchart_wuri != null) {
                    slipareachart_wuri.setVisibility(View.GONE);
                    coloredslipstickchart_wuri.setVisibility(View.GONE);
                }
                if (maslipcandlestickchart != null && coloredslipstickchart_k != null) {
                    maslipcandlestickchart.setVisibility(View.GONE);
                    coloredslipstickchart_k.setVisibility(View.GONE);
                }

                // Five-day load without a dialog; the pair reappears once all three requests
                // succeed.
                mType = WU_RI;
                loadWuRiData(false);

                break;
            case 2://日K
                StatUtil.onEvent(mParentActivity, "", "stock_daybutten", "");
                if (slipareachart != null && coloredslipstickchart != null) {
                    slipareachart.setVisibility(View.GONE);
                    coloredslipstickchart.setVisibility(View.GONE);
                }
                if (slipareachart_wuri != null && coloredslipstickchart_wuri != null) {
                    slipareachart_wuri.setVisibility(View.GONE);
                    coloredslipstickchart_wuri.setVisibility(View.GONE);
                }
                if (maslipcandlestickchart != null && coloredslipstickchart_k != null) {
                    maslipcandlestickchart.setVisibility(View.GONE);
                    coloredslipstickchart_k.setVisibility(View.GONE);
                }

                mType = RI_K;
                // Daily candles use the "1d" interval.
                loadKData("1d", false);

                break;
            case 3://周K
                StatUtil.onEvent(mParentActivity, "", "stock_monthbutten", "");
                if (slipareachart != null && coloredslipstickchart != null) {
                    slipareachart.setVisibility(View.GONE);
                    coloredslipstickchart.setVisibility(View.GONE);
                }
                if (slipareachart_wuri != null && coloredslipstickchart_wuri != null) {
                    slipareachart_wuri.setVisibility(View.GONE);
                    coloredslipstickchart_wuri.setVisibility(View.GONE);
                }
                if (maslipcandlestickchart != null && coloredslipstickchart_k != null) {
                    maslipcandlestickchart.setVisibility(View.GONE);
                    coloredslipstickchart_k.setVisibility(View.GONE);
                }

                mType = ZHOU_K;
                // Weekly candles use the "1w" interval.
                loadKData("1w", false);
                break;

            case 4://月K
                StatUtil.onEvent(mParentActivity, "", "stock_yearbutten", "");
                if (slipareachart != null && coloredslipstickchart != null) {
                    slipareachart.setVisibility(View.GONE);
                    coloredslipstickchart.setVisibility(View.GONE);
                }
                if (slipareachart_wuri != null && coloredslipstickchart_wuri != null) {
                    slipareachart_wuri.setVisibility(View.GONE);
                    coloredslipstickchart_wuri.setVisibility(View.GONE);
                }
                if (maslipcandlestickchart != null && coloredslipstickchart_k != null) {
                    maslipcandlestickchart.setVisibility(View.GONE);
                    coloredslipstickchart_k.setVisibility(View.GONE);
                }

                mType = YUE_K;
                // Monthly candles use the "mn" interval.
                loadKData("mn", false);
                break;

            default:
                break;
        }
    }

    /**
     * Created when the fragment is constructed; Handler() attaches to that thread's Looper, so the
     * runnable runs there.
     */
    Handler timeHandler = new Handler();
    /**
     * Minute refresh: reposts itself, reloads the chart selected by mType without a dialog, then
     * refreshes the order book.
     */
    Runnable timeOneMinuteRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Reposting first keeps the loop alive even if a load below throws, since the
                // catch only logs.
                timeHandler.postDelayed(this, 60 * 1000);
                switch (mType) {
                    case FEN_SHI:
                        loadFenshiData(false);
                        break;

                    case WU_RI:
                        loadWuRiData(false);
                        break;

                    case RI_K:
                        loadKData("1d", false);
                        break;

                    case ZHOU_K:
                        loadKData("1w", false);
                        break;

                    case YUE_K:
                        loadKData("mn", false);
                        break;
                    default:
                        break;
                }
                // Refreshes the order book every minute whatever chart type is active.
                loadAGuPankou();
            } catch (Exception e) {
                // Any exception in a tick is printed; the next tick is already scheduled.
                e.printStackTrace();
            }

        }
    };

    /**
     * Stops the minute loop when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        // Removes every pending post of the runnable from the handler's queue; requests already
        // sent can still call back.
        timeHandler.removeCallbacks(timeOneMinuteRunnable);
    }

    /**
     * Running totals for the average-price series, shared by initDV1Fenshi and initDV1Wuri, which
     * reset them before use.
     */
    private float total_price = 0;
    private long total_vol = 0;
    /**
     * Created in onViewCreated and filled with symbol, previous close and open by loadPrevData.
     */
    public AGuInfoEntity mStockDetailInfo;

}

package com.qualeno.meepo.candle;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qualeno.meepo.R;
import com.qualeno.meepo.candle.bean.DayCandleBean;
import com.qualeno.meepo.candle.entity.DateValueEntity;
import com.qualeno.meepo.candle.entity.IStickEntity;
import com.qualeno.meepo.candle.view.ColoredSlipStickChart;
import com.qualeno.meepo.candle.view.MASlipCandleStickChart;
import com.qualeno.meepo.candle.view.SlipAreaChart;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quote screen for one A-share symbol. It switches between intraday, five-day and day/week/month
 * K-line charts, shows the five-level order book, and refreshes on two timers while the activity
 * is alive.
 */
public class AGuMainActivity extends Activity implements View.OnClickListener {

    /**
     * These what-codes are handled by mHandler. They must not clash with SHOW_STOCK_DETAIL_INFO
     * (10000) if both reach the same handler.
     */
    public static final int CHANGE_STICK_TYPE_GONE = 10001;
    public static final int WRITE_AREA_PRICE = 10002;
    public static final int CHANGE_TEXT_CANDLE = 10003;
    public static final int CHANGE_STICK_DETAIL_GONE = 10004;
    public static final int LOAD_BEFORE_DATA = 10005;

    SlipAreaChart slipareachart;
    SlipAreaChart slipareachart_wuri;
    ColoredSlipStickChart coloredslipstickchart;
    ColoredSlipStickChart coloredslipstickchart_k;
    ColoredSlipStickChart coloredslipstickchart_wuri;
    MASlipCandleStickChart maslipcandlestickchart;

    List<IStickEntity> ohlc;
    List<IStickEntity> ohlc_fenshi;
    List<IStickEntity> volc;
    List<IStickEntity> volc_fenshi;
    List<IStickEntity> volc_wuri;
    List<DateValueEntity> dv1_fenshi;
    List<DateValueEntity> dv1_wuri;
    List<DateValueEntity> dv2_fenshi;
    List<DateValueEntity> dv2_wuri;

    private Button but_fenshi;
    private Button but_wuri;
    private Button but_ri_k;
    private Button but_zhou_k;
    private Button but_yue_k;

    private View but_zhou_k_line;
    private View but_yue_k_line;
    private View but_wuri_line;
    private View but_fenshi_line;
    private View but_ri_k_line;

    private boolean isGreen = false;

    private View bussiness_glod_bg;
    private View second_line_bg;

    private View business_divider_line0;
    private View business_divider_line;

    View panKouLayout;

    public String mPrevClose;
    public String mPrevCloseWuri;
    public String mSymbol;
    public Bundle bundle;

    private TextView mStockPrice;
    private TextView mStockTitle;
    private TextView mStockTime;

    TextView mTextHigh;
    TextView mTextOpen;
    TextView mTextLow;
    TextView mTextNum;
    TextView mTextPrice;
    TextView mTextClose;
    TextView mTextDate;
    TextView mTextProfit;
    TextView mTextProfitValue;

    private TextView mSellPrice1;
    private TextView mSellPrice2;
    private TextView mSellPrice3;
    private TextView mSellPrice4;
    private TextView mSellPrice5;

    private TextView mSellVolumn1;
    private TextView mSellVolumn2;
    private TextView mSellVolumn3;
    private TextView mSellVolumn4;
    private TextView mSellVolumn5;

    private TextView mbuyVolumn1;
    private TextView mbuyVolumn2;
    private TextView mbuyVolumn3;
    private TextView mbuyVolumn4;
    private TextView mbuyVolumn5;

    private TextView mbuyPrice1;
    private TextView mbuyPrice2;
    private TextView mbuyPrice3;
    private TextView mbuyPrice4;
    private TextView mbuyPrice5;

    TextView stock_open;
    TextView stock_close;
    TextView stock_low;
    TextView stock_high;
    TextView stock_profit_value_text;
    TextView stock_profit_text;
    TextView stock_open_text;
    TextView stock_close_text;
    TextView stock_low_text;
    TextView stock_high_text;

    public static final int SHOW_STOCK_DETAIL_INFO = 10000;

    private String mStockType;

    ImageView mCandleLocation;
    ImageView mUpdateCandle;
    Animation refreshAnimation;

    /**
     * 详情、类型
     **/
    View mStickType;
    View mStickDetail;

    private Dialog dialogLoading;

    List<DayCandleBean> candleList = null;
    List<DayCandleBean> candleListFenshi = null;
    List<DayCandleBean> candleListWuri = null;

    //默认成交量和交易额都为0
    private float mTotalPrice = 0;
    private long mTotalVolume = 0L;

    public final static int MIN_DISPLAY = 20;
    public final int FEN_SHI = 100;
    public final int WU_RI = 101;
    public final int RI_K = 102;
    public final int ZHOU_K = 103;
    public final int YUE_K = 104;
    /**
     * This default is overwritten in onCreate. Bundle.getInt returns 0 when "type" is absent, and
     * 0 matches none of the mode constants, so no chart load is chosen then.
     */
    public int mType = FEN_SHI;

    public boolean isLoadPrevData = false;
    public String mEndTime = "";

    List<DayCandleBean> candleBeforeList = null;

    public int mFrom = 0;

    Handler timeHandler = new Handler();

    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Log.d("五秒刷新中...", "五秒刷新中...");
                // The next run is queued before any loading, so an exception thrown by
                // loadNowPrice or loadAGuPankou is caught below without breaking the 10-second
                // cycle.
                timeHandler.postDelayed(this, 10 * 1000);
                loadNowPrice();
                loadAGuPankou();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    Runnable timeOneMinuteRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // This reschedules first for the same reason as the 10-second runnable: a failed
                // load must not stop the one-minute refresh chain.
                timeHandler.postDelayed(this, 60 * 1000);
                Log.d("一分钟刷新中...", "一分钟刷新中...");
                // Only the chart for the current mode is reloaded, with isDialog false so that
                // background refreshes never pop the loading dialog.
                switch (mType) {
                    case FEN_SHI:
                        //加载分时数据
                        loadFenshiData(false);
                        break;
                    case WU_RI:
                        //加载五日数据
                        loadWuRiData(false);
                        break;
                    case RI_K:
                        //加载日K线数据
                        loadKData("1d", false);
                        break;
                    case ZHOU_K:
                        //加载周K线数据
                        loadKData("1w", false);
                        break;
                    case YUE_K:
                        //加载月K线数据
                        loadKData("mn", false);
                        break;
                }
                loadNowPrice();
                loadAGuPankou();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_gu);
        isGreen = false;
        // getExtras() can return null. Every later bundle read, including the title in initLayout,
        // assumes the launching intent supplied extras.
        bundle = getIntent().getExtras();
        mSymbol = bundle.getString("symbol");
        mPrevClose = bundle.getString("prevClose");
        mType = bundle.getInt("type");
        mStockType = bundle.getString("stock_type");

        // initLayout reads the "title" extra from bundle, so bundle must be assigned before this
        // call.
        initLayout();
        initOnClickListener();
        //加载实时股票价格
        loadNowPrice();
        loadAGuPankou();
        // onCreate loads price and order book once directly. The timers start after their full
        // delay, so the first periodic refresh comes 10 s and 60 s after creation.
        changeType();

        timeHandler.postDelayed(timeRunnable, 10 * 1000);
        timeHandler.postDelayed(timeOneMinuteRunnable, 60 * 1000);//一分钟刷新一次

        // mHandler is static, so other classes can post to this screen through it. It is assigned
        // only after the loads above have been started, and each new instance of this activity
        // replaces it.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case CHANGE_STICK_TYPE_GONE:
                        // The detail row replaces the type row only in the K-line modes. In
                        // intraday and five-day modes this message leaves both views as they are.
                        if (mType == RI_K || mType == ZHOU_K || mType == YUE_K) {
                            mStickType.setVisibility(View.GONE);
                            mStickDetail.setVisibility(View.VISIBLE);
                        }
                        break;
                    case CHANGE_TEXT_CANDLE:
                        mTextHigh.setText(msg.getData().getString("high"));
                        mTextOpen.setText(msg.getData().getString("open"));
                        mTextLow.setText(msg.getData().getString("low"));
                        mTextClose.setText(msg.getData().getString("close"));
                        // "time" is in seconds, so it is multiplied by 1000 for Date's
                        // milliseconds. temp is a long, so the product does not overflow int.
                        long temp = msg.getData().getLong("time");
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                        sdf.format(new Date(1000 * temp));

                        //百分比，保留两位小数（%来表示百分比）
                        NumberFormat nt = NumberFormat.getPercentInstance();
                        nt.setMinimumFractionDigits(2);

                        // Rising values are red and falling values are green. When isGreen is true
                        // the two colours are swapped. A profit of exactly 0 changes neither the
                        // text nor the colour, so the previous values stay on screen.
                        if (msg.getData().getDouble("profit") > 0) {
                            if (isGreen) {
                                mTextProfitValue.setTextColor(getResources().getColor(R.color.business_green_color));
                                mTextProfit.setTextColor(getResources().getColor(R.color.business_green_color));
                            } else {
                                mTextProfitValue.setTextColor(Color.RED);
                                mTextProfit.setTextColor(Color.RED);
                            }
                            // In this message "profit_value" is read as a String and shown as
                            // received. WRITE_AREA_PRICE reads the same key as a double.
                            mTextProfitValue.setText("+" + msg.getData().getString("profit_value"));
                            mTextProfit.setText("+" + nt.format(msg.getData().getDouble("profit")));
                        } else if (msg.getData().getDouble("profit") < 0) {
                            if (isGreen) {
                                mTextProfitValue.setTextColor(Color.RED);
                                mTextProfit.setTextColor(Color.RED);
                            } else {
                                mTextProfitValue.setTextColor(getResources().getColor(R.color.business_green_color));
                                mTextProfit.setTextColor(getResources().getColor(R.color.business_green_color));
                            }
                            mTextProfitValue.setText(msg.getData().getString("profit_value"));
                            mTextProfit.setText(nt.format(msg.getData().getDouble("profit")));
                        }
                        break;
                    case WRITE_AREA_PRICE:
                        // Unlike CHANGE_TEXT_CANDLE, this path ignores isGreen and always uses red
                        // for a rise and green for a fall.
                        NumberFormat fenshiNt = NumberFormat.getPercentInstance();
                        fenshiNt.setMinimumFractionDigits(2);
                        if (msg.getData().getDouble("profit") > 0) {
                            mTextProfit.setTextColor(Color.RED);
                            mTextProfitValue.setTextColor(Color.RED);
                            mTextProfit.setText("+" + fenshiNt.format(msg.getData().getDouble("profit")));
                            // "%.2f" rounds to two decimals, for example 1.5 becomes "1.50". A
                            // leading "+" is added by hand because the format adds no sign for
                            // positive values.
                            mTextProfitValue.setText("+" + String.format("%.2f", msg.getData().getDouble("profit_value")));
                        } else if (msg.getData().getDouble("profit") < 0) {
                            mTextProfit.setTextColor(getResources().getColor(R.color.business_green_color));
                            mTextProfitValue.setTextColor(getResources().getColor(R.color.business_green_color));
                            mTextProfit.setText(fenshiNt.format(msg.getData().getDouble("profit")));
                            mTextProfitValue.setText(String.format("%.2f", msg.getData().getDouble("profit_value")));
                        }
                        long fenshiTime = msg.getData().getLong("time");
                        SimpleDateFormat fenshiSdf = new SimpleDateFormat("MM-dd HH:mm");
                        fenshiSdf.format(new Date(1000 * fenshiTime));
                        break;
                    case CHANGE_STICK_DETAIL_GONE:
                        mStickType.setVisibility(View.VISIBLE);
                        mStickDetail.setVisibility(View.GONE);
                        break;
                    case LOAD_BEFORE_DATA:

                        // Older candles are requested only while MainActivity.isLoadingBefore is
                        // set. mEndTime is the cursor taken from the last K-line load, and
                        // intraday or five-day modes never page back.
                        if (MainActivity.isLoadingBefore) {
                            switch (mType) {
                                case RI_K:
                                    //加载日K线数据
                                    loadBeforeCandleData("1d", mEndTime, mSymbol);
                                    break;
                                case ZHOU_K:
                                    //加载周K线数据
                                    loadBeforeCandleData("1w", mEndTime, mSymbol);
                                    break;
                                case YUE_K:
                                    //加载月K线数据
                                    loadBeforeCandleData("mn", mEndTime, mSymbol);
                                    break;
                            }
                        }
                        break;
                }
            }
        };
    }

    private void initLayout() {
        but_fenshi = (Button) this.findViewById(R.id.candle_fenshi);
        but_wuri = (Button) this.findViewById(R.id.candle_wuri);
        but_ri_k = (Button) this.findViewById(R.id.candle_ri_k);
        but_zhou_k = (Button) this.findViewById(R.id.candle_zhou_k);
        but_yue_k = (Button) this.findViewById(R.id.candle_yue_k);

        but_fenshi_line = this.findViewById(R.id.candle_fenshi_line);
        but_wuri_line = this.findViewById(R.id.candle_wuri_line);
        but_ri_k_line = this.findViewById(R.id.candle_ri_k_line);
        but_zhou_k_line = this.findViewById(R.id.candle_zhou_k_line);
        but_yue_k_line = this.findViewById(R.id.candle_yue_k_line);

        panKouLayout = this.findViewById(R.id.pan_kou_layout);

        mStockTitle = (TextView) this.findViewById(R.id.stock_text);
        mStockPrice = (TextView) this.findViewById(R.id.stock_price);
        mStockTime = (TextView) this.findViewById(R.id.stock_date);

        mSellPrice1 = (TextView) this.findViewById(R.id.sell1_price);
        mSellPrice2 = (TextView) this.findViewById(R.id.sell2_price);
        mSellPrice3 = (TextView) this.findViewById(R.id.sell3_price);
        mSellPrice4 = (TextView) this.findViewById(R.id.sell4_price);
        mSellPrice5 = (TextView) this.findViewById(R.id.sell5_price);

        mSellVolumn1 = (TextView) this.findViewById(R.id.sell1_volumn);
        mSellVolumn2 = (TextView) this.findViewById(R.id.sell2_volumn);
        mSellVolumn3 = (TextView) this.findViewById(R.id.sell3_volumn);
        mSellVolumn4 = (TextView) this.findViewById(R.id.sell4_volumn);
        mSellVolumn5 = (TextView) this.findViewById(R.id.sell5_volumn);

        mbuyVolumn1 = (TextView) this.findViewById(R.id.buy1_volumn);
        mbuyVolumn2 = (TextView) this.findViewById(R.id.buy2_volumn);
        mbuyVolumn3 = (TextView) this.findViewById(R.id.buy3_volumn);
        mbuyVolumn4 = (TextView) this.findViewById(R.id.buy4_volumn);
        mbuyVolumn5 = (TextView) this.findViewById(R.id.buy5_volumn);

        mbuyPrice1 = (TextView) this.findViewById(R.id.buy1_price);
        mbuyPrice2 = (TextView) this.findViewById(R.id.buy2_price);
        mbuyPrice3 = (TextView) this.findViewById(R.id.buy3_price);
        mbuyPrice4 = (TextView) this.findViewById(R.id.buy4_price);
        mbuyPrice5 = (TextView) this.findViewById(R.id.buy5_price);

        business_divider_line0 = this.findViewById(R.id.business_divider_line0);

        mTextHigh = (TextView) this.findViewById(R.id.stock_high);
        mTextOpen = (TextView) this.findViewById(R.id.stock_open);
        mTextLow = (TextView) this.findViewById(R.id.stock_low);
        mTextClose = (TextView) this.findViewById(R.id.stock_close);
        mTextPrice = (TextView) this.findViewById(R.id.stock_price);
        mTextNum = (TextView) this.findViewById(R.id.stock_num);
        mTextProfit = (TextView) this.findViewById(R.id.stock_profit);
        mTextProfitValue = (TextView) this.findViewById(R.id.stock_profit_value);
        mTextDate = (TextView) this.findViewById(R.id.stock_date);

        mCandleLocation = (ImageView) this.findViewById(R.id.candle_location);
        mUpdateCandle = (ImageView) this.findViewById(R.id.update_candle);

        stock_open = (TextView) this.findViewById(R.id.stock_open);
        stock_open_text = (TextView) this.findViewById(R.id.stock_open_text);
        stock_close = (TextView) this.findViewById(R.id.stock_close);
        stock_close_text = (TextView) this.findViewById(R.id.stock_close_text);
        stock_low_text = (TextView) this.findViewById(R.id.stock_low_text);
        stock_low = (TextView) this.findViewById(R.id.stock_low);
        stock_high_text = (TextView) this.findViewById(R.id.stock_high_text);
        stock_high = (TextView) this.findViewById(R.id.stock_high);
        stock_profit_value_text = (TextView) this.findViewById(R.id.stock_profit_value_text);
        stock_profit_text = (TextView) this.findViewById(R.id.stock_profit_text);

        mStickType = this.findViewById(R.id.stick_type);
        mStickDetail = this.findViewById(R.id.stick_detail);

        second_line_bg = this.findViewById(R.id.second_line_bg);
        bussiness_glod_bg = this.findViewById(R.id.glod_bg);

        // bundle must already be set here, which is why onCreate reads the extras before calling
        // initLayout.
        mStockTitle.setText(bundle.getString("title"));
    }

    private void initOnClickListener() {
        but_fenshi.setOnClickListener(this);
        but_wuri.setOnClickListener(this);
        but_ri_k.setOnClickListener(this);
        but_zhou_k.setOnClickListener(this);
        but_yue_k.setOnClickListener(this);
        mCandleLocation.setOnClickListener(this);
        mUpdateCandle.setOnClickListener(this);
    }

    /**
     * 加载日K、周K、月K线数据
     */
    public void loadKData(String time, boolean isDialog) {

        // This dialog is created only for user-triggered loads. It is shown only if the activity
        // is not finishing, because showing a dialog on a finishing activity leaks its window.
        // Each call replaces the dialogLoading field, so onFinish dismisses only the most recent
        // dialog.
        if (isDialog) {
            dialogLoading = new Dialog(this, R.style.loading_dialog);
            dialogLoading.setContentView(R.layout.dialog_loading);
            dialogLoading.setCanceledOnTouchOutside(false);
            if (!isFinishing()) {
                dialogLoading.show();
            }
        }

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("symbol", mSymbol);
        params.add("interval", time);
        // The request asks for at most 500 candles per interval ("1d", "1w" or "mn").
        params.add("rows", "500");

        client.get(this, "http://api.quotes.example:80/v2/quote/chart", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The body is decoded with the platform default charset.
                        String str = new String(responseBody);
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            // "count" is read as a string and parsed below. A non-numeric value
                            // throws NumberFormatException, which the JSONException catch does not
                            // cover.
                            String candleNum = jsonObject.getString("count");
                            String candleStr = jsonObject.getString("results");

                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<DayCandleBean>>() {
                            }.getType();
                            candleList = gson.fromJson(candleStr, listType);
                            // The current price is refreshed on every successful response, even
                            // when no candles come back.
                            loadNowPrice();
                            // With an empty list nothing is redrawn, no message is shown, and
                            // mEndTime keeps its previous value.
                            if (candleList.size() > 0) {
                                // The start time of the last element becomes the paging cursor for
                                // loadBeforeCandleData. Paging therefore depends on the order in
                                // which the server returns the results.
                                mEndTime = String.valueOf(candleList.get(candleList.size() - 1).getStart());
                                if (Integer.parseInt(candleNum) > 0) {
                                    // Order matters here: the OHLC and volume lists must be built
                                    // before the charts that draw them are initialised.
                                    initKOHLC();
                                    initKVOLC();
                                    //初始化蜡烛图
                                    initMASlipCandleStickChart();
                                    initColoredSlipStickChartK();

                                    // Every chart pair is hidden first, and the null checks are
                                    // needed because each pair exists only after its mode has been
                                    // loaded once. Then only the K-line pair is made visible.
                                    if (slipareachart != null && coloredslipstickchart != null) {
                                        slipareachart.setVisibility(View.GONE);
                                        coloredslipstickchart.setVisibility(View.GONE);
                                    }

                                    if (maslipcandlestickchart != null && coloredslipstickchart_k != null) {
                                        maslipcandlestickchart.setVisibility(View.GONE);
                                        coloredslipstickchart_k.setVisibility(View.GONE);
                                    }

                                    if (slipareachart_wuri != null && coloredslipstickchart_wuri != null) {
                                        slipareachart_wuri.setVisibility(View.GONE);
                                        coloredslipstickchart_wuri.setVisibility(View.GONE);
                                    }

                                    // These two charts are used without a null check because the
                                    // init calls just above are expected to have created them.
                                    maslipcandlestickchart.setVisibility(View.VISIBLE);
                                    coloredslipstickchart_k.setVisibility(View.VISIBLE);

                                    // The order-book panel is hidden in K-line modes.
                                    panKouLayout.setVisibility(View.GONE);

                                    // The success message appears only when a manual refresh
                                    // animation exists, so timed reloads stay silent.
                                    if (refreshAnimation != null) {
                                        mUpdateCandle.clearAnimation();
                                        Toast.makeText(AGuMainActivity.this, "刷新成功", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(AGuMainActivity.this, "没有加载到数据，请稍后再试", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Log.d("加载K线数据失败", "加载K线数据失败");
                        Toast.makeText(AGuMainActivity.this, "没有加载到数据，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after both success and failure. It closes the dialog and
                        // stops the refresh spin whatever the outcome.
                        super.onFinish();
                        if (dialogLoading != null) {
                            dialogLoading.dismiss();
                        }

                        if (refreshAnimation != null) {
                            mUpdateCandle.clearAnimation();
                        }
                    }
                });
    }

}

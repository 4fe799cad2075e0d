/*
 * Shows one stock in five chart modes (intraday, five-day, daily, weekly and monthly bars), along
 * with a live price and a five-level order book, all fetched over HTTP from a quote service. A
 * tap, or the intent's type, sets mType. The matching load method then fetches JSON, parses it
 * with Gson into candle beans, turns those into slot-aligned line and stick lists, builds a pair
 * of linked chart views (price above, volume below) and hides the other pairs. Intraday and
 * five-day data are laid out on fixed time grids, with -1 or zero placeholders for missing bars,
 * so the price, average and volume series stay index-aligned. Two runnables on timeHandler refresh
 * the price and order book every ten seconds and reload the current chart every minute until
 * onDestroy removes them. Older K bars are paged in through LOAD_BEFORE_DATA messages on the
 * static mHandler, which prepends them to ohlc and volc and rebinds both K charts.
 */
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
import com.qualeno.meepo.candle.entity.AGuFiveDaysEntity;
import com.qualeno.meepo.candle.entity.AGuStockPriceEntity;
import android.graphics.PointF;
import android.view.MotionEvent;
import com.qualeno.meepo.candle.entity.LineEntity;
import java.util.ArrayList;
import org.json.JSONArray;
import com.qualeno.meepo.candle.common.IDataCursor;
import com.qualeno.meepo.candle.entity.ListChartData;
import com.qualeno.meepo.candle.event.IDisplayCursorListener;
import com.qualeno.meepo.candle.entity.ColoredStickEntity;
import com.qualeno.meepo.candle.entity.OHLCEntity;
import java.util.Collections;
import android.view.animation.AnimationUtils;
import com.qualeno.meepo.candle.view.GridChart;
import java.text.ParseException;

/**
 * The activity holds all chart views, parsed data lists and display state as fields. Load
 * callbacks, timer runnables, click handling and mHandler all read and write these same fields on
 * the main thread, so the order in which requests complete decides what is shown. Chart views are
 * looked up by the init methods and stay null until their mode has loaded once, which is why the
 * visibility code checks each pair for null.
 */
public class AGuMainActivity extends Activity implements View.OnClickListener {

    /**
     * Message codes for mHandler. Each value selects one case of the switch built in onCreate, and
     * senders put that case's values in the message's data Bundle.
     */
    public static final int CHANGE_STICK_TYPE_GONE = 10001;
    public static final int WRITE_AREA_PRICE = 10002;
    public static final int CHANGE_TEXT_CANDLE = 10003;
    public static final int CHANGE_STICK_DETAIL_GONE = 10004;
    public static final int LOAD_BEFORE_DATA = 10005;
    //折线图
    //分时图
    SlipAreaChart slipareachart;

    //五日
    SlipAreaChart slipareachart_wuri;

    //分时
    //TimeShare chart
    ColoredSlipStickChart coloredslipstickchart;
    //日K
    ColoredSlipStickChart coloredslipstickchart_k;

    //Five Days chart
    ColoredSlipStickChart coloredslipstickchart_wuri;

    //多技术指标
    //K Line chart
    MASlipCandleStickChart maslipcandlestickchart;
    // Data
    List<IStickEntity> ohlc;
    List<IStickEntity> ohlc_fenshi;

	/** 初始化K线数据 **/
    List<IStickEntity> volc;
	//分时柱状图数据entity（分时柱状图数据）
    List<IStickEntity> volc_fenshi;
    /**
     * Volume sticks for the five-day chart, built by initVOLCWuri: 50 slots per day for five days,
     * 250 in all, with zero-volume sticks where no bar matched.
     */
    List<IStickEntity> volc_wuri;
    /**
     * Intraday volume-weighted average line built by initDV1Fenshi: 242 one-minute slots, with -1
     * for minutes that have no bar.
     */
    List<DateValueEntity> dv1_fenshi;
	//分时折线图数据entity（5日均线图数据）
    List<DateValueEntity> dv1_wuri;

	//分时折线图数据entity（分时折线图数据）
    List<DateValueEntity> dv2_fenshi;
	//分时折线图数据entity（5日折线图数据）
    List<DateValueEntity> dv2_wuri;

	/* A股切换类型按钮 */
	/** 分时图 */
    private Button but_fenshi;
	/** 五日图 */
    private Button but_wuri;
	/** 日K */
    private Button but_ri_k;
	/** 周K */
    private Button but_zhou_k;
	/** 月k */
    private Button but_yue_k;

    /**
     * Underline views under the five type buttons; changeType and onClick make exactly one of them
     * VISIBLE to mark the selected mode.
     */
    private View but_zhou_k_line;
    private View but_yue_k_line;
    private View but_wuri_line;

    private View but_fenshi_line;
    private View but_ri_k_line;
    /**
     * Color convention flag. When false, a rise or no change gets Color.RED or R.color.market_red
     * and a fall gets the green resources; true swaps the two. The K and intraday stick colors and
     * the candle chart's setIsRedGreen follow the same flag. onCreate resets it to false.
     */
    private boolean isGreen = false;

    private View bussiness_glod_bg;
    private View second_line_bg;

    private View business_divider_line0;
    private View business_divider_line;

    /**
     * Five-level order book panel. The five-day and K mode buttons hide it, and loadKData hides it
     * again once bars arrive.
     */
    View panKouLayout;

    /**
     * 前收盘价
     */
    public String mPrevClose;
    /**
     * Close of the trading day just before the five-day window, kept as text; it is the baseline
     * for the five-day chart.
     */
    //mark values
    public String mPrevCloseWuri;
    /**
     * Stock symbol from the intent. It is appended to the real-time and order-book URLs and sent
     * as the symbol parameter of every chart request.
     */
    public String mSymbol;
    /**
     * Intent extras, kept as a field because initLayout reads the title from it after onCreate has
     * read the other keys.
     */
    public Bundle bundle;

    /**
     * mStockPrice and mTextPrice bind the same view (R.id.stock_price), as do mStockTime and
     * mTextDate (R.id.stock_date), so writing through either field changes one widget.
     */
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

    /**
     * Ask prices for levels 1 to 5. loadAGuPankou fills them with two decimals and colors each one
     * by comparing it with mPrevClose.
     */
    private TextView mSellPrice1;
    private TextView mSellPrice2;
    private TextView mSellPrice3;
    private TextView mSellPrice4;
    private TextView mSellPrice5;

    /**
     * Ask and bid volumes for levels 1 to 5; loadAGuPankou shows each raw volume divided by 100
     * and truncated.
     */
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

    /**
     * stock_open, stock_close, stock_low and stock_high bind the same ids as mTextOpen,
     * mTextClose, mTextLow and mTextHigh. changeMode recolors them through these fields, while
     * mHandler sets their text through the others.
     */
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
    /**
     * Loaded on the first refresh click and never set back to null. From then on, every load
     * callback that checks it clears the refresh icon's animation, and successful loads, including
     * the timed ones, show the refresh toast.
     */
    Animation refreshAnimation;

    /**
     * 详情、类型
     **/
    View mStickType;
    /**
     * mStickType and mStickDetail are toggled as a pair by the CHANGE_STICK_TYPE_GONE and
     * CHANGE_STICK_DETAIL_GONE messages, so only one of them is visible.
     */
    View mStickDetail;

    /**
     * One shared loading dialog. Every load called with isDialog true replaces it, and any
     * callback that dismisses it closes whichever dialog is current, including loadNowPrice's
     * onFinish.
     */
    private Dialog dialogLoading;

    /**
     * Bars of the current daily, weekly or monthly chart as parsed from the response. initKOHLC
     * and initKVOLC walk it from the last element to the first, and loadBeforeCandleData appends
     * older pages at its end, so its last element is the one placed first in ohlc.
     */
    List<DayCandleBean> candleList = null;

    //分时数据列表
    /**
     * Starts as null, so it must be assigned before initSlipAreaChart runs, because that method
     * calls size() on it.
     */
	//分时k线数据集合
    List<DayCandleBean> candleListFenshi = null;
    /**
     * Five-day candles at a 5-minute interval, filled by loadWuRiData.
     */
	//5日分时k线数据集合
    List<DayCandleBean> candleListWuri = null;

    //默认成交量和交易额都为0
	//5日均线：当日累计成交额与累计成交量
    private float mTotalPrice = 0;
    /**
     * Reset to zero at the start of initDV1Fenshi and at the start of each day in initDV1Wuri, so
     * averages never carry over between calls or between days.
     */
    private long mTotalVolume = 0L;

    public final static int MIN_DISPLAY = 20;
    /**
     * Chart type codes held in mType. onClick and changeType switch on the literal values 100 to
     * 104, which equal these constants, so renumbering them means changing both places.
     */
    public final int FEN_SHI = 100;
    public final int WU_RI = 101;
    public final int RI_K = 102;
    public final int ZHOU_K = 103;
    public final int YUE_K = 104;
    /**
     * Selected chart mode. onCreate overwrites this default with the intent's "type" extra, which
     * Bundle.getInt returns as 0 when absent. Zero matches no case in changeType or the minute
     * runnable, so no chart would load.
     */
    public int mType = FEN_SHI;

    public boolean isLoadPrevData = false;
    /**
     * Start time, as text, of the last bar in candleList. loadBeforeCandleData sends it as endTime
     * to fetch the page beyond it, then moves it to the end of the new page.
     */
    public String mEndTime = "";

    /**
     * Most recent page of older bars; addOHLC and addKVOLC read it right after
     * loadBeforeCandleData assigns it.
     */
    List<DayCandleBean> candleBeforeList = null;

    /**
     * Size of the last older page merged. After prepending, the K charts are given displayFrom
     * mFrom - 1. With 500 new bars that is index 499, the last new bar, which sits just before the
     * first previously shown one.
     */
    public int mFrom = 0;

    /**
     * Created during construction on the main thread, so both runnables run on the UI thread and
     * can touch views; onDestroy removes them from this handler.
     */
    Handler timeHandler = new Handler();

    /**
     * Ten-second refresh of the price and the order book only; onCreate starts it with an initial
     * ten-second delay.
     */
    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Log.d("五秒刷新中...", "五秒刷新中...");
                // Reposts itself before loading, so the cycle continues even if a load throws
                // inside the try block. Only removeCallbacks in onDestroy stops it.
                timeHandler.postDelayed(this, 10 * 1000);
                loadNowPrice();
                loadAGuPankou();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * One-minute refresh: reloads the chart of the current mode without a loading dialog, then the
     * price and order book.
     */
    Runnable timeOneMinuteRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Reposted first, for the same reason as in the ten-second runnable: an exception
                // in a load cannot end the cycle.
                timeHandler.postDelayed(this, 60 * 1000);
                Log.d("一分钟刷新中...", "一分钟刷新中...");
                // There is no default case, so an mType outside FEN_SHI to YUE_K reloads only the
                // price and order book.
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

    /**
     * Static, so it is reachable without a reference to the activity. Each onCreate replaces it
     * with a handler bound to the newest instance on the main looper.
     */
    public static Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initLayout, which looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_gu);
        isGreen = false;
        // The intent must carry extras; bundle is used without a null check here and again in
        // initLayout.
        bundle = getIntent().getExtras();
        mSymbol = bundle.getString("symbol");
        // mPrevClose stays null if the extra is missing, and then loadAGuPankou leaves the order
        // book untouched.
        mPrevClose = bundle.getString("prevClose");
        mType = bundle.getInt("type");
        mStockType = bundle.getString("stock_type");

        // Order matters: views are bound first, listeners are attached to them next, and only then
        // are requests started whose callbacks write to those views.
        initLayout();
        initOnClickListener();
        //加载实时股票价格
        loadNowPrice();
        loadAGuPankou();
        // Selects the mode from mType and starts its first load with a dialog.
        changeType();

        // Both runnables wait one full period before their first run, because the lines above have
        // just loaded price, order book and chart once.
        timeHandler.postDelayed(timeRunnable, 10 * 1000);
        timeHandler.postDelayed(timeOneMinuteRunnable, 60 * 1000);//一分钟刷新一次

        // Handles messages sent with the codes above. The cases update the detail labels, toggle
        // the type and detail bars, and request older K bars.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case CHANGE_STICK_TYPE_GONE:
                        // The type bar gives way to the detail bar only in the three K modes; in
                        // intraday and five-day modes this message does nothing.
                        if (mType == RI_K || mType == ZHOU_K || mType == YUE_K) {
                            mStickType.setVisibility(View.GONE);
                            mStickDetail.setVisibility(View.VISIBLE);
                        }
                        break;
                    case CHANGE_TEXT_CANDLE:
                        // Expects string values under high, open, low, close and profit_value, a
                        // long "time" in seconds, and a double "profit" given as a fraction.
                        mTextHigh.setText(msg.getData().getString("high"));
                        mTextOpen.setText(msg.getData().getString("open"));
                        mTextLow.setText(msg.getData().getString("low"));
                        mTextClose.setText(msg.getData().getString("close"));
                        // "time" is in seconds, so it is multiplied by 1000 for Date's
                        // milliseconds. time is a long, so the product does not overflow int.
                        long time = msg.getData().getLong("time");
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                        sdf.format(new Date(1000 * time));

                        //百分比，保留两位小数（%来表示百分比）
                        NumberFormat nt = NumberFormat.getPercentInstance();
                        nt.setMinimumFractionDigits(2);

                        // A profit of exactly 0 matches neither branch, so both profit labels keep
                        // their previous text and color.
                        if (msg.getData().getDouble("profit") > 0) {
                            // Rising values use the green resource when isGreen is set and
                            // Color.RED otherwise; the negative branch below mirrors this.
                            if (isGreen) {
                                mTextProfitValue.setTextColor(getResources().getColor(R.color.business_green_color));
                                mTextProfit.setTextColor(getResources().getColor(R.color.business_green_color));
                            } else {
                                mTextProfitValue.setTextColor(Color.RED);
                                mTextProfit.setTextColor(Color.RED);
                            }
                            // Only positive values get a '+'; negative values already carry the
                            // minus sign from the formatter or the string.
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
                        // Same labels as CHANGE_TEXT_CANDLE, but here profit_value is a double and
                        // the colors ignore isGreen: positive is always Color.RED and negative
                        // always the green resource.
                        NumberFormat fenshiNt = NumberFormat.getPercentInstance();
                        fenshiNt.setMinimumFractionDigits(2);
                        if (msg.getData().getDouble("profit") > 0) {
                            mTextProfit.setTextColor(Color.RED);
                            mTextProfitValue.setTextColor(Color.RED);
                            mTextProfit.setText("+" + fenshiNt.format(msg.getData().getDouble("profit")));
                            // String.format rounds to two decimals in the default locale, so a
                            // profit_value of 1.236 shows as +1.24.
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
                        // Restores the type bar and hides the detail bar regardless of mode.
                        mStickType.setVisibility(View.VISIBLE);
                        mStickDetail.setVisibility(View.GONE);
                        break;
                    case LOAD_BEFORE_DATA:

                        // Runs only while the static MainActivity.isLoadingBefore flag is set;
                        // loadBeforeCandleData checks it again and clears it when the request
                        // ends. Intraday and five-day modes ignore the message.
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

    /**
     * Binds every view field by id from the layout set in onCreate; it must run before any method
     * that reads these fields.
     */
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

        // The title comes from the intent's "title" extra, read through the bundle field assigned
        // in onCreate.
        mStockTitle.setText(bundle.getString("title"));
    }

    private void initOnClickListener() {
        // All seven clickable views share onClick, which dispatches on the view id.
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

        // loadKData fetches up to 500 bars at the given interval ("1d", "1w" or "mn") and rebuilds
        // both K charts. With isDialog true it first replaces the shared loading dialog; the timed
        // and refresh reloads pass false.
        if (isDialog) {
            dialogLoading = new Dialog(this, R.style.loading_dialog);
            dialogLoading.setContentView(R.layout.dialog_loading);
            dialogLoading.setCanceledOnTouchOutside(false);
            // show() is skipped while the activity is finishing, since the dialog's window could
            // not be attached to it.
            if (!isFinishing()) {
                dialogLoading.show();
            }
        }

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("symbol", mSymbol);
        params.add("interval", time);
        // 500 is also the page size loadBeforeCandleData uses to decide whether more history
        // remains.
        params.add("rows", "500");

        client.get(this, "http://api.quotes.example:80/v2/quote/chart", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String str = new String(responseBody);
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            // count is read as text and parsed below; results holds the JSON array
                            // that Gson turns into DayCandleBean objects.
                            String candleNum = jsonObject.getString("count");
                            String candleStr = jsonObject.getString("results");

                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<DayCandleBean>>() {
                            }.getType();
                            // Replaces candleList outright, so any older pages merged by
                            // loadBeforeCandleData are dropped on each reload.
                            candleList = gson.fromJson(candleStr, listType);
                            // The price label is refreshed alongside every successful chart load.
                            loadNowPrice();
                            if (candleList.size() > 0) {
                                // mEndTime is set from the last bar before any chart work, so a
                                // later LOAD_BEFORE_DATA pages beyond this response.
                                mEndTime = String.valueOf(candleList.get(candleList.size() - 1).getStart());
                                // An empty list skips everything with no message; a non-empty list
                                // whose count is 0 shows the no-data toast instead.
                                if (Integer.parseInt(candleNum) > 0) {
                                    // initKOHLC and initKVOLC must run before the chart inits:
                                    // initMASlipCandleStickChart computes moving averages from
                                    // ohlc, and initColoredSlipStickChartK binds volc.
                                    initKOHLC();
                                    initKVOLC();
                                    //初始化蜡烛图
                                    initMASlipCandleStickChart();
                                    initColoredSlipStickChartK();

                                    // Every built chart pair is hidden first and then only the K
                                    // pair is shown, so at most one mode is visible whichever
                                    // pairs exist.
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

                                    maslipcandlestickchart.setVisibility(View.VISIBLE);
                                    coloredslipstickchart_k.setVisibility(View.VISIBLE);

                                    // The order book panel is hidden in K modes.
                                    panKouLayout.setVisibility(View.GONE);

                                    // onFinish also clears the animation. Here it pairs with the
                                    // success toast, which appears only once a refresh click has
                                    // loaded the animation.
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
                        // Failure shows a toast but leaves the previous charts in place; onFinish
                        // still dismisses the dialog.
                        Log.d("加载K线数据失败", "加载K线数据失败");
                        Toast.makeText(AGuMainActivity.this, "没有加载到数据，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after either success or failure, so the dialog and the
                        // refresh animation end in both cases.
                        if (dialogLoading != null) {
                            dialogLoading.dismiss();
                        }

                        if (refreshAnimation != null) {
                            mUpdateCandle.clearAnimation();
                        }
                    }
                });
    }



//    更新现价数据
    public void loadNowPrice() {
        // Fetches the real-time quote for mSymbol and writes the first result's price and time to
        // the header.
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(this, "http://api.quotes.example:80/v2/quote/realTime/" + mSymbol, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = new String(responseBody);
                try {
                    JSONObject json_object = new JSONObject(str);
                    String candleStr = json_object.getString("results");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<AGuStockPriceEntity>>() {
                    }.getType();
                    List<AGuStockPriceEntity> prices = gson.fromJson(candleStr, listType);
                    // Only the first entry is used; an empty results list leaves the header as it
                    // was.
                    if (prices.size() > 0) {
                        mStockPrice.setText(prices.get(0).getPrice());
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
                        // The timestamp is in seconds, so it is multiplied by 1000 for Date and
                        // shown as MM-dd HH:mm:ss in the default time zone.
                        String date = sdf.format(new Date(Long.parseLong(prices.get(0).getTimestamp()) * 1000));
                        mStockTime.setText(date);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("获取现价失败","获取现价失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // This also closes the shared chart dialog, so if the price request answers first,
                // the dialog closes before the chart has arrived.
                if (dialogLoading != null) {
                    dialogLoading.dismiss();
                }
            }

        });
    }
//    当天数据
    private void loadFenshiData(boolean isDialog) {
        // loadFenshiData chains two requests: first the latest tradable day, then that day's
        // one-minute bars between 09:30 and 16:00, which are laid out on the 242-slot grid.
        if (isDialog){
            dialogLoading = new Dialog(this, R.style.loading_dialog);
            dialogLoading.setContentView(R.layout.dialog_loading);// 定义Dialog布局
            dialogLoading.setCanceledOnTouchOutside(false);
            // 点击对话框外部不会关闭
            if (!this.isFinishing()) {
                dialogLoading.show();
            }
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("order", "-day");
        params.put("limit", 1);
        // Asks for one tradable day, ordered by the "-day" key and ending now in seconds; the
        // first result's day becomes the intraday date.
        params.put("endTime", System.currentTimeMillis() / 1000);
        client.get(this, "http://api.quotes.example:80/v2/finances/tradable_days", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = new String(responseBody);
                Log.d("FiveDays", str + "");
                JSONObject json_object = null;
                try {
                    json_object = new JSONObject(str);
                    String tradableDaysStr = json_object.getString("results");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<AGuFiveDaysEntity>>() {
                    }.getType();
                    List<AGuFiveDaysEntity> tradableDays = gson.fromJson(tradableDaysStr, listType);

                    if (tradableDays.size() > 0) {
                        // day is in seconds. The *1000 and /1000 round trip leaves it unchanged,
                        // and getStrTime turns it into the yyyy-MM-dd prefix used for every slot
                        // time.
                        long nowTime = Long.parseLong(tradableDays.get(0).getDay()) * 1000;
                        Log.d("", getStrTime(String.valueOf(nowTime / 1000)) + "");
                        final String timeHead = getStrTime(String.valueOf(nowTime / 1000));
                        // getTime returns seconds as text, so the window is sent as second
                        // timestamps for 09:30:00 and 16:00:00 of that date in the default time
                        // zone.
                        String startTime = getTime(getStrTime(String.valueOf(nowTime / 1000)) + " 09:30:00");
                        String endTime = getTime(getStrTime(String.valueOf(nowTime / 1000)) + " 16:00:00");
                        Log.d("startTimestartTime", startTime + "");
                        Log.d("endTimeendTime", endTime + "");

                        AsyncHttpClient client = new AsyncHttpClient();
                        RequestParams params = new RequestParams();
                        params.put("symbol", mSymbol);
                        params.put("interval", "1");
                        params.put("startTime", startTime);
                        params.put("endTime", endTime);
                        // rows 500 exceeds the 242 minute slots, so one full session fits in one
                        // response.
                        params.put("rows", "500");
                        client.get(AGuMainActivity.this, "http://api.quotes.example:80/v2/quote/chart", params, new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                String str = new String(responseBody);
                                JSONObject json_object;
                                try {
                                    json_object = new JSONObject(str);
                                    String candleNum = json_object.getString("count");
                                    String candleStr = json_object.getString("results");
                                    Gson gson = new Gson();
                                    Type listType = new TypeToken<List<DayCandleBean>>() {
                                    }.getType();
                                    // The three series builders below all read candleListFenshi,
                                    // so it is replaced before they run.
                                    candleListFenshi = gson.fromJson(candleStr, listType);
                                    //加载现价
                                    loadNowPrice();
                                    //加载盘口
                                    loadAGuPankou();
                                    // With count 0 the old lists and charts stay as they were and
                                    // only a toast is shown.
                                    if (Integer.parseInt(candleNum) > 0) {
                                        // The three series are built before the charts because
                                        // initSlipAreaChart and initColoredSlipStickChart hand
                                        // these lists to the views. All three use the same slot
                                        // grid, so index k in each refers to the same minute.
                                        initDV1Fenshi(timeHead);
                                        initDV2Fenshi(timeHead);
                                        initVOLCFenshi(timeHead);
                                        initSlipAreaChart();
                                        initColoredSlipStickChart();

                                        // Hide every built pair, then show the intraday pair.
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

                                        slipareachart.setVisibility(View.VISIBLE);
                                        coloredslipstickchart.setVisibility(View.VISIBLE);

                                        if (null != mStockType && mStockType.equals("stock")) {
                                        }

                                        if (dialogLoading != null) {
                                            dialogLoading.dismiss();
                                        }

                                        if (refreshAnimation != null) {
                                            mUpdateCandle.clearAnimation();
                                            Toast.makeText(AGuMainActivity.this, "刷新成功", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(AGuMainActivity.this, "没有加载到分时数据，请稍后再试", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                // If the bar request fails, the dialog is closed here, since this
                                // handler's onFinish does not dismiss it.
                                if (dialogLoading != null) {
                                    dialogLoading.dismiss();
                                }
                                Toast.makeText(AGuMainActivity.this, "没有加载到分时数据，请稍后再试", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                if (refreshAnimation != null) {
                                    mUpdateCandle.clearAnimation();
                                }
                            }
                        });
                    } else {
                        // No tradable day in the response: the bar request is never sent and only
                        // a toast is shown.
                        Toast.makeText(AGuMainActivity.this, "没有加载到分时数据，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (dialogLoading != null) {
                    dialogLoading.dismiss();
                }
                // A failed tradable-day request also closes the dialog and shows the general
                // no-data toast.
                Toast.makeText(AGuMainActivity.this, "没有加载到数据，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });

    }
//  五日数据
    private void loadWuRiData(boolean isDialog) {
        // loadWuRiData chains three requests: six tradable days, the daily bar of the oldest of
        // them for the reference close, and then 5-minute bars from the second-oldest day onward.
        if (isDialog){
            dialogLoading = new Dialog(this, R.style.loading_dialog);
            dialogLoading.setContentView(R.layout.dialog_loading);// 定义Dialog布局
            dialogLoading.setCanceledOnTouchOutside(false);
            // 点击对话框外部不会关闭
            if (!this.isFinishing()) {
                dialogLoading.show();
            }
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("order", "-day");
        // Six days are requested: five for the chart plus the day before them, whose close becomes
        // mPrevCloseWuri.
        params.put("limit", 6);
        params.put("endTime", System.currentTimeMillis() / 1000);
        Log.d("FiveDays**",System.currentTimeMillis() / 1000 + "");
        client.get(this, "http://api.quotes.example:80/v2/finances/tradable_days", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = new String(responseBody);
                Log.d("FiveDays", str + "");
                JSONObject json_object = null;
                try {
                    json_object = new JSONObject(str);
                    String tradableDaysStr = json_object.getString("results");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<AGuFiveDaysEntity>>() {
                    }.getType();
                    final List<AGuFiveDaysEntity> tradableDays = gson.fromJson(tradableDaysStr, listType);

                    // Exactly six days are required; any other count ends with the no-data toast.
                    // Index 5 is treated as the day before the window, and indices 4 to 0 as the
                    // five charted days, which the init methods walk oldest first.
                    if (tradableDays.size() == 6) {
                        final long nowTime = Long.parseLong(tradableDays.get(tradableDays.size()-2).getDay()) * 1000;
                        AsyncHttpClient client = new AsyncHttpClient();
                        RequestParams params = new RequestParams();
                        params.put("symbol", mSymbol);
                        // One daily bar ending at the day before the window supplies the reference
                        // close.
                        params.put("interval", "1d");
                        params.put("endTime", tradableDays.get(tradableDays.size()-1).getDay());
                        params.put("rows", "1");
                        client.get(AGuMainActivity.this, "http://api.quotes.example:80/v2/quote/chart", params, new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                String str = new String(responseBody);
                                Log.d("strstrstrstr", "" + str);
                                JSONObject json_object;
                                try {
                                    json_object = new JSONObject(str);
                                    json_object.getString("count");
                                    String candleStr = json_object.getString("results");
                                    Gson gson = new Gson();
                                    Type listType = new TypeToken<List<DayCandleBean>>() {
                                    }.getType();
                                    List<DayCandleBean> list = gson.fromJson(candleStr, listType);
                                    if (list.size() > 0) {
                                        // Assigned before the 5-minute request is sent, so it is
                                        // in place when initSlipAreaChartWuRi hands it to the
                                        // chart.
                                        mPrevCloseWuri = String.valueOf(list.get(0).getClose());
                                        Log.d("",getStrTime(String.valueOf(nowTime/1000))+"");
                                        getStrTime(String.valueOf(nowTime/1000));
                                        String.valueOf(nowTime/1000);

                                        //加载五日数据
                                        AsyncHttpClient client = new AsyncHttpClient();
                                        RequestParams params = new RequestParams();
                                        params.put("symbol", mSymbol);
                                        // 5-minute bars from the first charted day onward; rows
                                        // 500 exceeds the 250 slots drawn.
                                        params.put("interval", "5");
                                        params.put("startTime", tradableDays.get(tradableDays.size() - 2).getDay());
                                        params.put("rows", "500");
                                        client.get(AGuMainActivity.this, "http://api.quotes.example:80/v2/quote/chart", params, new AsyncHttpResponseHandler() {

                                            @Override
                                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                                String str = new String(responseBody);
                                                Log.d("strstrstrstr", "" + str);
                                                JSONObject json_object;
                                                try {
                                                    json_object = new JSONObject(str);
                                                    String candleNum = json_object.getString("count");
                                                    String candleStr = json_object.getString("results");
                                                    Gson gson = new Gson();
                                                    Type listType = new TypeToken<List<DayCandleBean>>() {
                                                    }.getType();
                                                    // candleListWuri must be set before initDV1Wuri,
                                                    // initDV2Wuri and initVOLCWuri, which all read it.
                                                    candleListWuri = gson.fromJson(candleStr, listType);
                                                    Log.d("size----",""+candleListWuri.size());
                                                    //加载现价
                                                    loadNowPrice();
                                                    // All built pairs are hidden before the count is
                                                    // checked, so a zero count leaves no chart visible.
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

                                                    if (Integer.parseInt(candleNum) > 0) {
                                                        // The full six-day list is passed so each init can
                                                        // read the dates at indices 4 to 0. The lines and
                                                        // sticks must exist before the chart inits bind
                                                        // them.
                                                        initDV1Wuri(tradableDays);
                                                        initDV2Wuri(tradableDays);
                                                        initVOLCWuri(tradableDays);
                                                        initSlipAreaChartWuRi(tradableDays);
                                                        initColoredSlipStickChartWuRi();
                                                        slipareachart_wuri.setVisibility(View.VISIBLE);
                                                        coloredslipstickchart_wuri.setVisibility(View.VISIBLE);

                                                        if (dialogLoading != null) {
                                                            dialogLoading.dismiss();
                                                        }

                                                        if (refreshAnimation != null) {
                                                            mUpdateCandle.clearAnimation();
                                                            Toast.makeText(AGuMainActivity.this, "刷新成功", Toast.LENGTH_SHORT).show();
                                                        }
                                                    } else {
                                                        Toast.makeText(AGuMainActivity.this, "没有加载到五日数据，请稍后再试", Toast.LENGTH_SHORT).show();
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
                                                Toast.makeText(AGuMainActivity.this, "没有加载到五日数据，请稍后再试", Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onFinish() {
                                                super.onFinish();
                                            }
                                        });
                                    }
                                    // Runs after the daily-bar response, while the 5-minute
                                    // request may still be pending.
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
                                Toast.makeText(AGuMainActivity.this, "没有加载到五日数据，请稍后再试", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }
                        });

                    } else {
                        Toast.makeText(AGuMainActivity.this, "没有加载到五日数据，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (dialogLoading != null) {
                    dialogLoading.dismiss();
                }
                Toast.makeText(AGuMainActivity.this, "没有加载到五日数据，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // This onFinish belongs to the tradable-days request, the first of the three.
                if (refreshAnimation != null) {
                    mUpdateCandle.clearAnimation();
                }
            }
        });
    }

    //加载五档盘口
    public void loadAGuPankou() {
        // Fetches the five-level order book and fills the ten price labels and ten volume labels
        // from the first result.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "http://api.quotes.example:80/v2/quote/stocks/5level/" + mSymbol + ".json";
        client.get(AGuMainActivity.this, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String jsonStr = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObjectSymbol = jsonArray.getJSONObject(0);
                        // Every level's color compares its price with mPrevClose, so without a
                        // previous close nothing is updated, not even the text.
                        if (mPrevClose != null) {
                            //涨绿跌红
                            if (isGreen) {
                                //卖1
                                if (Float.parseFloat(jsonObjectSymbol.getString("sellPrice1")) - Float.parseFloat(mPrevClose) >= 0) {
                                    // A price equal to the previous close counts as a rise (>= 0).
                                    // In this isGreen branch a rise gets market_green and a fall
                                    // market_red; the else branch below swaps them.
                                    mSellPrice1.setTextColor(getResources().getColor(R.color.market_green));
                                } else {
                                    mSellPrice1.setTextColor(getResources().getColor(R.color.market_red));
                                }
                                //卖2
                                if (Float.parseFloat(jsonObjectSymbol.getString("sellPrice2")) - Float.parseFloat(mPrevClose) >= 0) {
                                    mSellPrice2.setTextColor(getResources().getColor(R.color.market_green));
                                } else {
                                    mSellPrice2.setTextColor(getResources().getColor(R.color.market_red));
                                }
                                //卖3
                                if (Float.parseFloat(jsonObjectSymbol.getString("sellPrice3")) - Float.parseFloat(mPrevClose) >= 0) {
                                    mSellPrice3.setTextColor(getResources().getColor(R.color.market_green));
                                } else {
                                    mSellPrice3.setTextColor(getResources().getColor(R.color.market_red));
                                }
                                //卖4
                                if (Float.parseFloat(jsonObjectSymbol.getString("sellPrice4")) - Float.parseFloat(mPrevClose) >= 0) {
                                    mSellPrice4.setTextColor(getResources().getColor(R.color.market_green));
                                } else {
                                    mSellPrice4.setTextColor(getResources().getColor(R.color.market_red));
                                }
                                //卖5
                                if (Float.parseFloat(jsonObjectSymbol.getString("sellPrice5")) - Float.parseFloat(mPrevClose) >= 0) {
                                    mSellPrice5.setTextColor(getResources().getColor(R.color.market_green));
                                } else {
                                    mSellPrice5.setTextColor(getResources().getColor(R.color.market_red));
                                }

                                //买1
                                if (Float.parseFloat(jsonObjectSymbol.getString("buyPrice1")) - Float.parseFloat(mPrevClose) >= 0) {
                                    mbuyPrice1.setTextColor(getResources().getColor(R.color.market_green));
                                } else {
                                    mbuyPrice1.setTextColor(getResources().getColor(R.color.market_red));
                                }
                                //买2
                                if (Float.parseFloat(jsonObjectSymbol.getString("buyPrice2")) - Float.parseFloat(mPrevClose) >= 0) {
                                    mbuyPrice2.setTextColor(getResources().getColor(R.color.market_green));
                                } else {
                                    mbuyPrice2.setTextColor(getResources().getColor(R.color.market_red));
                                }
                                //买3
                                if (Float.parseFloat(jsonObjectSymbol.getString("buyPrice3")) - Float.parseFloat(mPrevClose) >= 0) {
                                    mbuyPrice3.setTextColor(getResources().getColor(R.color.market_green));
                                } else {
                                    mbuyPrice3.setTextColor(getResources().getColor(R.color.market_red));
                                }
                                //买4
                                if (Float.parseFloat(jsonObjectSymbol.getString("buyPrice4")) - Float.parseFloat(mPrevClose) >= 0) {
                                    mbuyPrice4.setTextColor(getResources().getColor(R.color.market_green));
                                } else {
                                    mbuyPrice4.setTextColor(getResources().getColor(R.color.market_red));
                                }
                                //买5
                                if (Float.parseFloat(jsonObjectSymbol.getString("buyPrice5")) - Float.parseFloat(mPrevClose) >= 0) {
                                    mbuyPrice5.setTextColor(getResources().getColor(R.color.market_green));
                                } else {
                                    mbuyPrice5.setTextColor(getResources().getColor(R.color.market_red));
                                }
                            } else {
                                //卖1
                                if (Float.parseFloat(jsonObjectSymbol.getString("sellPrice1")) - Float.parseFloat(mPrevClose) >= 0) {
                                    // Default convention: at or above the previous close is
                                    // market_red, below it is market_green.
                                    mSellPrice1.setTextColor(getResources().getColor(R.color.market_red));
                                } else {
                                    mSellPrice1.setTextColor(getResources().getColor(R.color.market_green));
                                }
                                //卖2
                                if (Float.parseFloat(jsonObjectSymbol.getString("sellPrice2")) - Float.parseFloat(mPrevClose) >= 0) {
                                    mSellPrice2.setTextColor(getResources().getColor(R.color.market_red));
                                } else {
                                    mSellPrice2.setTextColor(getResources().getColor(R.color.market_green));
                                }
                                //卖3
                                if (Float.parseFloat(jsonObjectSymbol.getString("sellPrice3")) - Float.parseFloat(mPrevClose) >= 0) {
                                    mSellPrice3.setTextColor(getResources().getColor(R.color.market_red));
                                } else {
                                    mSellPrice3.setTextColor(getResources().getColor(R.color.market_green));
                                }
                                //卖4
                                if (Float.parseFloat(jsonObjectSymbol.getString("sellPrice4")) - Float.parseFloat(mPrevClose) >= 0) {
                                    mSellPrice4.setTextColor(getResources().getColor(R.color.market_red));
                                } else {
                                    mSellPrice4.setTextColor(getResources().getColor(R.color.market_green));
                                }
                                //卖5
                                if (Float.parseFloat(jsonObjectSymbol.getString("sellPrice5")) - Float.parseFloat(mPrevClose) >= 0) {
                                    mSellPrice5.setTextColor(getResources().getColor(R.color.market_red));
                                } else {
                                    mSellPrice5.setTextColor(getResources().getColor(R.color.market_green));
                                }

                                //买1
                                if (Float.parseFloat(jsonObjectSymbol.getString("buyPrice1")) - Float.parseFloat(mPrevClose) >= 0) {
                                    mbuyPrice1.setTextColor(getResources().getColor(R.color.market_red));
                                } else {
                                    mbuyPrice1.setTextColor(getResources().getColor(R.color.market_green));
                                }
                                //买2
                                if (Float.parseFloat(jsonObjectSymbol.getString("buyPrice2")) - Float.parseFloat(mPrevClose) >= 0) {
                                    mbuyPrice2.setTextColor(getResources().getColor(R.color.market_red));
                                } else {
                                    mbuyPrice2.setTextColor(getResources().getColor(R.color.market_green));
                                }
                                //买3
                                if (Float.parseFloat(jsonObjectSymbol.getString("buyPrice3")) - Float.parseFloat(mPrevClose) >= 0) {
                                    mbuyPrice3.setTextColor(getResources().getColor(R.color.market_red));
                                } else {
                                    mbuyPrice3.setTextColor(getResources().getColor(R.color.market_green));
                                }
                                //买4
                                if (Float.parseFloat(jsonObjectSymbol.getString("buyPrice4")) - Float.parseFloat(mPrevClose) >= 0) {
                                    mbuyPrice4.setTextColor(getResources().getColor(R.color.market_red));
                                } else {
                                    mbuyPrice4.setTextColor(getResources().getColor(R.color.market_green));
                                }
                                //买5
                                if (Float.parseFloat(jsonObjectSymbol.getString("buyPrice5")) - Float.parseFloat(mPrevClose) >= 0) {
                                    mbuyPrice5.setTextColor(getResources().getColor(R.color.market_red));
                                } else {
                                    mbuyPrice5.setTextColor(getResources().getColor(R.color.market_green));
                                }
                            }
                            // Prices are parsed as float and shown with two decimals in the
                            // default locale, so 12.3 becomes 12.30.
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

                            // Volumes are divided by 100 and truncated by the int cast: 12345
                            // shows as 123, and 99 as 0.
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
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failed request only logs; the order book keeps its last values.
                Log.d("加载盘口数据失败", "加载盘口数据失败");
            }
        });
    }

    //初始化分时图
    private void initSlipAreaChart() {
        // initSlipAreaChart configures the intraday price chart from dv2_fenshi and dv1_fenshi;
        // both must already be built for the current day.
        slipareachart = (SlipAreaChart) findViewById(R.id.slipareachart);

        List<LineEntity<DateValueEntity>> lines = new ArrayList<LineEntity<DateValueEntity>>();

        // The FENSHI line carries the per-minute prices from dv2_fenshi.
        LineEntity<DateValueEntity> MA10 = new LineEntity<DateValueEntity>();
        MA10.setTitle("FENSHI");
        MA10.setLineColor(Color.parseColor("#6289E4"));
        MA10.setLineData(dv2_fenshi);
        lines.add(MA10);

        // The AVERAGE line carries the running volume-weighted average from dv1_fenshi.
        LineEntity<DateValueEntity> MA20 = new LineEntity<DateValueEntity>();
        MA20.setTitle("AVERAGE");
        MA20.setLineColor(Color.parseColor("#f4b87a"));
        MA20.setLineData(dv1_fenshi);
        lines.add(MA20);

        slipareachart.setIsNight(false);
        slipareachart.setBackgroundColor(getResources().getColor(R.color.business_bg));
        slipareachart.setmContext(AGuMainActivity.this);
        // The chart receives the previous close as text, the same mPrevClose the order-book colors
        // use.
        slipareachart.setPrevClosePrice(mPrevClose);
        slipareachart.setStockType("A_GU_FENSHI");
        slipareachart.setIsNeedLoadingData(false);
        slipareachart.setIsShowLongTime(false);
        slipareachart.setLinesData(lines);
        slipareachart.setIsChangedPic(false);
        slipareachart.setLatitudeNum(4);
        slipareachart.setLongitudeNum(4);
        slipareachart.setAxisXColor(0xffcccccc);
        slipareachart.setAxisYColor(0xffcccccc);
        slipareachart.setBorderColor(Color.TRANSPARENT);
        slipareachart.setLongitudeFontColor(Color.WHITE);
        slipareachart.setLatitudeColor(Color.GRAY);
        slipareachart.setLatitudeFontColor(Color.WHITE);
        slipareachart.setLongitudeColor(Color.GRAY);

        slipareachart.setMaxValue(1300);
        slipareachart.setMinValue(700.0);

        if (candleListFenshi.size() == 0) {
            Toast.makeText(AGuMainActivity.this, "无数据", Toast.LENGTH_SHORT).show();
        } else {
            // Display number, minimum and maximum all equal the 242 slots built by the series
            // methods, and the range starts at slot 0, so the whole session is in range.
            slipareachart.setDisplayFrom(0);
            slipareachart.setDisplayNumber(242);
            slipareachart.setMinDisplayNumber(242);
            slipareachart.setMaxDispalyNumber(242);
            slipareachart.setZoomBaseLine(0);
            slipareachart.setDisplayLongitudeTitle(true);
            slipareachart.setDisplayLatitudeTitle(true);
            slipareachart.setDisplayLatitude(true);
            slipareachart.setDisplayLongitude(true);
            // 设置padding
            slipareachart.setDataQuadrantPaddingTop(10);
            slipareachart.setDataQuadrantPaddingBottom(10);
            slipareachart.setDataQuadrantPaddingLeft(5);
            slipareachart.setDataQuadrantPaddingRight(5);
            slipareachart.setAxisYTitleQuadrantWidth(110);
            slipareachart.setAxisXTitleQuadrantHeight(35);
            slipareachart.setAxisXPosition(1);
            slipareachart.setAxisYPosition(4);
            // Touches on the price chart are forwarded to the volume chart as well, so both react
            // to the same gesture.
            slipareachart.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            slipareachart.touchDown(new PointF(motionEvent.getX(), motionEvent.getY()));
                            coloredslipstickchart.touchDown(new PointF(motionEvent.getX(), motionEvent.getY()));
                            break;
                        case MotionEvent.ACTION_UP:
                            slipareachart.touchUp(new PointF(motionEvent.getX(), motionEvent.getY()));
                            coloredslipstickchart.touchUp(new PointF(motionEvent.getX(), motionEvent.getY()));
                            break;
                        case MotionEvent.ACTION_MOVE:
                            slipareachart.touchMoved(new PointF(motionEvent.getX(), motionEvent.getY()));
                            coloredslipstickchart.touchMoved(new PointF(motionEvent.getX(), motionEvent.getY()));
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the view's own onTouchEvent
                    // still receives it.
                    return false;
                }
            });
            slipareachart.postInvalidate();
        }
    }

    /**
     * Init TimeShare.
     */
    private void initColoredSlipStickChart() {

        //成交量
        coloredslipstickchart = (ColoredSlipStickChart) findViewById(R.id.coloredslipstickchart);
        // initColoredSlipStickChart configures the intraday volume chart from volc_fenshi. Its
        // listeners call into slipareachart, which loadFenshiData builds just before this.
        coloredslipstickchart.setIsNight(false);
        coloredslipstickchart.setBackgroundColor(getResources().getColor(R.color.business_bg));
        coloredslipstickchart.setmContext(AGuMainActivity.this);
        coloredslipstickchart.setStockType("CHENG_JIAO_LIANG");

        coloredslipstickchart.setAxisXColor(Color.LTGRAY);
        coloredslipstickchart.setAxisYColor(Color.LTGRAY);
        coloredslipstickchart.setLatitudeColor(Color.GRAY);
        coloredslipstickchart.setLongitudeColor(Color.GRAY);
        coloredslipstickchart.setBorderColor(Color.TRANSPARENT);
        coloredslipstickchart.setLongitudeFontColor(Color.WHITE);
        coloredslipstickchart.setLatitudeFontColor(Color.WHITE);

        coloredslipstickchart.setLatitudeNum(1);

        coloredslipstickchart.setLongitudeNum(4);

        coloredslipstickchart.setMaxValue(600000.0);
        coloredslipstickchart.setMinValue(100.0);
        coloredslipstickchart.setDisplayFrom(0);
        // 242 matches the intraday slot count, as on the price chart.
        coloredslipstickchart.setDisplayNumber(242);
        coloredslipstickchart.setMinDisplayNumber(242);
        coloredslipstickchart.setZoomBaseLine(0);
        coloredslipstickchart.setDisplayLongitudeTitle(true);
        coloredslipstickchart.setDisplayLatitudeTitle(true);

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

        // volc_fenshi is wrapped as chart data; it must hold the 242 sticks built by
        // initVOLCFenshi.
        coloredslipstickchart.setStickData(new ListChartData<IStickEntity>(volc_fenshi));

        // When the volume chart's visible range changes, the price chart is given the same start
        // and count and redrawn, keeping the two aligned.
        coloredslipstickchart.setOnDisplayCursorListener(new IDisplayCursorListener() {
            @Override
            public void onCursorChanged(IDataCursor dataCursor,
                                        int displayFrom, int displayNumber) {
                slipareachart.setDisplayFrom(displayFrom);
                slipareachart.setDisplayNumber(displayNumber);
                slipareachart.postInvalidate();
            }

        });

        // Mirror of the price chart's listener: each touch goes to both charts, volume chart
        // first.
        coloredslipstickchart.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        coloredslipstickchart.touchDown(new PointF(
                                event.getX(), event.getY()));
                        slipareachart.touchDown(new PointF(event.getX(),
                                event.getY()));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        coloredslipstickchart.touchMoved(new PointF(
                                event.getX(), event.getY()));
                        slipareachart.touchMoved(new PointF(event.getX(),
                                event.getY()));
                        break;
                    case MotionEvent.ACTION_UP:
                        coloredslipstickchart.touchUp(new PointF(event.getX(),
                                event.getY()));
                        slipareachart.touchUp(new PointF(event.getX(),
                                event.getY()));
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        coloredslipstickchart.postInvalidate();
    }


    /**
     * Init Five Days.
     */
    private void initSlipAreaChartWuRi(List<AGuFiveDaysEntity> fiveDaysList) {

        // initSlipAreaChartWuRi configures the five-day price chart; dv2_wuri and dv1_wuri must
        // already hold 250 entries each.
        slipareachart_wuri = (SlipAreaChart) findViewById(R.id.slipareachart_wuri);
        List<LineEntity<DateValueEntity>> linesWuRi = new ArrayList<LineEntity<DateValueEntity>>();
        LineEntity<DateValueEntity> lineMA10Wuri = new LineEntity<DateValueEntity>();
        lineMA10Wuri.setTitle("FENSHI");
        lineMA10Wuri.setLineColor(Color.parseColor("#6289E4"));
        lineMA10Wuri.setLineData(dv2_wuri);
        linesWuRi.add(lineMA10Wuri);

        LineEntity<DateValueEntity> lineMA20Wuri = new LineEntity<DateValueEntity>();
        lineMA20Wuri.setTitle("AVERAGE");
        lineMA20Wuri.setLineColor(Color.parseColor("#f4b87a"));
        lineMA20Wuri.setLineData(dv1_wuri);
        linesWuRi.add(lineMA20Wuri);

        slipareachart_wuri.setIsNight(false);
        slipareachart_wuri.setBackgroundColor(getResources().getColor(R.color.business_bg));
        slipareachart_wuri.setmContext(AGuMainActivity.this);
        // The five-day chart's reference close is the close of the day before the window, not the
        // intent's mPrevClose.
        slipareachart_wuri.setPrevClosePrice(mPrevCloseWuri);
        // The whole six-entry day list is handed over, including the day before the window at
        // index 5.
        slipareachart_wuri.setFiveDaysList(fiveDaysList);
        slipareachart_wuri.setStockType("A_GU_WURI");
        slipareachart_wuri.setIsNeedLoadingData(false);
        slipareachart_wuri.setIsShowLongTime(false);
        slipareachart_wuri.setLinesData(linesWuRi);
        slipareachart_wuri.setIsChangedPic(false);

        slipareachart_wuri.setLatitudeNum(4);
        slipareachart_wuri.setLongitudeNum(5);

        slipareachart_wuri.setAxisXColor(Color.LTGRAY);
        slipareachart_wuri.setAxisYColor(Color.LTGRAY);
        slipareachart_wuri.setBorderColor(Color.TRANSPARENT);
        slipareachart_wuri.setLongitudeFontColor(Color.WHITE);
        slipareachart_wuri.setLatitudeColor(Color.GRAY);
        slipareachart_wuri.setLatitudeFontColor(Color.WHITE);
        slipareachart_wuri.setLongitudeColor(Color.GRAY);

        slipareachart_wuri.setMaxValue(1300);
        slipareachart_wuri.setMinValue(700.0);

        // candleListWuri must be non-null here. An empty list shows a toast and leaves the display
        // range and touch listener unset.
        if(candleListWuri.size()==0){
            Toast.makeText(AGuMainActivity.this, "无数据", Toast.LENGTH_SHORT).show();
        }else{

            slipareachart_wuri.setDisplayFrom(0);
            // 250 is five days of 50 slots each, the count built by initDV1Wuri and initDV2Wuri.
            slipareachart_wuri.setDisplayNumber(250);
            slipareachart_wuri.setMinDisplayNumber(250);
            slipareachart_wuri.setMaxDispalyNumber(250);

            slipareachart_wuri.setZoomBaseLine(0);
            slipareachart_wuri.setDisplayLongitudeTitle(true);
            slipareachart_wuri.setDisplayLatitudeTitle(true);

            slipareachart_wuri.setDisplayLatitude(true);
            slipareachart_wuri.setDisplayLongitude(true);

            slipareachart_wuri.setDataQuadrantPaddingTop(10);
            slipareachart_wuri.setDataQuadrantPaddingBottom(10);

            slipareachart_wuri.setDataQuadrantPaddingLeft(5);
            slipareachart_wuri.setDataQuadrantPaddingRight(5);

            slipareachart_wuri.setAxisYTitleQuadrantWidth(110);
            slipareachart_wuri.setAxisXTitleQuadrantHeight(35);

            slipareachart_wuri.setAxisXPosition(1);
            slipareachart_wuri.setAxisYPosition(4);

            // Each touch on the price chart also goes to the five-day volume chart.
            slipareachart_wuri.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            slipareachart_wuri.touchDown(new PointF(event.getX(),
                                    event.getY()));
                            coloredslipstickchart_wuri.touchDown(new PointF(
                                    event.getX(), event.getY()));
                            break;
                        case MotionEvent.ACTION_MOVE:
                            slipareachart_wuri.touchMoved(new PointF(event.getX(),
                                    event.getY()));
                            coloredslipstickchart_wuri.touchMoved(new PointF(
                                    event.getX(), event.getY()));
                            break;
                        case MotionEvent.ACTION_UP:
                            slipareachart_wuri.touchUp(new PointF(event.getX(),
                                    event.getY()));
                            coloredslipstickchart_wuri.touchUp(new PointF(event.getX(),
                                    event.getY()));
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });

            slipareachart_wuri.postInvalidate();
        }
    }

    /**
     * Init FiveDays charts.
     */
    private void initColoredSlipStickChartWuRi() {
        //成交量
        coloredslipstickchart_wuri = (ColoredSlipStickChart) findViewById(R.id.coloredslipstickchart_wuri);
        // initColoredSlipStickChartWuRi configures the five-day volume chart from volc_wuri. Its
        // listeners call into slipareachart_wuri, which loadWuRiData builds first.
        coloredslipstickchart_wuri.setIsNight(false);
        coloredslipstickchart_wuri.setBackgroundColor(getResources().getColor(R.color.business_bg));
        coloredslipstickchart_wuri.setmContext(AGuMainActivity.this);
        coloredslipstickchart_wuri.setStockType("CHENG_JIAO_LIANG");

        coloredslipstickchart_wuri.setAxisXColor(Color.LTGRAY);
        coloredslipstickchart_wuri.setAxisYColor(Color.LTGRAY);
        coloredslipstickchart_wuri.setLatitudeColor(Color.GRAY);
        coloredslipstickchart_wuri.setLongitudeColor(Color.GRAY);
        coloredslipstickchart_wuri.setBorderColor(Color.TRANSPARENT);
        coloredslipstickchart_wuri.setLongitudeFontColor(Color.WHITE);
        coloredslipstickchart_wuri.setLatitudeFontColor(Color.WHITE);
        coloredslipstickchart_wuri.setLatitudeNum(1);

        coloredslipstickchart_wuri.setLongitudeNum(5);

        coloredslipstickchart_wuri.setMaxValue(600000.0);
        coloredslipstickchart_wuri.setMinValue(100.0);
        coloredslipstickchart_wuri.setDisplayFrom(0);
        // 250 equals the five-day stick count from initVOLCWuri.
        coloredslipstickchart_wuri.setDisplayNumber(250);
        coloredslipstickchart_wuri.setMinDisplayNumber(250);

        coloredslipstickchart_wuri.setZoomBaseLine(0);
        coloredslipstickchart_wuri.setDisplayLongitudeTitle(true);
        coloredslipstickchart_wuri.setDisplayLatitudeTitle(true);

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

        // Keeps the five-day price chart's visible range equal to the volume chart's.
        coloredslipstickchart_wuri.setOnDisplayCursorListener(new IDisplayCursorListener() {
            @Override
            public void onCursorChanged(IDataCursor dataCursor,
                                        int displayFrom, int displayNumber) {
                slipareachart_wuri.setDisplayFrom(displayFrom);
                slipareachart_wuri.setDisplayNumber(displayNumber);
                slipareachart_wuri.postInvalidate();
            }

        });

        coloredslipstickchart_wuri.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        coloredslipstickchart_wuri.touchDown(new PointF(
                                event.getX(), event.getY()));
                        slipareachart_wuri.touchDown(new PointF(event.getX(),
                                event.getY()));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        coloredslipstickchart_wuri.touchMoved(new PointF(
                                event.getX(), event.getY()));
                        slipareachart_wuri.touchMoved(new PointF(event.getX(),
                                event.getY()));
                        break;
                    case MotionEvent.ACTION_UP:
                        coloredslipstickchart_wuri.touchUp(new PointF(event.getX(),
                                event.getY()));
                        slipareachart_wuri.touchUp(new PointF(event.getX(),
                                event.getY()));
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        coloredslipstickchart_wuri.postInvalidate();
    }

    /**
     * Init K Line.
     */
    private void initMASlipCandleStickChart() {
        // K line
        maslipcandlestickchart = (MASlipCandleStickChart) findViewById(R.id.maslipcandlestickchart);
        // set ma5,ma10,ma20 line values ma日K值
        List<LineEntity<DateValueEntity>> maLines = new ArrayList<LineEntity<DateValueEntity>>();
        // initMASlipCandleStickChart builds the K candle chart with 5-, 10- and 20-bar moving
        // averages computed from ohlc, which must already hold the current bars. MA5 is given no
        // line color here.
        LineEntity<DateValueEntity> lineMa5 = new LineEntity<DateValueEntity>();
        lineMa5.setTitle("MA5");
        lineMa5.setLineData(initMA(5));
        maLines.add(lineMa5);

        LineEntity<DateValueEntity> lineMa10 = new LineEntity<DateValueEntity>();
        lineMa10.setTitle("MA10");
        lineMa10.setLineColor(Color.RED);
        lineMa10.setLineData(initMA(10));
        maLines.add(lineMa10);

        LineEntity<DateValueEntity> lineMa20 = new LineEntity<DateValueEntity>();
        lineMa20.setTitle("MA20");
        lineMa20.setLineColor(Color.GREEN);
        lineMa20.setLineData(initMA(20));
        maLines.add(lineMa20);

        maslipcandlestickchart.setIsNeedLoadingData(true);
        maslipcandlestickchart.setStockType("K_LINE");
        maslipcandlestickchart.setmContext(AGuMainActivity.this);
        maslipcandlestickchart.setIsShowLongTime(false);
        // The candle chart follows the same color convention flag as the volume sticks.
        maslipcandlestickchart.setIsRedGreen(isGreen);
        maslipcandlestickchart.setIsChangedPic(false);

        maslipcandlestickchart.setAxisXColor(Color.LTGRAY);
        maslipcandlestickchart.setAxisYColor(Color.LTGRAY);
        maslipcandlestickchart.setLatitudeColor(Color.GRAY);
        maslipcandlestickchart.setLongitudeColor(Color.GRAY);
        maslipcandlestickchart.setBorderColor(Color.TRANSPARENT);
        maslipcandlestickchart.setLongitudeFontColor(Color.WHITE);
        maslipcandlestickchart.setLatitudeFontColor(Color.WHITE);
        maslipcandlestickchart.setLatitudeNum(3);

        maslipcandlestickchart.setLongitudeNum(1);

        maslipcandlestickchart.setMaxValue(1200.0);
        maslipcandlestickchart.setMinValue(200.0);

        if (ohlc.size() == 0) {
            Toast.makeText(AGuMainActivity.this, "无数据", Toast.LENGTH_SHORT).show();
        } else {

            if (ohlc.size() < 5) {
                maslipcandlestickchart.setDisplayFrom(1);
                maslipcandlestickchart.setDisplayNumber(ohlc.size() - 1);
                maslipcandlestickchart.setMinDisplayNumber(ohlc.size() - 1);

            } else if (ohlc.size() < 80) {
                // Fewer than 80 bars: start at index 5 with size - 5 visible, and allow zooming
                // down to half the bars. With the 20-entry minimum that initKOHLC guarantees, this
                // is from 5, 15 shown, minimum 10.
                maslipcandlestickchart.setDisplayFrom(5);
                maslipcandlestickchart.setDisplayNumber(ohlc.size() - 5);
                maslipcandlestickchart.setMinDisplayNumber(ohlc.size() / 2);
            } else {
                // 80 or more bars: show the last 80 entries of ohlc. With 500 bars the window
                // starts at 420, and zooming can narrow it to 60.
                maslipcandlestickchart.setDisplayFrom(ohlc.size() - 80);
                maslipcandlestickchart.setDisplayNumber(80);
                maslipcandlestickchart.setMinDisplayNumber(60);
            }

            maslipcandlestickchart.setZoomBaseLine(0);
            maslipcandlestickchart.setDisplayLongitudeTitle(true);
            maslipcandlestickchart.setDisplayLatitudeTitle(true);

            maslipcandlestickchart.setDisplayLatitude(true);
            maslipcandlestickchart.setDisplayLongitude(true);

            // set view condition
            maslipcandlestickchart.setIsNight(false);
            maslipcandlestickchart.setBackgroundColor(getResources().getColor(R.color.business_bg));
            maslipcandlestickchart.setDataQuadrantPaddingTop(25);
            maslipcandlestickchart.setDataQuadrantPaddingBottom(10);
            maslipcandlestickchart.setDataQuadrantPaddingLeft(5);
            maslipcandlestickchart.setDataQuadrantPaddingRight(5);

            maslipcandlestickchart.setAxisYTitleQuadrantWidth(110);
            maslipcandlestickchart.setAxisXTitleQuadrantHeight(35);

            maslipcandlestickchart.setAxisXPosition(1);
            maslipcandlestickchart.setAxisYPosition(4);

            // ohlc is bound as the candle data. The MA lines were computed from the same list, so
            // their indices match.
            maslipcandlestickchart.setLinesData(maLines);
            maslipcandlestickchart.setStickData(new ListChartData<IStickEntity>(ohlc));

            // When the candle chart scrolls or zooms, the volume chart takes the same range and
            // redraws.
            maslipcandlestickchart.setOnDisplayCursorListener(new IDisplayCursorListener() {
                @Override
                public void onCursorChanged(com.qualeno.meepo.candle.common.IDataCursor dataCursor,
                                            int displayFrom, int displayNumber) {
                    coloredslipstickchart_k.setDisplayFrom(displayFrom);
                    coloredslipstickchart_k.setDisplayNumber(displayNumber);
                    coloredslipstickchart_k.postInvalidate();
                }
            });

            // Touches go to the volume chart first, then to the candle chart, for all three
            // actions.
            maslipcandlestickchart.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            coloredslipstickchart_k.touchDown(new PointF(
                                    event.getX(), event.getY()));
                            maslipcandlestickchart.touchDown(new PointF(
                                    event.getX(), event.getY()));
                            break;
                        case MotionEvent.ACTION_MOVE:
                            coloredslipstickchart_k.touchMoved(new PointF(
                                    event.getX(), event.getY()));
                            maslipcandlestickchart.touchMoved(new PointF(
                                    event.getX(), event.getY()));
                            break;
                        case MotionEvent.ACTION_UP:
                            coloredslipstickchart_k.touchUp(new PointF(
                                    event.getX(), event.getY()));
                            maslipcandlestickchart.touchUp(new PointF(
                                    event.getX(), event.getY()));
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            maslipcandlestickchart.postInvalidate();
        }
    }

	/** 初始化柱状图细节 **/
	private void initColoredSlipStickChartK() {
		// initColoredSlipStickChartK configures the K volume chart from volc, which must hold one
		// stick per ohlc entry, in the same order.
		coloredslipstickchart_k = (ColoredSlipStickChart) findViewById(R.id.coloredslipstickchart_k);
		coloredslipstickchart_k.setIsNight(false); // 是否为夜间模式
		coloredslipstickchart_k.setBackgroundColor(getResources().getColor(
				R.color.business_bg)); // 背景色
		coloredslipstickchart_k.setIsNeedLoadingData(true); // 是否需要刷新
		coloredslipstickchart_k.setmContext(this);// 设置加载数据的上下文
		coloredslipstickchart_k.setIsShowLongTime(false); // 是否显示长按标识线
		coloredslipstickchart_k.setIsRedGreen(isGreen);
		coloredslipstickchart_k.setIsChangedPic(false);
		coloredslipstickchart_k.setStockType("CHENG_JIAO_LIANG"); // 股票类型
		coloredslipstickchart_k.setAxisXColor(Color.LTGRAY);// X轴和Y轴颜色
		coloredslipstickchart_k.setAxisYColor(Color.LTGRAY);
		coloredslipstickchart_k.setLatitudeColor(Color.GRAY); // 纬线颜色
		coloredslipstickchart_k.setLongitudeColor(Color.GRAY); // 经线颜色
		coloredslipstickchart_k.setBorderColor(Color.TRANSPARENT); // 边框颜色
		coloredslipstickchart_k.setLongitudeFontColor(Color.WHITE); // 经度坐标字体颜色
		coloredslipstickchart_k.setLatitudeFontColor(Color.WHITE); // 纬度坐标轴字体颜色
		coloredslipstickchart_k.setLatitudeNum(1); // 方格线的行数
		coloredslipstickchart_k.setLongitudeNum(1); // 方格线的列数
		coloredslipstickchart_k.setMaxValue(600000.0);
		coloredslipstickchart_k.setMinValue(100.0);
		if (ohlc.size() == 0) {
			Toast.makeText(this, "无数据", Toast.LENGTH_SHORT).show();
		} else {
			if (ohlc.size() < 5) {
				coloredslipstickchart_k.setDisplayFrom(1);
				coloredslipstickchart_k.setDisplayNumber(ohlc.size() - 1);
				coloredslipstickchart_k.setMinDisplayNumber(ohlc.size() - 1);
			}
			// For any size below 80 this block sets the window: from 5, with size - 5 shown and a
			// minimum of size / 2, the same values the candle chart uses.
			if (ohlc.size() < 80) {
				coloredslipstickchart_k.setDisplayFrom(5);
				coloredslipstickchart_k.setDisplayNumber(ohlc.size() - 5);// 显示数据的条数
				coloredslipstickchart_k.setMinDisplayNumber(ohlc.size() / 2);// 最小显示数据的条数
			} else {
				// 80 or more entries: the last 80 sticks, matching the candle chart's window.
				coloredslipstickchart_k.setDisplayFrom(ohlc.size() - 80);
				coloredslipstickchart_k.setDisplayNumber(80);
				coloredslipstickchart_k.setMinDisplayNumber(60);
			}
			coloredslipstickchart_k.setZoomBaseLine(0);// 缩放基准
			coloredslipstickchart_k.setDisplayLongitudeTitle(true);// 设置经度标题
			coloredslipstickchart_k.setDisplayLatitudeTitle(true);
			coloredslipstickchart_k.setDisplayLatitude(true);
			coloredslipstickchart_k.setDisplayLongitude(true);
			coloredslipstickchart_k.setDataQuadrantPaddingTop(10);
			coloredslipstickchart_k.setDataQuadrantPaddingBottom(10);
			coloredslipstickchart_k.setDataQuadrantPaddingLeft(5);
			coloredslipstickchart_k.setDataQuadrantPaddingRight(5);
			coloredslipstickchart_k.setAxisYTitleQuadrantWidth(110);// Y轴标题字体距离边框的大小
			coloredslipstickchart_k.setAxisXTitleQuadrantHeight(0);
			coloredslipstickchart_k
					.setAxisXPosition(1); // X轴的位置
			coloredslipstickchart_k
					.setAxisYPosition(4); // Y轴的位置
			// 设置数据
			coloredslipstickchart_k
					.setStickData(new ListChartData<IStickEntity>(volc));
			// 让K线图跟随柱状图的显示范围
			coloredslipstickchart_k
					.setOnDisplayCursorListener(new IDisplayCursorListener() {
						// Scrolling the volume chart moves the candle chart to the same range;
						// together with the candle chart's listener, each follows the other.
						@Override
						public void onCursorChanged(IDataCursor dataCursor,
								int displayFrom, int displayNumber) {
							maslipcandlestickchart.setDisplayFrom(displayFrom);
							maslipcandlestickchart
									.setDisplayNumber(displayNumber);
							maslipcandlestickchart.postInvalidate();
						}
					});

			// 触摸事件同时传给两个图
			coloredslipstickchart_k.setOnTouchListener(new View.OnTouchListener() {

				// Volume chart first, then candle chart, as in the candle chart's listener.
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						coloredslipstickchart_k.touchDown(new PointF(event
								.getX(), event.getY()));
						maslipcandlestickchart.touchDown(new PointF(event
								.getX(), event.getY()));
						break;

					case MotionEvent.ACTION_UP:
						coloredslipstickchart_k.touchUp(new PointF(event
								.getX(), event.getY()));
						maslipcandlestickchart.touchUp(new PointF(event.getX(),
								event.getY()));
						break;
					case MotionEvent.ACTION_MOVE:

						coloredslipstickchart_k.touchMoved(new PointF(event
								.getX(), event.getY()));
						maslipcandlestickchart.touchMoved(new PointF(event
								.getX(), event.getY()));
						break;
					default:
						break;
					}

					return false;
				}
			});

			coloredslipstickchart_k.postInvalidate();
		}
	}
	/**
	 * initKOHLC rebuilds ohlc from candleList in reverse order, padding to 20 entries when fewer
	 * bars exist. The local list is built first and then copied into the new field list.
	 */
	private void initKOHLC() {
		List<IStickEntity> ohlc = new ArrayList<IStickEntity>();
		this.ohlc=new ArrayList<IStickEntity>();
		// 添加数据

		if (candleList.size() < 20) {
			// Padding case, with i walking from 19 to 0: indices past the end become all-zero
			// candles. With 3 bars, i = 19..3 adds 17 zero entries, then bars 2, 1 and 0, so the
			// placeholders come first and the real bars last.
			for (int i = 19; i >= 0; i--) {
				if (i >= candleList.size()) {
					ohlc.add(new OHLCEntity(0.0, 0.0, 0.0, 0.0, 0));
				} else {
					ohlc.add(new OHLCEntity(candleList.get(i).getOpen(),
							candleList.get(i).getHigh(), candleList.get(i)
									.getLow(),
							candleList.get(i).getClose(), candleList.get(i).getStart()));
				}
			}
		} else {
			// 20 or more bars: the whole list reversed, so candleList's last element becomes
			// ohlc[0].
			for (int i = candleList.size() - 1; i >= 0; i--) {
				ohlc.add(new OHLCEntity(candleList.get(i).getOpen(), candleList
						.get(i).getHigh(), candleList.get(i).getLow(),
						candleList.get(i).getClose(),candleList.get(i).getStart()));
			}
		}
		this.ohlc.addAll(ohlc);
	}
	
	/**
	 * After a page of older bars is prepended, rebinds volc and moves the volume chart to mFrom -
	 * 1.
	 */
	private void changeColoredSlipStickChartK(){
		coloredslipstickchart_k.setDisplayFrom(mFrom-1);
		coloredslipstickchart_k.setStickData(new ListChartData<IStickEntity>(
				volc));
		coloredslipstickchart_k.postInvalidate();
	}
	
	/**
	 * Recomputes the three moving averages over the grown ohlc, so bars near the old start get
	 * averages that include the new history. Then it rebinds the candles and moves to mFrom - 1.
	 */
	public void changeMaslipcandlestickchart(){
		List<LineEntity<DateValueEntity>> lines = new ArrayList<LineEntity<DateValueEntity>>();
		LineEntity<DateValueEntity> MA5 = new LineEntity<DateValueEntity>();
		MA5.setTitle("MA5");
		MA5.setLineData(initMA(5));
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
		maslipcandlestickchart.setLinesData(lines);
		// 绑定数据
		maslipcandlestickchart.setStickData(new ListChartData<IStickEntity>(ohlc));
		 maslipcandlestickchart.setDisplayFrom(mFrom-1);
		maslipcandlestickchart.postInvalidate();
	}

	/** 初始化交易量的图里面的内容 **/
	private void initKVOLC() {
		// initKVOLC builds volc from candleList with the same reversal and 20-entry padding as
		// initKOHLC, so volc[k] is the volume of the candle at ohlc[k].
		List<IStickEntity> stick = new ArrayList<IStickEntity>();
		volc = new ArrayList<IStickEntity>();
		if (candleList.size() < 20) {
			for (int i = 19; i >= 0; i--) {
				if (i >= candleList.size()) {
					// Placeholders have zero volume and a zero date, matching the zero candles
					// initKOHLC adds at the same positions.
					stick.add(new ColoredStickEntity(0.0, 0.0, 0, Color
							.parseColor("#ffffff")));
				} else {
					int color;
					if (isGreen) {
						// Bar color depends only on close - open: a negative difference takes one
						// color, zero or positive the other, and isGreen swaps which is which.
						if (candleList.get(i).getClose() - candleList.get(i).getOpen() < 0) {
							color = Color.parseColor("#E5381D");
						} else {
							color = Color.parseColor("#29C643");
						}
					} else {
						if (candleList.get(i).getClose() - candleList.get(i).getOpen() < 0) {
							color = Color.parseColor("#29C643");
						} else {
							color = Color.parseColor("#E5381D");
						}
					}
					stick.add(new ColoredStickEntity(candleList.get(i)
							.getVolume(), 0.0, candleList.get(i).getStart(), color));
				}
			}

			// Exactly 20 sticks are produced in this case, one per padded slot.
			for (int i = 0; i < 20; i++) {
				volc.add(stick.get(i));
			}
		} else {
			for (int i = candleList.size() - 1; i >= 0; i--) {
				int color;
				if (isGreen) {
					if (candleList.get(i).getClose() - candleList.get(i).getOpen() < 0) {
						color = Color.parseColor("#E5381D");
					} else {
						color = Color.parseColor("#29C643");
					}
				} else {
					if (candleList.get(i).getClose() - candleList.get(i).getOpen() < 0) {
						color = Color.parseColor("#29C643");
					} else {
						color = Color.parseColor("#E5381D");
					}
				}
				stick.add(new ColoredStickEntity(candleList.get(i).getVolume(),
						0.0, candleList.get(i).getStart(), color));
			}
			// One stick per bar; stick already holds candleList.size() entries in reversed order.
			for (int i = 0; i < candleList.size(); i++) {
				volc.add(stick.get(i));
			}
		}
	}
	
	/**
	 * addKVOLC prepends sticks for candleBeforeList to volc while keeping its orientation:
	 * reverse, append, reverse. With volc [n2, n1, n0] and a page [b0, b1], the result is [b1, b0,
	 * n2, n1, n0].
	 */
	private void addKVOLC(){
		Collections.reverse(volc);
		for(int i=0;i<candleBeforeList.size();i++){
			int color;
			// Same close - open coloring rule as initKVOLC, so new and old sticks share one
			// convention.
			if (isGreen) {
				if (candleBeforeList.get(i).getClose()
						- candleBeforeList.get(i).getOpen() < 0) {
					color = Color.parseColor("#E5381D");
				} else {
					color = Color.parseColor("#29C643");
				}
			} else {
				if (candleBeforeList.get(i).getClose()
						- candleBeforeList.get(i).getOpen() < 0) {
					color = Color.parseColor("#29C643");
				} else {
					color = Color.parseColor("#E5381D");
				}
			}
			volc.add(new ColoredStickEntity(candleBeforeList.get(i).getVolume(), 0.0,
					candleBeforeList.get(i).getStart(), color));
		}
		Collections.reverse(volc);
	}
	
	/**
	 * 初始化移动平均线的值
	 */
	private List<DateValueEntity> initMA(int days) {
		// initMA returns the moving average of ohlc closes over the given number of bars, one
		// value per ohlc entry with that entry's date; days below 2 return null.
		List<DateValueEntity> MA5Values = null;
		if (days < 2) {
			return null;
		}
		MA5Values = new ArrayList<DateValueEntity>();
		float ma;
		float sum = 0;
		for (int i = 0; i < ohlc.size(); i++) {
			// The cast to OHLCEntity holds because initKOHLC and addOHLC only add OHLCEntity
			// objects. Zero placeholders count as closes of 0.
			float value = (float) ((OHLCEntity) ohlc.get(i)).getClose();
			// Until days bars exist, the value is the average of all bars so far; after that, the
			// oldest close is subtracted from the running sum. For days = 5 and closes 1..6 the
			// values are 1, 1.5, 2, 2.5, 3, then (15 + 6 - 1) / 5 = 4.
			if (i < days) {
				sum += value;
				ma = sum / (i + 1);
			} else {
				sum = sum
						+ value
						- (float) ((OHLCEntity) ohlc.get(i - days))
								.getClose();
				ma = sum / days;
			}
			MA5Values.add(new DateValueEntity(ma, ohlc.get(i).getDate()));
		}
		return MA5Values;
	}
	/**
	 * loadBeforeCandleData fetches the 500 bars ending at endTime. If a full page comes back, it
	 * appends them to candleList and prepends them to both K charts' data.
	 */
	@SuppressWarnings({ "deprecation", "rawtypes" })
	private void loadBeforeCandleData(String time,String endTime,String symbol) {
        // Guarded by the same static flag as the LOAD_BEFORE_DATA handler. Each handled outcome
        // below clears it, so one message triggers at most one request.
        if(MainActivity.isLoadingBefore){
        	 dialogLoading = new Dialog(AGuMainActivity.this, R.style.loading_dialog); // 创建时给定style
            dialogLoading.setContentView(R.layout.dialog_loading);
            dialogLoading.setCanceledOnTouchOutside(false);
            if (!this.isFinishing()) {
                dialogLoading.show();
            }
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.add("symbol", mSymbol);
            params.add("interval", time);
            params.add("rows", "500");
            // endTime is mEndTime, the start of the last bar loaded so far.
            params.add("endTime", endTime);
            asyncHttpClient.get(AGuMainActivity.this,
                    "http://api.quotes.example:80/v2/quote/chart",
                    params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String str = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        String candleNum = jsonObject.getString("count");
                        // A page shorter than 500 is taken to mean the history is exhausted. It is
                        // not merged at all; only the toast is shown and the flag cleared.
                        if (Integer.parseInt(candleNum) < 500) {
                            Toast.makeText(AGuMainActivity.this, "数据全部加载完了",
                                    Toast.LENGTH_SHORT).show();
                            MainActivity.isLoadingBefore = false;

                        } else {

                            String candleStr = jsonObject
                                    .getString("results");
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<DayCandleBean>>() {
                            }.getType();
                            candleBeforeList = gson.fromJson(candleStr,
                                    listType);
                            // mFrom records the page size before merging, for the display offset
                            // set by the change methods.
                            mFrom = candleBeforeList.size();
                            // The page is appended at the end of candleList, the end initKOHLC
                            // reads first, so the order stays consistent with ohlc.
                            candleList.addAll(candleBeforeList);
                            // mEndTime moves to the last bar of the new page, so the next page
                            // continues beyond it.
                            mEndTime = String.valueOf(
                            		candleBeforeList.get(candleBeforeList.size() - 1).getStart());

                            // ohlc and volc are extended before the charts are rebound, because
                            // the change methods read both.
                            addOHLC();
                            addKVOLC();

                            changeMaslipcandlestickchart();
                            changeColoredSlipStickChartK();
                       
                            if (dialogLoading != null) {
                                dialogLoading.dismiss();
                            }
                            MainActivity.isLoadingBefore = false;
                        }

                    } catch (JSONException e) {
                    	MainActivity.isLoadingBefore = false;
                        e.printStackTrace();

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    Log.d("加载以前的数据失败", "加载以前的数据失败");
                    if (dialogLoading != null) {
                        dialogLoading.dismiss();
                    }
                    MainActivity.isLoadingBefore = false;
                    Toast.makeText(AGuMainActivity.this, "加载数据失败",
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // onFinish also dismisses the dialog, which covers the short-page branch that
                    // does not dismiss it itself.
                    if (dialogLoading != null) {
                        dialogLoading.dismiss();
                    }
                }
            });
        }

	}
	
	/**
	 * addOHLC prepends candles for candleBeforeList to ohlc with the same reverse, append, reverse
	 * steps as addKVOLC, so ohlc and volc stay index-aligned.
	 */
	private void addOHLC() {
		Collections.reverse(ohlc);
		for (int i = 0; i < candleBeforeList.size(); i++) {
			ohlc.add(new OHLCEntity(candleBeforeList.get(i).getOpen(),
					candleBeforeList.get(i).getHigh(), candleBeforeList.get(i)
							.getLow(),candleBeforeList.get(i).getClose(),candleBeforeList.get(i).getStart()));
		}
		Collections.reverse(ohlc);
	}
	/** 按交易时段的每分钟生成分时均价线，缺数据的分钟填 -1 **/
	private void initDV1Fenshi(String timeHead) {
		// Builds 242 average-price entries, one per minute of the session grid. The walk starts at
		// the last element of candleListFenshi and moves toward index 0, matching each bar to the
		// minute whose timestamp equals its start.
		List<DateValueEntity> dv = new ArrayList<DateValueEntity>();
		dv1_fenshi = new ArrayList<DateValueEntity>();
		// index is the next bar to match; counted is the lowest index already added to the totals,
		// so each bar enters them only once.
		int index = candleListFenshi.size() - 1;
		int counted = index + 1;
		mTotalPrice = 0;
		mTotalVolume = 0;
		for (int i = 0; i < 242; i++) {
			// A bar is added when index has moved below counted. Example: bars A (price 10, volume
			// 100) and B (price 12, volume 300) at consecutive minutes give 1000 / 100 = 10, then
			// (1000 + 3600) / 400 = 11.5. If all volume so far is zero, the float division gives
			// NaN or infinity rather than throwing.
			if (index >= 0 && index < counted) {
				mTotalPrice += candleListFenshi.get(index).getPrice()
						* candleListFenshi.get(index).getVolume();
				mTotalVolume += candleListFenshi.get(index).getVolume();
				counted = index;
			}
			// Slots 0 to 29 are 09:30 to 09:59, minute i + 30.
			if (i <= 29) {
				// Each bar's price times volume and its volume are added once to the running
				// totals, so a matched value is the volume-weighted average price from the
				// first bar up to that minute.
				if (index >= 0) {
					// The comparison is by text: the bar's start in seconds against getTime of the
					// slot's time, so both must be second timestamps in the same time zone.
					if (String.valueOf(candleListFenshi.get(index).getStart())
							.equals(getTime(timeHead + " 09:" + String.valueOf(i + 30)+":00"))) {
						dv.add(new DateValueEntity(mTotalPrice / mTotalVolume,
								candleListFenshi.get(index).getStart()));
						Log.d("====test",""+mTotalPrice / mTotalVolume);
						index--;
					} else {
						// An unmatched minute gets -1 and the slot's own timestamp; the bar at
						// index waits for a later slot.
						dv.add(new DateValueEntity(
								(float) -1,
								Long.parseLong(getTime(timeHead + " 09:"
										+ String.valueOf(i + 30) + ":00"))));
					}
				} else {
					dv.add(new DateValueEntity((float) -1, Long
							.parseLong(getTime(timeHead + " 09:" + String.valueOf(i + 30) + ":00"))));
				}
			} else if (i <= 89) {
				// Slots 30 to 89 are 10:00 to 10:59, minute i - 30. Single-digit minutes such as
				// "10:5:00" still parse, because SimpleDateFormat accepts a numeric field with
				// fewer digits.
				if (index >= 0) {
					if (String.valueOf(candleListFenshi.get(index).getStart())
							.equals(getTime(timeHead + " 10:" + String.valueOf(i - 30)+":00"))) {
						dv.add(new DateValueEntity(mTotalPrice / mTotalVolume,
								candleListFenshi.get(index).getStart()));
						index--;
					} else {
						dv.add(new DateValueEntity(
								(float) -1,
								Long.parseLong(getTime(timeHead + " 10:"
										+ String.valueOf(i - 30) + ":00"))));
					}
				} else {
					dv.add(new DateValueEntity((float) -1, Long
							.parseLong(getTime(timeHead + " 10:" + String.valueOf(i - 30) + ":00"))));
				}
			} else if (i <= 120) {
				// Slots 90 to 120 are 11:00 to 11:30. The grid then jumps to 13:00, so the midday
				// break has no slots.
				if (index >= 0) {
					if (String.valueOf(candleListFenshi.get(index).getStart())
							.equals(getTime(timeHead + " 11:" + String.valueOf(i - 90)+":00"))) {
						dv.add(new DateValueEntity(mTotalPrice / mTotalVolume,
								candleListFenshi.get(index).getStart()));
						index--;
					} else {
						dv.add(new DateValueEntity(
								(float) -1,
								Long.parseLong(getTime(timeHead + " 11:"
										+ String.valueOf(i - 90) + ":00"))));
					}
				} else {
					dv.add(new DateValueEntity((float) -1, Long
							.parseLong(getTime(timeHead + " 11:" + String.valueOf(i - 90) + ":00"))));
				}
			} else if (i <= 180) {
				// Slots 121 to 180 are 13:00 to 13:59, minute i - 121.
				if (index >= 0) {
					if (String.valueOf(candleListFenshi.get(index).getStart())
							.equals(getTime(timeHead + " 13:" + String.valueOf(i - 121)+":00"))) {
						dv.add(new DateValueEntity(mTotalPrice / mTotalVolume,
								candleListFenshi.get(index).getStart()));
						index--;
					} else {
						dv.add(new DateValueEntity(
								(float) -1,
								Long.parseLong(getTime(timeHead + " 13:"
										+ String.valueOf(i - 121) + ":00"))));
					}
				} else {
					dv.add(new DateValueEntity((float) -1, Long
							.parseLong(getTime(timeHead + " 13:" + String.valueOf(i - 121) + ":00"))));
				}
			} else if (i <= 240) {
				// Slots 181 to 240 are 14:00 to 14:59, minute i - 181.
				if (index >= 0) {
					if (String.valueOf(candleListFenshi.get(index).getStart())
							.equals(getTime(timeHead + " 14:" + String.valueOf(i - 181)+":00"))) {
						dv.add(new DateValueEntity(mTotalPrice / mTotalVolume,
								candleListFenshi.get(index).getStart()));
						index--;
					} else {
						dv.add(new DateValueEntity(
								(float) -1,
								Long.parseLong(getTime(timeHead + " 14:"
										+ String.valueOf(i - 181) + ":00"))));
					}
				} else {
					dv.add(new DateValueEntity((float) -1, Long
							.parseLong(getTime(timeHead + " 14:" + String.valueOf(i - 181) + ":00"))));
				}
			} else if (i <= 241) {
				// Slot 241 alone is 15:00, minute i - 241 = 0. Counting 30 + 60 + 31 + 60 + 60 + 1
				// gives the 242 slots.
				if (index >= 0) {
					if (String.valueOf(candleListFenshi.get(index).getStart())
							.equals(getTime(timeHead + " 15:" + String.valueOf(i - 241)+":00"))) {
						dv.add(new DateValueEntity(mTotalPrice / mTotalVolume,
								candleListFenshi.get(index).getStart()));
						index--;
					} else {
						dv.add(new DateValueEntity(
								(float) -1,
								Long.parseLong(getTime(timeHead + " 15:" + String.valueOf(i - 241)+":00"))));
					}
				} else {
					dv.add(new DateValueEntity((float) -1, Long
							.parseLong(getTime(timeHead + " 15:" + String.valueOf(i - 241)+":00"))));
				}
			}
		}
		dv1_fenshi.addAll(dv);
	}


	/**
	 * 分时图数据线数据初始化（没有时间点数据虚位以待）
	 */
	private void initDV2Fenshi(String dateRQ)
	{
		// Builds the per-minute price line on the same 242-slot grid as initDV1Fenshi: matched
		// minutes carry the bar's price, others -1.
		List<DateValueEntity> dv= new ArrayList<DateValueEntity>();
		dv2_fenshi= new ArrayList<>();
		// a_count starts at the last bar and decreases only on a match, so the bars must be
		// ordered with the earliest minute at the end.
		int a_count=candleListFenshi.size()-1;
		for (int i = 0; i < 242; i++)
		{
			if(i>=0&&i<=29)
			{
				if(a_count>=0){
					if(String.valueOf(candleListFenshi.get(a_count).getStart()).equals(getTime(dateRQ +" 09:"+String.valueOf(i+30)+":00"))){
						// Matched minute: the bar's price at its own start time, after which the
						// next lower index becomes the candidate.
						dv.add(new DateValueEntity(candleListFenshi.get(a_count).getPrice(), candleListFenshi.get(a_count).getStart()));
						a_count--;
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 09:"+String.valueOf(i+30)+":00"))));
					}
				}else{
					dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 09:"+String.valueOf(i+30)+":00"))));
				}
			}else if(i>29&&i<=89)
			{
				if(a_count>=0){
					if(String.valueOf(candleListFenshi.get(a_count).getStart()).equals(getTime(dateRQ +" 10:"+String.valueOf(i-30)+":00"))){
						dv.add(new DateValueEntity(candleListFenshi.get(a_count).getPrice(), candleListFenshi.get(a_count).getStart()));
						a_count--;
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 10:"+String.valueOf(i-30)+":00"))));
					}
				}else{
					dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 10:"+String.valueOf(i-30)+":00"))));
				}
			}else if(i>89&&i<=120)
			{
				if(a_count>=0){
					if(String.valueOf(candleListFenshi.get(a_count).getStart()).equals(getTime(dateRQ +" 11:"+String.valueOf(i-90)+":00"))){
						dv.add(new DateValueEntity(candleListFenshi.get(a_count).getPrice(), candleListFenshi.get(a_count).getStart()));
						a_count--;
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 11:"+String.valueOf(i-90)+":00"))));
					}
				}else{
					dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 11:"+String.valueOf(i-90)+":00"))));
				}
			}else if(i>120&&i<=180)
			{
				if(a_count>=0){
					if(String.valueOf(candleListFenshi.get(a_count).getStart()).equals(getTime(dateRQ +" 13:"+String.valueOf(i-121)+":00"))){
						dv.add(new DateValueEntity(candleListFenshi.get(a_count).getPrice(), candleListFenshi.get(a_count).getStart()));
						a_count--;
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 13:"+String.valueOf(i-121)+":00"))));
					}
				}else{
					dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 13:"+String.valueOf(i-121)+":00"))));
				}
			}else if(i>180&&i<=240)
			{
				if(a_count>=0){
					if(String.valueOf(candleListFenshi.get(a_count).getStart()).equals(getTime(dateRQ +" 14:"+String.valueOf(i-181)+":00"))){
						dv.add(new DateValueEntity(candleListFenshi.get(a_count).getPrice(), candleListFenshi.get(a_count).getStart()));
						a_count--;
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 14:"+String.valueOf(i-181)+":00"))));
					}
				}else{
					dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 14:"+String.valueOf(i-181)+":00"))));
				}
			}else if(i>240&&i<=241)
			{
				if(a_count>=0){
					if(String.valueOf(candleListFenshi.get(a_count).getStart()).equals(getTime(dateRQ +" 15:"+String.valueOf(i-241)+":00"))){
						dv.add(new DateValueEntity(candleListFenshi.get(a_count).getPrice(), candleListFenshi.get(a_count).getStart()));
						a_count--;
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 15:"+String.valueOf(i-241)+":00"))));
					}
				}else{
					dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 15:"+String.valueOf(i-241)+":00"))));
				}
			}
		}
		dv2_fenshi.addAll(dv);
	}
	
	/**
	 * 分时柱状图数据线数据初始化（没有时间点数据虚位以待）
	 */
	private void initVOLCFenshi(String dateRQ)
	{
		// Builds 242 volume sticks on the intraday grid; unmatched minutes get zero volume.
		List<IStickEntity> stick= new ArrayList<>();
		volc_fenshi= new ArrayList<>();
		int color;
		int aa_count=candleListFenshi.size()-1;
		for (int k = 0; k < 242; k++)
		{
			// Color is taken from the pending bar before the time match is checked, so an empty
			// minute ahead of a bar gets that bar's color. Once every bar is used, the default
			// color applies.
			if(aa_count>=0)
			{
				color = Color.parseColor("#E5381D");
				if(isGreen){
					if ((candleListFenshi.get(aa_count).getClose()-candleListFenshi.get(aa_count).getOpen()) >= 0)
						color = Color.parseColor("#29C643");
					else
						color = Color.parseColor("#E5381D");
				}else{
					if ((candleListFenshi.get(aa_count).getClose()-candleListFenshi.get(aa_count).getOpen()) >= 0)
						color = Color.parseColor("#E5381D");
					else
						color = Color.parseColor("#29C643");
				}
			}else{
				color = Color.parseColor("#E5381D");
			}
			if(k>=0&&k<=29)
			{
				if(aa_count>=0){
					if(String.valueOf(candleListFenshi.get(aa_count).getStart()).equals(getTime(dateRQ +" 09:"+String.valueOf(k+30)+":00"))){
						// Matched minute: the bar's volume and start, then move on to the next
						// bar.
						stick.add(new ColoredStickEntity(candleListFenshi.get(aa_count).getVolume(), 0, candleListFenshi.get(aa_count).getStart(), color));
						aa_count--;
					}else{
						stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(dateRQ +" 09:"+String.valueOf(k+30)+":00")), color));
					}
				}else{
					stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(dateRQ +" 09:"+String.valueOf(k+30)+":00")), color));
				}
			}else if(k>29&&k<=89)
			{
				if(aa_count>=0){
					if(String.valueOf(candleListFenshi.get(aa_count).getStart()).equals(getTime(dateRQ +" 10:"+String.valueOf(k-30)+":00"))){
						stick.add(new ColoredStickEntity(candleListFenshi.get(aa_count).getVolume(), 0, candleListFenshi.get(aa_count).getStart(), color));
						aa_count--;
					}else{
						stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(dateRQ +" 10:"+String.valueOf(k-30)+":00")), color));
					}
				}else{
					stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(dateRQ +" 10:"+String.valueOf(k-30)+":00")), color));
				}
			}else if(k>89&&k<=120)
			{
				if(aa_count>=0){
					if(String.valueOf(candleListFenshi.get(aa_count).getStart()).equals(getTime(dateRQ +" 11:"+String.valueOf(k-90)+":00"))){
						stick.add(new ColoredStickEntity(candleListFenshi.get(aa_count).getVolume(), 0, candleListFenshi.get(aa_count).getStart(), color));
						aa_count--;
					}else{
						stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(dateRQ +" 11:"+String.valueOf(k-90)+":00")), color));
					}
				}else{
					stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(dateRQ +" 11:"+String.valueOf(k-90)+":00")), color));
				}
			}else if(k>120&&k<=180)
			{
				if(aa_count>=0){
					if(String.valueOf(candleListFenshi.get(aa_count).getStart()).equals(getTime(dateRQ +" 13:"+String.valueOf(k-121)+":00"))){
						stick.add(new ColoredStickEntity(candleListFenshi.get(aa_count).getVolume(), 0, candleListFenshi.get(aa_count).getStart(), color));
						aa_count--;
					}else{
						stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(dateRQ +" 13:"+String.valueOf(k-121)+":00")), color));
					}
				}else{
					stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(dateRQ +" 13:"+String.valueOf(k-121)+":00")), color));
				}
			}else if(k>180&&k<=240)
			{
				if(aa_count>=0){
					if(String.valueOf(candleListFenshi.get(aa_count).getStart()).equals(getTime(dateRQ +" 14:"+String.valueOf(k-181)+":00"))){
						stick.add(new ColoredStickEntity(candleListFenshi.get(aa_count).getVolume(), 0, candleListFenshi.get(aa_count).getStart(), color));
						aa_count--;
					}else{
						stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(dateRQ +" 14:"+String.valueOf(k-181)+":00")), color));
					}
				}else{
					stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(dateRQ +" 14:"+String.valueOf(k-181)+":00")), color));
				}
			}else if(k>240&&k<=241)
			{
				if(aa_count>=0){
					if(String.valueOf(candleListFenshi.get(aa_count).getStart()).equals(getTime(dateRQ +" 15:"+String.valueOf(k-241)+":00"))){
						stick.add(new ColoredStickEntity(candleListFenshi.get(aa_count).getVolume(), 0, candleListFenshi.get(aa_count).getStart(), color));
						aa_count--;
					}else{
						stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(dateRQ +" 15:"+String.valueOf(k-241)+":00")), color));
					}
				}else{
					stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(dateRQ +" 15:"+String.valueOf(k-241)+":00")), color));
				}
			}

		}
		// Exactly 242 sticks exist, one per slot, so the copy takes them all.
		for(int m=0;m<242;m++)
		{
			volc_fenshi.add(stick.get(m));
		}
	}
	/**
	 * 5日图数据线数据初始化（没有时间点数据虚位以待--5日均线图数据）
	 */
	private void initDV1Wuri(List<AGuFiveDaysEntity> list)
	{
		// Builds the five-day average line on a 56-slot grid of 5-minute times per day, of which
		// 50 are kept. For each charted day, a running volume-weighted average restarts at that
		// day's first slot.
		List<DateValueEntity> dv= new ArrayList<DateValueEntity>();
		dv1_wuri= new ArrayList<>();
		int b_count=candleListWuri.size()-1;
		// rqk runs from 4 down to 0, oldest charted day first, while b_count walks candleListWuri
		// from its end, so the bars must be ordered with the earliest at the end.
		for ( int rqk = 4; rqk >= 0; rqk--)
		{
			String cc_time= list.get(rqk).getDay();
			String dateRQ = getStrTime(cc_time);
			// Totals restart each day, so each day's average starts from that day's own first bar.
			mTotalPrice=0;
			mTotalVolume =0;
			// b_counted is reset to one above b_count, so the first pending bar of the day is
			// added to the new totals once.
			int b_counted = b_count + 1;
			for ( int i = 0; i < 56; i++)
			{
				if(b_count>=0 && b_count<b_counted){
					mTotalPrice += (candleListWuri.get(b_count).getPrice()* candleListWuri.get(b_count).getVolume());
					mTotalVolume += candleListWuri.get(b_count).getVolume();
					b_counted = b_count;
					Log.d("indexindex", b_count+"  ,    date :    "+getStrTime(String.valueOf(candleListWuri.get(b_count).getStart())));
				}
				// Slots 0 to 11 are 09:00 to 09:55 in 5-minute steps, but only slots 6 to 11
				// (09:30 to 09:55) add an entry.
				if(i>=0&&i<=11){
					if(b_count>=0){
						if(String.valueOf(candleListWuri.get(b_count).getStart()).equals(getTime(dateRQ +" 09:"+String.valueOf(i*5+0)+":00"))){
							if(i>5)
							dv.add(new DateValueEntity(mTotalPrice/mTotalVolume, candleListWuri.get(b_count).getStart()));
							// b_count moves on after any match, including in slots 0 to 5 that add
							// nothing, and such a bar stays in the day's totals.
							b_count--;
						}else{
							if(i>5)
							dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 09:"+String.valueOf(i*5+0)+":00"))));
						}
					}else{
						if(i>5)
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 09:"+String.valueOf(i*5+0)+":00"))));
					}
				}else if(i>11&&i<=23){
					if(b_count>=0){
						// Slots 12 to 23 are 10:00 to 10:55, minute (i - 12) * 5.
						if(String.valueOf(candleListWuri.get(b_count).getStart()).equals(getTime(dateRQ +" 10:"+String.valueOf((i-12)*5)+":00"))){
							dv.add(new DateValueEntity(mTotalPrice/mTotalVolume, candleListWuri.get(b_count).getStart()));
							b_count--;
						}else{
							dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 10:"+String.valueOf((i-12)*5)+":00"))));
						}
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 10:"+String.valueOf((i-12)*5)+":00"))));
					}
				}else if(i>23&&i<=30){
					if(b_count>=0){
						// Slots 24 to 30 are 11:00 to 11:30; the next slot jumps to 13:00.
						if(String.valueOf(candleListWuri.get(b_count).getStart()).equals(getTime(dateRQ +" 11:"+String.valueOf((i-24)*5)+":00"))){
							dv.add(new DateValueEntity(mTotalPrice/mTotalVolume, candleListWuri.get(b_count).getStart()));
							b_count--;
						}else{
							dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 11:"+String.valueOf((i-24)*5)+":00"))));
						}
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 11:"+String.valueOf((i-24)*5)+":00"))));
					}
				}else if(i>30&&i<=42){
					if(b_count>=0){
						// Slots 31 to 42 are 13:00 to 13:55, minute (i - 31) * 5.
						if(String.valueOf(candleListWuri.get(b_count).getStart()).equals(getTime(dateRQ +" 13:"+String.valueOf((i-31)*5)+":00"))){
							dv.add(new DateValueEntity(mTotalPrice/mTotalVolume, candleListWuri.get(b_count).getStart()));
							b_count--;
						}else{
							dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 13:"+String.valueOf((i-31)*5)+":00"))));
						}
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 13:"+String.valueOf((i-31)*5)+":00"))));
					}
				}else if(i>42&&i<=54){
					if(b_count>=0){
						// Slots 43 to 54 are 14:00 to 14:55, minute (i - 43) * 5.
						if(String.valueOf(candleListWuri.get(b_count).getStart()).equals(getTime(dateRQ +" 14:"+String.valueOf((i-43)*5)+":00"))){
							dv.add(new DateValueEntity(mTotalPrice/mTotalVolume, candleListWuri.get(b_count).getStart()));
							b_count--;
						}else{
							dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 14:"+String.valueOf((i-43)*5)+":00"))));
						}
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 14:"+String.valueOf((i-43)*5)+":00"))));
					}
				}else if(i==55){
					if(b_count>=0){
						// Slot 55 is 15:00. Kept slots per day are 6 + 12 + 7 + 12 + 12 + 1 = 50,
						// so five days give 250 entries.
						if(String.valueOf(candleListWuri.get(b_count).getStart()).equals(getTime(dateRQ +" 15:00:00"))){
							dv.add(new DateValueEntity(mTotalPrice/mTotalVolume, candleListWuri.get(b_count).getStart()));
							b_count--;
						}else{
							dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 15:00:00"))));
						}
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 15:00:00"))));
					}
				}
			}
		}
		dv1_wuri.addAll(dv);
	}

	/**
	 * 5日图数据线数据初始化（没有时间点数据虚位以待--5日折线图数据）
	 */
	private void initDV2Wuri(List<AGuFiveDaysEntity> list)
	{
		// Five-day price line on the same grid as initDV1Wuri: the bar's price where a 5-minute
		// time matches, -1 elsewhere, with slots 0 to 5 of each day skipped.
		List<DateValueEntity> dv= new ArrayList<DateValueEntity>();
		dv2_wuri= new ArrayList<>();
		// c_count carries across days without reset, so a bar not matched on its own day is still
		// the candidate on the next day.
		int c_count=candleListWuri.size()-1;
		for ( int rqk = 4; rqk >= 0; rqk--)
		{
			String cc_time= list.get(rqk).getDay();
			String dateRQ = getStrTime(cc_time);
			for ( int i = 0; i < 56; i++)
			{
				if(i>=0&&i<=11){
					if(c_count>=0){
						if(String.valueOf(candleListWuri.get(c_count).getStart()).equals(getTime(dateRQ +" 09:"+String.valueOf(i*5+0)+":00"))){
							// Slots before 09:30 consume a matching bar without adding an entry,
							// as in initDV1Wuri.
							if(i>5)
							dv.add(new DateValueEntity(candleListWuri.get(c_count).getPrice(), candleListWuri.get(c_count).getStart()));
							c_count--;
						}else{
							if(i>5)
							dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 09:"+String.valueOf(i*5+0)+":00"))));
						}
					}else{
						if(i>5)
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 09:"+String.valueOf(i*5+0)+":00"))));
					}
				}else if(i>11&&i<=23){
					if(c_count>=0){
						if(String.valueOf(candleListWuri.get(c_count).getStart()).equals(getTime(dateRQ +" 10:"+String.valueOf((i-12)*5)+":00"))){
							dv.add(new DateValueEntity(candleListWuri.get(c_count).getPrice(), candleListWuri.get(c_count).getStart()));
							c_count--;
						}else{
							dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 10:"+String.valueOf((i-12)*5)+":00"))));
						}
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 10:"+String.valueOf((i-12)*5)+":00"))));
					}
				}else if(i>23&&i<=30){
					if(c_count>=0){
						if(String.valueOf(candleListWuri.get(c_count).getStart()).equals(getTime(dateRQ +" 11:"+String.valueOf((i-24)*5)+":00"))){
							dv.add(new DateValueEntity(candleListWuri.get(c_count).getPrice(), candleListWuri.get(c_count).getStart()));
							c_count--;
						}else{
							dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 11:"+String.valueOf((i-24)*5)+":00"))));
						}
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 11:"+String.valueOf((i-24)*5)+":00"))));
					}
				}else if(i>30&&i<=42){
					if(c_count>=0){
						if(String.valueOf(candleListWuri.get(c_count).getStart()).equals(getTime(dateRQ +" 13:"+String.valueOf((i-31)*5)+":00"))){
							dv.add(new DateValueEntity(candleListWuri.get(c_count).getPrice(), candleListWuri.get(c_count).getStart()));
							c_count--;
						}else{
							dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 13:"+String.valueOf((i-31)*5)+":00"))));
						}
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 13:"+String.valueOf((i-31)*5)+":00"))));
					}
				}else if(i>42&&i<=54){
					if(c_count>=0){
						if(String.valueOf(candleListWuri.get(c_count).getStart()).equals(getTime(dateRQ +" 14:"+String.valueOf((i-43)*5)+":00"))){
							dv.add(new DateValueEntity(candleListWuri.get(c_count).getPrice(), candleListWuri.get(c_count).getStart()));
							c_count--;
						}else{
							dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 14:"+String.valueOf((i-43)*5)+":00"))));
						}
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 14:"+String.valueOf((i-43)*5)+":00"))));
					}
				}else if(i==55){
					if(c_count>=0){
						if(String.valueOf(candleListWuri.get(c_count).getStart()).equals(getTime(dateRQ +" 15:00:00"))){
							dv.add(new DateValueEntity(candleListWuri.get(c_count).getPrice(), candleListWuri.get(c_count).getStart()));
							c_count--;
						}else{
							dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 15:00:00"))));
						}
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ+" 15:00:00"))));
					}
				}
			}
		}
		dv2_wuri.addAll(dv);
	}
	/**
	 * Five-day volume sticks on the same grid of 50 kept slots per day; unmatched slots get zero
	 * volume.
	 */
	private void initVOLCWuri(List<AGuFiveDaysEntity> list) {
        List<IStickEntity> stick = new ArrayList<IStickEntity>();
        volc_wuri = new ArrayList<IStickEntity>();
		// matchCount walks candleListWuri from its end across all five days without reset.
		int matchCount = candleListWuri.size() - 1;

		for (int i = 4;i >= 0; i--) {
            String time = list.get(i).getDay();
			String date = AGuMainActivity.this.getStrTime(time);
            // 51 + 5 = 56 slots per day, the same count as the line builders use.
            for (int j = 0; j < (51 + 5); j++) {
                // Color follows the pending bar's close - open before the match check; with no
                // bars left, the default color stays.
                int color = Color.parseColor("#E5381D");
				if (matchCount >= 0) {
                    if (isGreen) {
                        if (candleListWuri.get(matchCount).getClose() - candleListWuri.get(matchCount).getOpen() >= 00) {
                            color = Color.parseColor("#29C643");
                        } else {
                            color = Color.parseColor("#E5381D");
                        }
                    } else {
                        if (candleListWuri.get(matchCount).getClose() - candleListWuri.get(matchCount).getOpen() >= 00) {
                            color = Color.parseColor("#E5381D");
                        } else {
                            color = Color.parseColor("#29C643");
                        }
                    }
				}
                if (j <= 11) {
					if (matchCount >= 0) {
						if (String.valueOf(candleListWuri.get(matchCount).getStart()).equals(getTime(date + " 09:" + (String.valueOf(j * 5 + 0)) + ":00"))) {
							// Only slots after index 5, from 09:30 onward, produce a stick, yet a
							// matching earlier bar still advances matchCount.
							if(j>5){
								stick.add(new ColoredStickEntity(candleListWuri.get(matchCount).getVolume(), 0, candleListWuri.get(matchCount).getStart(), color));
							}
							matchCount--;
						} else {
							if (j>5) {
								stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(date + " 09:" + (String.valueOf(j * 5 + 0)) + ":00")), color));
							}
						}
					} else {
						if (j>5) {
							stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(date + " 09:" + (String.valueOf(j * 5 + 0)) + ":00")), color));
						}
					}
                } else {
                    if (j <= 23) {
						if (matchCount >= 0) {
							if (String.valueOf(candleListWuri.get(matchCount).getStart()).equals(getTime(date + " 10:" + (String.valueOf((j - (12)) * 5)) + ":00"))) {
								stick.add(new ColoredStickEntity(candleListWuri.get(matchCount).getVolume(), 0, candleListWuri.get(matchCount).getStart(), color));
								matchCount--;
							} else {
								stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(date + " 10:" + (String.valueOf((j - (12)) * 5)) + ":00")), color));
							}
						} else {
							stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(date + " 10:" + (String.valueOf((j - (12)) * 5)) + ":00")), color));
						}
					} else {
                        if (j <= 30) {
							if (matchCount >= 0) {
								if (String.valueOf(candleListWuri.get(matchCount).getStart()).equals(getTime(date + " 11:" + (String.valueOf((j - (24)) * 5)) + ":00"))) {
									stick.add(new ColoredStickEntity(candleListWuri.get(matchCount).getVolume(), 0, candleListWuri.get(matchCount).getStart(), color));
									matchCount--;
								} else {
									stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(date + " 11:" + (String.valueOf((j - (24)) * 5)) + ":00")), color));
								}
							} else {
								stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(date + " 11:" + (String.valueOf((j - (24)) * 5)) + ":00")), color));
							}
						} else {
                            if (j <= 42) {
								if (matchCount >= 0) {
									if (String.valueOf(candleListWuri.get(matchCount).getStart()).equals(getTime(date + " 13:" + (String.valueOf((j - (30 + 1)) * 5)) + ":00"))) {
										stick.add(new ColoredStickEntity(candleListWuri.get(matchCount).getVolume(), 0, candleListWuri.get(matchCount).getStart(), color));
										matchCount--;
									} else {
										stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(date + " 13:" + (String.valueOf((j - (30 + 1)) * 5)) + ":00")), color));
									}
								} else {
									stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(date + " 13:" + (String.valueOf((j - (30 + 1)) * 5)) + ":00")), color));
								}
							} else {
                                if (j <= 54) {
									if (matchCount >= 0) {
										if (String.valueOf(candleListWuri.get(matchCount).getStart()).equals(getTime(date + " 14:" + (String.valueOf((j - (42 + 1)) * 5)) + ":00"))) {
											stick.add(new ColoredStickEntity(candleListWuri.get(matchCount).getVolume(), 0, candleListWuri.get(matchCount).getStart(), color));
											matchCount--;
										} else {
											stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(date + " 14:" + (String.valueOf((j - (42 + 1)) * 5)) + ":00")), color));
										}
									} else {
										stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(date + " 14:" + (String.valueOf((j - (42 + 1)) * 5)) + ":00")), color));
									}
								} else {
                                    if(j == 55) {
										if (matchCount >= 0) {
											if (String.valueOf(candleListWuri.get(matchCount).getStart()).equals(getTime(date + " 15:00:00"))) {
												stick.add(new ColoredStickEntity(candleListWuri.get(matchCount).getVolume(), 0, candleListWuri.get(matchCount).getStart(), color));
												matchCount--;
											} else {
												stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(date + " 15:00:00")), color));
											}
										}else{
											stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(date + " 15:00:00")), color));
										}
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // 5 days × 50 kept slots = 250 sticks, all copied.
        for (int i = 0; i < 250; i++) {
            volc_wuri.add(stick.get(i));
        }
    }

	/**
	 * initVOLC fills volc with 240 sticks: 119 random volumes in [100, 5100) for i = 239 down to
	 * 121, then 121 zero sticks, all with one fixed timestamp.
	 */
	private void initVOLC() {
		//成交量
		List<IStickEntity> stick = new ArrayList<IStickEntity>();
		volc = new ArrayList<IStickEntity>();
		for (int i = 239; i > 120; i--) {
			float volume = (float) Math.random() * 5000 + 100;
			int color;

			// Color comes from the truncated volume modulo 6: remainders 4 and 5 take one color, 0
			// to 3 the other. For example, 1234 % 6 = 4.
			int s = (int) volume % 6;
			if (s > 3) {
				color = Color.parseColor("#E5381D");
			} else {
				color = Color.parseColor("#29C643");
			}

			stick.add(new ColoredStickEntity(volume, 0, Long.parseLong("1422946661" + "000"), color));
		}
		for (int i = 120; i >= 0; i--) {
			stick.add(new ColoredStickEntity(00, 0, Long.parseLong("1422946661" + "000"), Color.RED));
		}
		for (int i = 0; i < 240; i++) {
			volc.add(stick.get(i));
		}
	}

	/**
	 * initOHLC fills ohlc with 240 random candles, all with the same date value: open and close in
	 * [500, 1500), high in [1500, 2500) and low in [390, 490), each truncated to int.
	 */
	private void initOHLC() {
		// ohlc格式数据
		List<IStickEntity> ohlc = new ArrayList<IStickEntity>();
		this.ohlc = new ArrayList<IStickEntity>();
		for (int i = 0; i < 240; i++) {
			int open = (int) ((float) (Math.random() * 1000) + 500);
			int high = (int) ((float) (Math.random() * 1000) + 500 + 1000);
			int low = (int) ((float) (Math.random() * 100) + 290 + 100);
			int close = (int) ((float) (Math.random() * 1000) + 500);
			ohlc.add(new OHLCEntity(open, high, low, close, 20130424L));
		}
		this.ohlc.addAll(ohlc);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id: refresh, crosshair toggle, or one of the five mode
		// buttons.
		switch (v.getId()) {
			case R.id.update_candle: {
				// The rotation starts here; the load callbacks clear it when their requests
				// finish.
				refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.jiaoyi_refresh_rotate);
				if(!AGuMainActivity.this.isFinishing()) {
					mUpdateCandle.startAnimation(refreshAnimation);
				}
				// Reloads the current mode without a dialog; the literal cases equal FEN_SHI to
				// YUE_K.
				switch (mType) {
					case 100: {
						loadFenshiData(false);
						break;
					}
					case 101: {
						loadWuRiData(false);
						break;
					}
					case 102: {
						AGuMainActivity.this.loadKData("1d",false);
						break;
					}
					case 103: {
						AGuMainActivity.this.loadKData("1w",false);
						break;
					}
					case 104: {
						AGuMainActivity.this.loadKData("mn",false);
						break;
					}
				}
				// The price and order book are reloaded on every refresh, whatever the mode.
				loadNowPrice();
				loadAGuPankou();
				break;
			}
			case R.id.candle_location: {
				// Toggles the long-press line on each chart pair that has been built. Hidden pairs
				// stay non-null, so several pairs may toggle on one click.
				if (slipareachart != null) {
					if (slipareachart.getIsShowLongTime()) {
						// The static GridChart.isMoveUp and MainActivity.isShowXYLine flags are
						// set per pair, so after the click they hold the value from the last pair
						// checked, which is the K pair if it exists.
						GridChart.isMoveUp = true;
						MainActivity.isShowXYLine = false;
						slipareachart.setIsShowLongTime(false);
						// coloredslipstickchart is used without a check because loadFenshiData
						// always builds it right after slipareachart.
						coloredslipstickchart.setIsShowLongTime(false);
						slipareachart.postInvalidate();
						coloredslipstickchart.postInvalidate();
					} else {
						MainActivity.isShowXYLine = true;
						GridChart.isMoveUp = false;
						slipareachart.setIsShowLongTime(true);
						coloredslipstickchart.setIsShowLongTime(true);
						slipareachart.postInvalidate();
						coloredslipstickchart.postInvalidate();
					}
				}
				if (slipareachart_wuri != null) {
					if (slipareachart_wuri.getIsShowLongTime()) {
						GridChart.isMoveUp = true;
						MainActivity.isShowXYLine = false;
						slipareachart_wuri.setIsShowLongTime(false);
						coloredslipstickchart_wuri.setIsShowLongTime(false);
						slipareachart_wuri.postInvalidate();
						coloredslipstickchart_wuri.postInvalidate();
					} else {
						GridChart.isMoveUp = false;
						MainActivity.isShowXYLine = true;
						slipareachart_wuri.setIsShowLongTime(true);
						coloredslipstickchart_wuri.setIsShowLongTime(true);
						slipareachart_wuri.postInvalidate();
						coloredslipstickchart_wuri.postInvalidate();
					}
				}
				if (maslipcandlestickchart != null) {
					if (maslipcandlestickchart.getIsShowLongTime()) {
						GridChart.isMoveUp = true;
						MainActivity.isShowXYLine = false;
						maslipcandlestickchart.setIsShowLongTime(false);
						coloredslipstickchart_k.setIsShowLongTime(false);
						maslipcandlestickchart.postInvalidate();
						coloredslipstickchart_k.postInvalidate();
					} else {
						GridChart.isMoveUp = false;
						MainActivity.isShowXYLine = true;
						maslipcandlestickchart.setIsShowLongTime(true);
						coloredslipstickchart_k.setIsShowLongTime(true);
						maslipcandlestickchart.postInvalidate();
						coloredslipstickchart_k.postInvalidate();
					}
				}
				break;
			}
			case R.id.candle_fenshi: {
				// Intraday button: marks the tab, hides every built pair and starts a load with a
				// dialog; the intraday pair reappears in the load's success callback.
				but_fenshi_line.setVisibility(View.VISIBLE);
				but_wuri_line.setVisibility(View.GONE);
				but_ri_k_line.setVisibility(View.GONE);
				but_zhou_k_line.setVisibility(View.GONE);
				but_yue_k_line.setVisibility(View.GONE);
				but_fenshi.setTextColor(getResources().getColor(R.color.k_line_blue));
				but_wuri.setTextColor(getResources().getColor(R.color.business_time_color_day));
				but_ri_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
				but_yue_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
				but_zhou_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
				if (maslipcandlestickchart != null && coloredslipstickchart_k != null) {
					maslipcandlestickchart.setVisibility(View.GONE);
					coloredslipstickchart_k.setVisibility(View.GONE);
				}
				if (slipareachart != null && coloredslipstickchart != null) {
					slipareachart.setVisibility(View.GONE);
					coloredslipstickchart.setVisibility(View.GONE);
				}
				if (slipareachart_wuri != null && coloredslipstickchart_wuri != null) {
					slipareachart_wuri.setVisibility(View.GONE);
					coloredslipstickchart_wuri.setVisibility(View.GONE);
				}
				// mType is set after the load starts. The response is delivered through the main
				// thread's queue after this handler returns, so the callbacks see the new mType.
				AGuMainActivity.this.loadFenshiData(true);
				if (mStockType != null) {
					if (mStockType.equals("stock")) {
					}
				}
				mType = 100;
				break;
			}
			case R.id.candle_wuri: {
				but_fenshi_line.setVisibility(View.GONE);
				but_wuri_line.setVisibility(View.VISIBLE);
				but_ri_k_line.setVisibility(View.GONE);
				but_zhou_k_line.setVisibility(View.GONE);
				but_yue_k_line.setVisibility(View.GONE);
				but_fenshi.setTextColor(getResources().getColor(R.color.business_time_color_day));
				but_wuri.setTextColor(getResources().getColor(R.color.k_line_blue));
				but_ri_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
				but_yue_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
				but_zhou_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
				if (maslipcandlestickchart != null && coloredslipstickchart_k != null) {
					maslipcandlestickchart.setVisibility(View.GONE);
					coloredslipstickchart_k.setVisibility(View.GONE);
				}
				if (slipareachart != null && coloredslipstickchart != null) {
					slipareachart.setVisibility(View.GONE);
					coloredslipstickchart.setVisibility(View.GONE);
				}
				if (slipareachart_wuri != null && coloredslipstickchart_wuri != null) {
					slipareachart_wuri.setVisibility(View.GONE);
					coloredslipstickchart_wuri.setVisibility(View.GONE);
				}
				AGuMainActivity.this.loadWuRiData(true);
				// The five-day and K modes also hide the order book panel.
				panKouLayout.setVisibility(View.GONE);
				mType = 101;
				break;
			}
			case R.id.candle_ri_k: {
				but_fenshi_line.setVisibility(View.GONE);
				but_wuri_line.setVisibility(View.GONE);
				but_ri_k_line.setVisibility(View.VISIBLE);
				but_zhou_k_line.setVisibility(View.GONE);
				but_yue_k_line.setVisibility(View.GONE);
				but_fenshi.setTextColor(getResources().getColor(R.color.business_time_color_day));
				but_wuri.setTextColor(getResources().getColor(R.color.business_time_color_day));
				but_ri_k.setTextColor(getResources().getColor(R.color.k_line_blue));
				but_yue_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
				but_zhou_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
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
				AGuMainActivity.this.loadKData("1d",true);
				panKouLayout.setVisibility(View.GONE);
				mType = 102;
				break;
			}
			case R.id.candle_zhou_k: {
				but_fenshi_line.setVisibility(View.GONE);
				but_wuri_line.setVisibility(View.GONE);
				but_ri_k_line.setVisibility(View.GONE);
				but_zhou_k_line.setVisibility(View.VISIBLE);
				but_yue_k_line.setVisibility(View.GONE);
				but_fenshi.setTextColor(getResources().getColor(R.color.business_time_color_day));
				but_wuri.setTextColor(getResources().getColor(R.color.business_time_color_day));
				but_ri_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
				but_yue_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
				but_zhou_k.setTextColor(getResources().getColor(R.color.k_line_blue));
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
				AGuMainActivity.this.loadKData("1w",true);
				panKouLayout.setVisibility(View.GONE);
				mType = 103;
				break;
			}
			case R.id.candle_yue_k: {
				but_fenshi_line.setVisibility(View.GONE);
				but_wuri_line.setVisibility(View.GONE);
				but_ri_k_line.setVisibility(View.GONE);
				but_zhou_k_line.setVisibility(View.GONE);
				but_yue_k_line.setVisibility(View.VISIBLE);
				but_fenshi.setTextColor(getResources().getColor(R.color.business_time_color_day));
				but_wuri.setTextColor(getResources().getColor(R.color.business_time_color_day));
				but_ri_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
				but_yue_k.setTextColor(getResources().getColor(R.color.k_line_blue));
				but_zhou_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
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
				AGuMainActivity.this.loadKData("mn",true);
				panKouLayout.setVisibility(View.GONE);
				mType = 104;
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static flags shared with other classes are set to the values the crosshair toggle
		// uses for its off state.
		MainActivity.isShowXYLine = false;
		GridChart.isMoveUp = true;
		// Dismissing the dialog keeps its window from staying attached to the destroyed activity.
		if (dialogLoading != null) {
			dialogLoading.dismiss();
		}
		// Both runnables must be removed here; otherwise they keep reposting themselves and
		// issuing requests after the activity is gone.
		timeHandler.removeCallbacks(timeOneMinuteRunnable);
		timeHandler.removeCallbacks(timeRunnable);
	}
	/**
	 * Has the public (View) signature that a layout's android:onClick attribute requires.
	 */
	public void closeClick(View v){
		AGuMainActivity.this.finish();
	}

	/**
	 * changeMode recolors the background, tabs, header and order-book labels for night (true) or
	 * day (false); only the day branch also sets the two bottom background views.
	 */
	public void changeMode(boolean isNight){
		if(isNight){
			findViewById(R.id.main_bg).setBackgroundColor(getResources().getColor(R.color.business_picture_bottom_color));
			
			but_fenshi.setTextColor(getResources().getColor(R.color.business_time_color));
			but_wuri.setTextColor(getResources().getColor(R.color.business_time_color));
			but_ri_k.setTextColor(getResources().getColor(R.color.business_time_color));
			but_zhou_k.setTextColor(getResources().getColor(R.color.business_time_color));
			but_yue_k.setTextColor(getResources().getColor(R.color.business_time_color));

			mStockTitle.setTextColor(getResources().getColor(R.color.business_title_color));
			mStockTime.setTextColor(getResources().getColor(R.color.business_time_color));

			business_divider_line0.setBackgroundColor(getResources().getColor(R.color.business_divider_line_color));
			// setAlpha(128) on the background drawable makes the divider about half transparent.
			business_divider_line0.getBackground().setAlpha(128);

			((TextView)findViewById(R.id.sell1_text)).setTextColor(getResources().getColor(R.color.business_time_color));
			((TextView)findViewById(R.id.sell2_text)).setTextColor(getResources().getColor(R.color.business_time_color));
			((TextView)findViewById(R.id.sell3_text)).setTextColor(getResources().getColor(R.color.business_time_color));
			((TextView)findViewById(R.id.sell4_text)).setTextColor(getResources().getColor(R.color.business_time_color));
			((TextView)findViewById(R.id.sell5_text)).setTextColor(getResources().getColor(R.color.business_time_color));


			((TextView)findViewById(R.id.buy1_text)).setTextColor(getResources().getColor(R.color.business_time_color));
			((TextView)findViewById(R.id.buy2_text)).setTextColor(getResources().getColor(R.color.business_time_color));
			((TextView)findViewById(R.id.buy3_text)).setTextColor(getResources().getColor(R.color.business_time_color));
			((TextView)findViewById(R.id.buy4_text)).setTextColor(getResources().getColor(R.color.business_time_color));
			((TextView)findViewById(R.id.buy5_text)).setTextColor(getResources().getColor(R.color.business_time_color));

			mSellPrice5.setTextColor(getResources().getColor(R.color.business_time_color));
			mSellPrice4.setTextColor(getResources().getColor(R.color.business_time_color));
			mSellPrice3.setTextColor(getResources().getColor(R.color.business_time_color));
			mSellPrice2.setTextColor(getResources().getColor(R.color.business_time_color));
			mSellPrice1.setTextColor(getResources().getColor(R.color.business_time_color));

			mSellVolumn5.setTextColor(getResources().getColor(R.color.business_time_color));
			mSellVolumn4.setTextColor(getResources().getColor(R.color.business_time_color));
			mSellVolumn3.setTextColor(getResources().getColor(R.color.business_time_color));
			mSellVolumn2.setTextColor(getResources().getColor(R.color.business_time_color));
			mSellVolumn1.setTextColor(getResources().getColor(R.color.business_time_color));

			mbuyPrice5.setTextColor(getResources().getColor(R.color.business_time_color));
			mbuyPrice4.setTextColor(getResources().getColor(R.color.business_time_color));
			mbuyPrice3.setTextColor(getResources().getColor(R.color.business_time_color));
			mbuyPrice2.setTextColor(getResources().getColor(R.color.business_time_color));
			mbuyPrice1.setTextColor(getResources().getColor(R.color.business_time_color));

			mbuyVolumn5.setTextColor(getResources().getColor(R.color.business_time_color));
			mbuyVolumn4.setTextColor(getResources().getColor(R.color.business_time_color));
			mbuyVolumn3.setTextColor(getResources().getColor(R.color.business_time_color));
			mbuyVolumn2.setTextColor(getResources().getColor(R.color.business_time_color));
			mbuyVolumn1.setTextColor(getResources().getColor(R.color.business_time_color));



			stock_open.setTextColor(getResources().getColor(R.color.business_time_color));
			stock_open_text.setTextColor(getResources().getColor(R.color.business_time_color));

			stock_close.setTextColor(getResources().getColor(R.color.business_time_color));
			stock_close_text.setTextColor(getResources().getColor(R.color.business_time_color));

			stock_low_text.setTextColor(getResources().getColor(R.color.business_time_color));
			stock_low.setTextColor(getResources().getColor(R.color.business_time_color));

			stock_high_text.setTextColor(getResources().getColor(R.color.business_time_color));
			stock_high.setTextColor(getResources().getColor(R.color.business_time_color));

			stock_profit_value_text.setTextColor(getResources().getColor(R.color.business_time_color));
			stock_profit_text.setTextColor(getResources().getColor(R.color.business_time_color));

		}

		else {
			findViewById(R.id.main_bg).setBackgroundColor(getResources().getColor(R.color.business_bg));

			bussiness_glod_bg.setBackgroundColor(getResources().getColor(R.color.business_bottom_color_day));
			second_line_bg.setBackgroundColor(getResources().getColor(R.color.business_bottom_color_day));

			but_fenshi.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_wuri.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_ri_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_zhou_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_yue_k.setTextColor(getResources().getColor(R.color.business_time_color_day));

			mStockTitle.setTextColor(getResources().getColor(R.color.business_title_color_day));
			mStockTime.setTextColor(getResources().getColor(R.color.business_time_color_day));

			business_divider_line0.setBackgroundColor(getResources().getColor(R.color.business_divider_line_color_day));
			business_divider_line0.getBackground().setAlpha(128);

			((TextView)findViewById(R.id.sell1_text)).setTextColor(getResources().getColor(R.color.business_time_color_day));
			((TextView)findViewById(R.id.sell2_text)).setTextColor(getResources().getColor(R.color.business_time_color_day));
			((TextView)findViewById(R.id.sell3_text)).setTextColor(getResources().getColor(R.color.business_time_color_day));
			((TextView)findViewById(R.id.sell4_text)).setTextColor(getResources().getColor(R.color.business_time_color_day));
			((TextView)findViewById(R.id.sell5_text)).setTextColor(getResources().getColor(R.color.business_time_color_day));


			((TextView)findViewById(R.id.buy1_text)).setTextColor(getResources().getColor(R.color.business_time_color_day));
			((TextView)findViewById(R.id.buy2_text)).setTextColor(getResources().getColor(R.color.business_time_color_day));
			((TextView)findViewById(R.id.buy3_text)).setTextColor(getResources().getColor(R.color.business_time_color_day));
			((TextView)findViewById(R.id.buy4_text)).setTextColor(getResources().getColor(R.color.business_time_color_day));
			((TextView)findViewById(R.id.buy5_text)).setTextColor(getResources().getColor(R.color.business_time_color_day));


			mSellPrice5.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mSellPrice4.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mSellPrice3.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mSellPrice2.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mSellPrice1.setTextColor(getResources().getColor(R.color.business_time_color_day));

			mSellVolumn5.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mSellVolumn4.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mSellVolumn3.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mSellVolumn2.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mSellVolumn1.setTextColor(getResources().getColor(R.color.business_time_color_day));

			mbuyPrice5.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mbuyPrice4.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mbuyPrice3.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mbuyPrice2.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mbuyPrice1.setTextColor(getResources().getColor(R.color.business_time_color_day));

			mbuyVolumn5.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mbuyVolumn4.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mbuyVolumn3.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mbuyVolumn2.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mbuyVolumn1.setTextColor(getResources().getColor(R.color.business_time_color_day));



			stock_open.setTextColor(getResources().getColor(R.color.business_time_color_day));
			stock_open_text.setTextColor(getResources().getColor(R.color.business_time_color_day));

			stock_close.setTextColor(getResources().getColor(R.color.business_time_color_day));
			stock_close_text.setTextColor(getResources().getColor(R.color.business_time_color_day));

			stock_low_text.setTextColor(getResources().getColor(R.color.business_time_color_day));
			stock_low.setTextColor(getResources().getColor(R.color.business_time_color_day));

			stock_high_text.setTextColor(getResources().getColor(R.color.business_time_color_day));
			stock_high.setTextColor(getResources().getColor(R.color.business_time_color_day));

			stock_profit_value_text.setTextColor(getResources().getColor(R.color.business_time_color_day));
			stock_profit_text.setTextColor(getResources().getColor(R.color.business_time_color_day));
		}
		// The price label ends up Color.RED in both modes.
		mStockPrice.setTextColor(Color.RED);
	}

	// Converts a "yyyy-MM-dd HH:mm:ss" date to a Unix timestamp in seconds
	public String getTime(String user_time) {
		// getTime parses "yyyy-MM-dd HH:mm:ss" in the default time zone and returns the epoch
		// seconds as text. On a ParseException it returns null, and callers that pass that result
		// to Long.parseLong then get a NumberFormatException.
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			// Integer division by 1000 drops the milliseconds, so results compare as text with bar
			// start times in seconds.
			String str = String.valueOf(l / 1000);
			re_time = str;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;
	}

	// Converts a Unix timestamp in seconds to a "yyyy-MM-dd" date
	public String getStrTime(String cc_time) {
		// getStrTime formats epoch seconds as "yyyy-MM-dd" in the default time zone; a non-numeric
		// input throws NumberFormatException from Long.valueOf.
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long lcc_time = Long.valueOf(cc_time);
		// The seconds are multiplied by 1000 as a long, so large timestamps do not overflow.
		re_StrTime = sdf.format(new Date(lcc_time * 1000));
		return re_StrTime;
	}

	/**
	 * changeType applies the mode read from the intent: it marks the matching tab and starts that
	 * mode's load with a dialog. Unlike onClick it hides no charts, since none have been built
	 * when onCreate calls it, and it leaves the order book panel alone.
	 */
	private void changeType() {
		switch (mType) {
		// The literal cases 100 to 104 equal FEN_SHI to YUE_K; any other mType leaves all tabs
		// unmarked and loads nothing.
		case 100:

			but_fenshi_line.setVisibility(View.VISIBLE);
			but_wuri_line.setVisibility(View.GONE);
			but_ri_k_line.setVisibility(View.GONE);
			but_zhou_k_line.setVisibility(View.GONE);
			but_yue_k_line.setVisibility(View.GONE);
			but_fenshi.setTextColor(getResources().getColor(R.color.k_line_blue));

			but_wuri.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_ri_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_yue_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_zhou_k.setTextColor(getResources().getColor(R.color.business_time_color_day));

			loadFenshiData(true);
			break;

		case 101:

			but_fenshi_line.setVisibility(View.GONE);
			but_wuri_line.setVisibility(View.VISIBLE);
			but_ri_k_line.setVisibility(View.GONE);
			but_zhou_k_line.setVisibility(View.GONE);
			but_yue_k_line.setVisibility(View.GONE);

			but_fenshi.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_wuri.setTextColor(getResources().getColor(R.color.k_line_blue));
			but_ri_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_yue_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_zhou_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
			loadWuRiData(true);
			break;
		case 102:
			but_fenshi_line.setVisibility(View.GONE);
			but_wuri_line.setVisibility(View.GONE);
			but_ri_k_line.setVisibility(View.VISIBLE);
			but_zhou_k_line.setVisibility(View.GONE);
			but_yue_k_line.setVisibility(View.GONE);

			but_fenshi.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_wuri.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_ri_k.setTextColor(getResources().getColor(R.color.k_line_blue));
			but_yue_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_zhou_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
			loadKData("1d", true);
			break;
		case 103:

			but_fenshi_line.setVisibility(View.GONE);
			but_wuri_line.setVisibility(View.GONE);
			but_ri_k_line.setVisibility(View.GONE);
			but_zhou_k_line.setVisibility(View.VISIBLE);
			but_yue_k_line.setVisibility(View.GONE);

			but_fenshi.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_wuri.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_ri_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_yue_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_zhou_k.setTextColor(getResources().getColor(R.color.k_line_blue));

			loadKData("1w", true);
			break;
		case 104:

			but_fenshi_line.setVisibility(View.GONE);
			but_wuri_line.setVisibility(View.GONE);
			but_ri_k_line.setVisibility(View.GONE);
			but_zhou_k_line.setVisibility(View.GONE);
			but_yue_k_line.setVisibility(View.VISIBLE);
			
			but_fenshi.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_wuri.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_ri_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_yue_k.setTextColor(getResources().getColor(R.color.k_line_blue));
			but_zhou_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
			loadKData("mn", true);
			break;
		}
	}
}

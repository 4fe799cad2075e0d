/*
 * Shows price charts for one trading symbol, taken from the intent extras, as three linked views:
 * a candlestick chart with 5, 10 and 20 point moving averages, an area chart of closing prices,
 * and a colored volume bar chart. loadCandleData fetches up to 500 candles for the chosen period,
 * rebuilds the ohlc, dv2 and volc series oldest-first, builds all three charts, and then fetches
 * the live quote for the header. loadBeforeCandleData fetches an older page ending at mEndTime and
 * merges it in front of the same series. The charts copy each other's visible range and touches
 * through listeners. Widget updates arrive as messages to the static mHandler, keyed by the codes
 * above.
 */
package com.qualeno.meepo.candle;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.qualeno.meepo.candle.common.IDataCursor;
import com.qualeno.meepo.candle.entity.ColoredStickEntity;
import com.qualeno.meepo.candle.entity.DateValueEntity;
import com.qualeno.meepo.candle.entity.IStickEntity;
import com.qualeno.meepo.candle.entity.LineEntity;
import com.qualeno.meepo.candle.entity.ListChartData;
import com.qualeno.meepo.candle.entity.OHLCEntity;
import com.qualeno.meepo.candle.event.IDisplayCursorListener;
import com.qualeno.meepo.candle.view.ColoredSlipStickChart;
import com.qualeno.meepo.candle.view.GridChart;
import com.qualeno.meepo.candle.view.MASlipCandleStickChart;
import com.qualeno.meepo.candle.view.SlipAreaChart;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 股票K线Activity类
 */
public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * 震动
     */
    public static final int VIBRATE = 10000;
    /**
     * 改变十字光标下的K线的数据
     */
    public static final int CHANGE_TEXT_CANDLE = 10001;
    /**
     * 改变交易类型
     */
    public static final int CHANGE_STICK_TYPE_GONE = 10002;
    /**
     * 改变详细信息
     */
    public static final int CHANGE_STICK_DETAIL_GONE = 10003;
    /**
     * 改变持仓数量
     */
    public static final int CHANGE_TEXT_COLOR = 10004;
    /**
     * 改变显示在屏幕上的K线的个数
     */
    public static final int CHANGE_COLOR_STICK_POSITION = 10005;
    /**
     * 加载更多数据
     */
    public static final int LOAD_MORE_DATA = 10006;
    /**
     * 写多空平台价
     */
    public static final int WRITE_AREA_PRICE = 10007;
    /**
     * K线向分时图改变
     */
    public static final int K_TO_FENSHI_CHANGE = 10008;
    /**
     * 分时图向K线改变
     */
    public static final int FENSHI_TO_K_CHANGE = 10009;
    /**
     * 加载往期数据
     */
    public static final int LOAD_BEFORE_DATA = 10010;
    /**
     * 关闭窗口
     */
    public static final int FINISH_WINDOW = 10011;
    /**
     * 是否把坐标线显示在K线与移动平均线上
     */
    public static boolean isShowXYLine = false;
    /**
     * 是否正在加载之前的数据
     */
    public static boolean isLoadingBefore = false;
    /**
     * 与Activity更新主题交互
     */
    public static Handler mHandler;
    /**
     * 周期类型：分钟与小时为0，日、周、月为1
     */
    public static int timeType = 0;
    /**
     * 显示分时图时图片类型为0，显示K线图时图片类型为1
     */
    public static int picType = 0;
    /**
     * Volume bar chart. Its stick data is volc, and its range listener pushes the visible window
     * to the other two charts.
     */
    ColoredSlipStickChart coloredslipstickchart;
    /**
     * mTextHigh, mTextOpen, mTextLow and mTextClose are looked up from the same ids as stock_high,
     * stock_open, stock_low and stock_close. Each pair therefore names one TextView: changeMode
     * sets its color and the handler writes its text.
     */
    TextView mTextHigh, stock_open_text, stock_low_text, stock_close_text,
            stock_high_text, stock_profit_text, stock_profit_value_text,
            stock_open, stock_close, stock_low, stock_high, mTextOpen,
            mTextLow, mTextClose, mTextDate, mTextPrice, mTextNum,
            mTextProfit, mTextProfitValue;
    /**
     * Candlestick chart with the MA5, MA10 and MA20 lines over ohlc. It stays null until the first
     * candle response arrives, which is why the checkbox listener and the location button test it
     * before use.
     */
    MASlipCandleStickChart maslipcandlestickchart;
    /**
     * Header text that shows the title extra; changeMode sets its color for each mode.
     */
    private TextView gold_text;
    /**
     * Period buttons. In onClick, the selected button's text turns k_line_blue and the others are
     * reset to the day color. Each button maps to the interval string sent to the server.
     */
    Button mButtonDay, mButtonWeek, mButtonMonth, mButtonOneMinute,
            mButtonFiveMinute, mButtonFifteenMinute, mButtonThirtyMinute,
            mButtonOneHour, mButtonFourHour, mButtonK, mButtonTime;
    /**
     * Underline views under the period buttons. Each period click makes exactly its own underline
     * VISIBLE and sets the other eight to GONE.
     */
    View mButtonDayLine, mButtonWeekLine, mButtonMonthLine,
            mButtonOneMinuteLine, mButtonFiveMinuteLine,
            mButtonFifteenMinuteLine, mButtonThirtyMinuteLine,
            mButtonOneHourLine, mButtonFourHourLine;
    /**
     * When checked, the area chart is shown; when unchecked, the candlestick chart is shown.
     * picType follows this state.
     */
    CheckBox mCheckBox;
    /**
     * Two header panels that the handler swaps: CHANGE_STICK_DETAIL_GONE shows the type panel, and
     * CHANGE_STICK_TYPE_GONE, when it acts, shows the detail panel. In both cases the other panel
     * is hidden.
     */
    View mStickType, mStickDetail;
    /**
     * mCandleLocation toggles the crosshair. mUpdateCandle starts a forced reload of the current
     * period and spins while that reload runs.
     */
    ImageView mCandleLocation, mUpdateCandle;
    /**
     * Background behind the chart-type checkbox. changeMode switches it between the day and night
     * arrow drawables.
     */
    private View Image_bg;
    List<DateValueEntity> dv1;
    /**
     * Closing-price points ordered oldest first, one per candle. The area chart draws them, and
     * initVOLC uses the list's size as its candle count.
     */
    List<DateValueEntity> dv2;
    /**
     * ohlc holds the candles oldest first. volc holds one colored volume bar per candle, in the
     * same order, so index i in ohlc, dv2 and volc refers to the same candle.
     */
    List<IStickEntity> ohlc, vol, volc;
    /**
     * 蜡烛图数据集
     */
    List<DayCandleBean> candleList = null;
    /**
     * 往期蜡烛数据
     */
    List<DayCandleBean> candleBeforeList = null;
    /**
     * Intent extras. "title" is read once in onCreate; "symbol" is read again on every reload,
     * period switch and older-page request.
     */
    Bundle bundle;
    /**
     * 用于加载蜡烛数据时的等待对话框
     */
    private Dialog dialogLoading;
    /**
     * 第一次加载数据
     */
    public boolean isFirstIn = false;
    /**
     * 从第F个点开始取值
     */
    public int mFrom = 0;
    /**
     * 蜡烛数据的周期，默认为15分钟
     */
    public String mTimeStype = "15";
    /**
     * 蜡烛的结束时间
     */
    public String mEndTime = "";
    /**
     * 主背景
     */
    private View main_bg;
    /**
     * 二级背景
     */
    private View second_line_bg;
    private View gold_bg;
    /**
     * 详细信息的背景
     */
    private View bussiness_glod_bg;
    /**
     * 刷新数据动画
     */
    Animation refreshAnimation;
    /**
     * 刷新新的数据等待对话框
     */
    public ProgressDialog progressDialog;
    /**
     * 分时图
     */
    SlipAreaChart slipareachart;
    /**
     * Divider lines that changeMode recolors. divider_line0 is also set to half opacity.
     */
    private View business_divider_line, business_divider_line0;

    /**
     * @param isNight
     * @description 设置样式
     */
    public void changeMode(boolean isNight) {
        // Both branches set the same widgets, so switching modes back and forth leaves no color
        // from the other mode behind. The fifteen-minute button text is k_line_blue in both modes.
        if (isNight) {
            // 夜间模式
            main_bg.setBackgroundColor(getResources().getColor(R.color.business_picture_bottom_color));
            gold_text.setTextColor(getResources().getColor(R.color.business_title_color));
            mTextDate.setTextColor(getResources().getColor(R.color.business_time_color));
            Image_bg.setBackgroundResource(R.drawable.business_arrow);
            mTextPrice.setTextColor(Color.RED);
            // 设置背景颜色
            bussiness_glod_bg.setBackgroundColor(getResources().getColor(R.color.business_bottom_color));
            second_line_bg.setBackgroundColor(getResources().getColor(R.color.business_bottom_color));
            // 设置月、周、日不同周期按钮字体
            mButtonOneMinute.setTextColor(getResources().getColor(R.color.business_time_color));
            mButtonFiveMinute.setTextColor(getResources().getColor(R.color.business_time_color));
            mButtonFifteenMinute.setTextColor(getResources().getColor(R.color.k_line_blue));
            mButtonThirtyMinute.setTextColor(getResources().getColor(R.color.business_time_color));
            mButtonOneHour.setTextColor(getResources().getColor(R.color.business_time_color));
            mButtonFourHour.setTextColor(getResources().getColor(R.color.business_time_color));
            mButtonDay.setTextColor(getResources().getColor(R.color.business_time_color));
            mButtonWeek.setTextColor(getResources().getColor(R.color.business_time_color));
            mButtonMonth.setTextColor(getResources().getColor(R.color.business_time_color));
            // 设置横线颜色
            business_divider_line0.setBackgroundColor(getResources().getColor(R.color.business_divider_line_color));
            // setAlpha acts on the drawable that setBackgroundColor has just created, so it must
            // come after that call. A value of 128 out of 255 is about half opacity.
            business_divider_line0.getBackground().setAlpha(128);
            business_divider_line.setBackgroundColor(getResources().getColor(R.color.business_divider_line_color));
            // 设置详细信息字体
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
        } else {
            // 白天模式
            main_bg.setBackgroundColor(getResources().getColor(R.color.business_bg));
            bussiness_glod_bg.setBackgroundColor(getResources().getColor(R.color.business_bottom_color_day));
            second_line_bg.setBackgroundColor(getResources().getColor(R.color.business_bottom_color_day));
            gold_text.setTextColor(getResources().getColor(R.color.business_title_color_day));
            // The price text is red in both modes; only the surrounding colors change.
            mTextPrice.setTextColor(Color.RED);
            mTextDate.setTextColor(getResources().getColor(R.color.business_time_color_day));
            business_divider_line0.setBackgroundColor(getResources().getColor(R.color.business_divider_line_color_day));
            business_divider_line0.getBackground().setAlpha(128);
            business_divider_line.setBackgroundColor(getResources().getColor(R.color.business_divider_line_color_day));
            Image_bg.setBackgroundResource(R.drawable.business_arrow_day);
            // 设置月、周、日不同周期按钮字体
            mButtonOneMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
            mButtonFiveMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
            mButtonFifteenMinute.setTextColor(getResources().getColor(R.color.k_line_blue));
            mButtonThirtyMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
            mButtonOneHour.setTextColor(getResources().getColor(R.color.business_time_color_day));
            mButtonFourHour.setTextColor(getResources().getColor(R.color.business_time_color_day));
            mButtonDay.setTextColor(getResources().getColor(R.color.business_time_color_day));
            mButtonWeek.setTextColor(getResources().getColor(R.color.business_time_color_day));
            mButtonMonth.setTextColor(getResources().getColor(R.color.business_time_color_day));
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
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_candle);
        // picType starts at 0 here and is corrected below from the checkbox's initial state.
        picType = 0;

        // All views are looked up before any listener is attached or any data is requested,
        // because the click handlers and the response callbacks read these fields.
        main_bg = findViewById(R.id.main_bg);
        gold_text = (TextView) findViewById(R.id.stock_text);
        // 二级背景条，用来修改颜色
        second_line_bg = findViewById(R.id.second_line_bg);
        // 箭头背景，可用于修改颜色
        Image_bg = findViewById(R.id.check_box_k_or_line_layout);
        // 黄金图描述部分的背景颜色，夜间与日间模式颜色不同
        bussiness_glod_bg = findViewById(R.id.glod_bg);
        // 以下为找到详细资料的控件
        mTextHigh = (TextView) findViewById(R.id.stock_high);
        mTextOpen = (TextView) findViewById(R.id.stock_open);
        mTextLow = (TextView) findViewById(R.id.stock_low);
        mTextClose = (TextView) findViewById(R.id.stock_close);
        mTextPrice = (TextView) findViewById(R.id.stock_price);
        mTextNum = (TextView) findViewById(R.id.stock_num);
        mTextProfit = (TextView) findViewById(R.id.stock_profit);
        mTextProfitValue = (TextView) findViewById(R.id.stock_profit_value);
        mTextDate = (TextView) findViewById(R.id.stock_date);
        // These lines reuse the ids already bound to mTextOpen through mTextHigh, which gives a
        // second field for each of the same four TextViews.
        stock_open = (TextView) findViewById(R.id.stock_open);
        stock_open_text = (TextView) findViewById(R.id.stock_open_text);
        stock_close = (TextView) findViewById(R.id.stock_close);
        stock_close_text = (TextView) findViewById(R.id.stock_close_text);
        stock_low_text = (TextView) findViewById(R.id.stock_low_text);
        stock_low = (TextView) findViewById(R.id.stock_low);
        stock_high_text = (TextView) findViewById(R.id.stock_high_text);
        stock_high = (TextView) findViewById(R.id.stock_high);
        stock_profit_value_text = (TextView) findViewById(R.id.stock_profit_value_text);
        stock_profit_text = (TextView) findViewById(R.id.stock_profit_text);
        mStickType = findViewById(R.id.stick_type);
        mStickDetail = findViewById(R.id.stick_detail);
        // 周，月，日等等的按钮，用于加载对应周期的数据
        mButtonDay = (Button) findViewById(R.id.candle_day);
        mButtonWeek = (Button) findViewById(R.id.candle_week);
        mButtonMonth = (Button) findViewById(R.id.candle_month);
        mButtonOneMinute = (Button) findViewById(R.id.candle_one_minute);
        mButtonFiveMinute = (Button) findViewById(R.id.candle_five_minute);
        mButtonFifteenMinute = (Button) findViewById(R.id.candle_fifteen_minute);
        mButtonThirtyMinute = (Button) findViewById(R.id.candle_thirty_minute);
        mButtonOneHour = (Button) findViewById(R.id.candle_one_hour);
        mButtonFourHour = (Button) findViewById(R.id.candle_four_hour);
        // 周，月，日等等的横线，用于点击变色
        mButtonDayLine = findViewById(R.id.candle_day_line);
        mButtonWeekLine = findViewById(R.id.candle_week_line);
        mButtonMonthLine = findViewById(R.id.candle_month_line);
        mButtonOneMinuteLine = findViewById(R.id.candle_one_minute_line);
        mButtonFiveMinuteLine = findViewById(R.id.candle_five_minute_line);
        mButtonFifteenMinuteLine = findViewById(R.id.candle_fifteen_minute_line);
        mButtonThirtyMinuteLine = findViewById(R.id.candle_thirty_minute_line);
        mButtonOneHourLine = findViewById(R.id.candle_one_hour_line);
        mButtonFourHourLine = findViewById(R.id.candle_four_hour_line);
        // cheBox 用于切换蜡烛图与折线图
        mButtonTime = (Button) findViewById(R.id.candle_time_button);
        mButtonK = (Button) findViewById(R.id.candle_k_button);
        mCheckBox = (CheckBox) findViewById(R.id.check_box_k_or_line);
        mCandleLocation = (ImageView) findViewById(R.id.candle_location);
        mUpdateCandle = (ImageView) findViewById(R.id.update_candle);
        // 横线
        business_divider_line = findViewById(R.id.business_divider_line);
        business_divider_line0 = findViewById(R.id.business_divider_line0);
        // 设置监听器
        mButtonDay.setOnClickListener(this);
        mButtonWeek.setOnClickListener(this);
        mButtonMonth.setOnClickListener(this);
        mButtonOneMinute.setOnClickListener(this);
        mButtonFiveMinute.setOnClickListener(this);
        mButtonFifteenMinute.setOnClickListener(this);
        mButtonThirtyMinute.setOnClickListener(this);
        mButtonOneHour.setOnClickListener(this);
        mButtonFourHour.setOnClickListener(this);
        mButtonTime.setOnClickListener(this);
        mButtonK.setOnClickListener(this);
        mCandleLocation.setOnClickListener(this);
        mUpdateCandle.setOnClickListener(this);

        //获取历史交易数据所需的交易品种id 以及 期货描述
        bundle =getIntent().getExtras();
        // getExtras returns null when the intent carries no extras. Both this line and the load
        // below dereference it, so the activity needs extras holding "title" and "symbol".
        gold_text.setText(bundle.getString("title"));

        // Starts on the fifteen-minute period: timeType 0 covers minute and hour periods, and "15"
        // matches the default of mTimeStype. isRotate false shows the modal loading dialog instead
        // of spinning the refresh icon.
        timeType = 0;
        loadCandleData("15", bundle.getString("symbol"), false);

        // The charts do not exist yet at this point, so only the icon and picType are set here.
        // The listener below handles later toggles once both charts have been built.
        if (mCheckBox.isChecked()) {
            // 显示分时图时，按钮图片为K线图图标
            mCheckBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.k_line_logo));
            picType = 0;
        } else {
            // 显示K线图时，按钮图片为分时图标
            mCheckBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.fenshi_line_logo));
            picType = 1;
        }
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both charts are created only after the first candle response. A toggle before
                // then does nothing, and the icon and picType are not changed either.
                if (maslipcandlestickchart != null && slipareachart != null) {
                    if (isChecked) {
                        maslipcandlestickchart.setVisibility(View.GONE);
                        slipareachart.setVisibility(View.VISIBLE);
                        mCheckBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.k_line_logo));
                        picType = 0;
                    } else {
                        maslipcandlestickchart.setVisibility(View.VISIBLE);
                        slipareachart.setVisibility(View.GONE);
                        mCheckBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.fenshi_line_logo));
                        picType = 1;
                    }
                }
            }
        });
        // 用于接收线程中各个控件改变的结果
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case VIBRATE:
                        // 震动效果
                        Vibrator myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                        // Vibrates for 100 ms; Vibrator.vibrate requires the VIBRATE permission.
                        myVibrator.vibrate(100);
                        break;
                    case CHANGE_TEXT_CANDLE:
                        // 改变十字光标下的K线的数值
                        mTextHigh.setText(msg.getData().getString("high"));
                        mTextOpen.setText(msg.getData().getString("open"));
                        mTextLow.setText(msg.getData().getString("low"));
                        mTextClose.setText(msg.getData().getString("close"));
                        // 格式化日期（结果未使用）
                        long time = msg.getData().getLong("time");
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                        sdf.format(new Date(time * 1000L));
                        // The percent format multiplies by 100 and keeps at least two decimals, so
                        // a profit of 0.0123 is shown as 1.23%.
                        NumberFormat nt = NumberFormat.getPercentInstance();
                        nt.setMinimumFractionDigits(2);

                        // 以下判断利润大于0还是小于0，以此确定字体颜色
                        if (msg.getData().getDouble("profit") > 0) {
                            mTextProfitValue.setTextColor(Color.RED);
                            mTextProfit.setTextColor(Color.RED);
                            mTextProfitValue.setText("+"
                                    + msg.getData().getString("profit_value"));
                            mTextProfit.setText("+"
                                    + nt.format(msg.getData().getDouble(
                                    "profit")));
                        } else if (msg.getData().getDouble("profit") < 0) {
                            mTextProfitValue.setTextColor(getResources().getColor(R.color.business_green_color));
                            mTextProfit.setTextColor(getResources().getColor(R.color.business_green_color));
                            mTextProfitValue.setText(msg.getData().getString(
                                    "profit_value"));
                            mTextProfit.setText(nt.format(msg.getData()
                                    .getDouble("profit")));
                        }
                        break;
                    case CHANGE_STICK_TYPE_GONE:
                        // 隐藏交易类型，显示详细信息
                        if (mCheckBox.isChecked()
                                && !maslipcandlestickchart.getIsChangedPic()) {
                        } else {
                            mStickType.setVisibility(View.GONE);
                            mStickDetail.setVisibility(View.VISIBLE);
                        }
                        break;
                    case CHANGE_STICK_DETAIL_GONE:
                        // 显示交易类型，隐藏详细信息
                        mStickType.setVisibility(View.VISIBLE);
                        mStickDetail.setVisibility(View.GONE);
                        break;
                    case CHANGE_TEXT_COLOR:
                        // 通过线程改变显示的持仓量
                        mTextNum.setText(String.format("%.0f", msg.getData()
                                .getDouble("num"))
                                + "手");
                        break;
                    case CHANGE_COLOR_STICK_POSITION:
                        // 通过线程来改变显示在屏幕上的蜡烛
                        if (coloredslipstickchart != null) {
                            coloredslipstickchart.setDisplayFrom(msg.arg1);
                            coloredslipstickchart.setDisplayNumber(msg.arg2);
                            // postInvalidate only queues a redraw, so all setters are applied
                            // before the chart draws.
                            coloredslipstickchart.postInvalidate();
                        }
                        if (maslipcandlestickchart != null) {
                            maslipcandlestickchart.setDisplayFrom(msg.arg1);
                            maslipcandlestickchart.setDisplayNumber(msg.arg2);
                            maslipcandlestickchart.postInvalidate();
                        }
                        break;
                    case WRITE_AREA_PRICE:
                        // 写多空平台价
                        NumberFormat fenshiNt = NumberFormat.getPercentInstance();
                        fenshiNt.setMinimumFractionDigits(2);
                        if (msg.getData().getDouble("profit") > 0) {
                            // 盈利大于0，字体颜色改变为红色
                            mTextProfit.setTextColor(Color.RED);
                            mTextProfitValue.setTextColor(Color.RED);
                            mTextProfit.setText("+"
                                    + fenshiNt.format(msg.getData().getDouble("profit")));
                            mTextProfitValue.setText("+"
                                    + String.format("%.2f", msg.getData().getDouble("profit_value")));
                        } else if (msg.getData().getDouble("profit") < 0) {
                            // 盈利小于0，字体颜色改变为绿色
                            mTextProfit.setTextColor(getResources().getColor(R.color.business_green_color));
                            mTextProfitValue.setTextColor(getResources().getColor(R.color.business_green_color));
                            mTextProfit.setText(fenshiNt.format(msg.getData().getDouble("profit")));
                            mTextProfitValue.setText(String.format("%.2f", msg.getData().getDouble("profit_value")));
                        }

                        // 格式化日期（结果未使用）
                        long fenshiTime = msg.getData().getLong("time");
                        SimpleDateFormat fenshiSdf = new SimpleDateFormat("MM-dd HH:mm");
                        fenshiSdf.format(new Date(fenshiTime * 1000L));
                        break;
                    case K_TO_FENSHI_CHANGE:
                        // K线向分时图改变
                        maslipcandlestickchart.setIsChangedPic(true);
                        slipareachart.setIsChangedPic(true);
                        maslipcandlestickchart.setVisibility(View.GONE);
                        slipareachart.setVisibility(View.VISIBLE);
                        break;
                    case FENSHI_TO_K_CHANGE:
                        // Reverses K_TO_FENSHI_CHANGE: both flags are cleared and the candle chart
                        // is shown again.
                        maslipcandlestickchart.setIsChangedPic(false);
                        slipareachart.setIsChangedPic(false);
                        maslipcandlestickchart.setVisibility(View.VISIBLE);
                        slipareachart.setVisibility(View.GONE);
                        break;
                    case LOAD_BEFORE_DATA:
                        // 开始加载往期数据，如果此变量为true，那么执行如下代码
                        if (isLoadingBefore) {
                            loadBeforeCandleData(mTimeStype, mEndTime,
                                    bundle.getString("symbol"));
                        }
                        break;
                    case FINISH_WINDOW:
                        // 关闭蜡烛图窗口
                        MainActivity.this.finish();
                        break;
                }
            }
        };
    }

    /**
     * @description 初始化分时图每个点的收盘价
     */
    private void initDV2() {
        // Walks candleList from its last element to its first and turns each candle into a (close,
        // start) point. candleList is newest first, because older pages are appended at its end,
        // so dv2 comes out oldest first: candles [c3, c2, c1] become points [c1, c2, c3].
        List<DateValueEntity> dv = new ArrayList<DateValueEntity>();
        // A new list is created each time, so a period switch replaces the old series instead of
        // adding to it.
        dv2 = new ArrayList<DateValueEntity>();
        for (int i = candleList.size() - 1; i >= 0; i--) {
            int start = candleList.get(i).getStart();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
            sdf.format(new Date(start * 1000L));
            dv.add(new DateValueEntity(candleList.get(i).getClose(),
                    candleList.get(i).getStart()));
        }
        dv2.addAll(dv);
    }

    /**
     * @description 把新加载的往期均线点放到集合中，并且设置日期
     */
    private void addDV2() {
        // 仅仅用于反转一个集合
        Collections.reverse(dv2);
        // 用于存储新加载的数据
        for (int i = 0; i < candleBeforeList.size(); i++) {
            // At this point dv2 has been reversed to newest first, so the older page, which is
            // also newest first, can be appended at the end; the reverse after the loop restores
            // oldest first. For example, dv2 [c3, c4] with page [c2, c1] becomes [c4, c3, c2, c1]
            // and then [c1, c2, c3, c4].
            dv2.add(new DateValueEntity(
                    candleBeforeList.get(i).getClose(),
                    candleBeforeList.get(i).getStart()));
        }
        // 用于仅仅反转一个集合
        Collections.reverse(dv2);
    }

    /**
     * @description 初始化K线，带有详细数据
     */
    private void initOHLC() {
        // Builds the candles oldest first by walking candleList backwards, the same order as dv2.
        // The local list shadows the field; the field is replaced by a new list and filled from
        // the local list after the loop.
        List<IStickEntity> ohlc = new ArrayList<IStickEntity>();
        this.ohlc = new ArrayList<IStickEntity>();
        for (int i = candleList.size() - 1; i >= 0; i--) {
            int start = candleList.get(i).getStart();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
            sdf.format(new Date(start * 1000L));
            // Each OHLCEntity keeps the raw start value, in epoch seconds, as its date. The volume
            // bars store a formatted form of the same time instead.
            ohlc.add(new OHLCEntity(candleList.get(i).getOpen(),
                    candleList.get(i).getHigh(),
                    candleList.get(i).getLow(),
                    candleList.get(i).getClose(), candleList.get(i)
                    .getStart()));
        }
        this.ohlc.addAll(ohlc);
    }

    /**
     * @description 继续多次加载蜡烛的数据，结合起来
     */
    private void addOHLC() {
        // 反转一个集合
        Collections.reverse(ohlc);
        for (int i = 0; i < candleBeforeList.size(); i++) {
            // Merges the page with the same reverse, append and reverse steps as addDV2: ohlc [c3,
            // c4] with page [c2, c1] ends as [c1, c2, c3, c4]. This keeps ohlc, dv2 and volc
            // index-aligned after each page.
            ohlc.add(new OHLCEntity(candleBeforeList.get(i).getOpen(),
                    candleBeforeList.get(i).getHigh(),
                    candleBeforeList.get(i).getLow(),
                    candleBeforeList.get(i).getClose(),
                    candleBeforeList.get(i).getStart()));
        }
        // 反转一个集合
        Collections.reverse(ohlc);
    }

    /**
     * @description 初始化成交量，带颜色
     */
    private void initVOLC() {
        // The loop runs over dv2's size but reads candleList. Both have one entry per candle right
        // after initDV2, so this method must run after it. The bars are built oldest first, like
        // ohlc, and then copied one by one into a new volc.
        List<IStickEntity> stick = new ArrayList<IStickEntity>();
        volc = new ArrayList<IStickEntity>();
        for (int i = dv2.size() - 1; i >= 0; i--) {
            int start = candleList.get(i).getStart();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
            // The start seconds are formatted as yyyyMMddHHmm in the device's default time zone
            // and parsed as a long. The bar's date is therefore a twelve-digit number, not epoch
            // seconds as in ohlc.
            String date = sdf.format(new Date(start * 1000L));
            int barColor;
            // Candles that close above their open get the red bar, candles that close below get
            // the green bar, and unchanged candles get light gray. This matches the gain and loss
            // colors of the profit text.
            if (candleList.get(i).getClose() > candleList.get(i).getOpen()) {
                barColor = Color.parseColor("#E5381D");
            } else if (candleList.get(i).getClose() < candleList.get(i).getOpen()) {
                barColor = Color.parseColor("#28A320");
            } else {
                barColor = Color.LTGRAY;
            }
            // The bar value is Math.random() scaled into the range 100000 up to 600000, which lies
            // within the 100 to 600000 value range set on the volume chart.
            stick.add(new ColoredStickEntity(Math.random() * 500000 + 100000, 0,
                    Long.parseLong(date), barColor));
        }
        // Copies the bars in the same order. The loop bound equals the number of bars built above,
        // so every bar is taken.
        for (int i = 0; i < dv2.size(); i++) {
            volc.add(stick.get(i));
        }
    }


    /**
     * 加载更多数据后，就是额外添加数据
     */
    private void addVOLC() {
        List<IStickEntity> stick = new ArrayList<IStickEntity>();
        // The sticks are built in the same order as candleBeforeList, newest first, and merged
        // into volc the same way addOHLC merges ohlc.
        for (int i = 0; i < candleBeforeList.size(); i++) {
            // The date format and the bar color follow the same rules as in initVOLC.
            int start = candleBeforeList.get(i).getStart();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
            String date = sdf.format(new Date(start * 1000L));
            int barColor;
            if (candleBeforeList.get(i).getClose() > candleBeforeList.get(i)
                    .getOpen()) {
                barColor = Color.parseColor("#E5381D");
            } else if (candleBeforeList.get(i).getClose() < candleBeforeList
                    .get(i).getOpen()) {
                barColor = Color.parseColor("#28A320");
            } else {
                barColor = Color.LTGRAY;
            }
            stick.add(new ColoredStickEntity(Math.random() * 500000 + 100000, 0,
                    Long.parseLong(date), barColor));
        }
        // volc is reversed to newest first, the page's bars are appended, and a second reverse
        // restores oldest first. For example, 80 existing bars plus a 500-bar page give 580 bars,
        // and the first 500 are the new page.
        Collections.reverse(volc);
        for (int i = 0; i < stick.size(); i++) {
            volc.add(stick.get(i));
        }
        Collections.reverse(volc);
    }

    /**
     * @description 改变数据集
     */
    public void changeMaslipcandlestickchart() {
        // Rebuilds all three moving averages over the merged ohlc, because averages near the old
        // first candle change once older candles come before it. The colors match
        // initMASlipCandleStickChart: MA5 keeps the default line color, MA10 is red and MA20 is
        // green.
        List<LineEntity<DateValueEntity>> lines = new ArrayList<LineEntity<DateValueEntity>>();
        LineEntity<DateValueEntity> MA5 = new LineEntity<DateValueEntity>();
        MA5.setTitle("MA5");
        MA5.setLineData(initMA(5));// 设置数据
        lines.add(MA5);
        // 以下MA10和MA20也是一样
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
        // The previously oldest candle now sits at index mFrom, so the view opens one candle
        // before the join. A 500-candle page gives displayFrom 499.
        maslipcandlestickchart.setLinesData(lines);
        maslipcandlestickchart.setStickData(new ListChartData<IStickEntity>(
                ohlc));
        maslipcandlestickchart.setDisplayFrom(mFrom - 1);
        maslipcandlestickchart.postInvalidate();
    }

    /**
     * @description 当加载更多数据后，改变分时图的数据集
     */
    public void changeSlipareachart() {
        // Recreates the single close-price line from the merged dv2. Only the lines and the start
        // index are set here, so the count, colors and value range from initSlipAreaChart are left
        // as they were.
        List<LineEntity<DateValueEntity>> lines = new ArrayList<LineEntity<DateValueEntity>>();

        LineEntity<DateValueEntity> MA10 = new LineEntity<DateValueEntity>();
        MA10.setTitle("FENSHI");
        MA10.setLineColor(Color.parseColor("#6289E4"));
        MA10.setLineData(dv2);
        lines.add(MA10);

        slipareachart.setLinesData(lines);
        slipareachart.setDisplayFrom(mFrom - 1);
        slipareachart.postInvalidate();
    }

    /**
     * @description 初始化分时图
     */
    private void initSlipAreaChart() {
        // Sets up the area chart of closing prices with the day background, independent of
        // changeMode. The context passed in and the flags set here affect how SlipAreaChart
        // behaves.
        slipareachart = (SlipAreaChart) findViewById(R.id.slipareachart);
        List<LineEntity<DateValueEntity>> lines = new ArrayList<LineEntity<DateValueEntity>>();

        LineEntity<DateValueEntity> MA10 = new LineEntity<DateValueEntity>();
        MA10.setTitle("FENSHI");
        MA10.setLineColor(Color.parseColor("#6289E4"));
        MA10.setLineData(dv2);
        lines.add(MA10);
        slipareachart.setIsNight(false);
        slipareachart.setBackgroundColor(getResources().getColor(R.color.business_bg));
        slipareachart.setIsNeedLoadingData(true);
        slipareachart.setStockType("WAIHUI_FENSHI");
        slipareachart.setmContext(this);
        slipareachart.setIsShowLongTime(false);
        slipareachart.setLinesData(lines);
        slipareachart.setIsChangedPic(false);
        slipareachart.setAxisXColor(Color.LTGRAY);
        slipareachart.setAxisYColor(Color.LTGRAY);
        slipareachart.setBorderColor(Color.TRANSPARENT);
        slipareachart.setLongitudeFontColor(Color.WHITE);
        slipareachart.setLatitudeColor(Color.GRAY);
        slipareachart.setLatitudeFontColor(Color.WHITE);
        slipareachart.setLongitudeColor(Color.GRAY);
        slipareachart.setMaxValue(1300);
        slipareachart.setMinValue(700);

        // 设置数据
        if (ohlc.size() == 0) {
            Toast.makeText(this, "无数据", Toast.LENGTH_SHORT).show();
        } else {
            // 设置显示的起点与个数，数据少于5个时从第2个开始显示，否则从第6个开始显示
            if (ohlc.size() < 5) {
                slipareachart.setDisplayFrom(1);
                slipareachart.setDisplayNumber(ohlc.size() - 1);
                slipareachart.setMinDisplayNumber(ohlc.size() - 1);
            } else if (ohlc.size() < 80) {
                slipareachart.setDisplayFrom(5);
                slipareachart.setDisplayNumber(ohlc.size() - 5);
                slipareachart.setMinDisplayNumber(ohlc.size() / 2);
            } else {
                // 显示最后80个数据
                slipareachart.setDisplayFrom(ohlc.size() - 80);
                slipareachart.setDisplayNumber(80);
                slipareachart.setMinDisplayNumber(60);
            }
            // Zooming out is capped at 450 points whatever the data size.
            slipareachart.setMaxDispalyNumber(450);
            slipareachart.setZoomBaseLine(0);
            slipareachart.setDisplayLongitudeTitle(true);
            slipareachart.setDisplayLatitudeTitle(true);
            slipareachart.setDisplayLatitude(true);
            slipareachart.setDisplayLongitude(true);
            slipareachart.setDataQuadrantPaddingTop(10);
            slipareachart.setDataQuadrantPaddingBottom(10);
            slipareachart.setDataQuadrantPaddingLeft(5);
            slipareachart.setDataQuadrantPaddingRight(5);
            slipareachart.setAxisYTitleQuadrantWidth(110);
            slipareachart.setAxisXTitleQuadrantHeight(35);
            slipareachart.setAxisXPosition(1);
            slipareachart.setAxisYPosition(4);
            // Touches on the area chart are copied to the volume and candle charts only while
            // GridChart.isMoveUp is false, which the location button sets when it turns the
            // crosshair on. Returning false lets the area chart handle the same event itself.
            slipareachart.setOnTouchListener(new View.OnTouchListener() {

                // 把分时图的触摸事件同步到成交量图与蜡烛图
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (!GridChart.isMoveUp) {
                                coloredslipstickchart.touchDown(new PointF(event
                                        .getX(), event.getY()));
                                maslipcandlestickchart.touchDown(new PointF(event
                                        .getX(), event.getY()));
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (!GridChart.isMoveUp) {
                                coloredslipstickchart.touchUp(new PointF(event.getX(),
                                        event.getY()));
                                maslipcandlestickchart.touchUp(new PointF(event.getX(),
                                        event.getY()));
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (!GridChart.isMoveUp) {
                                coloredslipstickchart.touchMoved(new PointF(event
                                        .getX(), event.getY()));
                                maslipcandlestickchart.touchMoved(new PointF(event
                                        .getX(), event.getY()));
                            }
                            break;
                    }
                    return false;
                }
            });
            slipareachart.postInvalidate();// 刷新
        }
    }

    /**
     * @description 初始化成交量，带颜色
     */
    private void initColoredSlipStickChart() {
        // Must be set up after initVOLC and after the other two charts, because it reads volc and
        // dv2 and its listeners call the other charts.
        coloredslipstickchart = (ColoredSlipStickChart) findViewById(R.id.coloredslipstickchart);

        // 设置X/Y轴颜色
        coloredslipstickchart.setAxisXColor(Color.LTGRAY);
        coloredslipstickchart.setAxisYColor(Color.LTGRAY);
        // 设置经纬线颜色
        coloredslipstickchart.setLatitudeColor(Color.GRAY);
        coloredslipstickchart.setLongitudeColor(Color.GRAY);
        // 设置图表边框颜色
        coloredslipstickchart.setBorderColor(Color.TRANSPARENT);
        // 设置经纬轴文字颜色
        coloredslipstickchart.setLongitudeFontColor(Color.WHITE);
        coloredslipstickchart.setLatitudeFontColor(Color.WHITE);
        // 经纬线只有一条
        coloredslipstickchart.setLatitudeNum(1);
        coloredslipstickchart.setLongitudeNum(1);
        // 设置Y轴最大值
        coloredslipstickchart.setMaxValue(600000);
        // 设置Y轴最小值
        coloredslipstickchart.setMinValue(100);
        // 设置显示数据个数
        if (ohlc.size() < 80) {
            // With fewer than 80 candles, all are shown from index 0 and half of them is the zoom
            // minimum. Otherwise the newest 80 are shown via dv2.size() - 80, which equals
            // ohlc.size() - 80 right after a load. There is no empty-data branch here: 0 candles
            // give start 0 and count 0.
            coloredslipstickchart.setDisplayFrom(0);
            coloredslipstickchart.setDisplayNumber(ohlc.size());
            coloredslipstickchart.setMinDisplayNumber(ohlc.size() / 2);
        } else {
            // 显示最后80个数据
            coloredslipstickchart.setDisplayFrom(dv2.size() - 80);
            coloredslipstickchart.setDisplayNumber(80);
            coloredslipstickchart.setMinDisplayNumber(60);
        }

        coloredslipstickchart.setZoomBaseLine(0);
        coloredslipstickchart.setDisplayLongitudeTitle(true);
        coloredslipstickchart.setDisplayLatitudeTitle(true);
        coloredslipstickchart.setDisplayLatitude(true);
        coloredslipstickchart.setDisplayLongitude(true);
        coloredslipstickchart.setBackgroundColor(Color.BLACK);
        coloredslipstickchart.setDataQuadrantPaddingTop(5);
        coloredslipstickchart.setDataQuadrantPaddingBottom(0);
        coloredslipstickchart.setDataQuadrantPaddingLeft(5);
        coloredslipstickchart.setDataQuadrantPaddingRight(5);
        coloredslipstickchart.setAxisYTitleQuadrantWidth(120);
        coloredslipstickchart.setAxisXTitleQuadrantHeight(0);
        coloredslipstickchart.setAxisXPosition(1);
        coloredslipstickchart.setAxisYPosition(4);

        // 设置数据集
        coloredslipstickchart.setStickData(new ListChartData<IStickEntity>(volc));
        // 设置显示范围变化的监听
        coloredslipstickchart
                .setOnDisplayCursorListener(new IDisplayCursorListener() {

                    // When the volume chart scrolls or zooms, the candle and area charts get the
                    // same first index and count, so all three charts cover the same candles.
                    @Override
                    public void onCursorChanged(IDataCursor dataCursor,
                                                int displayFrom, int displayNumber) {
                        // 同步蜡烛图与分时图的显示范围
                        maslipcandlestickchart.setDisplayFrom(displayFrom);
                        maslipcandlestickchart.setDisplayNumber(displayNumber);
                        maslipcandlestickchart.postInvalidate();
                        slipareachart.setDisplayFrom(displayFrom);
                        slipareachart.setDisplayNumber(displayNumber);
                        slipareachart.postInvalidate();
                    }
                });
        // 添加触摸事件
        coloredslipstickchart.setOnTouchListener(new View.OnTouchListener() {

            // Touches on the volume chart are forwarded to both other charts without the
            // GridChart.isMoveUp check that the other two listeners apply.
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        maslipcandlestickchart.touchDown(new PointF(event.getX(),
                                event.getY()));
                        slipareachart.touchDown(new PointF(event.getX(), event
                                .getY()));
                        break;
                    case MotionEvent.ACTION_UP:
                        maslipcandlestickchart.touchUp(new PointF(event.getX(), event
                                .getY()));
                        slipareachart.touchUp(new PointF(event.getX(), event
                                .getY()));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        maslipcandlestickchart.touchMoved(new PointF(event.getX(),
                                event.getY()));
                        slipareachart.touchMoved(new PointF(event.getX(), event
                                .getY()));
                        break;
                }

                // Returning false lets the volume chart also handle the event itself.
                return false;
            }
        });
        coloredslipstickchart.postInvalidate();
    }

    /**
     * @description 初始化MA蜡烛图
     */
    private void initMASlipCandleStickChart() {
        // Builds the candlestick chart: MA5, MA10 and MA20 from initMA over ohlc, fixed day
        // styling, and the same size-based window as the area chart.
        maslipcandlestickchart = (MASlipCandleStickChart) findViewById(R.id.maslipcandlestickchart);

        List<LineEntity<DateValueEntity>> lines = new ArrayList<LineEntity<DateValueEntity>>();

        LineEntity<DateValueEntity> MA5 = new LineEntity<DateValueEntity>();
        MA5.setTitle("MA5");
        MA5.setLineData(initMA(5));// 设置数据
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
        maslipcandlestickchart.setIsNeedLoadingData(true);
        maslipcandlestickchart.setStockType("K_LINE");
        maslipcandlestickchart.setmContext(this);
        maslipcandlestickchart.setIsShowLongTime(false);
        maslipcandlestickchart.setIsRedGreen(false);
        maslipcandlestickchart.setIsChangedPic(false);
        maslipcandlestickchart.setAxisXColor(Color.LTGRAY);
        maslipcandlestickchart.setAxisYColor(Color.LTGRAY);
        maslipcandlestickchart.setLatitudeColor(Color.GRAY);
        maslipcandlestickchart.setLongitudeColor(Color.GRAY);
        maslipcandlestickchart.setBorderColor(Color.TRANSPARENT);
        maslipcandlestickchart.setLongitudeFontColor(Color.WHITE);
        maslipcandlestickchart.setLatitudeFontColor(Color.WHITE);
        // Three horizontal grid lines and one vertical grid line.
        maslipcandlestickchart.setLatitudeNum(3);
        maslipcandlestickchart.setLongitudeNum(1);
        maslipcandlestickchart.setMaxValue(1200);
        maslipcandlestickchart.setMinValue(200);

        // 设置数据
        if (ohlc.size() == 0) {
            // An empty response leaves this chart without data, window or listeners, but it is
            // still assigned, so the null checks elsewhere pass.
            Toast.makeText(this, "无数据", Toast.LENGTH_SHORT).show();
        } else {
            // Uses the same window rules as initSlipAreaChart, so both charts start aligned. For
            // 50 candles, both show indices 5 through 49.
            if (ohlc.size() < 5) {
                maslipcandlestickchart.setDisplayFrom(1);
                maslipcandlestickchart.setDisplayNumber(ohlc.size() - 1);
                maslipcandlestickchart.setMinDisplayNumber(ohlc.size() - 1);
            } else if (ohlc.size() < 80) {
                maslipcandlestickchart.setDisplayFrom(5);
                maslipcandlestickchart.setDisplayNumber(ohlc.size() - 5);
                maslipcandlestickchart.setMinDisplayNumber(ohlc.size() / 2);
            } else {
                maslipcandlestickchart.setDisplayFrom(ohlc.size() - 80);
                maslipcandlestickchart.setDisplayNumber(80);
                maslipcandlestickchart.setMinDisplayNumber(60);
            }
            maslipcandlestickchart.setZoomBaseLine(0);
            maslipcandlestickchart.setDisplayLongitudeTitle(true);
            maslipcandlestickchart.setDisplayLatitudeTitle(true);
            maslipcandlestickchart.setDisplayLatitude(true);
            maslipcandlestickchart.setDisplayLongitude(true);
            maslipcandlestickchart.setIsNight(false);
            maslipcandlestickchart.setBackgroundColor(getResources().getColor(R.color.business_bg));
            maslipcandlestickchart.setDataQuadrantPaddingTop(25f);
            maslipcandlestickchart.setDataQuadrantPaddingBottom(10f);
            maslipcandlestickchart.setDataQuadrantPaddingLeft(5f);
            maslipcandlestickchart.setDataQuadrantPaddingRight(5f);
            maslipcandlestickchart.setAxisYTitleQuadrantWidth(110);
            maslipcandlestickchart.setAxisXTitleQuadrantHeight(35);
            maslipcandlestickchart.setAxisXPosition(1);
            maslipcandlestickchart.setAxisYPosition(4);

            // Each MA list has one point per ohlc entry, so line point i lines up with candle i.
            maslipcandlestickchart.setLinesData(lines);
            maslipcandlestickchart
                    .setStickData(new ListChartData<IStickEntity>(ohlc));

            // Scrolling the candle chart pushes its range to the volume and area charts, the same
            // way the volume chart's listener does in the other direction.
            maslipcandlestickchart
                    .setOnDisplayCursorListener(new IDisplayCursorListener() {

                        @Override
                        public void onCursorChanged(IDataCursor dataCursor,
                                                    int displayFrom, int displayNumber) {
                            coloredslipstickchart.setDisplayFrom(displayFrom);
                            coloredslipstickchart.setDisplayNumber(displayNumber);
                            coloredslipstickchart.postInvalidate();
                            slipareachart.setDisplayFrom(displayFrom);
                            slipareachart.setDisplayNumber(displayNumber);
                            slipareachart.postInvalidate();
                        }
                    });
            // 设置触摸事件
            maslipcandlestickchart.setOnTouchListener(new View.OnTouchListener() {

                // Forwards touches to the volume and area charts only while GridChart.isMoveUp is
                // false, like the area chart's listener, and returns false so this chart still
                // handles them.
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (!GridChart.isMoveUp) {
                                coloredslipstickchart.touchDown(new PointF(event
                                        .getX(), event.getY()));
                                slipareachart.touchDown(new PointF(event.getX(),
                                        event.getY()));
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (!GridChart.isMoveUp) {
                                coloredslipstickchart.touchUp(new PointF(event.getX(),
                                        event.getY()));
                                slipareachart.touchUp(new PointF(event.getX(),
                                        event.getY()));
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (!GridChart.isMoveUp) {
                                coloredslipstickchart.touchMoved(new PointF(event
                                        .getX(), event.getY()));
                                slipareachart.touchMoved(new PointF(event.getX(),
                                        event.getY()));
                            }
                            break;
                    }
                    return false;
                }
            });
            // 刷新
            maslipcandlestickchart.postInvalidate();
        }
    }

    /**
     * @description 加载往期数据
     */
    private void loadBeforeCandleData(String time, String endTime, String symbol) {
        // The request runs only while isLoadingBefore is true. The callbacks below set it to false
        // on a failure, on a JSON error, and once a page has been handled, so another page needs
        // the flag set to true again.
        if (isLoadingBefore) {
            // The new dialog replaces any earlier one held in dialogLoading. The isFinishing check
            // avoids showing a window for an activity that is closing.
            dialogLoading = new Dialog(this, R.style.loading_dialog);
            dialogLoading.setContentView(R.layout.dialog_loading);
            dialogLoading.setCanceledOnTouchOutside(false);
            if (!isFinishing()) {
                dialogLoading.show();
            }
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.add("symbol", symbol);
            params.add("interval", time);
            // Asks for up to 500 candles ending at endTime, the start of the oldest candle already
            // held, so each page reaches further back in time.
            params.add("rows", "500");
            params.add("endTime", endTime);
            asyncHttpClient.get(this, "http://api.quotes.example:80/v2/quote/chart", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // new String(bytes) decodes the body with the platform default charset.
                    String str = new String(bytes);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        // 得到往期数据的个数
                        String candleNum = jsonObject.getString("count");
                        // 当往期数据个数小于500个时，视为数据已全部加载
                        if (Integer.parseInt(candleNum) < 500) {
                            Toast.makeText(MainActivity.this, "数据全部加载完了", Toast.LENGTH_SHORT).show();
                            isLoadingBefore = false;
                        }
                        // The merge runs only when the page has rows. Otherwise the dialog is
                        // closed by onFinish alone.
                        if (Integer.parseInt(candleNum) > 0) {
                            //解析返回的历史数据
                            String candleStr = jsonObject.getString("results");
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<DayCandleBean>>() {
                            }.getType();
                            // candleBeforeList is the page, newest first. mFrom takes its size for
                            // the new start index, and the page is appended to candleList, which
                            // keeps candleList newest first over everything loaded.
                            candleBeforeList = gson.fromJson(candleStr, listType);
                            // 显示往期的日期
                            mFrom = candleBeforeList.size();
                            candleList.addAll(candleBeforeList);
                            // mEndTime moves to the start of the new oldest candle, which becomes
                            // the endTime for the next page.
                            mEndTime = String.valueOf(candleBeforeList.get(candleBeforeList.size() - 1).getStart());
                            // 处理数据集
                            addOHLC();
                            // Each of the three merges runs once per page, which keeps ohlc, dv2
                            // and volc the same length. They run before the redraw methods,
                            // because those read the merged lists.
                            addDV2();
                            addVOLC();

                            // 重绘均线
                            changeMaslipcandlestickchart();
                            changeSlipareachart();
                            // The volume chart has no change method, so its data and start are set
                            // here, with the same mFrom - 1 start as the other two charts.
                            coloredslipstickchart.setStickData(new ListChartData<IStickEntity>(volc));
                            coloredslipstickchart.setDisplayFrom(mFrom - 1);
                            coloredslipstickchart.postInvalidate();
                            if (dialogLoading != null) {
                                dialogLoading.dismiss();
                            }
                            //加载完毕，
                            isLoadingBefore = false;
                        }

                    } catch (JSONException e) {
                        // A JSON error leaves the series untouched and clears the flag; onFinish
                        // closes the dialog.
                        isLoadingBefore = false;
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    if (dialogLoading != null) {
                        dialogLoading.dismiss();
                    }
                    // A network or HTTP failure clears the flag and leaves every series and chart
                    // as it was.
                    isLoadingBefore = false;
                    Toast.makeText(MainActivity.this, "加载数据失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    // AsyncHttpResponseHandler calls onFinish after onSuccess or onFailure. This
                    // is what closes the dialog when the page was empty or the JSON failed to
                    // parse.
                    super.onFinish();
                    if (dialogLoading != null) {
                        dialogLoading.dismiss();
                    }
                }
            });
        }
    }

    /**
     * 加载蜡烛图需要的数据，包括K线，分时图，多空平台图
     *
     * @param time     蜡烛图的周期
     * @param symbol   交易品种
     * @param isRotate 是否为手动刷新（显示旋转动画）
     */
    private void loadCandleData(final String time, final String symbol, final boolean isRotate) {
        // A manual refresh spins the refresh icon instead of blocking the screen with a dialog.
        // The first load and period switches use the dialog.
        if (isRotate) {
            refreshAnimation = AnimationUtils.loadAnimation(MainActivity.this,
                    R.anim.jiaoyi_refresh_rotate);
            mUpdateCandle.startAnimation(refreshAnimation);
        } else {
            dialogLoading = new Dialog(this, R.style.loading_dialog);
            dialogLoading.setContentView(R.layout.dialog_loading);
            dialogLoading.setCanceledOnTouchOutside(false);
            if (!isFinishing()) {
                dialogLoading.show();
            }
        }
        // No endTime is sent, so this asks for the newest 500 candles of the interval.
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("symbol", symbol);
        params.add("interval", time);
        params.add("rows", "500");
        asyncHttpClient.get(this, "http://api.quotes.example:80/v2/quote/chart", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String str = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // The value is read only for this call's effect: getString throws
                    // JSONException when "count" is missing, which jumps to the catch before any
                    // series is rebuilt.
                    jsonObject.getString("count");
                    //解析返回的历史数据
                    String candleStr = jsonObject.getString("results");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<DayCandleBean>>() {
                    }.getType();
                    // Replaces candleList entirely, so a period switch drops any older pages
                    // merged earlier. mFrom and isLoadingBefore keep their values.
                    candleList = gson.fromJson(candleStr, listType);
                    // The order matters. initOHLC and initDV2 rebuild the series, initVOLC sizes
                    // itself from dv2, the two chart inits read ohlc and dv2, and the volume chart
                    // comes last because it reads volc and drives the other two charts.
                    initOHLC();
                    // 初始化分时数据
                    initDV2();
                    // 初始化成交量
                    initVOLC();
                    // 初始化蜡烛图
                    initMASlipCandleStickChart();
                    // 初始化分时图
                    initSlipAreaChart();

                    initColoredSlipStickChart();
                    // Only the first successful load forces the candle chart visible; this method
                    // does not change visibility on later loads.
                    if (!isFirstIn) {
                        isFirstIn = true;
                        maslipcandlestickchart.setVisibility(View.VISIBLE);
                    }
                    // The check keeps an empty result from indexing -1. The start of the last,
                    // oldest candle becomes the endTime for the first older page.
                    if (candleList.size() > 0) {
                        mEndTime = String.valueOf(candleList.get(candleList.size() - 1).getStart());
                    }
                    //获取这个期货品种实时价格
                    String url = "http://api.quotes.example:80/v2/quote/realTime/"+symbol;
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.get(MainActivity.this, url, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            String str = new String(responseBody);
                            // 显示实时价格与时间
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                // "results" is a JSON array whose first entry carries price and
                                // timestamp. An empty array makes get(0) throw JSONException,
                                // which leaves the old price and date shown.
                                JSONArray array =new JSONArray(jsonObject.getString("results"));
                                JSONObject firstResult = (JSONObject)array.get(0);
                                mTextPrice.setText(firstResult.getString("price"));
                                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
                                // The timestamp is in seconds and is multiplied by 1000 for Date.
                                // It is shown as month-day and time of day in the default time
                                // zone.
                                String date = sdf.format(new Date(Long.parseLong(firstResult.getString("timestamp"))*1000L));
                                mTextDate.setText(date);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs whether or not the quote parsed, so the dialog and the spin end
                            // once the reply has arrived.
                            if (dialogLoading != null) {
                                dialogLoading.dismiss();
                            }
                            // isRotate tells a manual refresh apart from a load, which selects the
                            // refresh toast or the load toast.
                            if (isRotate && refreshAnimation != null) {
                                mUpdateCandle.clearAnimation();
                                Toast.makeText(MainActivity.this, "刷新成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MainActivity.this, "加载成功", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            if (dialogLoading != null) {
                                dialogLoading.dismiss();
                            }
                            if (isRotate && refreshAnimation != null) {
                                mUpdateCandle.clearAnimation();
                                Toast.makeText(MainActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MainActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (JSONException e) {
                    // A JSON error in the candle reply leaves the previous series and charts in
                    // place, and the nested quote request is never started.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // The candle request failed. No series or chart is touched, so the previous
                // period's charts stay on screen.
                if (dialogLoading != null) {
                    dialogLoading.dismiss();
                }
                if (isRotate && refreshAnimation != null) {
                    mUpdateCandle.clearAnimation();
                    Toast.makeText(MainActivity.this, "刷新失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isShowXYLine and GridChart.isMoveUp are static and outlive this activity. They are reset
        // to the crosshair-off state so the next instance does not start with touch forwarding
        // enabled.
        isShowXYLine = false;
        GridChart.isMoveUp = true;

        // A dialog still showing when its activity is destroyed would leak its window, so it is
        // dismissed here.
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
    }

    /**
     * @description 关闭窗口
     */
    public void closeClick(View v) {
        // A public method taking a View is the form Android's XML onClick attribute calls.
        this.finish();
    }

    /**
     * @description 获取均价线的值
     */
    private List<DateValueEntity> initMA(int days) {
        // Returns null for periods below 2, so callers must pass 2 or more; the three callers pass
        // 5, 10 and 20.
        List<DateValueEntity> MA5Values = null;
        if (days < 2) {
            return null;
        } else {
            MA5Values = new ArrayList<DateValueEntity>();
        }
        // Keeps a running sum of ohlc closes; each entry must be an OHLCEntity or the cast fails.
        // For the first days points, the average covers all points so far. After that, the close
        // that left the window is subtracted. With days 5 and closes 1 to 6, the averages are 1,
        // 1.5, 2, 2.5, 3 and then (15 + 6 - 1) / 5 = 4.
        float sum = 0;
        for (int i = 0; i < ohlc.size(); i++) {
            float close = (float) ((OHLCEntity) ohlc.get(i)).getClose();
            float average = 0;
            if (i < days) {
                sum += close;
                average = sum / (i + 1);
            } else {
                // 计算均线的两行代码
                sum = sum + close - (float) ((OHLCEntity) ohlc.get(i - days)).getClose();
                // Once the window is full, the divisor stays at days instead of i + 1.
                average = sum / days;
            }
            // Produces one average per candle, dated like that candle, so each MA line shares
            // ohlc's indices.
            MA5Values.add(new DateValueEntity(average, ohlc.get(i).getDate()));
        }
        return MA5Values;
    }

    @Override
    public void onClick(View v) {
        // Every period button follows one pattern: show only its own underline, color only its own
        // text k_line_blue, start the load, record the interval in mTimeStype, and set timeType to
        // 0 for minute and hour periods or 1 for day, week and month.
        switch (v.getId()) {
            case R.id.update_candle:
                // 强制刷新
                loadCandleData(mTimeStype, bundle.getString("symbol"), true);
                break;
            case R.id.candle_location:
                // 显示长按点位置的详细少许，即现在是否显示十字光标的切换
                if (maslipcandlestickchart == null || slipareachart == null) {
                    break;
                }
                // The candle chart's long-time flag decides the direction. Both charts and both
                // static flags switch together, so touch forwarding, which checks
                // GridChart.isMoveUp, runs only while the crosshair is on.
                if (maslipcandlestickchart.getIsShowLongTime()) {
                    isShowXYLine = false;
                    GridChart.isMoveUp = true;
                    // 隐藏
                    maslipcandlestickchart.setIsShowLongTime(false);
                    slipareachart.setIsShowLongTime(false);
                } else {
                    isShowXYLine = true;
                    GridChart.isMoveUp = false;
                    maslipcandlestickchart.setIsShowLongTime(true);
                    slipareachart.setIsShowLongTime(true);
                }
                // Both charts are redrawn so the crosshair appears or disappears at once.
                maslipcandlestickchart.postInvalidate();
                slipareachart.postInvalidate();
                break;
            case R.id.candle_one_minute:
                // 一分钟K线
                mButtonDayLine.setVisibility(View.GONE);
                mButtonWeekLine.setVisibility(View.GONE);
                mButtonMonthLine.setVisibility(View.GONE);
                mButtonOneMinuteLine.setVisibility(View.VISIBLE);
                mButtonFiveMinuteLine.setVisibility(View.GONE);
                mButtonFifteenMinuteLine.setVisibility(View.GONE);
                mButtonThirtyMinuteLine.setVisibility(View.GONE);
                mButtonOneHourLine.setVisibility(View.GONE);
                mButtonFourHourLine.setVisibility(View.GONE);
                mButtonDay.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonWeek.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonMonth.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonOneMinute.setTextColor(getResources().getColor(R.color.k_line_blue));
                mButtonFiveMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonFifteenMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonThirtyMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonOneHour.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonFourHour.setTextColor(getResources().getColor(R.color.business_time_color_day));
                // mTimeStype is set right after the load starts. The refresh button and the
                // older-page request reuse it as the interval.
                loadCandleData("1",bundle.getString("symbol"), false);
                mTimeStype = "1";
                timeType = 0;
                break;
            case R.id.candle_five_minute:
                // 五分钟K线
                mButtonDayLine.setVisibility(View.GONE);
                mButtonWeekLine.setVisibility(View.GONE);
                mButtonMonthLine.setVisibility(View.GONE);
                mButtonOneMinuteLine.setVisibility(View.GONE);
                mButtonFiveMinuteLine.setVisibility(View.VISIBLE);
                mButtonFifteenMinuteLine.setVisibility(View.GONE);
                mButtonThirtyMinuteLine.setVisibility(View.GONE);
                mButtonOneHourLine.setVisibility(View.GONE);
                mButtonFourHourLine.setVisibility(View.GONE);
                mButtonDay.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonWeek.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonMonth.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonOneMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonFiveMinute.setTextColor(getResources().getColor(R.color.k_line_blue));
                mButtonFifteenMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonThirtyMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonOneHour.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonFourHour.setTextColor(getResources().getColor(R.color.business_time_color_day));
                loadCandleData("5", bundle.getString("symbol"), false);
                mTimeStype = "5";
                timeType = 0;
                break;
            case R.id.candle_fifteen_minute:
                // 十五分钟K线
                mButtonDayLine.setVisibility(View.GONE);
                mButtonWeekLine.setVisibility(View.GONE);
                mButtonMonthLine.setVisibility(View.GONE);
                mButtonOneMinuteLine.setVisibility(View.GONE);
                mButtonFiveMinuteLine.setVisibility(View.GONE);
                mButtonFifteenMinuteLine.setVisibility(View.VISIBLE);
                mButtonThirtyMinuteLine.setVisibility(View.GONE);
                mButtonOneHourLine.setVisibility(View.GONE);
                mButtonFourHourLine.setVisibility(View.GONE);
                mButtonDay.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonWeek.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonMonth.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonOneMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonFiveMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonFifteenMinute.setTextColor(getResources().getColor(R.color.k_line_blue));
                mButtonThirtyMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonOneHour.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonFourHour.setTextColor(getResources().getColor(R.color.business_time_color_day));
                loadCandleData("15", bundle.getString("symbol"), false);
                mTimeStype = "15";
                timeType = 0;
                break;
            case R.id.candle_thirty_minute:
                // 三十分钟K线
                mButtonDayLine.setVisibility(View.GONE);
                mButtonWeekLine.setVisibility(View.GONE);
                mButtonMonthLine.setVisibility(View.GONE);
                mButtonOneMinuteLine.setVisibility(View.GONE);
                mButtonFiveMinuteLine.setVisibility(View.GONE);
                mButtonFifteenMinuteLine.setVisibility(View.GONE);
                mButtonThirtyMinuteLine.setVisibility(View.VISIBLE);
                mButtonOneHourLine.setVisibility(View.GONE);
                mButtonFourHourLine.setVisibility(View.GONE);
                mButtonDay.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonWeek.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonMonth.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonOneMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonFiveMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonFifteenMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonThirtyMinute.setTextColor(getResources().getColor(R.color.k_line_blue));
                mButtonOneHour.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonFourHour.setTextColor(getResources().getColor(R.color.business_time_color_day));
                // 加载对应数据
                loadCandleData("30", bundle.getString("symbol"), false);
                mTimeStype = "30";
                // 设置时间类型
                timeType = 0;
                break;
            case R.id.candle_one_hour:
                // 一小时K线
                mButtonDayLine.setVisibility(View.GONE);
                mButtonWeekLine.setVisibility(View.GONE);
                mButtonMonthLine.setVisibility(View.GONE);
                mButtonOneMinuteLine.setVisibility(View.GONE);
                mButtonFiveMinuteLine.setVisibility(View.GONE);
                mButtonFifteenMinuteLine.setVisibility(View.GONE);
                mButtonThirtyMinuteLine.setVisibility(View.GONE);
                mButtonOneHourLine.setVisibility(View.VISIBLE);
                mButtonFourHourLine.setVisibility(View.GONE);
                mButtonDay.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonWeek.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonMonth.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonOneMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonFiveMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonFifteenMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonThirtyMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonOneHour.setTextColor(getResources().getColor(R.color.k_line_blue));
                mButtonFourHour.setTextColor(getResources().getColor(R.color.business_time_color_day));
                // Hour periods use an "h" suffix ("1h", "4h"), while minute periods are sent as
                // bare numbers.
                loadCandleData("1h", bundle.getString("symbol"), false);
                mTimeStype = "1h";
                timeType = 0;
                break;
            case R.id.candle_four_hour:
                // 四小时K线
                mButtonDayLine.setVisibility(View.GONE);
                mButtonWeekLine.setVisibility(View.GONE);
                mButtonMonthLine.setVisibility(View.GONE);
                mButtonOneMinuteLine.setVisibility(View.GONE);
                mButtonFiveMinuteLine.setVisibility(View.GONE);
                mButtonFifteenMinuteLine.setVisibility(View.GONE);
                mButtonThirtyMinuteLine.setVisibility(View.GONE);
                mButtonOneHourLine.setVisibility(View.GONE);
                mButtonFourHourLine.setVisibility(View.VISIBLE);
                mButtonDay.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonWeek.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonMonth.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonOneMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonFiveMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonFifteenMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonThirtyMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonOneHour.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonFourHour.setTextColor(getResources().getColor(R.color.k_line_blue));
                loadCandleData("4h", bundle.getString("symbol"), false);
                mTimeStype = "4h";
                timeType = 0;
                break;
            case R.id.candle_day:
                // 日K线
                mButtonDayLine.setVisibility(View.VISIBLE);
                mButtonWeekLine.setVisibility(View.GONE);
                mButtonMonthLine.setVisibility(View.GONE);
                mButtonOneMinuteLine.setVisibility(View.GONE);
                mButtonFiveMinuteLine.setVisibility(View.GONE);
                mButtonFifteenMinuteLine.setVisibility(View.GONE);
                mButtonThirtyMinuteLine.setVisibility(View.GONE);
                mButtonOneHourLine.setVisibility(View.GONE);
                mButtonFourHourLine.setVisibility(View.GONE);
                mButtonDay.setTextColor(getResources().getColor(R.color.k_line_blue));
                mButtonWeek.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonMonth.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonOneMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonFiveMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonFifteenMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonThirtyMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonOneHour.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonFourHour.setTextColor(getResources().getColor(R.color.business_time_color_day));
                // Here timeType and mTimeStype are set before the load rather than after it. The
                // result is the same, because loadCandleData takes the interval as an argument.
                timeType = 1;
                mTimeStype = "1d";
                loadCandleData("1d", bundle.getString("symbol"), false);
                break;
            case R.id.candle_week:
                // 周K线
                mButtonDayLine.setVisibility(View.GONE);
                mButtonWeekLine.setVisibility(View.VISIBLE);
                mButtonMonthLine.setVisibility(View.GONE);
                mButtonOneMinuteLine.setVisibility(View.GONE);
                mButtonFiveMinuteLine.setVisibility(View.GONE);
                mButtonFifteenMinuteLine.setVisibility(View.GONE);
                mButtonThirtyMinuteLine.setVisibility(View.GONE);
                mButtonOneHourLine.setVisibility(View.GONE);
                mButtonFourHourLine.setVisibility(View.GONE);
                mButtonDay.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonWeek.setTextColor(getResources().getColor(R.color.k_line_blue));
                mButtonMonth.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonOneMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonFiveMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonFifteenMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonThirtyMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonOneHour.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonFourHour.setTextColor(getResources().getColor(R.color.business_time_color_day));
                // Weeks are requested as "1w".
                loadCandleData("1w", bundle.getString("symbol"), false);
                mTimeStype = "1w";
                // 设置时间类型
                timeType = 1;
                break;
            case R.id.candle_month:
                // 月K线
                mButtonDayLine.setVisibility(View.GONE);
                mButtonWeekLine.setVisibility(View.GONE);
                mButtonMonthLine.setVisibility(View.VISIBLE);
                mButtonOneMinuteLine.setVisibility(View.GONE);
                mButtonFiveMinuteLine.setVisibility(View.GONE);
                mButtonFifteenMinuteLine.setVisibility(View.GONE);
                mButtonThirtyMinuteLine.setVisibility(View.GONE);
                mButtonOneHourLine.setVisibility(View.GONE);
                mButtonFourHourLine.setVisibility(View.GONE);
                mButtonDay.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonWeek.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonMonth.setTextColor(getResources().getColor(R.color.k_line_blue));
                mButtonOneMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonFiveMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonFifteenMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonThirtyMinute.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonOneHour.setTextColor(getResources().getColor(R.color.business_time_color_day));
                mButtonFourHour.setTextColor(getResources().getColor(R.color.business_time_color_day));
                // Months are requested as "mn".
                loadCandleData("mn", bundle.getString("symbol"), false);
                mTimeStype = "mn";
                // 设置时间类型
                timeType = 1;
                break;
        }
    }
}

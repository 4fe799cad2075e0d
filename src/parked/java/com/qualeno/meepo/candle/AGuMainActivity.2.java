package com.qualeno.meepo.candle;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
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
import com.qualeno.meepo.candle.entity.AGuFiveDaysEntity;
import com.qualeno.meepo.candle.entity.AGuStockPriceEntity;
import com.qualeno.meepo.candle.view.ColoredSlipStickChart;
import com.qualeno.meepo.candle.view.MASlipCandleStickChart;
import com.qualeno.meepo.candle.view.SlipAreaChart;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen with intraday, five-day, daily-K and multi-indicator charts for one symbol. Each loader
 * hides every chart group and then shows only the one it has just filled.
 */
public class AGuMainActivity extends Activity implements View.OnClickListener {

    /**
     * One shared loading dialog. A loader called with isDialog true replaces this reference, and
     * any callback that finishes later dismisses whichever dialog is current.
     */
    private Dialog dialogLoading;

    //分时数据列表
    List<DayCandleBean> candleListFenshi = null;
    /**
     * Five-day candles at a 5-minute interval, filled by loadWuRiData.
     */
    List<DayCandleBean> candleListWuri = null;
    //折线图
    SlipAreaChart slipareachart;
    public String mSymbol;
    /**
     * Close of the trading day just before the five-day window, kept as text; it is the baseline
     * for the five-day chart.
     */
    public String mPrevCloseWuri;

    //分时
    ColoredSlipStickChart coloredslipstickchart;
    //日K
    ColoredSlipStickChart coloredslipstickchart_k;
    /**
     * A non-null value means a manual refresh is running. The success paths then stop
     * mUpdateCandle's animation and toast "刷新成功".
     */
    Animation refreshAnimation;
    ImageView mUpdateCandle;

    //五日
    SlipAreaChart slipareachart_wuri;
    ColoredSlipStickChart coloredslipstickchart_wuri;

    //多技术指标
    MASlipCandleStickChart maslipcandlestickchart;

    private TextView mStockTime;
    private TextView mStockPrice;
    /**
     * Only compared with "stock" while loading intraday data, and that branch does nothing.
     */
    private String mStockType;


//    更新现价数据
    public void loadNowPrice() {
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
                    List<AGuStockPriceEntity> tempList = gson.fromJson(candleStr, listType);
                    // Only the first entry is used. An empty list leaves the price and time views
                    // unchanged.
                    if (tempList.size() > 0) {
                        mStockPrice.setText(tempList.get(0).getPrice());
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
                        // The timestamp is in seconds, so it is multiplied by 1000 for Date. For
                        // example, 1500000000 becomes 1500000000000 ms and is shown in the
                        // device's local time zone.
                        String date = sdf.format(new Date(Long.parseLong(tempList.get(0).getTimestamp()) * 1000));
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
                if (dialogLoading != null) {
                    dialogLoading.dismiss();
                }
            }

        });
    }
//    当天数据
    private void loadFenshiData(boolean isDialog) {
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
        // With "-day" ordering and a limit of 1, the result is the newest trading day that is not
        // later than endTime, given in seconds.
        params.put("order", "-day");
        params.put("limit", 1);
        params.put("endTime", System.currentTimeMillis() / 1000);
        client.get(this, "http://api.quotes.example:80/v2/finances/tradable_days", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = new String(responseBody);
                Log.d("FiveDays", str + "");
                JSONObject json_object = null;
                try {
                    json_object = new JSONObject(str);
                    String tempStr = json_object.getString("results");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<AGuFiveDaysEntity>>() {
                    }.getType();
                    List<AGuFiveDaysEntity> tempList = gson.fromJson(tempStr, listType);

                    if (tempList.size() > 0) {
                        // The day arrives in seconds. It is scaled to ms here and divided back to
                        // seconds wherever it is used, so the value seen by getStrTime is
                        // unchanged.
                        long nowTime = Long.parseLong(tempList.get(0).getDay()) * 1000;
                        Log.d("", getStrTime(String.valueOf(nowTime / 1000)) + "");
                        final String timeHead = getStrTime(String.valueOf(nowTime / 1000));
                        // The query window covers 09:30:00 to 16:00:00 on that date, built by
                        // formatting the date and parsing it back with a time appended.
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
                        // A full session is at most 6.5 h × 60 = 390 one-minute candles, so 500
                        // rows covers the whole day.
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
                                    // The candles are stored before the count check, so an empty
                                    // result still replaces any earlier list.
                                    candleListFenshi = gson.fromJson(candleStr, listType);
                                    //加载现价
                                    loadNowPrice();
                                    //加载盘口
                                    loadAGuPankou();
                                    // A count of 0 means no intraday data for the day. The charts
                                    // are left as they were and only a toast is shown.
                                    if (Integer.parseInt(candleNum) > 0) {
                                        // The chart data is built before the views are created or
                                        // updated, so the init calls must keep this order.
                                        initDV1Fenshi(timeHead);
                                        initDV2Fenshi(timeHead);
                                        initVOLCFenshi(timeHead);
                                        initSlipAreaChart();
                                        initColoredSlipStickChart();

                                        // Each pair is null until its chart has been built once,
                                        // so each pair is checked before it is hidden.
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

                                        // These views were created by the init calls above, so
                                        // they are not null here.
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
                                        // The request succeeded but returned no candles. The
                                        // loading dialog is not dismissed on this path;
                                        // loadNowPrice's onFinish dismisses it.
                                        Toast.makeText(AGuMainActivity.this, "没有加载到分时数据，请稍后再试", Toast.LENGTH_SHORT).show();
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
                                Toast.makeText(AGuMainActivity.this, "没有加载到分时数据，请稍后再试", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // The animation is stopped whatever the outcome, but the success
                                // toast only appears on the success path.
                                if (refreshAnimation != null) {
                                    mUpdateCandle.clearAnimation();
                                }
                            }
                        });
                    } else {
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
                Toast.makeText(AGuMainActivity.this, "没有加载到数据，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });

    }
//  五日数据
    private void loadWuRiData(boolean isDialog) {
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
        // Six days are requested: five to draw, plus one older day whose close is the baseline.
        // With "-day" ordering the newest day comes first.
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
                    String tempStr = json_object.getString("results");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<AGuFiveDaysEntity>>() {
                    }.getType();
                    final List<AGuFiveDaysEntity> tempList = gson.fromJson(tempStr, listType);

                    // The code needs exactly six days. Fewer, for example early in a listing or
                    // with sparse calendar data, shows a toast and draws nothing.
                    if (tempList.size() == 6) {
                        // size-2 is the oldest of the five drawn days. If days d0 (newest) to d5
                        // come back, nowTime is d4.
                        final long nowTime = Long.parseLong(tempList.get(tempList.size()-2).getDay()) * 1000;
                        AsyncHttpClient client = new AsyncHttpClient();
                        RequestParams params = new RequestParams();
                        params.put("symbol", mSymbol);
                        params.put("interval", "1d");
                        // size-1 is the sixth and oldest day, d5. A single daily candle ending
                        // there gives the previous close for the window.
                        params.put("endTime", tempList.get(tempList.size()-1).getDay());
                        params.put("rows", "1");
                        client.get(AGuMainActivity.this, "http://api.quotes.example:80/v2/quote/chart", params, new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                String str = new String(responseBody);
                                Log.d("strstrstrstr", "" + str);
                                JSONObject json_object;
                                try {
                                    json_object = new JSONObject(str);
                                    // The count is read only so that a missing field throws
                                    // JSONException and skips drawing.
                                    json_object.getString("count");
                                    String candleStr = json_object.getString("results");
                                    Gson gson = new Gson();
                                    Type listType = new TypeToken<List<DayCandleBean>>() {
                                    }.getType();
                                    List<DayCandleBean> list = gson.fromJson(candleStr, listType);
                                    // Without a previous close the five-day request is never made.
                                    // The dialog is still dismissed below.
                                    if (list.size() > 0) {
                                        mPrevCloseWuri = String.valueOf(list.get(0).getClose());
                                        Log.d("",getStrTime(String.valueOf(nowTime/1000))+"");
                                        getStrTime(String.valueOf(nowTime/1000));
                                        String.valueOf(nowTime/1000);

                                        //加载五日数据
                                        AsyncHttpClient client = new AsyncHttpClient();
                                        RequestParams params = new RequestParams();
                                        params.put("symbol", mSymbol);
                                        params.put("interval", "5");
                                        // The window starts at d4 and has no endTime, so it runs
                                        // to the latest available data.
                                        params.put("startTime", tempList.get(tempList.size() - 2).getDay());
                                        // Five sessions of at most 390 minutes give 5 × 78 = 390
                                        // five-minute candles, within 500.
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
                                                    // This replaces the previous five-day list even when
                                                    // count turns out to be 0.
                                                    candleListWuri = gson.fromJson(candleStr, listType);
                                                    Log.d("size----",""+candleListWuri.size());
                                                    //加载现价
                                                    loadNowPrice();
                                                    // The charts are hidden before the count check. With
                                                    // count 0 the screen is left with no chart visible.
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
                                                        // The day list is passed in so that axis labels and
                                                        // day boundaries can be placed. It is ordered newest
                                                        // first.
                                                        initDV1Wuri(tempList);
                                                        initDV2Wuri(tempList);
                                                        initVOLCWuri(tempList);
                                                        initSlipAreaChartWuRi(tempList);
                                                        initColoredSlipStickChartWuRi();
                                                        // These views were just created by the init calls,
                                                        // so they are not null here.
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
                                    // This runs as soon as the five-day request is started, so the
                                    // dialog closes before the 5-minute candles arrive.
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
                // Only the first request's completion stops the refresh animation. The inner
                // requests stop it only on their success path.
                if (refreshAnimation != null) {
                    mUpdateCandle.clearAnimation();
                }
            }
        });
    }

}

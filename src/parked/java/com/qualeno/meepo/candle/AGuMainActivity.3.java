package com.qualeno.meepo.candle;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qualeno.meepo.R;
import com.qualeno.meepo.candle.bean.DayCandleBean;
import com.qualeno.meepo.candle.entity.DateValueEntity;
import com.qualeno.meepo.candle.entity.LineEntity;
import com.qualeno.meepo.candle.view.ColoredSlipStickChart;
import com.qualeno.meepo.candle.view.SlipAreaChart;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one A-share symbol: it loads the five-level order book into text views and sets up
 * the intraday area chart. The order-book and chart methods read mSymbol, mPrevClose, the dv lists
 * and candleListFenshi, so these must be set before the methods are called.
 */
public class AGuMainActivity extends Activity implements View.OnClickListener {

    private TextView mSellPrice1;
    private TextView mSellPrice2;
    private TextView mSellPrice3;
    private TextView mSellPrice4;
    private TextView mSellPrice5;

    private TextView mbuyPrice1;
    private TextView mbuyPrice2;
    private TextView mbuyPrice3;
    private TextView mbuyPrice4;
    private TextView mbuyPrice5;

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
    /**
     * Picks the price colour convention. When false (the default), a level at or above the
     * previous close is shown in market_red and a level below it in market_green. When true, the
     * two colours swap.
     */
    private boolean isGreen = false;

    ColoredSlipStickChart coloredslipstickchart;

    public String mSymbol;

    /**
     * 前收盘价
     */
    public String mPrevClose;

    //分时图
    SlipAreaChart slipareachart;

    List<DateValueEntity> dv1_fenshi;

    List<DateValueEntity> dv2_fenshi;

    /**
     * Starts as null, so it must be assigned before initSlipAreaChart runs, because that method
     * calls size() on it.
     */
    List<DayCandleBean> candleListFenshi = null;

    //加载五档盘口
    public void loadAGuPankou() {
        AsyncHttpClient client = new AsyncHttpClient();
        // mSymbol goes into the path as it stands. If it is null, the request still goes out, with
        // the text "null" as the symbol.
        String url = "http://api.quotes.example:80/v2/quote/stocks/5level/" + mSymbol + ".json";
        client.get(AGuMainActivity.this, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The bytes are decoded with the platform default charset.
                String jsonStr = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    // When the results array is empty, nothing is updated and every view keeps its
                    // previous text and colour.
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObjectSymbol = jsonArray.getJSONObject(0);
                        // With no previous close, the whole order book is skipped, volumes
                        // included, because every price colour is measured against it. Only the
                        // first results entry is used.
                        if (mPrevClose != null) {
                            //涨绿跌红
                            if (isGreen) {
                                //卖1
                                if (Float.parseFloat(jsonObjectSymbol.getString("sellPrice1")) - Float.parseFloat(mPrevClose) >= 0) {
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
                            // Colours are set before the text, and both come from the same field,
                            // so each view shows its own value in the matching colour. Prices are
                            // shown with two decimals, so 10.5 becomes "10.50". The decimal
                            // separator follows the default locale.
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

                            // Volumes are divided by 100 and the fraction is dropped by the int
                            // cast. For example, buyVolume1 of 12345 becomes 123.45 and is shown
                            // as "123". A volume under 100 is shown as "0".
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
                // On a failed request the order book views are not touched, so they keep whatever
                // they showed before.
                Log.d("加载盘口数据失败", "加载盘口数据失败");
            }
        });
    }

    //初始化分时图
    private void initSlipAreaChart() {
        // The view is looked up on every call, so the activity's content view must already contain
        // R.id.slipareachart.
        slipareachart = (SlipAreaChart) findViewById(R.id.slipareachart);

        List<LineEntity<DateValueEntity>> lines = new ArrayList<LineEntity<DateValueEntity>>();

        // The line named MA10 carries dv2_fenshi under the title "FENSHI". The line named MA20
        // carries dv1_fenshi under the title "AVERAGE". They are added in that order: price line
        // first, average second.
        LineEntity<DateValueEntity> MA10 = new LineEntity<DateValueEntity>();
        MA10.setTitle("FENSHI");
        MA10.setLineColor(Color.parseColor("#6289E4"));
        MA10.setLineData(dv2_fenshi);
        lines.add(MA10);

        LineEntity<DateValueEntity> MA20 = new LineEntity<DateValueEntity>();
        MA20.setTitle("AVERAGE");
        MA20.setLineColor(Color.parseColor("#f4b87a"));
        MA20.setLineData(dv1_fenshi);
        lines.add(MA20);

        slipareachart.setIsNight(false);
        slipareachart.setBackgroundColor(getResources().getColor(R.color.business_bg));
        slipareachart.setmContext(AGuMainActivity.this);
        // The previous close is handed to the chart as the raw string, so the chart sees null if
        // it has not been loaded yet.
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

        // The value range is fixed at 700 to 1300 here, whatever the loaded data holds.
        slipareachart.setMaxValue(1300);
        slipareachart.setMinValue(700.0);

        // An empty list only shows a toast. The display window, the padding, the touch handling
        // and the redraw are all skipped, so the chart keeps just the styling set above.
        if (candleListFenshi.size() == 0) {
            Toast.makeText(AGuMainActivity.this, "无数据", Toast.LENGTH_SHORT).show();
        } else {
            slipareachart.setDisplayFrom(0);
            // 242 points are shown starting at index 0. Display, minimum and maximum counts are
            // all 242, so a zoom has no room to change how many points are visible.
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
            // Each touch on the area chart is replayed at the same coordinates on
            // coloredslipstickchart, so the two charts move their crosshair and slip together.
            // This means coloredslipstickchart must be assigned before the first touch. Actions
            // other than down, up and move are ignored.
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
                    // Returning false leaves the event unconsumed, so the view's own touch
                    // handling still runs after this listener.
                    return false;
                }
            });
            // Requests a redraw. It works from any thread, unlike invalidate, which must run on
            // the UI thread.
            slipareachart.postInvalidate();
        }
    }


}

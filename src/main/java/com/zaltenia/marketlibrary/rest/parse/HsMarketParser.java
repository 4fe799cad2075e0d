/*
 * Turns JSON strings from market endpoints into model objects: a plate's realtime summary, an
 * index intraday trend, leading-plate pools, a dragon-tiger line, candles and bubble points. Every
 * method is static and stateless. Each builds a fresh result before parsing and catches failures,
 * so callers always get a non-null object or list, which may be partly filled or empty.
 * Percent-style fields arrive as fractions, and several are multiplied by 100 here.
 */
package com.zaltenia.marketlibrary.rest.parse;

import com.zaltenia.marketlibrary.model.hs.BubbleDataEntity;
import com.zaltenia.marketlibrary.model.hs.HSCandle;
import com.zaltenia.marketlibrary.model.hs.HSPlateRealEntity;
import com.zaltenia.marketlibrary.model.hs.HSTrendEntity;
import com.zaltenia.marketlibrary.model.others.LHBLineEntity;
import com.zaltenia.marketlibrary.model.wows.PlatesPoolEntity;
import com.zaltenia.marketlibrary.model.wows.PlatesPoolTopStockEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HsMarketParser {

    /**
     * 行业标签下实时信息
     */
    public static HSPlateRealEntity parsePlateRealtime(String jsonStr, String plateId) {
        // Reads data.<plateId>; the get* calls throw on a missing or mistyped key, and fields
        // assigned before the throw stay set while the rest keep their defaults.
        HSPlateRealEntity plateRealEntity = new HSPlateRealEntity();
        try {
            JSONObject object = new JSONObject(jsonStr);
            object = object.getJSONObject("data");
            object = object.getJSONObject(plateId);
            plateRealEntity.plate_name = object.getString("plate_name");
            // Scaled by 100, so 0.02 in the payload becomes 2.0; the counts and fund_flow below
            // are stored as given.
            plateRealEntity.core_avg_pcp = object.getDouble("core_avg_pcp") * 100;
            plateRealEntity.fund_flow = object.getDouble("fund_flow");
            plateRealEntity.rise_count = object.getDouble("rise_count");
            plateRealEntity.fall_count = object.getDouble("fall_count");
            plateRealEntity.stay_count = object.getDouble("stay_count");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return plateRealEntity;
    }

    public static HSTrendEntity parseHsTrend(String jsonStr, String code) {
        // Reads data.prev_close_idx as the reference price and data.items as points of time and
        // index value; the list is attached only after every item parses, so a failure leaves the
        // entity without a list, and the exception is dropped without logging.
        HSTrendEntity hsTrendEntity = new HSTrendEntity();
        List<HSCandle> list;
        try {
            JSONObject object = new JSONObject(jsonStr);
            object = object.getJSONObject("data");
            if (object != null) {
                hsTrendEntity.setPre_close_px(object.getDouble("prev_close_idx"));
            }
            JSONArray jsonArray = object.getJSONArray("items");
            list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                HSCandle hsCandle = new HSCandle();
                hsCandle.setMinTime(item.getLong("time"));
                hsCandle.setLastPx(item.getDouble("index"));
                list.add(hsCandle);
            }
            hsTrendEntity.setListEntity(list);
        } catch (Exception e) {
        }
        return hsTrendEntity;
    }


    /**
     * Each element of data becomes one plate; the opt* reads give 0 or an empty string for a
     * missing id or name, while pcp is read only when present.
     */
    public static List<PlatesPoolEntity> parseLedPlatesPool(String json) {
        List<PlatesPoolEntity> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.getJSONArray("data");

            for (int i = 0; i < array.length(); i++) {
                jsonObject = array.getJSONObject(i);
                PlatesPoolEntity poolEntity = new PlatesPoolEntity();
                poolEntity.plateId = jsonObject.optLong("plate_id");
                poolEntity.plateName = jsonObject.optString("plate_name");
                if (jsonObject.has("pcp"))
                    poolEntity.corePcp = jsonObject.getDouble("pcp");
                // A stock entity is attached to every plate, even one without led_stocks, and only
                // the first led stock is used.
                PlatesPoolTopStockEntity stockEntity = new PlatesPoolTopStockEntity();
                JSONArray leds = jsonObject.optJSONArray("led_stocks");
                if (leds != null && leds.length() > 0) {
                    JSONObject led = leds.optJSONObject(0);
                    stockEntity.code = led.optString("symbol");
                    stockEntity.prodName = led.optString("stock_chi_name");
                    if (led.has("change_percent"))
                        stockEntity.pcp = led.getDouble("change_percent") * 100;
                    if (led.has("price_change"))
                        stockEntity.pcp_limit = led.getDouble("price_change");
                }
                poolEntity.mStockEntity = stockEntity;
                list.add(poolEntity);
            }
        } catch (Exception e) {
            // A failure partway through keeps the plates already added, so the list may hold only
            // the leading part of data.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 龙虎榜线解析方法
     */
    public static LHBLineEntity parseLhbLines(String jsonStr) {
        // Builds one point per element of data; an element that is not an object still yields a
        // point with value 0.0 and time 0.
        LHBLineEntity lhbLineEntity = new LHBLineEntity();
        List<LHBLineEntity.LinePoint> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONObject(jsonStr).getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                LHBLineEntity.LinePoint linePoint = new LHBLineEntity.LinePoint();
                linePoint.value = 0.0;
                linePoint.time = 0L;
                JSONObject object = jsonArray.optJSONObject(i);
                if (object != null) {
                    // optDouble gives NaN for a missing key, and NaN times 100 stays NaN, while a
                    // missing timestamp becomes 0.
                    linePoint.value = object.optDouble("dt_board_and_limit_avg_pcp") * 100;
                    linePoint.time = object.optLong("timestamp");
                }
                list.add(linePoint);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only JSONException is caught; the list is attached even after a failure and holds the
        // points parsed so far.
        lhbLineEntity.data = list;
        return lhbLineEntity;
    }

    public static List<HSCandle> parseHsCandles(String jsonStr) {
        // Each element of data needs date_time, high, open, low and close; the first element
        // missing any of them ends the loop, and earlier candles are kept.
        List<HSCandle> list = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(jsonStr).getJSONArray("data");

            for (int i = 0; i < array.length(); i++) {
                HSCandle candle = new HSCandle();
                JSONObject jsonObject = array.getJSONObject(i);
                candle.setMinTime(jsonObject.getLong("date_time"));
                candle.setHighPx(jsonObject.getDouble("high"));
                candle.setOpenPx(jsonObject.getDouble("open"));
                candle.setLowPx(jsonObject.getDouble("low"));
                candle.setClosePx(jsonObject.getDouble("close"));
                list.add(candle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<BubbleDataEntity> parseBubbleList(String jsonStr) {
        // Every key is required for each element; change_percent and mtm are scaled by 100 into
        // pcp and pcr, so 0.05 becomes 5.0, while volume_bias_ratio is stored unscaled.
        List<BubbleDataEntity> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONObject(jsonStr).getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                BubbleDataEntity bubbleDataEntity = new BubbleDataEntity();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                bubbleDataEntity.setCode(jsonObject.getString("symbol"));
                bubbleDataEntity.setProdName(jsonObject.getString("stock_chi_name"));
                bubbleDataEntity.setLastPx(jsonObject.getDouble("price"));
                bubbleDataEntity.setPcp(jsonObject.getDouble("change_percent") * 100);
                bubbleDataEntity.setPcr(jsonObject.getDouble("mtm") * 100);
                bubbleDataEntity.setTraddVolumeRatio(jsonObject.getDouble("volume_bias_ratio"));
                list.add(bubbleDataEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}

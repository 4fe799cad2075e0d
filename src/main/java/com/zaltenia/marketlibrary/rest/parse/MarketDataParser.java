/*
 * Converts market-data JSON responses into model objects. Most responses carry a `data` object
 * with a `fields` array of column names. Each row is a bare array whose values follow that same
 * order. So most parsers pair one row with `fields` by index into a key map, then pass the map to
 * `initParams` or read a few keys from it directly. Snapshot parsers find rows by product code
 * under `snapshot`, while candle and trend parsers read rows from `candle`, either as a flat array
 * or under a product code's `lines`. The parse methods wrap their JSON work in a catch-all that
 * logs the stack trace and returns what was built so far. All members are static and keep no state
 * between calls.
 */
package com.zaltenia.marketlibrary.rest.parse;

import android.text.TextUtils;

import com.zaltenia.marketlibrary.model.CodeUpdateEntity;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.model.NormalKTrendEntity;
import com.zaltenia.marketlibrary.model.forex.ForexKLineEntity;
import com.zaltenia.marketlibrary.model.hs.HSCandle;
import com.zaltenia.marketlibrary.model.hs.HSTrendEntity;
import com.zaltenia.marketlibrary.model.others.LHBStickEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一数据解析工具类
 */
public class MarketDataParser {

  /**
   * Every member is static, and the private constructor prevents instances.
   */
  private MarketDataParser() {
  }

  /**
   * 根据产品code 取出快照数据, 解析成实体后加入集合
   *
   * @param data       数据集合
   * @param fieldsList 字段列表
   * @param snapshot   快照数据
   * @param prodCode   产品code
   */
  private static void addSnapshotEntity(List<MarketNormalEntity> data, JSONArray fieldsList, JSONObject snapshot, String prodCode)
      throws JSONException {
    // A fresh map per call means no value carries over from another product. The i-th value of the
    // product's array takes the i-th field name. A row longer than `fieldsList` makes
    // `fieldsList.get` throw `JSONException`. A null `fieldsList`, which `optJSONArray` returns
    // for a missing key, throws `NullPointerException`. Either exception goes to the caller's
    // catch.
    Map<Object, Object> keyMap = new HashMap<>();
    //通过产品code 拿到所对应数据（有顺序）
    JSONArray snapshotJsonArray = snapshot.getJSONArray(prodCode);
    for (int i = 0; i < snapshotJsonArray.length(); i++) {
      keyMap.put(fieldsList.get(i), snapshotJsonArray.get(i));
    }
    MarketNormalEntity entity = new MarketNormalEntity();
    //初始化实体类
    initParams(prodCode, keyMap, entity);
    // The entity is added only after `initParams` finishes. If a numeric value fails to parse
    // there, nothing is added for this product.
    data.add(entity);
  }

  /**
   * 解析快照数据, 按传入的code顺序输出
   * 参数 snapshot
   *
   * @param response response响应
   * @param codes    以逗号分隔的产品code
   * @return List<MarketNormalEntity> 数据集合
   */
  public static List<MarketNormalEntity> parseSnapshotByCodes(String response, String codes) {
    // The split runs before the try block, so a null `codes` argument throws
    // `NullPointerException` to the caller instead of giving an empty list. An empty string splits
    // into one empty code, which matches only an empty snapshot key.
    String[] codeArray = codes.split(",");
    List<MarketNormalEntity> data = new ArrayList<>();
    try {
      // `data` and `snapshot` are required, because `getJSONObject` throws without them. `fields`
      // comes from `optJSONArray` and may be null.
      JSONObject jsonData = new JSONObject(response).getJSONObject("data");
      //字段列表
      JSONArray fieldsList = jsonData.optJSONArray("fields");
      //底层订阅数据快照列表
      JSONObject snapshot = jsonData.getJSONObject("snapshot");
      //通过遍历iterator得到 所有订阅的的产品code
      Iterator<String> snapshotIterator = snapshot.keys();
      // The product keys are copied into a list so the nested loop can scan them once for each
      // requested code.
      List<String> snapshotCodes = new ArrayList<>();
      while (snapshotIterator.hasNext()) {
        snapshotCodes.add(snapshotIterator.next());
      }
      // The outer loop over the requested codes sets the output order, not the response's key
      // order. Example: codes "A,B,C" with snapshot keys C and A gives [A, C]. B is skipped, and a
      // code listed twice yields two entities. The break stops at the first match, since keys
      // within one JSON object are distinct.
      for (String code : codeArray) {
        for (String snapshotCode : snapshotCodes) {
          if (snapshotCode.equals(code)) {
            addSnapshotEntity(data, fieldsList, snapshot, code);
            break;
          }
        }
      }
    } catch (Exception e) {
      // Any failure ends the whole loop. Entities already added stay in the returned list.
      e.printStackTrace();
    }
    return data;
  }

  /**
   * 解析K线走势的数据
   * 参数 candle
   *
   * @param response response响应
   * @return List<MarketNormalEntity> 数据集合
   */
  public static List<MarketNormalEntity> parseCandleLines(String response) {
    List<MarketNormalEntity> data = new ArrayList<>();
    try {
      //获取JSON data数据
      JSONObject jsonData = new JSONObject(response).getJSONObject("data");
      //获取字段列表
      JSONArray fieldsList = jsonData.getJSONArray("fields");
      //获取所有code 集合
      JSONArray candleList = jsonData.getJSONArray("candle");
      // The map is created once and reused for every row. Each row overwrites only the keys at the
      // indices it has, up to its own length.
      Map<Object, Object> keyMap = new HashMap<>();
      // Here `candle` is a flat array of rows with no product-code level. The empty code passed to
      // `initParams` leaves `prod_code` unset unless a row carries a `prod_code` field.
      for (int i = 0; i < candleList.length(); i++) {
        //获取K线报价列表
        JSONArray snapshotJsonArray = candleList.getJSONArray(i);
        //循环字段列表遍历
        for (int j = 0; j < snapshotJsonArray.length(); j++) {
          // `fieldsList.get(j)` throws `JSONException` when a row has more values than there are
          // field names, and that ends the whole parse.
          Object jsonKey = fieldsList.get(j);
          Object jsonValue = snapshotJsonArray.get(j);
          keyMap.put(jsonKey, jsonValue);
        }
        MarketNormalEntity entity = new MarketNormalEntity();
        //初始化实体类
        initParams("", keyMap, entity);
        // Entities are appended in row order, so the list mirrors the candle array.
        data.add(entity);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return data;
  }

  /**
   * 解析报价项目的数据
   * 参数 item
   *
   * @param response response响应
   * @return List<MarketNormalEntity> 数据集合
   */
  public static List<MarketNormalEntity> parseItemEntities(String response) {
    List<MarketNormalEntity> data = new ArrayList<>();
    try {
      // Items are JSON objects with named keys, not field-aligned arrays, so this method does not
      // use `initParams`. Two response names are renamed: `wscn_code` goes to `prod_code` and
      // `asset_type` goes to `securities_type`.
      JSONArray jsonArray = new JSONObject(response).getJSONObject("data").getJSONArray("items");
      for (int i = 0; i < jsonArray.length(); i++) {
        MarketNormalEntity detailEntity = new MarketNormalEntity();
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        // `getString` throws when a key is missing, so one incomplete item stops the loop. Items
        // parsed before it are kept.
        detailEntity.prod_code = jsonObject.getString("wscn_code");
        detailEntity.symbol = jsonObject.getString("symbol");
        detailEntity.prod_name = jsonObject.getString("prod_name");
        detailEntity.securities_type = jsonObject.getString("asset_type");
        detailEntity.market_type = jsonObject.getString("market_type");
        data.add(detailEntity);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return data;
  }

  /**
   * 解析K线数据
   * 参数 candle
   *
   * @param prodCode    prodCode code
   * @param response    response响应
   * @param maTypeParam ma类型
   * @return List<HSCandle> 数据集合
   */
  public static List<HSCandle> parseHsCandles(String prodCode, String response, String maTypeParam) {
    List<HSCandle> list = new ArrayList<>();
    try {
      // Expects `data.fields` plus `data.candle.<prodCode>.lines`. A missing product key throws at
      // `getJSONObject` and gives an empty list.
      JSONObject objAll = new JSONObject(response).getJSONObject("data");
      //获取字段列表
      JSONArray fieldsList = objAll.getJSONArray("fields");
      //获取底层数据
      JSONObject json = objAll.getJSONObject("candle");
      //根据code获取当前数据
      JSONObject objJson = json.getJSONObject(prodCode);
      //根据lines 获取列表
      JSONArray jsonArray = objJson.getJSONArray("lines");
      //通过对应字段 与具体数据形成map方便拿去数据
      Map<Object, Object> keyMap = new HashMap<>();

      for (int i = 0; i < jsonArray.length(); i++) {
        JSONArray snapshotJsonArray = jsonArray.getJSONArray(i);
        //循环字段列表遍历
        for (int j = 0; j < snapshotJsonArray.length(); j++) {
          Object jsonKey = fieldsList.get(j);
          Object jsonValue = snapshotJsonArray.get(j);
          keyMap.put(jsonKey, jsonValue);
        }
        // Only keys found in the map are set; other fields keep their `HSCandle` defaults. Unlike
        // `initParams`, there is no blank-to-zero step. An empty string or JSON null value throws
        // `NumberFormatException` and ends the whole parse, keeping the candles added before it.
        HSCandle entity = new HSCandle();
        //下列的一些 开 收 高 地 等等.
        Object openPx = keyMap.get("open_px");
        if (null != openPx) {
          entity.setOpenPx(Double.parseDouble(openPx.toString()));
        }
        Object closePx = keyMap.get("close_px");
        if (null != closePx) {
          entity.setClosePx(Double.parseDouble(closePx.toString()));
        }
        Object highPx = keyMap.get("high_px");
        if (null != highPx) {
          entity.setHighPx(Double.parseDouble(highPx.toString()));
        }
        Object lowPx = keyMap.get("low_px");
        if (null != lowPx) {
          entity.setLowPx(Double.parseDouble(lowPx.toString()));
        }
        Object avgPx = keyMap.get("avg_px");
        if (null != avgPx) {
          entity.setAvgPx(Double.parseDouble(avgPx.toString()));
        }
        Object turnoverVolume = keyMap.get("turnover_volume");
        if (null != turnoverVolume) {
          entity.setBusinessAmount(Double.parseDouble(turnoverVolume.toString()));
        }
        Object turnoverValue = keyMap.get("turnover_value");
        if (null != turnoverValue) {
          entity.setBusinessBalance(Double.parseDouble(turnoverValue.toString()));
        }
        Object tickAt = keyMap.get("tick_at");
        if (null != tickAt) {
          entity.setMinTime(Long.parseLong(tickAt.toString()));
        }

        //均线解析失败时仍保留该条K线
        try {
          // `maTypeParam` is a comma-separated list of field names, used both as map keys and as
          // entry names. Example: "ma5,ma10,ma20" with only ma5=10.2 and ma10=10.4 in the map
          // gives two entries, named ma5 and ma10, in that order; ma20 is skipped. If any value
          // fails to parse, `setHsmaList` is never reached, so the candle has no MA list.
          if (!TextUtils.isEmpty(maTypeParam)) {
            String[] ma_types = maTypeParam.split(",");
            List<HSCandle.HsMaEntry> hsmaList = new ArrayList<>();
            for (String ma_type : ma_types) {
              if (!keyMap.containsKey(ma_type)) {
                continue;
              }
              HSCandle.HsMaEntry hsma = new HSCandle.HsMaEntry();
              hsma.setName(ma_type);
              double value = Double.parseDouble(keyMap.get(ma_type).toString());
              hsma.setValue(value);
              hsmaList.add(hsma);
            }
            entity.setHsmaList(hsmaList);

          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        // The add comes after the inner catch, so an MA failure does not drop the candle.
        list.add(entity);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return list;
  }

  /**
   * 解析龙虎榜K线数据
   * 参数 candle
   *
   * @return LHBStickEntity 数据集合
   */
  public static LHBStickEntity parseLhbStick(String code, String jsonData) {
    // The entity is created before the try block, so the caller always gets a non-null object,
    // possibly with nothing filled in.
    LHBStickEntity hsCandleEntity = new LHBStickEntity();
    try {
      JSONObject jsonObject = new JSONObject(jsonData);
      //返回数据都放在data里
      JSONObject jsonDataObject = jsonObject.getJSONObject("data");
      //返回数据都放在candle里
      JSONObject jsonCandle = jsonDataObject.optJSONObject("candle");
      //返回数据都放在prodcode里
      JSONObject jsonProCode = jsonCandle.optJSONObject(code);
      // Header values default to an empty string or 0 when a key is absent. A missing product
      // leaves the header fields and `lines` untouched.
      if (jsonProCode != null) {
        hsCandleEntity.end_calc_day = jsonProCode.optString("end_calc_day", "");
        hsCandleEntity.end_calc_ts = jsonProCode.optLong("end_calc_ts", 0);
        hsCandleEntity.prod_code = jsonProCode.optString("prod_code");
        hsCandleEntity.start_calc_day = jsonProCode.optString("start_calc_day", "");
        hsCandleEntity.start_calc_ts = jsonProCode.optLong("start_calc_ts", 0);
      }
      JSONArray keys = jsonDataObject.optJSONArray("fields");
      if (keys != null && jsonProCode != null) {
        // A missing `lines` array makes `array` null, so the loop throws. `lines` then stays unset
        // even though the header fields were filled.
        JSONArray array = jsonProCode.optJSONArray("lines");
        List<LHBStickEntity.LHBCandleEntity> list = new ArrayList<LHBStickEntity.LHBCandleEntity>();
        for (int i = 0; i < array.length(); i++) {
          // Each row becomes a bean through `toBean`, which names the values from the `fields`
          // array instead of using a shared key map.
          LHBStickEntity.LHBCandleEntity value = toBean(keys, array.getJSONArray(i), LHBStickEntity.LHBCandleEntity.class);
          list.add(value);
        }
        hsCandleEntity.lines = list;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return hsCandleEntity;
  }

  /**
   * 解析指数实时图数据
   *
   * @param response response响应
   * @param code     code
   * @return HSTrendEntity 数据集合
   */
  public static HSTrendEntity parseHsTrend(String code, String response) {
    // Created before the try block, so the caller always receives a trend entity. On failure it
    // holds whatever was set before the exception.
    HSTrendEntity trendEntity = new HSTrendEntity();
    try {
      //获取JSON data数据
      JSONObject jsonData = new JSONObject(response).getJSONObject("data");
      //获取字段列表
      JSONArray fieldsList = jsonData.getJSONArray("fields");
      //获取底层数据
      JSONObject json = jsonData.getJSONObject("candle");
      //通过code获取对应报价数据
      JSONObject dataJson = json.getJSONObject(code);
      // The path `data.candle.<code>.lines` and a numeric `pre_close_px` on the product object are
      // all required. `getJSONObject`, `getJSONArray` and `getDouble` each throw when their target
      // is missing, which ends the parse.
      JSONArray dataJsonArray = dataJson.getJSONArray("lines");
      //昨日收盘价格
      double pre_close_px = dataJson.getDouble("pre_close_px");
      trendEntity.setPre_close_px(pre_close_px);
      trendEntity.market_type = dataJson.optString("market_type");
      trendEntity.securities_type = dataJson.optString("securities_type");
      Map<Object, Object> keyMap = new HashMap<>();
      List<HSCandle> listEntity = new ArrayList<>();
      // One map serves all rows; each row overwrites the keys at the indices it has.
      for (int i = 0; i < dataJsonArray.length(); i++) {
        //获取所有报价集合
        JSONArray allQuotes = dataJsonArray.getJSONArray(i);
        for (int j = 0; j < allQuotes.length(); j++) {
          Object jsonKey = fieldsList.get(j);
          Object jsonValue = allQuotes.get(j);
          keyMap.put(jsonKey, jsonValue);
        }
        // Each row is mapped by hand to an `HSCandle` instead of through `initParams`. A blank or
        // JSON-null value throws `NumberFormatException` here and stops the loop.
        HSCandle entity = new HSCandle();
        Object tickAt = keyMap.get("tick_at");
        if (null != tickAt) {
          entity.setMinTime(Long.parseLong(tickAt.toString()));
        }
        Object avgPx = keyMap.get("avg_px");
        if (null != avgPx) {
          entity.setAvgPx(Double.parseDouble(avgPx.toString()));
        }
        Object openPx = keyMap.get("open_px");
        if (null != openPx) {
          entity.setOpenPx(Double.parseDouble(openPx.toString()));
        }
        Object closePx = keyMap.get("close_px");
        if (null != closePx) {
          entity.setClosePx(Double.parseDouble(closePx.toString()));
          // `close_px` fills both the close and the last price, so a trend point's last price
          // equals its close.
          entity.setLastPx(Double.parseDouble(closePx.toString()));
        }
        Object highPx = keyMap.get("high_px");
        if (null != highPx) {
          entity.setHighPx(Double.parseDouble(highPx.toString()));
        }
        Object lowPx = keyMap.get("low_px");
        if (null != lowPx) {
          entity.setLowPx(Double.parseDouble(lowPx.toString()));
        }
        Object turnoverVolume = keyMap.get("turnover_volume");
        if (null != turnoverVolume) {
          entity.setBusinessAmount(Double.parseDouble(turnoverVolume.toString()));
        }
        Object pxChangeRate = keyMap.get("px_change_rate");
        if (null != pxChangeRate) {
          entity.px_change_rate = Double.parseDouble(pxChangeRate.toString());
        }
        listEntity.add(entity);

      }
      // Set only after every row parses. A failure in any row leaves the trend with no list at all
      // rather than a partial one.
      trendEntity.setListEntity(listEntity);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return trendEntity;
  }

  /**
   * 根据产品code 解析K线走势的数据
   * 参数 candle
   *
   * @param response response响应
   * @return NormalKTrendEntity 数据集合
   */
  public static NormalKTrendEntity parseKTrend(String code, String response) {
    // Uses the same envelope and required `pre_close_px` as `parseHsTrend`. Each row instead goes
    // through `initParams` into a `MarketNormalEntity`, with `code` as the fallback `prod_code`.
    NormalKTrendEntity mNormalKTrendEntity = new NormalKTrendEntity();
    try {
      //获取JSON data数据
      JSONObject jsonData = new JSONObject(response).getJSONObject("data");
      //获取字段列表
      JSONArray fieldsList = jsonData.getJSONArray("fields");
      //获取底层数据
      JSONObject json = jsonData.getJSONObject("candle");
      //通过code获取对应报价数据
      JSONObject dataJson = json.getJSONObject(code);
      JSONArray dataJsonArray = dataJson.getJSONArray("lines");
      //昨日收盘价格
      double pre_close_px = dataJson.getDouble("pre_close_px");
      mNormalKTrendEntity.setPre_close_px(pre_close_px);
      mNormalKTrendEntity.market_type = dataJson.optString("market_type");
      mNormalKTrendEntity.securities_type = dataJson.optString("securities_type");
      Map<Object, Object> keyMap = new HashMap<>();
      List<MarketNormalEntity> listEntity = new ArrayList<>();
      // The map is reused across rows; each row overwrites the keys at the indices it has.
      for (int i = 0; i < dataJsonArray.length(); i++) {
        //获取所有报价集合
        JSONArray allQuotes = dataJsonArray.getJSONArray(i);
        for (int j = 0; j < allQuotes.length(); j++) {
          Object jsonKey = fieldsList.get(j);
          Object jsonValue = allQuotes.get(j);
          keyMap.put(jsonKey, jsonValue);
        }
        MarketNormalEntity entity = new MarketNormalEntity();
        initParams(code, keyMap, entity);
        listEntity.add(entity);
      }
      // As in `parseHsTrend`, the list is attached only after the loop completes. One unparsable
      // row leaves the trend without any list.
      mNormalKTrendEntity.setListEntity(listEntity);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return mNormalKTrendEntity;
  }

  /**
   * 外汇相关
   * 交易数据 --- K线
   *
   * @param code code
   * @param json json
   * @return List<ForexKLineEntity>
   */
  public static List<ForexKLineEntity> parseForexKLines(String code, String json, String hsmaParam) {

    List<ForexKLineEntity> forexKLineEntityList = new ArrayList<>();

    try {

      // Reads `data.fields` and `data.candle.<code>.lines`. A missing level throws and returns an
      // empty list.
      JSONObject jsonAll = new JSONObject(json);
      JSONObject jsonData = jsonAll.getJSONObject("data");
      //fields
      JSONArray keys = jsonData.getJSONArray("fields");
      //candle
      JSONObject jsonCandle = jsonData.getJSONObject("candle");
      //code
      JSONObject jsonCode = jsonCandle.getJSONObject(code);
      JSONArray jsonArray = jsonCode.getJSONArray("lines");

      Map<Object, Object> keyMap = new HashMap<>();

      // The key map is shared by all rows; each row overwrites the keys at its own indices.
      for (int i = 0; i < jsonArray.length(); i++) {

        JSONArray row = jsonArray.getJSONArray(i);

        for (int j = 0; j < row.length(); j++) {

          Object jsonKey = keys.get(j);
          Object jsonValue = row.get(j);
          keyMap.put(jsonKey, jsonValue);
        }
        //有了数据后, 再实体化
        ForexKLineEntity mForexKLineEntity = new ForexKLineEntity();

        // `symbol` comes from the requested code, not from a row field. A null or empty code
        // leaves the entity's default.
        if (code != null && !code.isEmpty()) {
          mForexKLineEntity.symbol = code;
        }

        // Prices, time and volume treat a blank string as zero. Example: an `open_px` of "" stores
        // 0.0, while "1.0850" stores 1.085.
        Object openPx = keyMap.get("open_px");
        if (null != openPx) {
          mForexKLineEntity.setOpenPx(Double.parseDouble(openPx.toString().equals("") ? "0.00" : openPx.toString()));
        }

        Object closePx = keyMap.get("close_px");
        if (null != closePx) {
          mForexKLineEntity.setClosePx(Double.parseDouble(closePx.toString().equals("") ? "0.00" : closePx.toString()));
        }

        Object highPx = keyMap.get("high_px");
        if (null != highPx) {
          mForexKLineEntity.setHighPx(Double.parseDouble(highPx.toString().equals("") ? "0.00" : highPx.toString()));
        }

        Object lowPx = keyMap.get("low_px");
        if (null != lowPx) {
          mForexKLineEntity.setLowPx(Double.parseDouble(lowPx.toString().equals("") ? "0.00" : lowPx.toString()));
        }

        Object timeStamp = keyMap.get("tick_at");
        if (null != timeStamp) {
          mForexKLineEntity.setTimeStamp(Long.parseLong(timeStamp.toString().equals("") ? "0" : timeStamp.toString()));
        }

        Object business_amount = keyMap.get("turnover_volume");
        if (null != business_amount) {
          mForexKLineEntity.setBusinessAmount(Double.parseDouble(business_amount.toString().equals("") ? "0.00" : business_amount.toString()));
        }


        // The MA columns are read under the fixed keys `ma5`, `ma10` and `ma20`, with no
        // blank-to-zero step, so an empty value throws and ends the whole parse. Each parsed value
        // is stored in its own field and also passed to `FieldSpecParser.addMaValue` under an
        // upper-case label.
        Object ma5 = keyMap.get("ma5");
        if (null != ma5) {
          mForexKLineEntity.ma5 = Double.parseDouble(ma5.toString());
          FieldSpecParser.addMaValue(mForexKLineEntity, "MA5", mForexKLineEntity.ma5);
        }

        Object ma10 = keyMap.get("ma10");
        if (null != ma10) {
          mForexKLineEntity.ma10 = Double.parseDouble(ma10.toString());
          FieldSpecParser.addMaValue(mForexKLineEntity, "MA10", mForexKLineEntity.ma10);
        }

        Object ma20 = keyMap.get("ma20");
        if (null != ma20) {
          mForexKLineEntity.ma20 = Double.parseDouble(ma20.toString());
          FieldSpecParser.addMaValue(mForexKLineEntity, "MA20", mForexKLineEntity.ma20);
        }
        forexKLineEntityList.add(mForexKLineEntity);
      }
    } catch (Exception e) {
      // Candles parsed before a failure stay in the returned list.
      e.printStackTrace();
    }
    return forexKLineEntityList;

  }

  /**
   * 解析code更新数据
   *
   * @param response response响应
   * @param code     code
   * @return List<CodeUpdateEntity> 数据集合
   */

  public static List<CodeUpdateEntity> parseCodeUpdates(String code, String response) {
    List<CodeUpdateEntity> list = new ArrayList<>();
    try {
      //获取JSON data数据
      JSONObject jsonData = new JSONObject(response).getJSONObject("data");
      // Here `data` maps each code directly to its value, with no `fields` array. Output follows
      // the order of the `code` argument, and codes absent from `data` are skipped. Example: "A,B"
      // with only B present gives one entity. `optString` passes the value as text, so an object
      // value arrives as its JSON string. A null `code` throws inside the try block and gives an
      // empty list.
      String[] codes = code.split(",");
      for (String s : codes) {
        if (jsonData.has(s)) {
          CodeUpdateEntity mCodeUpdateEntity = new CodeUpdateEntity(jsonData.optString(s));
          list.add(mCodeUpdateEntity);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return list;
  }

  /**
   * 解析K线走势的数据
   * 参数 candle
   *
   * @param response response响应
   * @return List<MarketNormalEntity> 数据集合
   */
  public static List<MarketNormalEntity> parseCandleEntities(String response) {
    List<MarketNormalEntity> data = new ArrayList<>();
    try {
      //获取JSON data数据
      JSONObject jsonData = new JSONObject(response).getJSONObject("data");
      //获取字段列表
      JSONArray fieldsList = jsonData.getJSONArray("fields");
      // Same steps as `parseCandleLines`: `candle` is a flat array of rows, and each row goes
      // through `initParams` with no product code.
      JSONArray candle = jsonData.getJSONArray("candle");
      Map<Object, Object> keyMap = new HashMap<>();
      for (int i = 0; i < candle.length(); i++) {
        JSONArray allQuotes = candle.getJSONArray(i);
        for (int j = 0; j < allQuotes.length(); j++) {
          Object jsonKey = fieldsList.get(j);
          Object jsonValue = allQuotes.get(j);
          keyMap.put(jsonKey, jsonValue);
        }
        //有了数据后, 再实体化
        MarketNormalEntity entity = new MarketNormalEntity();
        initParams("", keyMap, entity);
        data.add(entity);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return data;
  }

  /**
   * 根据产品code 解析K线走势的数据
   * 参数 candle
   * 数据格式由MarketNormalEntity->NormalKTrendEntity
   *
   * @param code        code
   * @param response    response响应
   * @param maTypeParam ma类型
   * @return NormalKTrendEntity 数据集合
   */
  public static NormalKTrendEntity parseKTrendWithHsma(String code, String response, String maTypeParam) {
    NormalKTrendEntity data = new NormalKTrendEntity();
    try {
      JSONObject objAll = new JSONObject(response).getJSONObject("data");
      //获取字段列表
      JSONArray fieldsList = objAll.getJSONArray("fields");
      //获取底层数据
      JSONObject json = objAll.getJSONObject("candle");
      //根据code获取当前数据
      JSONObject objJson = json.getJSONObject(code);
      //根据lines 获取列表
      JSONArray jsonArray = objJson.getJSONArray("lines");
      // `pre_close_px` is required here too. Without it the parse stops before any row is read,
      // and the returned entity has no list.
      double pre_close_px = objJson.getDouble("pre_close_px");
      data.setPre_close_px(pre_close_px);
      data.market_type = objJson.optString("market_type");
      data.securities_type = objJson.optString("securities_type");
      //通过对应字段 与具体数据形成map方便拿去数据
      Map<Object, Object> keyMap = new HashMap<>();
      List<MarketNormalEntity> listEntity = new ArrayList<>();

      for (int i = 0; i < jsonArray.length(); i++) {
        JSONArray snapshotJsonArray = jsonArray.getJSONArray(i);
        //循环字段列表遍历
        for (int j = 0; j < snapshotJsonArray.length(); j++) {
          Object jsonKey = fieldsList.get(j);
          Object jsonValue = snapshotJsonArray.get(j);
          keyMap.put(jsonKey, jsonValue);
        }
        //有了数据后, 再实体化
        MarketNormalEntity entity = new MarketNormalEntity();
        // `initParams` fills the standard fields first. Then `parseMaValue` adds the MA list from
        // the same map, so both see this row's values.
        initParams(code, keyMap, entity);
        parseMaValue(entity, maTypeParam, keyMap);
        listEntity.add(entity);
      }
      // Attached only after every row succeeds. An exception in any row leaves the result without
      // a list.
      data.setListEntity(listEntity);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return data;
  }

  /**
   * Builds the MA list for one entity from the comma-separated field names in `maTypeParam`, in
   * that order, naming each entry by its field name. Example: "ma5,ma10" with only ma10 in the map
   * gives one entry. A null or empty `maTypeParam` leaves `hsmaList` untouched. A parse failure is
   * caught here, so the caller still adds the entity, but it gets no list because the assignment
   * follows the loop.
   */
  private static void parseMaValue(MarketNormalEntity entity, String maTypeParam, Map<Object, Object> keyMap) {
    try {
      if (!TextUtils.isEmpty(maTypeParam)) {
        String[] ma_types = maTypeParam.split(",");
        List<MarketNormalEntity.HsMaEntry> hsmaList = new ArrayList<>();
        for (String ma_type : ma_types) {
          if (keyMap.get(ma_type) != null) {
            MarketNormalEntity.HsMaEntry hsma = new MarketNormalEntity.HsMaEntry();
            hsma.name = ma_type;
            hsma.value = Double.parseDouble(keyMap.get(ma_type).toString());
            hsmaList.add(hsma);
          }
        }
        entity.hsmaList = hsmaList;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 解析快照数据
   * 参数 snapshot
   *
   * @return MarketNormalEntity 数据实体
   */
  public static MarketNormalEntity parseSnapshotEntity(String response) {
    // Every product under `snapshot` is folded into this one entity through one shared map. Each
    // product's row overwrites the keys at its indices, and `initParams` copies them again. With
    // several products, the fields end up from the last product iterated, plus any earlier values
    // its row did not replace. With no products the entity keeps its defaults.
    MarketNormalEntity entity = new MarketNormalEntity();
    try {
      JSONObject jsonAll = new JSONObject(response);
      JSONObject jsonData = jsonAll.getJSONObject("data");
      //字段列表
      JSONArray fieldsList = jsonData.optJSONArray("fields");
      //底层订阅数据快照列表
      JSONObject snapshot = jsonData.getJSONObject("snapshot");
      //通过遍历iterator得到 所有订阅的的产品code
      Iterator<String> snapshotIterator = snapshot.keys();
      Map<Object, Object> keyMap = new HashMap<>();

      while (snapshotIterator.hasNext()) {
        //遍历底层数据的产品code
        String prodCodeKey = snapshotIterator.next();
        //通过产品code 拿到所对应数据（有顺序）
        JSONArray snapshotJsonArray = snapshot.getJSONArray(prodCodeKey);
        //循环字段列表遍历
        for (int i = 0; i < snapshotJsonArray.length(); i++) {
          //字段列表
          Object jsonKey = fieldsList.get(i);
          //快照数据集合
          Object jsonValue = snapshotJsonArray.get(i);
          keyMap.put(jsonKey, jsonValue);
        }
        //初始化实体类
        initParams("", keyMap, entity);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return entity;
  }

  /**
   * 解析快照数据
   * 参数 snapshot
   * 解析数据，剔除fields字段
   *
   * @param response response响应
   * @return List<MarketNormalEntity> 数据集合
   */
  public static List<MarketNormalEntity> parseSnapshotExcludingFields(String response) {
    List<MarketNormalEntity> data = new ArrayList<>();
    try {
      JSONObject jsonAll = new JSONObject(response);
      JSONObject jsonData = jsonAll.getJSONObject("data");
      //字段列表
      JSONArray fieldsList = jsonData.getJSONArray("fields");
      //底层订阅数据快照列表
      JSONObject snapshot = jsonData.getJSONObject("snapshot");
      //通过遍历iterator得到 所有订阅的的产品code
      Iterator<String> snapshotIterator = snapshot.keys();
      Map<Object, Object> keyMap = new HashMap<>();
      while (snapshotIterator.hasNext()) {
        String key = snapshotIterator.next();
        // A key named `fields` inside `snapshot` is not a product row, so it is skipped.
        if (key.equals("fields")) {
          continue;
        }
        //遍历底层数据的产品code
        //通过产品code 拿到所对应数据（有顺序）
        JSONArray snapshotJsonArray = snapshot.getJSONArray(key);
        //循环字段列表遍历
        for (int i = 0; i < fieldsList.length(); i++) {
          //字段列表
          Object jsonKey = fieldsList.get(i);
          //快照数据集合
          Object jsonValue = snapshotJsonArray.opt(i);
          // The loop runs over `fieldsList`, not the row, and `opt` returns null past the row's
          // end. That null replaces the previous product's value, and `initParams` then skips it,
          // so short rows leave those fields unset instead of carrying values over. Extra row
          // values beyond the field list are ignored. Example: fields [last_px, px_change] with
          // row [10.5] gives `last_px` 10.5 and leaves `px_change` unset.
          keyMap.put(jsonKey, jsonValue);
        }
        // The snapshot key becomes `prod_code`, unless the row's own `prod_code` field overrides
        // it inside `initParams`.
        MarketNormalEntity entity = new MarketNormalEntity();
        //初始化实体类
        initParams(key, keyMap, entity);
        data.add(entity);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return data;
  }


  /**
   * 根据产品code 解析K线走势数据的实体
   *
   * @param prod_code 产品code
   * @param keyMap    产品数据集合
   * @param entity    返回实体
   */
  public static void initParams(String prod_code, Map keyMap, MarketNormalEntity entity) {
    // A non-empty `prod_code` argument is applied first. A `prod_code` entry in the map, read
    // further down, overrides it.
    if (prod_code != null && !prod_code.isEmpty()) {
      entity.prod_code = prod_code;
    }

    // Every key is optional: a key absent from the map, or mapped to null, leaves that entity
    // field as it was. Text fields take the value's `toString`, so a JSON null value stores the
    // text "null".
    Object symbol = keyMap.get("symbol");
    if (null != symbol) {
      entity.symbol = symbol.toString();
    }

    Object prodName = keyMap.get("prod_name");
    if (null != prodName) {
      entity.prod_name = prodName.toString();
    }

    Object hqTypeCode = keyMap.get("hq_type_code");
    if (null != hqTypeCode) {
      entity.hq_type_code = hqTypeCode.toString();
    }

    Object tradeStatus = keyMap.get("trade_status");
    if (null != tradeStatus) {
      entity.trade_status = tradeStatus.toString();
    }

    Object bidGrp = keyMap.get("bid_grp");
    if (null != bidGrp) {
      entity.bid_grp = bidGrp.toString();
    }

    Object offerGrp = keyMap.get("offer_grp");
    if (null != offerGrp) {
      entity.offer_grp = offerGrp.toString();
    }

    Object securitiesType = keyMap.get("securities_type");
    if (null != securitiesType) {
      entity.securities_type = securitiesType.toString();
    }

    Object enName = keyMap.get("en_name");
    if (null != enName) {
      entity.en_name = enName.toString();
    }

    Object prodCode = keyMap.get("prod_code");
    if (null != prodCode) {
      entity.prod_code = prodCode.toString();
    }

    Object marketType = keyMap.get("market_type");
    if (null != marketType) {
      entity.market_type = marketType.toString();
    }

    // Numeric fields treat an empty string as zero; other values go through `toString` and
    // `parseDouble`. Example: `last_px` "" stores 0.0, and `px_change` -0.35 stores -0.35. Nothing
    // is caught here, so non-numeric text, including a JSON null, throws `NumberFormatException`
    // to the caller. Fields above that point are already assigned, and the rest stay untouched.
    Object lastPx = keyMap.get("last_px");
    if (null != lastPx) {
      entity.last_px = Double.parseDouble(lastPx.toString().equals("") ? "0.00" : lastPx.toString());
    }

    Object pxChange = keyMap.get("px_change");
    if (null != pxChange) {
      entity.px_change = Double.parseDouble(pxChange.toString().equals("") ? "0.00" : pxChange.toString());
    }

    Object pxChangeRate = keyMap.get("px_change_rate");
    if (null != pxChangeRate) {
      entity.px_change_rate = Double.parseDouble(pxChangeRate.toString().equals("") ? "0.00" : pxChangeRate.toString());
    }

    Object highPx = keyMap.get("high_px");
    if (null != highPx) {
      entity.high_px = Double.parseDouble(highPx.toString().equals("") ? "0.00" : highPx.toString());
    }

    Object lowPx = keyMap.get("low_px");
    if (null != lowPx) {
      entity.low_px = Double.parseDouble(lowPx.toString().equals("") ? "0.00" : lowPx.toString());
    }

    Object openPx = keyMap.get("open_px");
    if (null != openPx) {
      entity.open_px = Double.parseDouble(openPx.toString().equals("") ? "0.00" : openPx.toString());
    }

    Object pclosePx = keyMap.get("preclose_px");
    if (null != pclosePx) {
      entity.preclose_px = Double.parseDouble(pclosePx.toString().equals("") ? "0.00" : pclosePx.toString());
    }

    Object business_amount = keyMap.get("business_amount");
    if (null != business_amount) {
      entity.business_amount = Double.parseDouble(business_amount.toString().equals("") ? "0.00" : business_amount.toString());
    }

    Object businessBalance = keyMap.get("business_balance");
    if (null != businessBalance) {
      entity.business_balance = Double.parseDouble(businessBalance.toString().equals("") ? "0.00" : businessBalance.toString());
    }

    Object marketValue = keyMap.get("market_value");
    if (null != marketValue) {
      entity.market_value = Double.parseDouble(marketValue.toString().equals("") ? "0.00" : marketValue.toString());
    }

    Object turnoverRatio = keyMap.get("turnover_ratio");
    if (null != turnoverRatio) {
      entity.turnover_ratio = Double.parseDouble(turnoverRatio.toString().equals("") ? "0.00" : turnoverRatio.toString());
    }

    Object dynPbRate = keyMap.get("dyn_pb_rate");
    if (null != dynPbRate) {
      entity.dyn_pb_rate = Double.parseDouble(dynPbRate.toString().equals("") ? "0.00" : dynPbRate.toString());
    }

    Object amplitude = keyMap.get("amplitude");
    if (null != amplitude) {
      entity.amplitude = Double.parseDouble(amplitude.toString().equals("") ? "0.00" : amplitude.toString());
    }

    Object peRate = keyMap.get("pe_rate");
    if (null != peRate) {
      entity.pe_rate = Double.parseDouble(peRate.toString().equals("") ? "0.00" : peRate.toString());
    }

    Object bps = keyMap.get("bps");
    if (null != bps) {
      entity.bps = Double.parseDouble(bps.toString().equals("") ? "0.00" : bps.toString());
    }

    Object businessAmountIn = keyMap.get("business_amount_in");
    if (null != businessAmountIn) {
      entity.business_amount_in = Double.parseDouble(businessAmountIn.toString().equals("") ? "0.00" : businessAmountIn.toString());
    }

    Object businessAmountOut = keyMap.get("business_amount_out");
    if (null != businessAmountOut) {
      entity.business_amount_out = Double.parseDouble(businessAmountOut.toString().equals("") ? "0.00" : businessAmountOut.toString());
    }

    Object circulationValue = keyMap.get("circulation_value");
    if (null != circulationValue) {
      entity.circulation_value = Double.parseDouble(circulationValue.toString().equals("") ? "0.00" : circulationValue.toString());
    }

    // `price_precision` uses `Integer.parseInt`, so a value written with a decimal point, such as
    // 2.0, throws. `source_price_precision` below works the same way.
    Object pricePricision = keyMap.get("price_precision");
    if (null != pricePricision) {
      entity.price_precision = Integer.parseInt(pricePricision.toString().equals("") ? "0" : pricePricision.toString());
    }

    // `update_time`, `tick_at` and `ex_update_time` are parsed as long values. A fractional value
    // such as 1.5 throws.
    Object update_time = keyMap.get("update_time");
    if (null != update_time) {
      entity.update_time = Long.parseLong(update_time.toString().equals("") ? "0" : update_time.toString());
    }

    Object last_3_pcp = keyMap.get("last_3_pcp");
    if (null != last_3_pcp) {
      entity.last_3_pcp = Double.parseDouble(last_3_pcp.toString().equals("") ? "0.00" : last_3_pcp.toString());
    }

    Object last_5_pcp = keyMap.get("last_5_pcp");
    if (null != last_5_pcp) {
      entity.last_5_pcp = Double.parseDouble(last_5_pcp.toString().equals("") ? "0.00" : last_5_pcp.toString());
    }

    Object volume_ratio = keyMap.get("volume_ratio");
    if (null != volume_ratio) {
      entity.volume_ratio = Double.parseDouble(volume_ratio.toString().equals("") ? "0.00" : volume_ratio.toString());
    }

    Object commission_ratio = keyMap.get("commission_ratio");
    if (null != commission_ratio) {
      entity.commission_ratio = Double.parseDouble(commission_ratio.toString().equals("") ? "0.00" : commission_ratio.toString());
    }

    Object raise_count = keyMap.get("raise_count");
    if (null != raise_count) {
      entity.raise_count = Double.parseDouble(raise_count.toString().equals("") ? "0.00" : raise_count.toString());
    }

    Object down_count = keyMap.get("down_count");
    if (null != down_count) {
      entity.down_count = Double.parseDouble(down_count.toString().equals("") ? "0.00" : down_count.toString());
    }

    Object stable_count = keyMap.get("stable_count");
    if (null != stable_count) {
      entity.stable_count = Double.parseDouble(stable_count.toString().equals("") ? "0.00" : stable_count.toString());
    }

    Object raise_limit = keyMap.get("raise_limit");
    if (null != raise_limit) {
      entity.raise_limit = Double.parseDouble(raise_limit.toString().equals("") ? "0.00" : raise_limit.toString());
    }

    Object down_limit = keyMap.get("down_limit");
    if (null != down_limit) {
      entity.down_limit = Double.parseDouble(down_limit.toString().equals("") ? "0.00" : down_limit.toString());
    }

    Object total_shares = keyMap.get("total_shares");
    if (null != total_shares) {
      entity.total_shares = Double.parseDouble(total_shares.toString().equals("") ? "0.00" : total_shares.toString());
    }

    Object circulation_amount = keyMap.get("circulation_amount");
    if (null != circulation_amount) {
      entity.circulation_amount = Double.parseDouble(circulation_amount.toString().equals("") ? "0.00" : circulation_amount.toString());
    }

    Object circulation_shares = keyMap.get("circulation_shares");
    if (null != circulation_shares) {
      entity.circulation_shares = Double.parseDouble(circulation_shares.toString().equals("") ? "0.00" : circulation_shares.toString());
    }

    Object dyn_pe = keyMap.get("dyn_pe");
    if (null != dyn_pe) {
      entity.dyn_pe = Double.parseDouble(dyn_pe.toString().equals("") ? "0.00" : dyn_pe.toString());
    }

    Object static_pe = keyMap.get("static_pe");
    if (null != static_pe) {
      entity.static_pe = Double.parseDouble(static_pe.toString().equals("") ? "0.00" : static_pe.toString());
    }

    Object turnover_value = keyMap.get("turnover_value");
    if (null != turnover_value) {
      entity.turnover_value = Double.parseDouble(turnover_value.toString().equals("") ? "0.00" : turnover_value.toString());
    }

    Object week_52_high = keyMap.get("week_52_high");
    if (null != week_52_high) {
      entity.week_52_high = Double.parseDouble(week_52_high.toString().equals("") ? "0.00" : week_52_high.toString());
    }

    Object week_52_low = keyMap.get("week_52_low");
    if (null != week_52_low) {
      entity.week_52_low = Double.parseDouble(week_52_low.toString().equals("") ? "0.00" : week_52_low.toString());
    }

    Object turnover_rate = keyMap.get("turnover_rate");
    if (null != turnover_rate) {
      entity.turnover_rate = Double.parseDouble(turnover_rate.toString().equals("") ? "0.00" : turnover_rate.toString());
    }

    Object turnover_volume = keyMap.get("turnover_volume");
    if (null != turnover_volume) {
      entity.turnover_volume = Double.parseDouble(turnover_volume.toString().equals("") ? "0.00" : turnover_volume.toString());
    }

    Object tick_at = keyMap.get("tick_at");
    if (null != tick_at) {
      entity.tick_at = Long.parseLong(tick_at.toString().equals("") ? "0" : tick_at.toString());
    }

    Object avg_px = keyMap.get("avg_px");
    if (null != avg_px) {
      entity.avg_px = Double.parseDouble(avg_px.toString().equals("") ? "0.00" : avg_px.toString());
    }

    Object close_px = keyMap.get("close_px");
    if (null != close_px) {
      entity.close_px = Double.parseDouble(close_px.toString().equals("") ? "0.00" : close_px.toString());
    }

    Object search_keyword = keyMap.get("search_keyword");
    if (null != search_keyword) {
      entity.search_keyword = search_keyword.toString();
    }

    Object source_last_px = keyMap.get("source_last_px");
    if (null != source_last_px) {
      entity.source_last_px = Double.parseDouble(source_last_px.toString().equals("") ? "0.00" : source_last_px.toString());
    }

    Object source_high_px = keyMap.get("source_high_px");
    if (null != source_high_px) {
      entity.source_high_px = Double.parseDouble(source_high_px.toString().equals("") ? "0.00" : source_high_px.toString());
    }

    Object source_low_px = keyMap.get("source_low_px");
    if (null != source_low_px) {
      entity.source_low_px = Double.parseDouble(source_low_px.toString().equals("") ? "0.00" : source_low_px.toString());
    }

    Object source_px_change = keyMap.get("source_px_change");
    if (null != source_px_change) {
      entity.source_px_change = Double.parseDouble(source_px_change.toString().equals("") ? "0.00" : source_px_change.toString());
    }

    Object source_px_change_rate = keyMap.get("source_px_change_rate");
    if (null != source_px_change_rate) {
      entity.source_px_change_rate = Double.parseDouble(source_px_change_rate.toString().equals("") ? "0.00" : source_px_change_rate.toString());
    }

    Object source_business_balance = keyMap.get("source_business_balance");
    if (null != source_business_balance) {
      entity.source_business_balance = Double.parseDouble(source_business_balance.toString().equals("") ? "0.00" : source_business_balance.toString());
    }

    Object source_circulation_value = keyMap.get("source_circulation_value");
    if (null != source_circulation_value) {
      entity.source_circulation_value = Double.parseDouble(source_circulation_value.toString().equals("") ? "0.00" : source_circulation_value.toString());
    }

    Object source_price_pricision = keyMap.get("source_price_precision");
    if (null != source_price_pricision) {
      entity.source_price_precision = Integer.parseInt(source_price_pricision.toString().equals("") ? "0" : source_price_pricision.toString());
    }

    Object ex_type = keyMap.get("ex_type");
    if (null != ex_type) {
      entity.ex_type = ex_type.toString();
    }

    Object currency = keyMap.get("currency");
    if (null != currency) {
      entity.currency = currency.toString();
    }

    Object ex_update_time = keyMap.get("ex_update_time");
    if (null != ex_update_time) {
      entity.ex_update_time = Long.parseLong(ex_update_time.toString().equals("") ? "0" : ex_update_time.toString());
    }

    Object ex_last_px = keyMap.get("ex_last_px");
    if (null != ex_last_px) {
      entity.ex_last_px = Double.parseDouble(ex_last_px.toString().equals("") ? "0.00" : ex_last_px.toString());
    }

    Object ex_px_change = keyMap.get("ex_px_change");
    if (null != ex_px_change) {
      entity.ex_px_change = Double.parseDouble(ex_px_change.toString().equals("") ? "0.00" : ex_px_change.toString());
    }

    Object ex_px_change_rate = keyMap.get("ex_px_change_rate");
    if (null != ex_px_change_rate) {
      entity.ex_px_change_rate = Double.parseDouble(ex_px_change_rate.toString().equals("") ? "0.00" : ex_px_change_rate.toString());
    }

    Object beta = keyMap.get("beta");
    if (null != beta) {
      entity.beta = Double.parseDouble(beta.toString().equals("") ? "0.00" : beta.toString());
    }

    Object eps = keyMap.get("eps");
    if (null != eps) {
      entity.eps = Double.parseDouble(eps.toString().equals("") ? "0.00" : eps.toString());
    }

    Object eps_ttm = keyMap.get("eps_ttm");
    if (null != eps_ttm) {
      entity.eps_ttm = Double.parseDouble(eps_ttm.toString().equals("") ? "0.00" : eps_ttm.toString());
    }

    Object cdrProdName = keyMap.get("cdr_prod_name");
    if (null != cdrProdName) {
      entity.cdr_prod_name = cdrProdName.toString();
    }

    Object cdrOrganization = keyMap.get("cdr_organization");
    if (null != cdrOrganization) {
      entity.cdr_organization = cdrOrganization.toString();
    }

    Object cdrAmount = keyMap.get("cdr_amount");
    if (null != cdrAmount) {
      entity.cdr_amount = Double.parseDouble(cdrAmount.toString().equals("") ? "0.00" : cdrAmount.toString());
    }

    Object cdrPreAmount = keyMap.get("cdr_pre_amount");
    if (null != cdrPreAmount) {
      entity.cdr_pre_amount = Double.parseDouble(cdrPreAmount.toString().equals("") ? "0.00" : cdrPreAmount.toString());
    }

    Object cdrTransBase = keyMap.get("cdr_trans_base");
    if (null != cdrTransBase) {
      entity.cdr_trans_base = Double.parseDouble(cdrTransBase.toString().equals("") ? "0.00" : cdrTransBase.toString());
    }

    Object cdrClosePx = keyMap.get("cdr_close_px");
    if (null != cdrClosePx) {
      entity.cdr_close_px = Double.parseDouble(cdrClosePx.toString().equals("") ? "0.00" : cdrClosePx.toString());
    }

    Object cdrPxChange = keyMap.get("cdr_px_change");
    if (null != cdrPxChange) {
      entity.cdr_px_change = Double.parseDouble(cdrPxChange.toString().equals("") ? "0.00" : cdrPxChange.toString());
    }

    Object cdrPxChangeRate = keyMap.get("cdr_px_change_rate");
    if (null != cdrPxChangeRate) {
      entity.cdr_px_change_rate = Double.parseDouble(cdrPxChangeRate.toString().equals("") ? "0.00" : cdrPxChangeRate.toString());
    }

    Object cdrPremium = keyMap.get("cdr_premium");
    if (null != cdrPremium) {
      entity.cdr_premium = Double.parseDouble(cdrPremium.toString().equals("") ? "0.00" : cdrPremium.toString());
    }


  }

  // 现将得到的fields与data一一对应得到jsonobject, 再关联到model类.
  public static <T> T toBean(JSONArray keys, JSONArray values, Class<T> classz) {

    // Pairs are built up to the length of `values`. `keys.optString` returns an empty string for a
    // missing index, so extra values all land under the empty key and only the last one survives.
    // A `put` that throws `JSONException` is logged, and only that pair is lost.
    JSONObject jsonObject = new JSONObject();
    for (int i = 0; i < values.length(); i++) {
      try {
        jsonObject.put(keys.optString(i), values.opt(i));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    // The rebuilt object is serialised to text and passed to fastjson, which binds it to `classz`
    // by property name. Any exception from fastjson is not caught here and reaches the caller's
    // catch.
    return com.alibaba.fastjson.JSONObject.parseObject(jsonObject.toString(), classz);

  }
}

/*
 * Turns market JSON replies into entity objects. Most replies hold a "data" object in which a
 * "fields" array names columns, and each symbol key maps to a value array or to rows of such
 * arrays. Values are found by a column's position in "fields", so the server's column order can
 * change. The JSON work in each public method runs inside a try block that catches any Exception,
 * and the method returns whatever it built so far: a partly filled entity or a shorter list.
 * parseCongMultiLines also pads the ethereum and usd lines with filler bars so they line up with
 * bitcoin timestamps, using padLines and findIndex.
 */
package com.zaltenia.marketlibrary.rest.parse;

import com.zaltenia.marketlibrary.model.compose.ComposeRealEntity;
import com.zaltenia.marketlibrary.model.cong.CongInfoEntity;
import com.zaltenia.marketlibrary.model.cong.CongLineEntity;
import com.zaltenia.marketlibrary.model.cong.CongMultiLinesEntity;
import com.zaltenia.marketlibrary.model.forex.ForexKLineEntity;
import com.zaltenia.marketlibrary.util.MarketLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketJsonParser {

    private MarketJsonParser() {
        //no instance
    }

    /**
     * Builds one entity holding three candle lines (bitcoin, ethereum, usd), optional trade ratios
     * and the reply message.
     */
    public static CongMultiLinesEntity parseCongMultiLines(String json) {
        CongMultiLinesEntity entity = new CongMultiLinesEntity();
        try {
            JSONObject jsonobj = new JSONObject(json);
            // "message", "data" and "candle" are required. If one is missing, the exception ends
            // parsing and the entity comes back with nothing set.
            String message = jsonobj.getString("message");
            entity.setMessage(message);
            JSONObject data = jsonobj.getJSONObject("data");
            JSONObject candle = data.getJSONObject("candle");
            // fields stays null when the candle has no "fields" array, and parseLines then returns
            // all three lists empty.
            List<String> fields = null;
            // The trade block is optional, but once present all three ratios are required. A
            // missing one throws, which skips the fields and lines below as well.
            if (candle.has("trade")) {
                JSONObject trade = candle.getJSONObject("trade");
                double bitcoin = trade.getDouble("bitcoin");
                entity.setBitcoinTradeRatio(bitcoin);
                double ethereum = trade.getDouble("ethereum");
                entity.setEthereumTradeRatio(ethereum);
                double usd = trade.getDouble("usd");
                entity.setUsdTradeRatio(usd);
            }
            if (candle.has("fields")) {
                JSONArray fieldsJSON = candle.getJSONArray("fields");
                fields = new ArrayList<>();
                for (int i = 0; i < fieldsJSON.length(); i++) {
                    // A non-string entry fails the cast, and the catch below leaves the lines
                    // unset.
                    fields.add((String) fieldsJSON.get(i));
                }
            }
            List<CongLineEntity> bitcoinList = new ArrayList<>();
            List<CongLineEntity> ethereumList = new ArrayList<>();
            List<CongLineEntity> usdList = new ArrayList<>();
            // parseLines fills the list it is given and returns that same instance.
            bitcoinList = parseLines(bitcoinList, candle, fields, "bitcoin");
            ethereumList = parseLines(ethereumList, candle, fields, "ethereum");
            usdList = parseLines(usdList, candle, fields, "usd");

            // Padding runs only when bitcoin is strictly longer. This also guarantees bitcoinList
            // is non-empty, which padLines needs for its get(index). A line longer than bitcoin is
            // left as is.
            if(bitcoinList.size() > ethereumList.size()){
                padLines(bitcoinList, ethereumList);
            }
            if(bitcoinList.size() > usdList.size()){
                padLines(bitcoinList, usdList);
            }

            entity.setBitcoinList(bitcoinList);
            entity.setEthereumList(ethereumList);
            entity.setUsdList(usdList);

        } catch (Exception e) {
            // The entity is still returned, holding whatever setters ran before the failure.
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * symbol selects the entry under both data.prices and data.snapshot.
     */
    public static CongInfoEntity parseCongInfo(String symbol, String json) {
        CongInfoEntity entity = new CongInfoEntity();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONObject prices = data.getJSONObject("prices");
            JSONObject bitcoinJSON = prices.getJSONObject(symbol);
            JSONObject pairsJSON = bitcoinJSON.getJSONObject("pairs");
            // All four pair values are required. Whichever is missing first throws, and every
            // field after it stays unset.
            double bitcoin = pairsJSON.getDouble("bitcoin");
            entity.setPairs_bitcoin(bitcoin);
            double cny = pairsJSON.getDouble("cny");
            entity.setPairs_cny(cny);
            double ethereum = pairsJSON.getDouble("ethereum");
            entity.setPairs_ethereum(ethereum);
            double usd = pairsJSON.getDouble("usd");
            entity.setPairs_usd(usd);

            JSONObject snapshot = data.getJSONObject("snapshot");
            JSONArray fieldsJSON = snapshot.getJSONArray("fields");
            // The symbol's snapshot is one flat array whose positions match the names in "fields".
            JSONArray bitcoinDetailJSON = snapshot.getJSONArray(symbol);

            List<String> fieldsList = new ArrayList<>();
            for (int i = 0; i < fieldsJSON.length(); i++) {
                fieldsList.add((String) fieldsJSON.get(i));
            }

            // Each value is read by the index of its name. For example, fields ["px_change",
            // "last_px"] with row [2, 100.5] give last_px 100.5 and px_change 2. Names that are
            // absent leave the entity's default.
            if (fieldsList.contains("last_px")) {
                // last_px, px_change, px_change_rate and business_amount are narrowed to float;
                // the other numbers stay double.
                entity.setLast_px((float) bitcoinDetailJSON.getDouble(fieldsList.indexOf("last_px")));
            }
            if (fieldsList.contains("px_change")) {
                entity.setPx_change((float) bitcoinDetailJSON.getDouble(fieldsList.indexOf("px_change")));
            }
            if (fieldsList.contains("px_change_rate")) {
                entity.setPx_change_rate((float) bitcoinDetailJSON.getDouble(fieldsList.indexOf("px_change_rate")));
            }
            if (fieldsList.contains("market_rank")) {
                entity.setMarket_rank(bitcoinDetailJSON.getDouble(fieldsList.indexOf("market_rank")));
            }
            if (fieldsList.contains("circulation_value")) {
                entity.setCirculation_value(bitcoinDetailJSON.getDouble(fieldsList.indexOf("circulation_value")));
            }
            if (fieldsList.contains("circulation_amount")) {
                entity.setCirculation_amount(bitcoinDetailJSON.getDouble(fieldsList.indexOf("circulation_amount")));
            }
            if (fieldsList.contains("business_balance")) {
                entity.setBusiness_balance(bitcoinDetailJSON.getDouble(fieldsList.indexOf("business_balance")));
            }
            if (fieldsList.contains("market_value")) {
                entity.setMarket_value(bitcoinDetailJSON.getDouble(fieldsList.indexOf("market_value")));
            }
            if (fieldsList.contains("business_amount")) {
                entity.setBusiness_amount((float) bitcoinDetailJSON.getDouble(fieldsList.indexOf("business_amount")));
            }
            if (fieldsList.contains("convert_pair")) {
                entity.setConvert_pair(bitcoinDetailJSON.getString(fieldsList.indexOf("convert_pair")));
            }
            if (fieldsList.contains("price_precision")) {
                // getInt accepts a number or a numeric string.
                entity.setPrice_precision(bitcoinDetailJSON.getInt(fieldsList.indexOf("price_precision")));
            }
            if (fieldsList.contains("total_shares")) {
                entity.setTotal_shares(bitcoinDetailJSON.getDouble(fieldsList.indexOf("total_shares")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Returns one bar per row under the candle key equal to symbol, in row order. Rows under other
     * keys are read but not kept.
     */
    public static List<ForexKLineEntity> parseForexKLines(String data, String symbol) {
        List<ForexKLineEntity> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            JSONObject candle = dataObject.getJSONObject("candle");
            // The key iterator also yields "fields" itself; the symbol check below skips it.
            Iterator i = candle.keys();
            MarketLog.log(candle.toString());
            List<String> keys = new ArrayList<>();
            // keys holds the column names in order; column k of each row is stored under
            // keys.get(k).
            JSONArray fields = candle.getJSONArray("fields");
            for (int j = 0; j < fields.length(); j++) {
                keys.add(j, fields.getString(j));
            }
            while (i.hasNext()) {
                String key = (String) i.next();
                // getJSONArray runs for every key before the symbol check. A key whose value is
                // not an array throws, and the method then returns the bars collected so far.
                JSONArray detailJSON = candle.getJSONArray(key);
                // One map serves all rows of a key. Each row writes every column name again, so a
                // row never keeps values from the row before it.
                Map map = new HashMap<>();
                if (key.equals(symbol)) {
                    for (int j = 0; j < detailJSON.length(); j++) {
                        for (int k = 0; k < keys.size(); k++) {
                            // A row with fewer columns than "fields" throws here, which ends
                            // parsing and returns the earlier bars.
                            map.put(keys.get(k), detailJSON.getJSONArray(j).get(k));
                        }
                        ForexKLineEntity entity = new ForexKLineEntity();
                        entity.symbol = key;
                        Object timeStamp = map.get("time_stamp");
                        if (timeStamp != null) {
                            // Each value goes through toString and then a parse, so both a JSON
                            // number and a numeric string work. For example, open_px 6543.21
                            // becomes "6543.21" and then 6543.21.
                            entity.timeStamp = Long.parseLong(timeStamp.toString());
                        }
                        Object openPx = map.get("open_px");
                        if (openPx != null) {
                            entity.openPx = Double.parseDouble(openPx.toString());
                        }
                        Object closePx = map.get("close_px");
                        if (closePx != null) {
                            entity.closePx = Double.parseDouble(closePx.toString());
                        }
                        Object highPx = map.get("high_px");
                        if (highPx != null) {
                            entity.highPx = Double.parseDouble(highPx.toString());
                        }
                        Object lowPx = map.get("low_px");
                        if (lowPx != null) {
                            entity.lowPx = Double.parseDouble(lowPx.toString());
                        }
                        Object businessAmount = map.get("business_amount");
                        if (businessAmount != null) {
                            entity.businessAmount = Double.parseDouble(businessAmount.toString());
                        }
                        Object ma5 = map.get("ma5");
                        if (ma5 != null) {
                            entity.ma5 = Double.parseDouble(ma5.toString());
                            // MA entries are added only for the averages present, always in the
                            // order MA5, MA10, MA20.
                            FieldSpecParser.addMaValue(entity, "MA5", entity.ma5);
                        }
                        Object ma10 = map.get("ma10");
                        if (ma10 != null) {
                            entity.ma10 = Double.parseDouble(ma10.toString());
                            FieldSpecParser.addMaValue(entity, "MA10", entity.ma10);
                        }
                        Object ma20 = map.get("ma20");
                        if (ma20 != null) {
                            entity.ma20 = Double.parseDouble(ma20.toString());
                            FieldSpecParser.addMaValue(entity, "MA20", entity.ma20);
                        }
                        list.add(entity);
                    }
                }
            }
            // The return after the empty catch gives the bars parsed before the failure, without
            // any logging.
            return list;
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Appends one CongLineEntity per row of candle[name] to list, or to a new list if list is
     * null, and returns that list. Missing columns leave the entity's default value.
     */
    private static List<CongLineEntity> parseLines(List<CongLineEntity> list, JSONObject candle, List<String> fields, String name) throws Exception {
        if (list == null) {
            list = new ArrayList<>();
        }
        // A missing name or an empty or null fields list returns the list unchanged, which is how
        // lines without data stay empty.
        if (!candle.has(name) || fields == null || fields.isEmpty()) {
            return list;
        }
        JSONArray rows = candle.getJSONArray(name);
        for (int i = 0; i < rows.length(); i++) {
            CongLineEntity entity = new CongLineEntity();
            JSONArray row = rows.getJSONArray(i);
            // For example, fields [time_stamp, open_px, close_px] and row [1600, 1.2, 1.3] give
            // time 1600, open 1.2 and close 1.3. High, low and volume keep their defaults.
            if (fields.contains("time_stamp")) {
                entity.setTime_stamp(row.getLong(fields.indexOf("time_stamp")));
            }
            if (fields.contains("open_px")) {
                entity.setOpen_px(row.getDouble(fields.indexOf("open_px")));
            }
            if (fields.contains("close_px")) {
                entity.setClose_px(row.getDouble(fields.indexOf("close_px")));
            }
            if (fields.contains("high_px")) {
                entity.setHigh_px(row.getDouble(fields.indexOf("high_px")));
            }
            if (fields.contains("low_px")) {
                entity.setLow_px(row.getDouble(fields.indexOf("low_px")));
            }
            if (fields.contains("volume")) {
                entity.setVolume(row.getDouble(fields.indexOf("volume")));
            }
            // Rows are appended in JSON order, after anything the list already held.
            list.add(entity);
        }
        return list;
    }

    /**
     * Fills a single entity from the "snapshot" object. Every symbol key writes into that same
     * entity, so when the snapshot holds several symbols, later keys overwrite the values of
     * earlier ones.
     */
    public static CongInfoEntity parseCongSnapshot(String data) {
        CongInfoEntity entity = new CongInfoEntity();
        try {

            JSONObject jsonObject = new JSONObject(data);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            JSONObject candle = dataObject.getJSONObject("snapshot");
            Iterator i = candle.keys();
            List<String> keys = new ArrayList<>();
            JSONArray fields = candle.getJSONArray("fields");
            for (int j = 0; j < fields.length(); j++) {
                keys.add(fields.getString(j));
            }
            while (i.hasNext()) {
                String key = (String) i.next();
                // "fields" is itself an array, so this call succeeds for it before the check below
                // skips it.
                JSONArray detailJSON = candle.getJSONArray(key);
                Map map = new HashMap<>();
                if (key.equals("fields")) {
                    continue;
                }
                // The loop follows the row's length. A row longer than "fields" makes keys.get
                // throw, which ends parsing.
                for (int k = 0; k < detailJSON.length(); k++) {
                    map.put(keys.get(k), detailJSON.get(k));
                }
                Object businessAmount = map.get("business_amount");
                if (businessAmount != null) {
                    // Numeric columns are parsed from their text, so a JSON number and a numeric
                    // string both work.
                    entity.setBusiness_amount(Float.parseFloat(businessAmount.toString()));
                }
                Object buy = map.get("buy");
                if (buy != null) {
                    entity.setBuy(Float.parseFloat(buy.toString()));
                }
                Object highPx = map.get("high_px");
                if (highPx != null) {
                    entity.setHigh_px(Float.parseFloat(highPx.toString()));
                }
                Object lastPx = map.get("last_px");
                if (lastPx != null) {
                    entity.setLast_px(Float.parseFloat(lastPx.toString()));
                }
                Object openPx = map.get("open_px");
                if (openPx != null) {
                    entity.setOpen_px(Float.parseFloat(openPx.toString()));
                }
                Object week52Low = map.get("week_52_low");
                if (week52Low != null) {
                    entity.setWeek_52_low(Float.parseFloat(week52Low.toString()));
                }
                Object updateTime = map.get("update_time");
                if (updateTime != null) {
                    entity.setUpdate_time(Long.parseLong(updateTime.toString()));
                }
                Object prodName = map.get("prod_name");
                if (prodName != null) {
                    // prod_name, trade_status and market_type are cast to String. A non-string
                    // value throws and stops parsing, whereas exchange_name and convert_pair use
                    // toString.
                    entity.setProd_name((String) prodName);
                }
                Object preclosePx = map.get("preclose_px");
                if (preclosePx != null) {
                    entity.setPreclose_px(Float.parseFloat(preclosePx.toString()));
                }
                Object lowPx = map.get("low_px");
                if (lowPx != null) {
                    entity.setLow_px(Float.parseFloat(lowPx.toString()));
                }
                Object pxChange = map.get("px_change");
                if (pxChange != null) {
                    entity.setPx_change(Float.parseFloat(pxChange.toString()));
                }
                Object realStatus = map.get("real_status");
                if (realStatus != null) {
                    // Boolean.parseBoolean gives true only for "true" in any letter case; every
                    // other text gives false.
                    entity.setReal_status(Boolean.parseBoolean(realStatus.toString()));
                }
                Object sell = map.get("sell");
                if (sell != null) {
                    entity.setSell(Float.parseFloat(sell.toString()));
                }
                Object pxChangeRate = map.get("px_change_rate");
                if (pxChangeRate != null) {
                    entity.setPx_change_rate(Float.parseFloat(pxChangeRate.toString()));
                }
                Object week52High = map.get("week_52_high");
                if (week52High != null) {
                    entity.setWeek_52_high(Float.parseFloat(week52High.toString()));
                }
                Object tradeStatus = map.get("trade_status");
                if (tradeStatus != null) {
                    entity.setTrade_status((String) tradeStatus);
                }
                Object pricePrecision = map.get("price_precision");
                if (pricePrecision != null) {
                    entity.setPrice_precision(Integer.parseInt(pricePrecision.toString()));
                }
                Object marketType = map.get("market_type");
                if (marketType != null) {
                    entity.setMarket_type((String) marketType);
                }
                Object businessBalance = map.get("business_balance");
                if (businessBalance != null) {
                    entity.setBusiness_balance(Double.parseDouble(businessBalance.toString()));
                }
                Object marketValue = map.get("market_value");
                if (marketValue != null) {
                    entity.setMarket_value(Double.parseDouble(marketValue.toString()));
                }
                Object exchangeName = map.get("exchange_name");
                if (exchangeName != null) {
                    entity.setExchange_name(exchangeName.toString());
                }
                Object convertPair = map.get("convert_pair");
                if (convertPair != null) {
                    entity.setConvert_pair(convertPair.toString());
                }
                Object sourceLastPx = map.get("source_last_px");
                if (sourceLastPx != null) {
                    entity.setSource_last_px(Double.parseDouble(sourceLastPx.toString()));
                }
                Object sourceHighPx = map.get("source_high_px");
                if (sourceHighPx != null) {
                    entity.setSource_high_px(Double.parseDouble(sourceHighPx.toString()));
                }
                Object sourceLowPx = map.get("source_low_px");
                if (sourceLowPx != null) {
                    entity.setSource_low_px(Double.parseDouble(sourceLowPx.toString()));
                }
                Object sourcePxChange = map.get("source_px_change");
                if (sourcePxChange != null) {
                    entity.setSource_px_change(Double.parseDouble(sourcePxChange.toString()));
                }
                Object sourcePxChangeRate = map.get("source_px_change_rate");
                if (sourcePxChangeRate != null) {
                    entity.setSource_px_change_rate(Double.parseDouble(sourcePxChangeRate.toString()));
                }
                Object sourceBusinessBalance = map.get("source_business_balance");
                if (sourceBusinessBalance != null) {
                    entity.setSource_business_balance(Double.parseDouble(sourceBusinessBalance.toString()));
                }
                Object sourceCirculationValue = map.get("source_circulation_value");
                if (sourceCirculationValue != null) {
                    entity.setSource_circulation_value(Double.parseDouble(sourceCirculationValue.toString()));
                }
                Object sourcePricePrecision = map.get("source_price_precision");
                if (sourcePricePrecision != null) {
                    entity.setSource_price_precision(Integer.parseInt(sourcePricePrecision.toString()));
                }
            }
        } catch (Exception ex) {
            // The entity is returned with whatever fields were set before the failure.
            ex.printStackTrace();
        }
        return entity;
    }


    /**
     * Prepends filler bars (zero volume, -999999 prices) at bitcoin timestamps, from the last
     * position before the list's first bar down to 0. Then it appends more fillers. Example:
     * bitcoin at 10, 20, 30, 40 and list starting at 30: findIndex gives 2, whose bar is already
     * present, so fillers at 20, 10 go in front, in ascending order.
     * An empty list uses Long.MAX_VALUE, so every bitcoin timestamp gets a filler.
     */
    private static void padLines(List<CongLineEntity> bitcoinList, List<CongLineEntity> list) {
        long first = list.isEmpty() ? Long.MAX_VALUE : list.get(0).getTime_stamp();
        // findIndex gives the first bitcoin index whose time is at least first, or the last index
        // if every time is smaller.
        int index = findIndex(bitcoinList, first, 0);
        // Stepping back when that bar's time is at least first keeps fillers strictly before the
        // list's first bar. For example, bitcoin at 10, 20, 30, 40 with first 35: findIndex gives
        // 3, 40 ≥ 35, so index becomes 2 and fillers go in at 30, 20, 10. With first at or below
        // bitcoin's first time, index becomes -1 and nothing is prepended.
        if (bitcoinList.get(index).getTime_stamp() >= first) {
            index--;
        }
        // Counting down while inserting at 0 leaves the prepended fillers in ascending order.
        for (int i = index; i >= 0; i--) {
            CongLineEntity entity = new CongLineEntity();
            entity.setVolume(0);
            entity.setLow_px(-999999);
            entity.setHigh_px(-999999);
            entity.setClose_px(-999999);
            entity.setOpen_px(-999999);
            // Each filler takes its time from the bitcoin bar at the same position, so the front
            // of the list lines up with bitcoin.
            entity.setTime_stamp(bitcoinList.get(i).getTime_stamp());
            list.add(0, entity);
        }
        // list.size() grows with each append, and only the start reads it.
        for (int j = list.size(); j < bitcoinList.size(); j++) {
            // Continuing the example in the doc comment: [30] becomes [10, 20, 30] with size 3, so
            // one filler at 40 is appended, and both lists end up with four bars.
            CongLineEntity entity = new CongLineEntity();
            entity.setVolume(0);
            entity.setLow_px(-999999);
            entity.setHigh_px(-999999);
            entity.setClose_px(-999999);
            entity.setOpen_px(-999999);
            entity.setTime_stamp(bitcoinList.get(j).getTime_stamp());
            list.add(entity);
        }
    }

    /**
     * Scans from the start and returns the first index whose time is at least timeStamp. If there
     * is none, it returns the last index scanned, or the index argument when the list is empty.
     */
    private static int findIndex(List<CongLineEntity> bitcoinList, long timeStamp, int index) {
        for (int i = 0; i < bitcoinList.size(); i++) {
            long t = bitcoinList.get(i).getTime_stamp();
            if (t >= timeStamp) {
                return i;
            } else {
                // Every smaller time moves index forward, so a scan that finds no match ends on
                // the last position.
                index = i;
            }
        }
        return index;
    }

    /**
     * Returns one entity for each requested symbol found in the snapshot, in the order the symbols
     * are requested and not in JSON key order. Unknown symbols are skipped, and a symbol listed
     * twice gives two entities.
     */
    public static List<ComposeRealEntity> parseComposeReal(String data, String symbols) {
        // The split happens outside the try block, so it runs before any JSON parsing.
        String[] s = symbols.split(",");
        List<ComposeRealEntity> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            JSONObject candle = dataObject.getJSONObject("snapshot");
            Iterator i = candle.keys();
            List<String> keys = new ArrayList<>();
            List<String> symbolsList = new ArrayList<>();
            JSONArray fields = candle.optJSONArray("fields");
            for (int j = 0; j < fields.length(); j++) {
                keys.add(fields.getString(j));
            }
            // Collects the snapshot keys, "fields" among them, so the match below compares each
            // requested symbol against every key.
            while (i.hasNext()) {
                symbolsList.add((String) i.next());
            }
            for (int m = 0; m < s.length; m++) {
                for (int n = 0; n < symbolsList.size(); n++) {
                    if (symbolsList.get(n).equals(s[m])) {
                        // Each match is parsed at once, so the list order follows the requested
                        // symbols.
                        addComposeEntity(list, candle, keys, symbolsList, n);
                    }
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Has its own catch, so a bad entry skips only this symbol. The loop in parseComposeReal then
     * goes on with the rest.
     */
    private static void addComposeEntity(List<ComposeRealEntity> list, JSONObject candle, List<String> keys, List<String> symbolsList, int n) throws JSONException {
        String key;
        key = symbolsList.get(n);
        try {
            JSONArray detailJSON = candle.getJSONArray(key);
            Map map = new HashMap<>();
            // A requested symbol named "fields" would match the column list itself, so it is
            // skipped.
            if (key.equals("fields")) {
                return;
            }
            for (int k = 0; k < detailJSON.length(); k++) {
                // Column k goes to keys.get(k). A row longer than "fields" throws, which drops
                // this symbol.
                map.put(keys.get(k), detailJSON.get(k));
            }
            ComposeRealEntity composeRealEntity = new ComposeRealEntity();
            // The symbol comes from the JSON key rather than from the row.
            composeRealEntity.setSymbol(key);
            Object prodName = map.get("prod_name");
            if (prodName != null) {
                composeRealEntity.setProdName(prodName.toString());
            }
            Object lastPx = map.get("last_px");
            if (lastPx != null) {
                composeRealEntity.setLastPx(Double.parseDouble(lastPx.toString()));
            }
            Object pxChange = map.get("px_change");
            if (pxChange != null) {
                composeRealEntity.setPxChange(Double.parseDouble(pxChange.toString()));
            }
            Object pxChangeRate = map.get("px_change_rate");
            if (pxChangeRate != null) {
                composeRealEntity.setPxChangeRate(Double.parseDouble(pxChangeRate.toString()));
            }
            Object preclosePx = map.get("preclose_px");
            if (preclosePx != null) {
                composeRealEntity.setPreclosePx(Double.parseDouble(preclosePx.toString()));
            }
            Object pricePrecision = map.get("price_precision");
            if (pricePrecision != null) {
                composeRealEntity.setPricePrecision(Integer.parseInt(pricePrecision.toString()));
            }
            Object securitiesType = map.get("securities_type");
            if (securitiesType != null) {
                composeRealEntity.setSecuritiesType(securitiesType.toString());
            }
            Object updateTime = map.get("update_time");
            if (updateTime != null) {
                composeRealEntity.setUpdateTime(Long.parseLong(updateTime.toString()));
            }
            Object enName = map.get("en_name");
            if (enName != null) {
                composeRealEntity.setEn_name(enName.toString());
            }
            Object marketType = map.get("market_type");
            if (marketType != null) {
                composeRealEntity.setMarket_type(marketType.toString());
            }
            Object exchangeName = map.get("exchange_name");
            if (exchangeName != null) {
                composeRealEntity.setExchange_name(exchangeName.toString());
            }
            Object convertPair = map.get("convert_pair");
            if (convertPair != null) {
                composeRealEntity.setConvert_pair(convertPair.toString());
            }
            Object circulationValue = map.get("circulation_value");
            if (circulationValue != null) {
                composeRealEntity.setCirculation_value(Double.parseDouble(circulationValue.toString()));
            }
            Object businessBalance = map.get("business_balance");
            if (businessBalance != null) {
                composeRealEntity.setBusiness_balance(Double.parseDouble(businessBalance.toString()));
            }
            Object sourceLastPx = map.get("source_last_px");
            if (sourceLastPx != null) {
                composeRealEntity.setSource_last_px(Double.parseDouble(sourceLastPx.toString()));
            }
            Object sourceHighPx = map.get("source_high_px");
            if (sourceHighPx != null) {
                composeRealEntity.setSource_high_px(Double.parseDouble(sourceHighPx.toString()));
            }
            Object sourceLowPx = map.get("source_low_px");
            if (sourceLowPx != null) {
                composeRealEntity.setSource_low_px(Double.parseDouble(sourceLowPx.toString()));
            }
            Object sourcePxChange = map.get("source_px_change");
            if (sourcePxChange != null) {
                composeRealEntity.setSource_px_change(Double.parseDouble(sourcePxChange.toString()));
            }
            Object sourcePxChangeRate = map.get("source_px_change_rate");
            if (sourcePxChangeRate != null) {
                composeRealEntity.setSource_px_change_rate(Double.parseDouble(sourcePxChangeRate.toString()));
            }
            Object sourceBusinessBalance = map.get("source_business_balance");
            if (sourceBusinessBalance != null) {
                composeRealEntity.setSource_business_balance(Double.parseDouble(sourceBusinessBalance.toString()));
            }
            Object sourceCirculationValue = map.get("source_circulation_value");
            if (sourceCirculationValue != null) {
                composeRealEntity.setSource_circulation_value(Double.parseDouble(sourceCirculationValue.toString()));
            }
            Object sourcePricePrecision = map.get("source_price_precision");
            if (sourcePricePrecision != null) {
                composeRealEntity.setSource_price_precision(Integer.parseInt(sourcePricePrecision.toString()));
            }
            // The entity is added only after every present column has parsed, so a failure
            // part-way never adds a half-filled entity.
            list.add(composeRealEntity);
        } catch (Exception e) {
            // Errors are printed and swallowed, and parseComposeReal never sees them.
            e.printStackTrace();
        }
    }

}

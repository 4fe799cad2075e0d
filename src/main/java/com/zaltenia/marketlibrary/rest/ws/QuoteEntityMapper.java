/*
 * Copies a pushed quote from JSON into a reusable QuoteEntity, and from that entity into a
 * MarketNormalEntity. mapJsonToQuote writes only the keys a message contains, so repeated calls on
 * one cached entity merge partial updates. per_turnover_volume is the exception: it falls back to
 * 0 whenever a message lacks it. copyQuoteToNormal then assigns every field without a check, so
 * the target mirrors the entity, with price_precision converted from text to Integer.
 * WsQuoteDataManager.parse uses the first method on its cached entities, and quote2NormalEntity
 * uses the second.
 */
package com.zaltenia.marketlibrary.rest.ws;

import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.model.QuoteEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 到 QuoteEntity 的映射器，统一处理所有字段的解析
 */
public class QuoteEntityMapper {

    private QuoteEntityMapper() {
        // 工具类，不需要实例化
    }

    /**
     * 解析 JSON 到 QuoteEntity
     *
     * @param jsonObject JSON 对象
     * @param quote      目标实体类
     */
    public static void mapJsonToQuote(JSONObject jsonObject, QuoteEntity quote) throws JSONException {
        // A null target returns before any key is read. jsonObject itself is not checked, so a
        // null object fails with a NullPointerException at the first has call.
        if (quote == null) return;

        // 解析基本信息字段
        if (jsonObject.has("prod_name")) {
            // Each assignment sits behind has(), so a key missing from the message keeps the value
            // from an earlier message. For example, a push carrying only prod_code and last_px
            // changes those two fields and per_turnover_volume, and nothing else.
            quote.prod_name = jsonObject.getString("prod_name");
        }
        if (jsonObject.has("symbol")) {
            quote.symbol = jsonObject.getString("symbol");
        }
        if (jsonObject.has("trade_status")) {
            quote.trade_status = jsonObject.getString("trade_status");
        }

        // 解析价格相关字段
        if (jsonObject.has("last_px")) {
            // getDouble throws JSONException when a present key cannot be read as a number, a JSON
            // null included. The method stops there, so fields assigned above keep their new
            // values and fields below keep their old ones.
            quote.last_px = jsonObject.getDouble("last_px");
        }
        if (jsonObject.has("update_time")) {
            // update_time is read as a long. It later reaches MarketNormalEntity.update_time and
            // the Last_at of the single trade item built by quote2MingxiEntity.
            quote.update_time = jsonObject.getLong("update_time");
        }
        if (jsonObject.has("close_px")) {
            quote.close_px = jsonObject.getDouble("close_px");
        }
        if (jsonObject.has("open_px")) {
            quote.open_px = jsonObject.getDouble("open_px");
        }
        if (jsonObject.has("preclose_px")) {
            quote.preclose_px = jsonObject.getDouble("preclose_px");
        }
        if (jsonObject.has("px_change")) {
            quote.px_change = jsonObject.getDouble("px_change");
        }
        if (jsonObject.has("px_change_rate")) {
            quote.px_change_rate = jsonObject.getDouble("px_change_rate");
        }
        if (jsonObject.has("high_px")) {
            quote.high_px = jsonObject.getDouble("high_px");
        }
        if (jsonObject.has("low_px")) {
            quote.low_px = jsonObject.getDouble("low_px");
        }
        if (jsonObject.has("amplitude")) {
            quote.amplitude = jsonObject.getDouble("amplitude");
        }
        if (jsonObject.has("turnover_volume")) {
            quote.turnover_volume = jsonObject.getDouble("turnover_volume");
        }
        if (jsonObject.has("turnover_value")) {
            quote.turnover_value = jsonObject.getDouble("turnover_value");
        }

        // 解析市值相关字段
        if (jsonObject.has("circulation_value")) {
            quote.circulation_value = jsonObject.getDouble("circulation_value");
        }
        if (jsonObject.has("market_value")) {
            quote.market_value = jsonObject.getDouble("market_value");
        }
        if (jsonObject.has("turnover_ratio")) {
            quote.turnover_ratio = jsonObject.getDouble("turnover_ratio");
        }

        // 解析财务指标字段
        if (jsonObject.has("static_pe")) {
            quote.static_pe = jsonObject.getDouble("static_pe");
        }
        if (jsonObject.has("bps")) {
            quote.bps = jsonObject.getDouble("bps");
        }
        if (jsonObject.has("dyn_pb_rate")) {
            quote.dyn_pb_rate = jsonObject.getDouble("dyn_pb_rate");
        }
        if (jsonObject.has("week_52_high")) {
            quote.week_52_high = jsonObject.getDouble("week_52_high");
        }
        if (jsonObject.has("week_52_low")) {
            quote.week_52_low = jsonObject.getDouble("week_52_low");
        }

        // 解析股票基本信息字段
        if (jsonObject.has("total_shares")) {
            quote.total_shares = jsonObject.getDouble("total_shares");
        }
        if (jsonObject.has("circulation_shares")) {
            quote.circulation_shares = jsonObject.getDouble("circulation_shares");
        }
        if (jsonObject.has("securities_type")) {
            quote.securities_type = jsonObject.getString("securities_type");
        }
        if (jsonObject.has("price_precision")) {
            // price_precision stays text here; copyQuoteToNormal turns it into an Integer, for
            // example "2" into 2.
            quote.price_precision = jsonObject.getString("price_precision");
        }
        if (jsonObject.has("market_type")) {
            quote.market_type = jsonObject.getString("market_type");
        }
        if (jsonObject.has("prod_code")) {
            // prod_code is also the key that parse looks the entity up by. quote2NormalEntity
            // needs it non-null on the entity before it will cache a MarketNormalEntity.
            quote.prod_code = jsonObject.getString("prod_code");
        }
        if (jsonObject.has("pe_rate")) {
            quote.pe_rate = jsonObject.getDouble("pe_rate");
        }

        // 解析委托和买卖相关字段
        if (jsonObject.has("offer_grp")) {
            quote.offer_grp = jsonObject.getString("offer_grp");
        }
        if (jsonObject.has("bid_grp")) {
            quote.bid_grp = jsonObject.getString("bid_grp");
        }
        if (jsonObject.has("hq_type_code")) {
            quote.hq_type_code = jsonObject.getString("hq_type_code");
        }
        if (jsonObject.has("business_amount_in")) {
            quote.business_amount_in = jsonObject.getDouble("business_amount_in");
        }
        if (jsonObject.has("business_amount_out")) {
            quote.business_amount_out = jsonObject.getDouble("business_amount_out");
        }
        if (jsonObject.has("commission_ratio")) {
            quote.commission_ratio = jsonObject.getDouble("commission_ratio");
        }
        if (jsonObject.has("volume_ratio")) {
            quote.volume_ratio = jsonObject.getDouble("volume_ratio");
        }
        if (jsonObject.has("raise_limit")) {
            quote.raise_limit = jsonObject.getDouble("raise_limit");
        }
        if (jsonObject.has("down_limit")) {
            quote.down_limit = jsonObject.getDouble("down_limit");
        }
        if (jsonObject.has("last_3_pcp")) {
            quote.last_3_pcp = jsonObject.getDouble("last_3_pcp");
        }
        if (jsonObject.has("last_5_pcp")) {
            quote.last_5_pcp = jsonObject.getDouble("last_5_pcp");
        }
        if (jsonObject.has("dyn_pe")) {
            quote.dyn_pe = jsonObject.getDouble("dyn_pe");
        }
        if (jsonObject.has("direction")) {
            // direction keeps its previous value when absent, unlike per_turnover_volume just
            // below, which is set on every call. quote2MingxiEntity pairs the two, so a message
            // without volume yields no trade item even though direction is left from before.
            quote.direction = jsonObject.getString("direction");
        }

        // Parse per_turnover_volume (defaults to 0 when absent)
        quote.per_turnover_volume = jsonObject.optDouble("per_turnover_volume", 0.0);

        // Parse rise/fall/stable counts
        if (jsonObject.has("raise_count")) {
            // The counts are read as doubles, so an integer value such as 12 is stored as 12.0.
            quote.raise_count = jsonObject.getDouble("raise_count");
        }
        if (jsonObject.has("down_count")) {
            quote.down_count = jsonObject.getDouble("down_count");
        }
        if (jsonObject.has("stable_count")) {
            quote.stable_count = jsonObject.getDouble("stable_count");
        }

        // Parse fundamental data
        if (jsonObject.has("eps_ttm")) {
            quote.eps_ttm = jsonObject.getDouble("eps_ttm");
        }
        if (jsonObject.has("beta")) {
            quote.beta = jsonObject.getDouble("beta");
        }
        if (jsonObject.has("eps")) {
            quote.eps = jsonObject.getDouble("eps");
        }

        // Parse currency
        if (jsonObject.has("currency")) {
            quote.currency = jsonObject.getString("currency");
        }

        // Parse extended quote information
        if (jsonObject.has("ex_type")) {
            quote.ex_type = jsonObject.getString("ex_type");
        }
        if (jsonObject.has("ex_update_time")) {
            // The ex_ group is read the same way as the main price fields and is copied one to one
            // into MarketNormalEntity.
            quote.ex_update_time = jsonObject.getLong("ex_update_time");
        }
        if (jsonObject.has("ex_last_px")) {
            quote.ex_last_px = jsonObject.getDouble("ex_last_px");
        }
        if (jsonObject.has("ex_px_change")) {
            quote.ex_px_change = jsonObject.getDouble("ex_px_change");
        }
        if (jsonObject.has("ex_px_change_rate")) {
            quote.ex_px_change_rate = jsonObject.getDouble("ex_px_change_rate");
        }

        // Parse turnover rate
        if (jsonObject.has("turnover_rate")) {
            quote.turnover_rate = jsonObject.getDouble("turnover_rate");
        }
    }

    /**
     * 将 QuoteEntity 数据复制到 MarketNormalEntity
     *
     * @param quote  源实体类
     * @param normal 目标实体类
     */
    public static void copyQuoteToNormal(QuoteEntity quote, MarketNormalEntity normal) {
        // If either side is null the method returns with nothing copied and raises no exception.
        if (quote == null || normal == null) return;

        // 基本信息
        normal.prod_code = quote.prod_code;
        // From here on every field is assigned without a presence check, so zeros and nulls in
        // quote overwrite what the target held before.
        normal.prod_name = quote.prod_name;
        // en_name comes from prod_en_name, which mapJsonToQuote does not set, so it carries
        // whatever the entity held otherwise.
        normal.en_name = quote.prod_en_name;
        normal.symbol = quote.symbol;
        normal.market_type = quote.market_type;
        normal.trade_status = quote.trade_status;
        normal.securities_type = quote.securities_type;
        // Integer.valueOf throws when price_precision is null or not numeric. The target then
        // keeps its previous precision and the copy carries on with the remaining fields.
        try {
            // For example "2" gives 2, while "2.0" also throws NumberFormatException and leaves
            // the earlier value.
            normal.price_precision = Integer.valueOf(quote.price_precision);
        } catch (NumberFormatException e) {
            // keep the previous price_precision
        }

        // 价格信息
        normal.open_px = quote.open_px;
        normal.close_px = quote.close_px;
        normal.high_px = quote.high_px;
        normal.low_px = quote.low_px;
        normal.turnover_volume = quote.turnover_volume;
        normal.turnover_value = quote.turnover_value;
        normal.turnover_ratio = quote.turnover_ratio;
        normal.px_change = quote.px_change;
        normal.px_change_rate = quote.px_change_rate;
        normal.last_px = quote.last_px;
        normal.preclose_px = quote.preclose_px;
        normal.update_time = quote.update_time;

        // 52周范围
        normal.week_52_low = quote.week_52_low;
        normal.week_52_high = quote.week_52_high;

        // 市值和股本信息
        normal.circulation_value = quote.circulation_value;
        normal.amplitude = quote.amplitude;
        normal.market_value = quote.market_value;
        normal.dyn_pb_rate = quote.dyn_pb_rate;
        normal.static_pe = quote.static_pe;
        normal.dyn_pe = quote.dyn_pe;
        normal.pe_rate = quote.pe_rate;
        normal.bps = quote.bps;
        normal.total_shares = quote.total_shares;
        normal.circulation_shares = quote.circulation_shares;
        normal.business_amount_in = quote.business_amount_in;
        normal.business_amount_out = quote.business_amount_out;
        normal.commission_ratio = quote.commission_ratio;

        // 涨跌统计
        normal.raise_count = quote.raise_count;
        normal.down_count = quote.down_count;
        normal.stable_count = quote.stable_count;
        normal.last_3_pcp = quote.last_3_pcp;
        normal.last_5_pcp = quote.last_5_pcp;

        // 其他信息
        normal.volume_ratio = quote.volume_ratio;
        normal.raise_limit = quote.raise_limit;
        normal.down_limit = quote.down_limit;
        normal.turnover_rate = quote.turnover_rate;
        normal.bid_grp = quote.bid_grp;
        normal.offer_grp = quote.offer_grp;
        // exchange_name is another field that mapJsonToQuote never writes.
        normal.exchange_name = quote.exchange_name;
        normal.hq_type_code = quote.hq_type_code;
        normal.currency = quote.currency;
        normal.ex_type = quote.ex_type;
        normal.ex_update_time = quote.ex_update_time;
        normal.ex_last_px = quote.ex_last_px;
        normal.ex_px_change = quote.ex_px_change;
        normal.ex_px_change_rate = quote.ex_px_change_rate;
        normal.beta = quote.beta;
        normal.eps = quote.eps;
        normal.eps_ttm = quote.eps_ttm;
    }
}

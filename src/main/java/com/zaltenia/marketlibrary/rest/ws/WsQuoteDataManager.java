/*
 * Holds the process-wide quote cache that WebSocket messages merge into, plus a second map of
 * MarketNormalEntity views built from it. parse reads prod_code from a message, reuses the cached
 * QuoteEntity for that code or creates one, and applies QuoteEntityMapper to it.
 * quote2NormalEntity does the same for the normal view, again keyed by prod_code. Both maps are
 * ConcurrentHashMaps, and WebSocketService calls parse on an IO scheduler. quote2MingxiEntity
 * turns one quote into a single-item trade record.
 */
package com.zaltenia.marketlibrary.rest.ws;

import androidx.annotation.Keep;

import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.model.QuoteCache;
import com.zaltenia.marketlibrary.model.QuoteEntity;
import com.zaltenia.marketlibrary.model.hs.HSStockMingXiEntity;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 指定说明:实时行情数据转换器
 */
@Keep
public class WsQuoteDataManager {
    private QuoteCache quotes;
    private ConcurrentHashMap<String, MarketNormalEntity> normalMap;

    /**
     * 单例获取
     */
    public static WsQuoteDataManager getInstance() {
        return WsQuoteDataManager.SingletonHolder.instance;
    }

    /**
     * 单例
     */
    private static class SingletonHolder {
        /**
         * Created on the first getInstance call through the class-loading holder idiom, without
         * explicit locking.
         */
        private static WsQuoteDataManager instance = new WsQuoteDataManager();
    }

    /**
     * 构造函数
     */
    private WsQuoteDataManager() {
        //实时行情缓存
        quotes = new QuoteCache();
        normalMap = new ConcurrentHashMap<>(1024);
    }

    public QuoteCache getQuotes() {
        return quotes;
    }

    public ConcurrentHashMap<String, QuoteEntity> getQuotesMap() {
        return quotes.quoteMap;
    }

    public static HSStockMingXiEntity quote2MingxiEntity(QuoteEntity quoteEntity) {
        //无成交量过滤
        if (quoteEntity.per_turnover_volume <= 0) {
            return null;
        }
        HSStockMingXiEntity stockMingXiEntity = new HSStockMingXiEntity();
        try {
            HSStockMingXiEntity.DataBean bean = new HSStockMingXiEntity.DataBean();
            ArrayList<HSStockMingXiEntity.DataBean.ItemsBean> items = new ArrayList<>();
            HSStockMingXiEntity.DataBean.ItemsBean item = new HSStockMingXiEntity.DataBean.ItemsBean();
            item.setDirection(quoteEntity.direction);
            item.setLast_at(quoteEntity.update_time);
            item.setLast_px(quoteEntity.last_px);
            // The volume is truncated to int, so 150.7 becomes 150.
            item.setTurnover_volume((int) quoteEntity.per_turnover_volume);
            items.add(item);
            bean.setItems(items);
            stockMingXiEntity.setData(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stockMingXiEntity;
    }

    /**
     * JSON格式转 报价实体类
     *
     * @param msg         JSON格式的消息
     */
    public ConcurrentHashMap<String, QuoteEntity> parse(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // A message without prod_code throws here and is skipped with the cache unchanged. A
            // failure inside the mapper instead leaves a cached entity partly updated.
            String key = jsonObject.getString("prod_code");
            // 缓存数据 不要每次new
            QuoteEntity quoteEntity = quotes.quoteMap.get(key);
            if (quoteEntity != null) {
                QuoteEntityMapper.mapJsonToQuote(jsonObject, quoteEntity);
            } else {
                quoteEntity = new QuoteEntity();
                QuoteEntityMapper.mapJsonToQuote(jsonObject, quoteEntity);
            }
            // For a cached entity this puts back the same reference, and for a new one it inserts
            // it. The full map is returned even when parsing failed.
            quotes.quoteMap.put(key, quoteEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return quotes.quoteMap;
    }

    public MarketNormalEntity quote2NormalEntity(QuoteEntity quoteEntity) {
        MarketNormalEntity normalEntity;
        try {
            // A null quote, or one without prod_code, yields a fresh empty entity that is not
            // cached, and any exception does the same.
            if (quoteEntity != null && quoteEntity.prod_code != null) {
                normalEntity = normalMap.get(quoteEntity.prod_code);
                if (normalEntity != null) {
                    QuoteEntityMapper.copyQuoteToNormal(quoteEntity, normalEntity);
                } else {
                    normalEntity = new MarketNormalEntity();
                    QuoteEntityMapper.copyQuoteToNormal(quoteEntity, normalEntity);
                    normalMap.put(quoteEntity.prod_code, normalEntity);
                }
            } else {
                normalEntity = new MarketNormalEntity();
            }
        } catch (Exception e) {
            e.printStackTrace();
            normalEntity = new MarketNormalEntity();
        }
        return normalEntity;
    }
}

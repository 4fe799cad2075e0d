/*
 * Turns plate JSON from fastjson into PlateSetsDetail and PlateStock lists, in static methods with
 * no shared state. parseDetail maps a "data" object whose stocks are positional string rows.
 * parseDetailWithLeaders binds the whole JSON, then adds leader ranks and sorts the industrial
 * chains by order. parseSortedStocks reads positional rows, adds plate-specific columns through
 * fillExtraFields and sorts the result. collectChainStocks takes a detail that has chains and
 * stocks and returns per-chain copies of the stocks.
 */
package com.qualeno.meepo.plate.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.qualeno.meepo.business.stocksets.PlateSetsUtil;
import com.qualeno.meepo.plate.bean.PlateSetsDetail;
import com.qualeno.meepo.plate.bean.PlateSetsDetailStocksParam;
import com.qualeno.meepo.plate.bean.PlateStock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlateJsonUtil {

    /**
     * Reads "data" as PlateSetsDetailStocksParam and copies its fields under new names, such as
     * down_count to fall_count, raise_count to rise_count and stable_count to stay_count.
     */
    public static PlateSetsDetail parseDetail(String result) {

        PlateSetsDetail response = new PlateSetsDetail();

        try {
            com.alibaba.fastjson.JSONObject resultObject = JSON.parseObject(result);
            String dataString = resultObject.getString("data");
            PlateSetsDetailStocksParam data = JSON.parseObject(dataString, PlateSetsDetailStocksParam.class);

            response.fall_count = data.down_count;
            response.rise_count = data.raise_count;
            response.stay_count = data.stable_count;
            response.core_avg_pcp = data.core_pcp;
            response.id=data.code;
            response.name=data.name;
            response.fund_flow = data.total_fund_flow;
            // Each row is positional: 0 symbol, 1 name, 2 pcp, 3 fund flow, 4 last price, 5
            // circulation value. For example, ["A","B","1.5","200","9.8","3000"] gives pcp 1.5,
            // fund_flow 200 and circulation_value 3000.
            List<List<String>> items = data.stocks.items;
            response.stocks = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                PlateStock stock = new PlateStock();
                List<String> item = items.get(i);
                stock.symbol = item.get(0);
                stock.name = item.get(1);
                stock.pcp = Double.parseDouble(item.get(2));
                stock.fund_flow = Long.parseLong(item.get(3));
                stock.last_px = item.get(4);
                stock.circulation_value = Long.parseLong(item.get(5));
                response.stocks.add(stock);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * Binds the whole result into PlateSetsDetail, then fills in values derived from it.
     */
    public static PlateSetsDetail parseDetailWithLeaders(String result) {

        PlateSetsDetail response=JSON.parseObject(result,PlateSetsDetail.class);
        List<PlateStock> stocks=response.stocks;
        // With no stocks the method returns here, so industrial_chains keep their parsed order.
        if(stocks==null || stocks.size()==0){
            return response;
        }

        for (PlateStock stock : stocks) {
            // Ranks are 1-based list positions: a symbol at index 0 of coreleads gets coreleader
            // 1. Stocks that are not listed keep their default value.
            if(response.coreleads!=null && response.coreleads.contains(stock.symbol)){
                stock.coreleader=response.coreleads.indexOf(stock.symbol)+1;
            }

            if(response.today_coreleads!=null && response.today_coreleads.contains(stock.symbol)){
                stock.today_coreleader=response.today_coreleads.indexOf(stock.symbol)+1;
            }
            // industry_leader is copied from hang_ye_long_tou for each stock.
            stock.industry_leader=stock.hang_ye_long_tou;
        }

        if(response.industrial_chains!=null && response.industrial_chains.size()!=0){
            Collections.sort(response.industrial_chains, new Comparator() {
                @Override
                public int compare(Object obj1, Object obj2) {
                    return compareByOrder((PlateSetsDetail.IndustrialChainsBean) obj1, (PlateSetsDetail.IndustrialChainsBean) obj2);
                }

                public int compareByOrder(PlateSetsDetail.IndustrialChainsBean m1, PlateSetsDetail.IndustrialChainsBean m2) {
                    try {
                        // Orders are compared as floats in ascending order. If reading order
                        // throws, for example on a null element, the pair counts as equal.
                        return Float.valueOf(m1.order * 1f).compareTo(Float.valueOf(m2.order * 1f));
                    } catch (Exception e) {
                        return 0;
                    }
                }
            });
        }

        return response;
    }

    /**
     * Reads data.items as arrays: 0 symbol, 1 name, 2 last price, 3 pcp. Each stock is tagged with
     * plateID before the plate-specific columns are added.
     */
    public static ArrayList<PlateStock> parseSortedStocks(String response, String plateID, String sortKey, boolean ascend) {

        ArrayList<PlateStock> result = new ArrayList<>();

        com.alibaba.fastjson.JSONObject data = JSON.parseObject(response);
        JSONArray items = data.getJSONObject("data").getJSONArray("items");
        int length = items.size();
        for (int i = 0; i < length; i++) {
            PlateStock stock = new PlateStock();
            JSONArray arr = items.getJSONArray(i);
            // 基础字段
            stock.symbol = arr.getString(0);
            stock.name = arr.getString(1);
            stock.last_px = arr.getString(2);
            stock.pcp = arr.getDouble(3);
            stock.plate_id = plateID;
            stock = fillExtraFields(stock, arr, plateID);
            result.add(stock);
        }

        // "pcp" and "last_px" sort by that field, with !ascend passed on. An empty key sorts by
        // change rate the way "pcp" does with ascend set to true. Any other key leaves the
        // response order, and a null key throws.
        switch (sortKey) {
            case "pcp":
                PlateSetsUtil.INSTANCE.sortChangeRate(result, !ascend);
                break;
            case "last_px":
                PlateSetsUtil.INSTANCE.sortLastPx(result, !ascend);
                break;
            case "":
                PlateSetsUtil.INSTANCE.sortChangeRate(result, false);
                break;
        }

        return result;
    }

    /**
     * 不同的板块有不同的额外字段
     * @param stock stock model
     * @param arr fields for stock
     * @param plateID plate id
     * @return stock
     */
    public static PlateStock fillExtraFields(PlateStock stock, JSONArray arr, String plateID) {
        // Each case pairs two ids that share one column layout, and the column positions differ
        // between plates. An unknown id leaves the stock unchanged, and a null id throws.
        switch (plateID) {
            case "24291465":
            case "259":
                // For this pair, column 5 holds resumption_date and column 7 holds
                // pcp_since_resume.
                stock.resumption_date = arr.getLong(5);
                stock.pcp_since_resume = arr.getDouble(7);
                break;
            case "17864537":
            case "101":
                stock.open_board_day = arr.getInteger(7);
                stock.accumulated_pcp = arr.getDouble(9);
                break;
            case "17136297":
            case "51":
                stock.ex_divi_date = arr.getLong(7);
                stock.pcp_after_divi = arr.getDouble(14);
                break;
            case "17290881":
            case "63":
                stock.revoked_date = arr.getLong(4);
                stock.pcp_since_revoked = arr.getDouble(5);
                break;
            case "19322062":
            case "152":
                stock.bonus_share_ratio = arr.getInteger(4);
                stock.tran_add_share_ratio = arr.getInteger(5);
                stock.pcp_after_advance = arr.getDouble(8);
                break;
            case "24898553":
            case "267":
                stock.special_treated_date = arr.getLong(4);
                stock.latest_net_profit = arr.getLong(6);
                break;
            default:
                break;
        }
        return stock;
    }

    /**
     * 按产业链的顺序收集各产业链包含的stock
     * @return 按顺序收集出来的stocks
     */
    public static List<PlateStock> collectChainStocks(PlateSetsDetail mInfo) {
        // Goes through the chains in list order and, for each chain, through the stocks in their
        // order, so the output is grouped by chain. A stock listed in several chains appears once
        // per chain.
        List<PlateStock> tempStockList = new ArrayList<>();
        List<PlateSetsDetail.IndustrialChainsBean> chains = mInfo.industrial_chains;
        List<PlateStock> stocks = mInfo.stocks;

        // Without chains the result is empty, even when stocks exist.
        if (chains == null || chains.size() == 0) {
            return tempStockList;
        }

        if (stocks != null && stocks.size() != 0) {
            for (PlateSetsDetail.IndustrialChainsBean chain : chains) {
                if (chain.stocks == null) continue;
                for (PlateStock stock : stocks) {
                    Map<String, String> uniqueChainStocks = new HashMap<>();
                    if (chain.stocks.size() == uniqueChainStocks.size()) {
                        break;
                    }
                    int pos = chain.stocks.indexOf(stock.symbol);
                    if (pos >= 0) {
                        // A JSON round trip makes a separate copy, so setting the chain id and
                        // name below leaves the original stock in mInfo.stocks untouched.
                        PlateStock chainStock = JSON.parseObject(JSON.toJSONString(stock), PlateStock.class);
                        // setPrice rewrites last_px from price while parsing, so the copy takes it back.
                        chainStock.last_px = stock.last_px;
                        chainStock.industrial_chain_id = chain.id;
                        chainStock.industrial_chain_name = chain.name;
                        tempStockList.add(chainStock);
                        uniqueChainStocks.put(chainStock.symbol + chainStock.industrial_chain_id, "added");
                    }
                }
            }
        }

        return tempStockList;
    }

}

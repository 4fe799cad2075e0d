/*
 * Models a plate with its stocks and accepts several JSON spellings for one value: each id or name
 * setter writes all three alias fields, and the pcp and description setters keep their pairs
 * equal. uniqueId and uniqueName pick one value with fallbacks, and getTop3Stocks parses nested
 * JSON into typed stocks.
 */
package com.qualeno.meepo.bean.plate;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.qualeno.meepo.bean.stock.Stock;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class BasePlate implements Serializable {
    public String id;
    public String plate_id;
    public String bkj_id;

    /**
     * Any of the three id setters fills id, plate_id and bkj_id alike; writing a field directly
     * skips this.
     */
    public void setId(String id) {
        this.id = id;
        this.plate_id = id;
        this.bkj_id = id;
    }

    public void setPlate_id(String plate_id) {
        this.plate_id = plate_id;
        this.id = plate_id;
        this.bkj_id = plate_id;
    }

    public void setBkj_id(String bkj_id) {
        this.plate_id = bkj_id;
        this.id = bkj_id;
        this.bkj_id = bkj_id;
    }

    public String plate_name;
    public String bkj_name;
    public String name;

    /**
     * Names follow the same rule across name, plate_name and bkj_name.
     */
    public void setName(String name) {
        this.name = name;
        this.plate_name = name;
        this.bkj_name = name;
    }

    public void setPlate_name(String plate_name) {
        this.plate_name = plate_name;
        this.name = plate_name;
        this.bkj_name = plate_name;
    }

    public void setBkj_name(String bkj_name) {
        this.plate_name = bkj_name;
        this.name = bkj_name;
        this.bkj_name = bkj_name;
    }


    public int limit_up_count;
    public String description;

    public String desc;

    public double
            pcp_core,
            core_pcp;

    /**
     * Both pcp setters keep core_pcp and pcp_core equal.
     */
    public void setCore_pcp(double core_pcp) {
        this.core_pcp = core_pcp;
        this.pcp_core = core_pcp;
    }

    public void setPcp_core(double pcp_core) {
        this.core_pcp = pcp_core;
        this.pcp_core = pcp_core;
    }

    /**
     * desc and description are kept equal in the same way.
     */
    public void setDesc(String desc) {
        this.desc = desc;
        this.description = desc;
    }

    public void setDescription(String description) {
        this.description = description;
        this.desc = description;
    }

    /**
     * Scales by 100, so 0.023 becomes 2.3. It overwrites core_pcp but not pcp_core, so whichever
     * setter runs last decides core_pcp.
     */
    public void setCore_avg_pcp(double core_avg_pcp) {
        this.core_avg_pcp = core_avg_pcp * 100;
        this.core_pcp = core_avg_pcp * 100;
    }


    public int raise_count;
    public int stable_count;
    public int down_count;

    /**
     * 兼容两种id
     */
    public String uniqueId() {
        // Prefers plate_id, then id, and gives "0" when both are null or empty.
        if (!TextUtils.isEmpty(plate_id)) {
            return plate_id;
        } else if (!TextUtils.isEmpty(id)) {
            return id;
        }
        return "0";
    }

    /**
     * 判断是否是真正的id
     */
    public boolean isRealyId() {
        // False for the "0" fallback and for "-1".
        return !TextUtils.equals("0", uniqueId()) && !TextUtils.equals("-1", uniqueId());

    }

    /**
     * 兼容两种name
     */
    public String uniqueName() {
        // Prefers plate_name, then name, then a fixed placeholder text.
        if (!TextUtils.isEmpty(plate_name)) {
            return plate_name;
        } else if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return "未知板块--脏数据";
    }

    public List<Stock> top_stocks;

    public List<Stock> stocks;

    public List<Stock> search_discover_stocks;
    public boolean is_fav;


    public boolean editSelected;
    public int currentInternalStatus = 0;//记录本身的交易状态

    public long updated_at;

    public double core_avg_pcp;

    public double core_pcp_3days;
    public double core_pcp_5days;
    public double core_pcp_10days;
    public double fund_flow;
    public double total_fund_flow;
    public String led_rising_stocks;  //龙头股

    /**
     * Expects an object of objects: under each top-level key, the member named by type holds an
     * "items" array string that fastjson parses into stockClass objects, added in key order.
     */
    public <S extends Stock> List<S> getTop3Stocks(String jsonString, String type, Class<S> stockClass) {
        List<S> stocks = new ArrayList<>();
        try {
            JSONObject contentJson;
            String itemKey = "items";
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String next = iterator.next();
                contentJson = jsonObject.optJSONObject(next);
                // A value missing that object throws here; the catch below ends the loop and the
                // stocks gathered so far are returned.
                JSONObject jsonType = contentJson.optJSONObject(type);
                String stockList = jsonType.optString(itemKey);
                stocks.addAll(JSON.parseArray(stockList, stockClass));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stocks;
    }

}

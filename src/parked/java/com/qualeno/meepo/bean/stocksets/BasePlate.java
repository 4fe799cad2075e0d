package com.qualeno.meepo.bean.stocksets;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.qualeno.meepo.bean.stock.Stock;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Each setter copies its value into every alias field, so id, plate_id and bkj_id always agree
 * whichever key the JSON used.
 */
public class BasePlate implements Serializable {
    public String plate_id;
    public String bkj_id;

    public void setId(String id) {
        this.id = id;
        this.plate_id = id;
        this.bkj_id = id;
    }

    public void setPlate_id(String plate_id) {
        this.plate_id = plate_id;
        this.id=plate_id;
        this.bkj_id=plate_id;
    }

    public void setBkj_id(String bkj_id) {
        this.plate_id = bkj_id;
        this.id=bkj_id;
        this.bkj_id=bkj_id;
    }

    public void setName(String name) {
        this.name = name;
        this.plate_name = name;
        this.bkj_name = name;
    }

    public void setPlate_name(String plate_name) {
        this.plate_name = plate_name;
        this.name=plate_name;
        this.bkj_name=plate_name;
    }

    public void setBkj_name(String bkj_name) {
        this.plate_name = bkj_name;
        this.name=bkj_name;
        this.bkj_name=bkj_name;
    }

    public String id;

    public double core_pcp;
    public double pcp_core;

    /**
     * core_pcp and pcp_core are aliases; setting either one sets both.
     */
    public void setCore_pcp(double core_pcp) {
        this.core_pcp = core_pcp;
        this.pcp_core=core_pcp;
    }
    public void setPcp_core(double pcp_core) {
        this.core_pcp = pcp_core;
        this.pcp_core=pcp_core;
    }

    public String name;
    public int down_count;
    public int raise_count;
    public int stable_count;

    public String led_rising_stocks;
    public List<Stock> stocks;

    public String plate_name;
    public String bkj_name;


    public boolean editSelected;

    public boolean is_fav;

    public double total_fund_flow;



    public String desc;
    public String description;

    public void setDesc(String desc) {
        this.desc = desc;
        this.description = desc;
    }

    public void setDescription(String description) {
        this.desc = description;
        this.description = description;
    }

    public double core_avg_pcp;
    public double core_pcp_3days;
    public double core_pcp_5days;
    public double core_pcp_10days;

    /**
     * The incoming value is scaled by 100 and also overwrites core_pcp: 0.035 becomes 3.5.
     */
    public void setCore_avg_pcp(double core_avg_pcp) {
        this.core_pcp=core_avg_pcp*100;
        this.core_avg_pcp = core_avg_pcp*100;
    }

    public long updated_at;
    public int currentInternalStatus=0;

    /**
     * Falls back to id, then "0", when plate_id is empty.
     */
    public String uniqueId() {
        if (!TextUtils.isEmpty(plate_id)) {
            return plate_id;
        } else if (!TextUtils.isEmpty(id)) {
            return id;
        }
        return "0";
    }

    /**
     * False for the "0" fallback and for "-1".
     */
    public boolean isRealyId(){
        return !TextUtils.equals("0", uniqueId()) && !TextUtils.equals("-1", uniqueId());
    }

    /**
     * Returns a placeholder name when both plate_name and name are empty.
     */
    public String uniqueName() {
        if (!TextUtils.isEmpty(plate_name)) {
            return plate_name;
        } else if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return "未知板块--脏数据";
    }



    public List<Stock> search_discover_stocks;
    public int limit_up_count;

    /**
     * Collects the "items" array under the given id from every top-level entry; a parse failure
     * keeps only what was added before it.
     */
    public <S extends Stock> List<S> getTop3Stocks(String response, String id, Class<S> cls) {
        List<S> stocks = new ArrayList<>();
        try {
            JSONObject data = new JSONObject(response);
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject result = data.optJSONObject(key);
                JSONObject top_stocks = result.optJSONObject(id);

                String items = top_stocks.optString("items");
                List<S> item_data = JSON.parseArray(items, cls);
                stocks.addAll(item_data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stocks;
    }
}

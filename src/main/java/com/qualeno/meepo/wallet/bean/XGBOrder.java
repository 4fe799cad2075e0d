/*
 * Order record parsed from a response, with helpers that test its status and commodity type by
 * exact, case-sensitive string match. getOrder uses org.json to pull the "order" field out of the
 * outer object and fastjson to map that field onto this class.
 */
package com.qualeno.meepo.wallet.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class XGBOrder {

    public String productName;

    public String productId;

    public int totalMoney;

    public int commodityId;

    public String commodityType;

    public String orderNo;

    public String status;

    /**
     * TextUtils.equals is case-sensitive, so a status of "success" returns false and only
     * "SUCCESS" returns true.
     */
    public boolean paySuccess() {
        return !TextUtils.isEmpty(status) && TextUtils.equals(status, "SUCCESS");
    }

    @Keep
    public static XGBOrder getOrder(String data) {
        try {
            JSONObject dataObj = new JSONObject(data);
            // If "order" holds a nested object, optString returns that object's JSON text, which
            // fastjson then parses.
            String orderStr = dataObj.optString("order");
            if (TextUtils.isEmpty(orderStr)) {
                return null;
            }
            XGBOrder order = JSON.parseObject(orderStr, XGBOrder.class);
            return order;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isSubscribe() {
        return !TextUtils.isEmpty(commodityType) && TextUtils.equals(commodityType, "subject");
    }

    public boolean isMessage() {
        return !TextUtils.isEmpty(commodityType) && TextUtils.equals(commodityType, "message");
    }
}

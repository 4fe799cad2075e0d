/*
 * Copies the three string fields of a payment result map into a read-only holder. A null map
 * leaves all three fields null. A map without one of the keys leaves that field null, because
 * Map.get returns null for a missing key.
 */
package com.qualeno.meepo.wallet.bean;

import androidx.annotation.Keep;

import java.util.Map;

/**
 * The result map that Alipay's PayTask.payV2 returns: resultStatus ("9000" is success), result, memo.
 */
@Keep
public class PayResultAli {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResultAli(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}

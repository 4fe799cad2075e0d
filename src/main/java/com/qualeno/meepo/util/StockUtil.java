/*
 * Normalizes stock symbols, derives percentage yields from price strings, and refreshes a caller's
 * list of SharesGainsModel entries in two network steps. getRealStockGains first asks
 * SharesApiHelper.getGains for each stock's type, suspension flag and previous close. Then, on the
 * UI thread, it asks getRealTimePrice for current prices. Each field is copied into the caller's
 * own objects whose symbols match after getSymbol. getMaxYield reads the price, suspension and
 * previous-close fields that those two steps fill in.
 */
package com.qualeno.meepo.util;

import android.content.Context;
import android.text.TextUtils;

import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.enumclass.SenderStatus;
import com.qualeno.lib.util.StringUtil;
import com.qualeno.meepo.BaseActivity;
import com.qualeno.meepo.apihelper.SharesApiHelper;
import com.qualeno.meepo.module.shares.SharesGainsModel;

import java.util.ArrayList;

public class StockUtil {

    /**
     * Lazily created shared instance; the constructor stays public, so other instances can still
     * exist beside it.
     */
    private static StockUtil instance = null;

    public StockUtil() {
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and build separate
     * instances.
     */
    public synchronized static StockUtil getInstance() {
        if (instance == null) {
            instance = new StockUtil();
        }
        return instance;
    }

    /**
     * Maps two alternate symbol spellings to a second spelling and returns every other symbol
     * unchanged, so matching in getRealStockGains treats both spellings as the same stock; a null
     * symbol throws NullPointerException.
     */
    public static String getSymbol(String symbol) {
        if (symbol.equals("SH1A0001")) {
            return "SH000001";
        } else if (symbol.equals("SZ2A01")) {
            return "SZ399001";
        }
        return symbol;
    }

    /**
     * Returns the percent change from prePrice to nowPrice, passed through
     * DoubleFormatUtil.format2Decimal and parsed back, plus zdf when zdf is numeric; e.g. now
     * "10.5", pre "10", zdf "2" gives 5 + 2 = 7. If either price fails the number pattern the
     * result is 0.
     */
    public static double getCreatNowZdf(String nowPrice, String prePrice, String zdf) {
        double zdf_d=0;
        // The pattern accepts an optional minus sign, digits and an optional fraction, so "",
        // "1.", ".5", "+1" and exponents are all rejected.
        if (nowPrice.matches("^-?\\d+(\\.\\d+)?$") && prePrice.matches("^-?\\d+(\\.\\d+)?$")) {
            double nowPrice_d = StringUtil.parseDouble(nowPrice);
            double prePrice_d = StringUtil.parseDouble(prePrice);
            // Parsed before zdf is checked, but its value is used only in the branch where zdf
            // matched the pattern.
            double zdf_d_old = StringUtil.parseDouble(zdf);
            if (zdf.matches("^-?\\d+(\\.\\d+)?$")) {
                zdf_d = StringUtil.parseDouble(DoubleFormatUtil.format2Decimal((nowPrice_d - prePrice_d) / prePrice_d * 100 + zdf_d_old));
            } else {
                zdf_d = StringUtil.parseDouble(DoubleFormatUtil.format2Decimal((nowPrice_d - prePrice_d) / prePrice_d * 100));
            }
        }
        return zdf_d;
    }

    /**
     * Percent gain of nowPrice over startPrice, e.g. now "11", start "10" gives (11 - 10) / 10 *
     * 100 = 10; returns 0 when either string is not a plain decimal.
     */
    public static double getYield(String nowPrice, String startPrice) {
        double yield=0;
        if (nowPrice.matches("^-?\\d+(\\.\\d+)?$") && startPrice.matches("^-?\\d+(\\.\\d+)?$")) {
            double nowPrice_d = StringUtil.parseDouble(nowPrice);
            double startPrice_d = StringUtil.parseDouble(startPrice);
            yield =StringUtil.parseDouble( DoubleFormatUtil.format2Decimal((nowPrice_d - startPrice_d) / startPrice_d * 100));
        }
        return yield;
    }

    /**
     * Picks the yield to show for one holding, returning -1000 when no figure applies: an empty
     * position, or a zero or suspended price, apart from the non-today fallback below.
     */
    public static double getMaxYield(SharesGainsModel sharesGainsModel){
        double result=-1000;
        if (!TextUtils.isEmpty(sharesGainsModel.getShares_postion())) {
            // A position of "0" uses the stored far earnings value as is.
            if (sharesGainsModel.getShares_postion().equals("0")) {
                result=StringUtil.parseDouble(sharesGainsModel.getFar_earnings());
            }else {
                // Today's entries measure yield from the start price; other entries add the day's
                // change against the previous close to far earnings, via getCreatNowZdf.
                if (sharesGainsModel.isToday()){
                    if (StringUtil.parseDouble(sharesGainsModel.getShares_price())!=0&&!sharesGainsModel.isShares_suspended()){
                        result= getYield(sharesGainsModel.getShares_price(),sharesGainsModel.getShares_startPrice());
                    }else {
                        result=-1000;
                    }
                }else {
                    if (StringUtil.parseDouble(sharesGainsModel.getShares_price())!=0&&!sharesGainsModel.isShares_suspended()){
                        result =getCreatNowZdf(sharesGainsModel.getShares_price(), sharesGainsModel.getShares_prevClose(),sharesGainsModel.getFar_earnings());
                    } else {
                        // With no usable price, a numeric far earnings value replaces the -1000
                        // result; Double.parseDouble is reached only after the pattern check, so
                        // it cannot throw here.
                        result=-1000;
                        if (sharesGainsModel.getFar_earnings().matches("^-?\\d+(\\.\\d+)?$")){
                            result=Double.parseDouble(sharesGainsModel.getFar_earnings());
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Does nothing without a callback. context must be a BaseActivity, since the second request is
     * started through its runOnUiThread. Failures of either request are ignored, and sendData is
     * then not called.
     */
    public void getRealStockGains(final Context context, final String symbol, final ArrayList<SharesGainsModel> stocks, final CallRealStock callRealStock) {
        if (callRealStock != null) {
            final SharesApiHelper apiHelper = new SharesApiHelper();
            apiHelper.getGains(new BusinessHandler() {
                @Override
                public void onSuccess(Object respones) {
                    final ArrayList<SharesGainsModel> sharesGainsModels = (ArrayList<SharesGainsModel>) respones;
                    // An empty first response skips this merge, but the price request below still
                    // runs.
                    if (sharesGainsModels.size() > 0) {
                        for (int i = 0; i < stocks.size(); i++) {
                            SharesGainsModel sharesGainsModel = stocks.get(i);
                            if (sharesGainsModel != null){
                                for (int j = 0; j < sharesGainsModels.size(); j++) {
                                    SharesGainsModel gainsModel = sharesGainsModels.get(j);
                                    // Each stock is compared with every response entry; when
                                    // several entries match, the last one's values remain.
                                    if (StockUtil.getSymbol(gainsModel.getShares_no()).equals(StockUtil.getSymbol(sharesGainsModel.getShares_no()))) {
                                        sharesGainsModel.setShares_type(gainsModel.getShares_type());
                                        sharesGainsModel.setShares_suspended(gainsModel.isShares_suspended());
                                        sharesGainsModel.setShares_prevClose(gainsModel.getShares_prevClose());
                                    }
                                }
                            }

                        }
                    }
                        ((BaseActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Requested only after the first merge, so prices land in objects
                                // that already hold type, suspension and previous close.
                                apiHelper.getRealTimePrice(new BusinessHandler() {
                                    @Override
                                    public void onSuccess(Object respones) {
                                        ArrayList<SharesGainsModel> realStocks = (ArrayList<SharesGainsModel>) respones;
                                        // sendData receives the same list the caller passed in,
                                        // changed in place, and only when this response is
                                        // non-empty.
                                        if (realStocks.size()>0){
                                            for (int i = 0; i < stocks.size(); i++) {
                                                SharesGainsModel sharesGainsModel = stocks.get(i);
                                                if (sharesGainsModel != null) {
                                                    for (int j = 0; j < realStocks.size(); j++) {
                                                        SharesGainsModel realainsModel = realStocks.get(j);
                                                        if (StockUtil.getSymbol(realainsModel.getShares_no()).equals(StockUtil.getSymbol(sharesGainsModel.getShares_no()))) {
                                                            sharesGainsModel.setShares_price(realainsModel.getShares_price());
                                                        }
                                                    }
                                                }
                                            }
                                            callRealStock.sendData(stocks);
                                        }
                                    }

                                    @Override
                                    public void onFail(SenderStatus status) {

                                    }
                                }, symbol);
                            }
                        });
                }

                @Override
                public void onFail(SenderStatus status) {

                }
            }, symbol);
        }
    }

    /**
     * Receives the updated stock list once the price step returns data.
     */
    public interface CallRealStock {
        void sendData(ArrayList<SharesGainsModel> stocksList);
    }
}

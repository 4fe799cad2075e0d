/*
 * Writes a trade-status label and the formatted update time into a status TextView, with HK and US
 * variants that append a delay notice. Each show method maps market.trade_status to a string
 * resource through one of three private resolvers that share the same mapping, then formats
 * market.update_time with the pattern MM-dd HH:mm:ss. The US variant uses
 * TimeFormats.formatEasternDate, the others formatLocalDate.
 */
package com.zaltenia.marketlibrary.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;

public class MarketTimeTextUtils {

    /**
     * market must be non-null whenever the view is shown, since its fields are read unguarded. The
     * text is the status, two spaces, then the time.
     */
    public static void showUpdateTime(Context context, TextView tvState, MarketNormalEntity market) {
        // A view is always VISIBLE, INVISIBLE or GONE, so only VISIBLE views pass; hidden views
        // keep their old text.
        if (tvState != null && tvState.getVisibility() != View.GONE && tvState.getVisibility() != View.INVISIBLE) {
            String statusStr = resolveStatusText(context, market);
            String updateTimeStr = TimeFormats.formatLocalDate("MM-dd HH:mm:ss", market.update_time);
            tvState.setText(String.format("%s  %s", statusStr, updateTimeStr));
        }
    }

    /**
     * Null or any unlisted value gives market_update_time; TRADE gives the trade string; ENDTR and
     * BREAK share the break string; HALT and OCALL each have their own. Matching uses
     * String.equals, so case matters.
     */
    private static String resolveStatusTextForDelay(Context context, MarketNormalEntity market) {
        String status;
        if (market.trade_status == null) {
            status = context.getResources().getString(R.string.market_update_time);
        } else {
            switch (market.trade_status) {
                case "TRADE":
                    status = context.getResources().getString(R.string.market_update_time_trade);
                    break;
                case "ENDTR":
                case "BREAK":
                    status = context.getResources().getString(R.string.market_update_time_break);
                    break;
                case "HALT":
                    status = context.getString(R.string.market_update_time_halt);
                    break;
                case "OCALL":
                    status = context.getString(R.string.market_update_time_ocall);
                    break;
                default:
                    status = context.getResources().getString(R.string.market_update_time);
                    break;
            }
        }
        return status;
    }

    /**
     * Same mapping as resolveStatusTextForDelay; used by showUpdateTime.
     */
    private static String resolveStatusText(Context context, MarketNormalEntity market) {
        String status;
        if (market.trade_status == null) {
            status = context.getResources().getString(R.string.market_update_time);
        } else {
            switch (market.trade_status) {
                case "TRADE":
                    status = context.getResources().getString(R.string.market_update_time_trade);
                    break;
                case "ENDTR":
                case "BREAK":
                    status = context.getResources().getString(R.string.market_update_time_break);
                    break;
                case "HALT":
                    status = context.getString(R.string.market_update_time_halt);
                    break;
                case "OCALL":
                    status = context.getString(R.string.market_update_time_ocall);
                    break;
                default:
                    status = context.getResources().getString(R.string.market_update_time);
                    break;
            }
        }
        return status;
    }

    /**
     * Same mapping again; used by the HK and US delayed variants.
     */
    private static String resolveStatusLabel(Context context, MarketNormalEntity market) {
        String status;
        if (market.trade_status == null) {
            status = context.getResources().getString(R.string.market_update_time);
        } else {
            switch (market.trade_status) {
                case "TRADE":
                    status = context.getResources().getString(R.string.market_update_time_trade);
                    break;
                case "ENDTR":
                case "BREAK":
                    status = context.getResources().getString(R.string.market_update_time_break);
                    break;
                case "HALT":
                    status = context.getString(R.string.market_update_time_halt);
                    break;
                case "OCALL":
                    status = context.getString(R.string.market_update_time_ocall);
                    break;
                default:
                    status = context.getResources().getString(R.string.market_update_time);
                    break;
            }
        }
        return status;
    }

    /**
     * The result reads status, time and the HK delay tip, each joined by two spaces.
     */
    public static void showHkDelayedTime(Context context, TextView tvState, MarketNormalEntity market) {
        if (tvState != null && tvState.getVisibility() != View.GONE && tvState.getVisibility() != View.INVISIBLE) {
            String delayStr = context.getString(R.string.market_hk_info_delay_tip);
            String statusStr = resolveStatusLabel(context, market);
            String updateTimeStr = TimeFormats.formatLocalDate("MM-dd HH:mm:ss", market.update_time);
            String content = String.format("%s  %s", statusStr, updateTimeStr);
            tvState.setText(String.format("%s  %s", content, delayStr));
        }
    }

    /**
     * Same layout as showUpdateTime with no delay tip, but the status comes from
     * resolveStatusTextForDelay.
     */
    public static void showTradeStatusTime(Context context, TextView tvState, MarketNormalEntity market) {
        if (tvState != null && tvState.getVisibility() != View.GONE && tvState.getVisibility() != View.INVISIBLE) {
            String statusStr = resolveStatusTextForDelay(context, market);
            String updateTimeStr = TimeFormats.formatLocalDate("MM-dd HH:mm:ss", market.update_time);
            String content = String.format("%s  %s", statusStr, updateTimeStr);
            tvState.setText(content);
        }
    }

    /**
     * Like the HK variant but with the US delay tip, and the time comes from formatEasternDate
     * rather than formatLocalDate.
     */
    public static void showUsDelayedTime(Context context, TextView tvState, MarketNormalEntity market) {
        if (tvState != null && tvState.getVisibility() != View.GONE && tvState.getVisibility() != View.INVISIBLE) {
            String delayStr = context.getString(R.string.market_us_info_delay_tip);
            String statusStr = resolveStatusLabel(context, market);
            String updateTimeStr = TimeFormats.formatEasternDate("MM-dd HH:mm:ss", market.update_time);
            String content = String.format("%s  %s", statusStr, updateTimeStr);
            tvState.setText(String.format("%s  %s", content, delayStr));
        }
    }

}

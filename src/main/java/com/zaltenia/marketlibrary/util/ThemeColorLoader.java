/*
 * Builds the ColorResConfigEntity that styles the market views from the MarketView styleable
 * attributes. loadConfigFromStyle and loadConfigFromAttributes each obtain a TypedArray, from a
 * style resource or from an XML attribute set, and pass it to loadConfigFromArray. That method
 * reads each color, size, flag and drawable with a fallback from the library's resources, stores
 * them in a new entity and recycles the array. setGradientColor is a separate helper that recolors
 * a view's shape background.
 */
package com.zaltenia.marketlibrary.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.model.ColorResConfigEntity;

/**
 * 主题颜色加载器
 */

public class ThemeColorLoader {

    /**
     * 从 style 中加载颜色配置
     *
     * @param context 上下文
     * @param themeId 样式 id
     * @return 颜色配置
     */
    public static ColorResConfigEntity loadConfigFromStyle(Context context, @StyleRes int themeId) {
        // The array holds only values that the style resource declares; attributes it leaves out
        // get loadConfigFromArray's defaults. Ownership of the new TypedArray passes on, and it is
        // recycled there.
        return loadConfigFromArray(context,
                context.obtainStyledAttributes(themeId, R.styleable.MarketView));
    }

    /**
     * 从 {@link TypedArray} 中加载颜色配置
     *
     * @param context 上下文
     * @param a       {@link TypedArray}
     * @return 颜色配置
     */
    public static ColorResConfigEntity loadConfigFromArray(Context context, TypedArray a) {
        // The caller gives up the TypedArray: the finally block recycles it on success and on
        // failure, so it must not be read after this call. If any read throws, the exception
        // propagates after recycling and no config is returned.
        ColorResConfigEntity config = new ColorResConfigEntity();
        try {
            // Each getColor returns the attribute's color when the array holds one, otherwise the
            // given default; the default is a library color resource resolved through the context,
            // and it is looked up even when the attribute is set.
            @ColorInt int colorBackground = a.getColor(R.styleable.MarketView_mv_background_color, ContextCompat.getColor(context, R.color.bg_black));
            @ColorInt int colorPositive = a.getColor(R.styleable.MarketView_mv_positive_color,
                    ContextCompat.getColor(context, R.color.positive_night));
            @ColorInt int colorNegative = a.getColor(R.styleable.MarketView_mv_negative_color,
                    ContextCompat.getColor(context, R.color.negative_night));
            @ColorInt int colorTrendArea = a.getColor(R.styleable.MarketView_mv_trend_area_color,
                    ContextCompat.getColor(context, R.color.trend_area));
            @ColorInt int colorTrendAverageLine = a.getColor(R.styleable.MarketView_mv_trend_average_line_color,
                    ContextCompat.getColor(context, R.color.trend_avg_line));
            @ColorInt int colorPrimaryText = a.getColor(R.styleable.MarketView_mv_primary_text_color,
                    ContextCompat.getColor(context, R.color.text_primary));
            @ColorInt int colorSecondaryText = a.getColor(R.styleable.MarketView_mv_secondary_text_color,
                    ContextCompat.getColor(context, R.color.text_second));
            @ColorInt int colorLine = a.getColor(R.styleable.MarketView_mv_line_color,
                    ContextCompat.getColor(context, R.color.line_night));

            @ColorInt int colorLineK = a.getColor(R.styleable.MarketView_mv_line_k_color,
                    ContextCompat.getColor(context, R.color.line_k));
            @ColorInt int colorLineD = a.getColor(R.styleable.MarketView_mv_line_d_color,
                    ContextCompat.getColor(context, R.color.line_d));
            @ColorInt int colorLineJ = a.getColor(R.styleable.MarketView_mv_line_j_color,
                    ContextCompat.getColor(context, R.color.line_j));

            @ColorInt int colorLineRsi6 = a.getColor(R.styleable.MarketView_mv_line_rsi6_color,
                    ContextCompat.getColor(context, R.color.line_rsi6));
            @ColorInt int colorLineRsi12 = a.getColor(R.styleable.MarketView_mv_line_rsi12_color,
                    ContextCompat.getColor(context, R.color.line_rsi12));
            @ColorInt int colorLineRsi24 = a.getColor(R.styleable.MarketView_mv_line_rsi24_color,
                    ContextCompat.getColor(context, R.color.line_rsi24));

            @ColorInt int colorLineObv = a.getColor(R.styleable.MarketView_mv_line_obv_color,
                    ContextCompat.getColor(context, R.color.line_obv));

            @ColorInt int colorLineBollMid = a.getColor(R.styleable.MarketView_mv_line_boll_mid_color,
                    ContextCompat.getColor(context, R.color.line_boll_mid));
            @ColorInt int colorLineBollUp = a.getColor(R.styleable.MarketView_mv_line_boll_upper_color,
                    ContextCompat.getColor(context, R.color.line_boll_upper));
            @ColorInt int colorLineBollLower = a.getColor(R.styleable.MarketView_mv_line_boll_lower_color,
                    ContextCompat.getColor(context, R.color.line_boll_lower));
            @ColorInt int colorMacdDiff = a.getColor(R.styleable.MarketView_mv_line_macd_diff_color,
                    ContextCompat.getColor(context, R.color.line_macd_diff));
            @ColorInt int colorMacdDea = a.getColor(R.styleable.MarketView_mv_line_macd_dea_color,
                    ContextCompat.getColor(context, R.color.line_macd_dea));
            @ColorInt int colorCrossLine = a.getColor(R.styleable.MarketView_mv_cross_line_color,
                    ContextCompat.getColor(context, R.color.chart_cross_line));
            // Cross box shares the chart_cross_line default with the cross line, so setting only
            // mv_cross_line_color leaves the box at the library color.
            @ColorInt int colorCrossBox = a.getColor(R.styleable.MarketView_mv_cross_box_color,
                    ContextCompat.getColor(context, R.color.chart_cross_line));
            @ColorInt int colorChartText = a.getColor(R.styleable.MarketView_mv_chart_text_color,
                    ContextCompat.getColor(context, R.color.text_night));
            @ColorInt int colorChartInfoBackground = a.getColor(R.styleable.MarketView_mv_chart_info_background_color,
                    ContextCompat.getColor(context, R.color.chart_info_background));
            // Unlike the other colors, this one has no resource default: 0 is a fully transparent
            // ARGB value, so an unset attribute stores a transparent tab background.
            @ColorInt int colorTabLayoutBackground = a.getColor(R.styleable.MarketView_mv_tab_layout_background_color,0);
            @ColorInt int colorTabLayoutUnselected = a.getColor(R.styleable.MarketView_mv_tab_layout_unselected_color,
                    ContextCompat.getColor(context, R.color.tab_unselected_text));
            @ColorInt int colorTabLayoutSelected = a.getColor(R.styleable.MarketView_mv_tab_layout_selected_color,
                    ContextCompat.getColor(context, R.color.tab_selected_text));
            // Read with getInteger, so these are plain numbers with no dimension conversion; they
            // are 2 and 15 when unset.
            int indicatorHeight = a.getInteger(R.styleable.MarketView_mv_tab_layout_indicator_height, 2);
            int indicatorWidth = a.getInteger(R.styleable.MarketView_mv_tab_layout_indicator_width, 15);
            // Selected tab text is bold unless the attribute is set to false.
            boolean textSelectedBold = a.getBoolean(R.styleable.MarketView_mv_tab_layout_text_selected_bold, true);
            // Defaults to the selected tab color resolved just above rather than to a resource, so
            // this read must stay after colorTabLayoutSelected. Example: with
            // mv_tab_layout_selected_color set and no indicator color, the indicator takes that
            // same selected color.
            @ColorInt int colorTabLayoutIndicator = a.getColor(R.styleable.MarketView_mv_tab_layout_indicator_color, colorTabLayoutSelected);
            @ColorInt int colorMaxMinSign = a.getColor(R.styleable.MarketView_mv_max_min_sign_color, ContextCompat.getColor(context, R.color.text_night));

            // 休市中文字颜色
            @ColorInt int colorHaltInfo = a.getColor(R.styleable.MarketView_mv_halt_info_color, ContextCompat.getColor(context, R.color.text_normal));

            // 外汇走势图浅 K 线颜色
            @ColorInt int colorForexShadowLine = a.getColor(R.styleable.MarketView_mv_forex_shadow_line_color,
                    ContextCompat.getColor(context, R.color.forex_shadow_line_color));

            // 渐变区域色
            @ColorInt int colorTrendAreaGradient = a.getColor(R.styleable.MarketView_mv_trend_area_gradient_color,
                    ContextCompat.getColor(context, R.color.trend_area));

            // 信息展示背景色
            @ColorInt int colorInfoBackground = a.getColor(R.styleable.MarketView_mv_info_background_color,
                    ContextCompat.getColor(context, R.color.info_background_color));
            // Info title and value default to the primary and secondary text resources, not to the
            // colors read above, so custom mv_primary_text_color or mv_secondary_text_color values
            // do not carry over here.
            @ColorInt int colorInfoTitle = a.getColor(R.styleable.MarketView_mv_info_text_title_color,
                    ContextCompat.getColor(context, R.color.text_primary));
            @ColorInt int colorInfoValue = a.getColor(R.styleable.MarketView_mv_info_text_value_color,
                    ContextCompat.getColor(context, R.color.text_second));
            //弹窗背景色
            @ColorInt int colorInfoDialogBg = a.getColor(R.styleable.MarketView_mv_info_dialog_bg_color,
                    ContextCompat.getColor(context, R.color.info_dialog_bg_color));

            //main value title
            @ColorInt int colorInfoDialogMainTitle = a.getColor(R.styleable.MarketView_mv_info_dialog_main_title_color,
                    ContextCompat.getColor(context, R.color.info_dialog_main_title_color));
            //信息展示弹窗内容的标题色
            @ColorInt int colorInfoDialogTitle = a.getColor(R.styleable.MarketView_mv_info_dialog_title_color,
                    ContextCompat.getColor(context, R.color.info_dialog_title_color));
            //信息展示弹窗内容的内容色
            @ColorInt int colorInfoDialogValue = a.getColor(R.styleable.MarketView_mv_info_dialog_value_color,
                    ContextCompat.getColor(context, R.color.info_dialog_value_color));

            //信息展示弹窗的分割色
            @ColorInt int colorInfoDialogDividing = a.getColor(R.styleable.MarketView_mv_info_dialog_dividing_color,
                    ContextCompat.getColor(context, R.color.info_dialog_dividing_color));

            // The default is loaded before the attribute is checked, so it is fetched even when
            // unused; when the attribute is present, getDrawable runs twice, once for the null
            // test and once for the value.
            Drawable defaultRefresh = ContextCompat.getDrawable(context,R.drawable.stock_refresh);
            Drawable refreshSrc = a.getDrawable(R.styleable.MarketView_mv_refresh_src) != null ? a.getDrawable(R.styleable.MarketView_mv_refresh_src) : defaultRefresh;

            Drawable defaultClose = ContextCompat.getDrawable(context,R.drawable.stock_close);
            Drawable closeSrc = a.getDrawable(R.styleable.MarketView_mv_close_src) != null ? a.getDrawable(R.styleable.MarketView_mv_close_src) : defaultClose;

            // Logo, info arrow and dialog close images have no default: the entity receives null
            // when the attribute is absent.
            Drawable logoSrc = a.getDrawable(R.styleable.MarketView_mv_logo_src) != null ? a.getDrawable(R.styleable.MarketView_mv_logo_src) : null;
            Drawable infoArrowSrc = a.getDrawable(R.styleable.MarketView_mv_info_arrow_open_src) != null ? a.getDrawable(R.styleable.MarketView_mv_info_arrow_open_src) : null;
            Drawable infoDialogCloseSrc = a.getDrawable(R.styleable.MarketView_mv_info_dialog_close_img) != null ? a.getDrawable(R.styleable.MarketView_mv_info_dialog_close_img) : null;

            // The cong line BTC, ETH and USD colors and the popup shadow background, each with its
            // own library default.
            @ColorInt int congBtcLineColor = a.getColor(R.styleable.MarketView_mv_cong_line_btc_color,
                    ContextCompat.getColor(context, R.color.mv_cong_line_btc_color));
            @ColorInt int congEthLineColor = a.getColor(R.styleable.MarketView_mv_cong_line_eth_color,
                    ContextCompat.getColor(context, R.color.mv_cong_line_eth_color));
            @ColorInt int congUsdLineColor = a.getColor(R.styleable.MarketView_mv_cong_line_usd_color,
                    ContextCompat.getColor(context, R.color.mv_cong_line_usd_color));
            @ColorInt int congPopWindowBg = a.getColor(R.styleable.MarketView_mv_cong_line_popup_window_shadow_bg,
                    ContextCompat.getColor(context, R.color.cong_line_popup_window_shadow_bg));

            // Copying starts only after every read has succeeded, so a failing read throws before
            // the entity is touched.
            config.setBackgroundColor(colorBackground);
            config.setPositiveColor(colorPositive);
            config.setNegativeColor(colorNegative);
            config.setTrendAreaColor(colorTrendArea);
            config.setTrendAverageLineColor(colorTrendAverageLine);
            config.setPrimaryTextColor(colorPrimaryText);
            config.setSecondaryTextColor(colorSecondaryText);
            config.setLineColor(colorLine);

            config.setLineKColor(colorLineK);
            config.setLineDColor(colorLineD);
            config.setLineJColor(colorLineJ);

            config.setLineRsi6Color(colorLineRsi6);
            config.setLineRsi12Color(colorLineRsi12);
            config.setLineRsi24Color(colorLineRsi24);

            config.setLineObvColor(colorLineObv);

            config.setLineBollMidColor(colorLineBollMid);
            config.setLineBollUpperColor(colorLineBollUp);
            config.setLineBollLowerColor(colorLineBollLower);
            config.setLineMacdDiffColor(colorMacdDiff);
            config.setLineMacdDeaColor(colorMacdDea);
            config.setCrossLineColor(colorCrossLine);
            config.setCrossBoxColor(colorCrossBox);
            config.setChartTextColor(colorChartText);
            config.setChartInfoBackgroundColor(colorChartInfoBackground);
            config.setTabLayoutBackgroundColor(colorTabLayoutBackground);
            config.setTabLayoutUnselectedColor(colorTabLayoutUnselected);
            config.setTabLayoutSelectedColor(colorTabLayoutSelected);
            config.setTabIndicatorHeight(indicatorHeight);
            config.setTabIndicatorWidth(indicatorWidth);
            config.setTabSelectedTextBold(textSelectedBold);
            config.setMaxMinSignColor(colorMaxMinSign);
            config.setHaltInfoColor(colorHaltInfo);
            config.setForexShadowLineColor(colorForexShadowLine);
            config.setTabIndicatorColor(colorTabLayoutIndicator);
            config.setTrendGradientColor(colorTrendAreaGradient);
            config.setInfoBackgroundColor(colorInfoBackground);
            config.setInfoTitleColor(colorInfoTitle);
            config.setInfoValueColor(colorInfoValue);
            // Refresh and close images come from the attribute or the library default; logo, arrow
            // and dialog close may be null.
            config.setRefreshImg(refreshSrc);
            config.setCloseImg(closeSrc);
            config.setLogoImg(logoSrc);
            config.setInfoArrowOpen(infoArrowSrc);
            config.setInfoDialogBgColor(colorInfoDialogBg);
            config.setInfoDialogMainTitleColor(colorInfoDialogMainTitle);
            config.setInfoDialogTitleColor(colorInfoDialogTitle);
            config.setInfoDialogValueColor(colorInfoDialogValue);
            config.setInfoDialogDividingColor(colorInfoDialogDividing);
            config.setInfoDialogCloseImg(infoDialogCloseSrc);
            config.setCongBtcColor(congBtcLineColor);
            config.setCongEthColor(congEthLineColor);
            config.setCongUsdColor(congUsdLineColor);
            config.setCongPopWindowBg(congPopWindowBg);
        } finally {
            // Recycling releases the array for reuse, and any later read from it is invalid; that
            // is why every value is copied out first.
            a.recycle();
        }
        return config;
    }

    /**
     * 从 attributes 中加载颜色配置
     *
     * @param context    上下文
     * @param attributes {@link AttributeSet}
     * @return 颜色配置
     */
    public static ColorResConfigEntity loadConfigFromAttributes(Context context, AttributeSet attributes) {
        // Resolves the XML attributes against the context's theme with no default style; the array
        // is then recycled by loadConfigFromArray.
        return loadConfigFromArray(context,
                context.obtainStyledAttributes(attributes, R.styleable.MarketView));
    }

    /**
     * Sets a solid fill on the view's own background drawable, changing it in place. A background
     * of another type throws ClassCastException, and a missing background fails on the null
     * reference.
     */
    public static void setGradientColor(View v, int gradientColor) {
        GradientDrawable bgDrawable = (GradientDrawable) v.getBackground();
        bgDrawable.setColor(gradientColor);
    }
}

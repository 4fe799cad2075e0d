/*
 * Copies the colors, images and tab settings held in a ColorResConfigEntity onto up to two chart
 * views, one setter per value. A null view is skipped. The entity is read whenever at least one
 * view is present, so it must be non-null then. The main view gets the full theme, including
 * indicator lines, cross line, tabs, logo and the Cong colors. The minute view gets a smaller
 * shared set plus refresh, close and info-panel assets. Nothing is stored, so calling it again
 * just reapplies the entity's current values.
 */
package com.zaltenia.marketlibrary.util;

import com.zaltenia.marketlibrary.model.ColorResConfigEntity;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;

/**
 * 图表主题配色应用工具
 * 负责将 ColorResConfigEntity 中的颜色分发给各图表视图
 */
public class ChartThemeApplier {

    /**
     * 将配色信息应用到图表视图上
     *
     * @param hsIndexChartView 主图表视图（可 null）
     * @param minuteChartView  辅助图表视图（可 null）
     * @param entity           颜色配置实体
     */
    public static void applyColorConfig(BaseChartView hsIndexChartView,
                                        BaseChartView minuteChartView,
                                        ColorResConfigEntity entity) {
        if (hsIndexChartView != null) {
            // Both views receive the same up and down colors, so the two charts color price moves
            // alike.
            hsIndexChartView.setPositiveColor(entity.getPositiveColor());
            hsIndexChartView.setNegativeColor(entity.getNegativeColor());
            hsIndexChartView.setTrendAreaColor(entity.getTrendAreaColor());
            hsIndexChartView.setTrendAverageLineColor(entity.getTrendAverageLineColor());
            hsIndexChartView.setPrimaryTextColor(entity.getPrimaryTextColor());
            hsIndexChartView.setSecondaryTextColor(entity.getSecondaryTextColor());
            hsIndexChartView.setLineColor(entity.getLineColor());
            // One color per indicator line: K, D and J, RSI 6, 12 and 24, OBV, the three BOLL
            // lines, and the MACD DIFF and DEA lines.
            hsIndexChartView.setLineKColor(entity.getLineKColor());
            hsIndexChartView.setLineDColor(entity.getLineDColor());
            hsIndexChartView.setLineJColor(entity.getLineJColor());
            hsIndexChartView.setLineRsi6Color(entity.getLineRsi6Color());
            hsIndexChartView.setLineRsi12Color(entity.getLineRsi12Color());
            hsIndexChartView.setLineRsi24Color(entity.getLineRsi24Color());
            hsIndexChartView.setLineObvColor(entity.getLineObvColor());
            hsIndexChartView.setLineBollMidColor(entity.getLineBollMidColor());
            hsIndexChartView.setLineBollUpperColor(entity.getLineBollUpperColor());
            hsIndexChartView.setLineBollLowerColor(entity.getLineBollLowerColor());
            hsIndexChartView.setLineMacdDiffColor(entity.getLineMacdDiffColor());
            hsIndexChartView.setLineMacdDeaColor(entity.getLineMacdDeaColor());
            hsIndexChartView.setCrossLineColor(entity.getCrossLineColor());
            hsIndexChartView.setCrossBoxColor(entity.getCrossBoxColor());
            hsIndexChartView.setChartTextColor(entity.getChartTextColor());
            hsIndexChartView.setChartInfoBackgroundColor(entity.getChartInfoBackgroundColor());
            hsIndexChartView.setMaxMinSignColor(entity.getMaxMinSignColor());
            hsIndexChartView.setTabLayoutBackgroundColor(entity.getTabLayoutBackgroundColor());
            hsIndexChartView.setTabLayoutSelectedColor(entity.getTabLayoutSelectedColor());
            hsIndexChartView.setTabLayoutUnselectedColor(entity.getTabLayoutUnselectedColor());
            // The indicator height, indicator width and bold flag are tab layout settings rather
            // than colors, and they are passed through as the entity holds them.
            hsIndexChartView.setTabLayoutIndicatorHeight(entity.getTabIndicatorHeight());
            hsIndexChartView.setTabLayoutIndicatorWidth(entity.getTabIndicatorWidth());
            hsIndexChartView.setTabSelectedTextBold(entity.isTabSelectedTextBold());
            hsIndexChartView.setHaltInfoColor(entity.getHaltInfoColor());
            hsIndexChartView.setLogoImg(entity.getLogoImg());
            hsIndexChartView.setForexShadowLineColor(entity.getForexShadowLineColor());
            hsIndexChartView.setTabIndicatorColor(entity.getTabIndicatorColor());
            hsIndexChartView.setTrendAreaGradientColor(entity.getTrendGradientColor());
            hsIndexChartView.setCongBtcColor(entity.getCongBtcColor());
            hsIndexChartView.setCongEthColor(entity.getCongEthColor());
            hsIndexChartView.setCongUsdColor(entity.getCongUsdColor());
            hsIndexChartView.setTotalBackgroundColor(entity.getBackgroundColor());
        }
        if (minuteChartView != null) {
            // The minute view shares the base colors, halt info color, shadow line, chart info
            // background and page background with the main view.
            minuteChartView.setPositiveColor(entity.getPositiveColor());
            minuteChartView.setNegativeColor(entity.getNegativeColor());
            minuteChartView.setPrimaryTextColor(entity.getPrimaryTextColor());
            minuteChartView.setLineColor(entity.getLineColor());
            minuteChartView.setSecondaryTextColor(entity.getSecondaryTextColor());
            // The refresh and close images, along with the info panel colors and arrow below, are
            // applied only to the minute view.
            minuteChartView.setRefreshImg(entity.getRefreshImg());
            minuteChartView.setCloseImg(entity.getCloseImg());
            minuteChartView.setHaltInfoColor(entity.getHaltInfoColor());
            minuteChartView.setForexShadowLineColor(entity.getForexShadowLineColor());
            minuteChartView.setChartInfoBackgroundColor(entity.getChartInfoBackgroundColor());
            minuteChartView.setInfoBackgroundColor(entity.getInfoBackgroundColor());
            minuteChartView.setInfoTitleColor(entity.getInfoTitleColor());
            minuteChartView.setInfoValueColor(entity.getInfoValueColor());
            // The arrow image comes from the entity's open-state arrow getter.
            minuteChartView.setInfoArrowImg(entity.getInfoArrowOpen());
            minuteChartView.setCongPopWindowBgColor(entity.getCongPopWindowBg());
            minuteChartView.setTotalBackgroundColor(entity.getBackgroundColor());
        }
    }
}

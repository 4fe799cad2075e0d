/*
 * Extends the bubble chart view with a public API for driving it from outside: playback frames,
 * zoom, selection marks, trend-thumbnail cutting and listener hookup. Playback frames arrive
 * through setPlayBackData, which sets playBackFinished to false. While it is false, polled data
 * arriving through setBubbleData is held back by updateIfPlaying, until playBackFinish or
 * clearTouch sets it again. loadData starts the polling path instead. Selection and getShowBubbles
 * read chartData, which exists only after buildChart has run. The builder-style methods return
 * this for chaining.
 */
package com.zaltenia.marketlibrary.ui.bubble;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.zaltenia.marketlibrary.chart.bubble.BubbleChartOnValueSelectListener;
import com.zaltenia.marketlibrary.chart.bubble.ViewportChangeListener;
import com.zaltenia.marketlibrary.chart.model.bubble.BubbleValue;
import com.zaltenia.marketlibrary.model.hs.BubbleDataEntity;

import java.util.ArrayList;
import java.util.List;

public class BubbleDetailView extends BubblesView {

    public BubbleDetailView(@NonNull Context context) {
        this(context, null);
    }

    public BubbleDetailView(@NonNull Context context, @Nullable AttributeSet attrs){
        this(context,attrs,0);
    }

    public BubbleDetailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 添加播放数据
     */
    @Keep
    public void setPlayBackData(List<BubbleDataEntity> bubbleDataEntities) {
        // Shows the chart in place of the spinner and sets playBackFinished to false, so polled
        // updates cannot overwrite the frame. The caller's list is sorted in place by absolute
        // pcr. The first call builds the chart; later calls update it unless the user is scrolling
        // or scaling.
        progressBar.setVisibility(GONE);
        chartView.setVisibility(VISIBLE);
        playBackFinished = false;
        sortEntities(bubbleDataEntities);
        if(!dataLoaded){
            buildChart(bubbleDataEntities);
        }else {
           updateIfNotTouching(bubbleDataEntities);
        }
    }

    /**
     * Same as the one-argument form, but only the first position entries after sorting are shown,
     * which are the smallest by absolute pcr. For example, 50 entries and position 20 give entries
     * 0 to 19, and a position at or above the size keeps the whole list. subList is a view of the
     * sorted list, not a copy.
     */
    @Keep
    public void setPlayBackData(List<BubbleDataEntity> bubbleDataEntities,int position) {
        progressBar.setVisibility(GONE);
        chartView.setVisibility(VISIBLE);
        playBackFinished = false;
        sortEntities(bubbleDataEntities);
        List<BubbleDataEntity> entities = bubbleDataEntities;
        if(bubbleDataEntities.size()>position){
            entities = bubbleDataEntities.subList(0, position);
        }
        if(!dataLoaded){
            buildChart(entities);
        }else {
            updateIfNotTouching(entities);
        }
    }

    /**
     * 加载数据
     */
    @Keep
    public void loadData() {
        // Starts the polling path: the thumbnail loads its trend for a fixed code, the spinner
        // replaces the chart, and the presenter delivers each result to setBubbleData, which hides
        // the spinner again.
        trendThumbnail.loadTrendThumbnailData("000001.SS");
        chartView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        presenter.startPolling();
    }

    /**
     * 标记播放完成
     */
    @Keep
    public BubbleDetailView playBackFinish() {
        // Lets updateIfPlaying apply polled updates again after playback; returns this so calls
        // can be chained.
        playBackFinished = true;
        return this;
    }

    @Keep
    public BubbleDetailView ratioLineWithNum(boolean withNum) {
        // Only stored here; buildChart copies it into the chart data, so it takes effect only when
        // called before the chart is first built.
        setRatioLineWithNum(withNum);
        return this;
    }

    /**
     * 清除选中泡泡
     */
    @Keep
    public void clearTouch() {
        if(chartView!=null){
            // Besides clearing the highlighted bubble, this marks playback finished, so polled
            // data resumes updating the chart. The invalidate is posted so the cleared state is
            // drawn on the next animation frame.
            playBackFinished = true;
            chartView.getChartRenderer().clearTouch();
            ViewCompat.postInvalidateOnAnimation(chartView);
        }
    }

    /**
     * 设置图表缩放级别,外部调用
     */
    @Keep
    public void setChartZoomLevel(float scaleLevel) {
        // Clamps to the range from 1 to the maximum zoom (3 once buildChart has run) and zooms
        // around the centre of the current viewport. For example, 0.5 becomes 1 and 5 becomes 3.
        if (scaleLevel < 1) {
            scaleLevel = 1;
        }
        if (scaleLevel > chartView.getMaxZoom()) {
            scaleLevel = chartView.getMaxZoom();
        }
        chartView.setZoomLevel(chartView.getCurrentViewport().centerX(),
                chartView.getCurrentViewport().centerY(), scaleLevel);
    }

    @Keep
    public float getChartMinZoomLevel() {
        // Matches the lower bound that setChartZoomLevel clamps to.
        return 1;
    }

    @Keep
    public float getChartMaxZoomLevel() {
        return chartView.getMaxZoom();
    }

    @Keep
    public float getChartZoomLevel() {
        return chartView.getZoomLevel();
    }

    /**
     * 裁剪缩略图
     */
    @Keep
    public void cutOutTrend(long time) {
        trendThumbnail.cutOutTrend(time);
    }

    /**
     * 删除裁剪
     */
    @Keep
    public void clearCutOut() {
        trendThumbnail.clearCutOut();
    }



    /*
    * 设置一组需要标记的泡泡
    * */
    @Keep
    public void setSelectedBubbleValues(List<String> codes) {
        // A null or empty list returns early and leaves any earlier selection in place.
        if(codes==null || codes.isEmpty()){
            return;
        }
        // Reads chartData, so the chart must have been built first.
        List<BubbleValue> bubbleValueList = chartData.getValues();
        if(selectedBubbles == null){
            selectedBubbles = new ArrayList<>();
        }
        selectedBubbles.clear();
        for(String code:codes){
            // Each code takes the first bubble with that code, and codes with no bubble are
            // skipped. The selection keeps the order of codes.
            for(BubbleValue bubbleValue:bubbleValueList){
                if(bubbleValue.getCode().equals(code)){
                    selectedBubbles.add(bubbleValue);
                    break;
                }
            }
        }
        chartView.getBubbleChartData().setSelectedValues(selectedBubbles);
    }

    @Keep
    public List<BubbleValue> getShowBubbles(){
        // Returns the list chartData holds; no copy is made here.
        return chartData.getValues();
    }

    @Keep
    public void setOnValueTouchListener(BubbleChartOnValueSelectListener listener) {
        chartView.setOnValueTouchListener(listener);
    }


    /**
     * 视图范围改变监听
     */
    @Keep
    public void setViewportChangeListener(ViewportChangeListener listener) {
        chartView.setViewportChangeListener(listener);
    }
}

/*
 * A frame layout that inflates a bubble chart, a progress spinner and a trend thumbnail, and acts
 * as the presenter's view, so polled bubble lists arrive in setBubbleData. Each list is sorted in
 * place by absolute pcr. The first one builds the chart through buildChart; later ones go through
 * updateData, which matches bubbles by code, adds new ones, drops missing ones and starts a data
 * animation. Two flags gate updates: touching, set by the chart's scroll/scale listener, and
 * playBackFinished, set by its bubble-selection listener and by playback callers. Detaching from
 * the window stops polling.
 */
package com.zaltenia.marketlibrary.ui.bubble;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.chart.bubble.BubbleChartView;
import com.zaltenia.marketlibrary.chart.bubble.ZoomType;
import com.zaltenia.marketlibrary.chart.model.bubble.BubbleChartData;
import com.zaltenia.marketlibrary.chart.model.bubble.BubbleChartOptions;
import com.zaltenia.marketlibrary.chart.model.bubble.BubbleShape;
import com.zaltenia.marketlibrary.chart.model.bubble.BubbleValue;
import com.zaltenia.marketlibrary.model.hs.BubbleDataEntity;
import com.zaltenia.marketlibrary.ui.national.TrendThumbnailDetailView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BubblesView extends FrameLayout implements BubblePresenter2.BubbleContractView {

    protected BubbleChartView chartView;
    protected TrendThumbnailDetailView trendThumbnail;
    protected ProgressBar progressBar;
    protected BubblePresenter2 presenter;
    /**
     * The list handed to BubbleChartData in buildChart; updateData and refreshBubbles edit it in
     * place and set it back on chartData.
     */
    protected List<BubbleValue> bubbleValues;
    /**
     * Scratch list reused by updateData for bubbles whose code no longer appears.
     */
    protected List<BubbleValue> removedValues;
    /**
     * Bubbles marked by setSelectedBubbleValues, reused across calls.
     */
    protected List<BubbleValue> selectedBubbles;
    protected BubbleShape bubbleShape = BubbleShape.CIRCLE;
    protected BubbleChartData chartData;
    private boolean showRatioLine;
    protected boolean touching;
    /**
     * Set true at the end of buildChart; callers use it to choose between building and updating.
     */
    protected boolean dataLoaded = false;
    /**
     * Starts true so polled data updates the chart before any playback; setPlayBackData sets it
     * false and the chart's bubble-selection listener changes it.
     */
    protected boolean playBackFinished = true;

    /**
     * How many bubbles, counted from the end of the sorted list, are marked to show a name label.
     */
    public static final int LABEL_COUNT = 10;

    public BubblesView(@NonNull Context context) {
        this(context, null);
    }

    public BubblesView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubblesView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates before initViews so the child views exist when they are looked up.
        inflate(context, R.layout.view_bubble, this);
        initViews();
    }

    private void setPlayBackFinished(boolean finish){
        playBackFinished = finish;
    }
    private void setTouching(boolean touching){
        this.touching = touching;
    }

    /**
     * Runs from the constructor, so an override in a subclass runs before that subclass's own
     * field initializers. The two listeners keep playBackFinished and touching in step with
     * selection and scroll or scale gestures on the chart.
     */
    protected void initViews() {
        chartView = findViewById(R.id.view_bubble);
        progressBar = findViewById(R.id.pb_progress);
        presenter = new BubblePresenter2(this);
        trendThumbnail = findViewById(R.id.trend_thumbnail);
        trendThumbnail.hasBorderLine(true);

        chartView.setBubbleSelectedStatesListener(this::setPlayBackFinished);
        chartView.setScrollScaleStatesListener(this::setTouching);
    }

    protected void sortValues(List<BubbleValue> list){
        // Sorts in place, ascending by absolute z (the pcr), so the largest absolute changes end
        // up last.
        Collections.sort(list, (o1, o2) -> compareByZ(o1, o2));
    }

    protected  void sortEntities(List<BubbleDataEntity> list){
        // Sorts the caller's list in place, ascending by absolute pcr; Collections.sort is stable,
        // so equal values keep their order.
        Collections.sort(list, (buffs, myGoods) -> compareByPcr(buffs, myGoods));
    }

    /**
     * 重新载入泡泡
     */
    protected void refreshBubbles(List<BubbleDataEntity> bubbleDataEntities) {
        // Rebuilds every bubble as a new object and refreshes the chart; falls back to buildChart
        // when no chart exists yet.
        if(bubbleValues == null || chartData == null){
            buildChart(bubbleDataEntities);
            return;
        }
        // Skipped while playback runs or the user is scrolling or scaling; the data is not kept
        // for later.
        if(!playBackFinished || touching){
            return;
        }

        chartView.getChartRenderer().clearTouch();
        bubbleValues.clear();

        for(int i = 0; i< bubbleDataEntities.size(); i++){
            // Names starting with N are left out of the chart.
            if(bubbleDataEntities.get(i).getProdName().startsWith("N")){
                continue;
            }
            // The x value is the volume ratio squeezed so values above 1 fall between 1 and 2: 2
            // gives 1.5 and 4 gives 1.75, while values up to 1 stay as they are. The raw ratio is
            // still passed as the first argument.
            float ratio = (float) bubbleDataEntities.get(i).getTraddVolumeRatio();
            if(ratio > 1){
                ratio = 2 - (1/ratio);
            }
            BubbleValue bubbleValue =  new BubbleValue(
                    (float) bubbleDataEntities.get(i).getTraddVolumeRatio(), ratio, (float) bubbleDataEntities.get(i).getPcp(),
                    (float) bubbleDataEntities.get(i).getPcr());
            fillBubbleValue(bubbleDataEntities.get(i), (float) bubbleDataEntities.get(i).getPcr(), bubbleValue);
            bubbleValue.setShape(bubbleShape);
            // i indexes the entity list, skipped names included, so the last LABEL_COUNT entries
            // are marked for a name label. In a sorted list these have the largest absolute pcr;
            // with 25 entries that is indices 15 to 24.
            bubbleValue.setShowLableName(i >= bubbleDataEntities.size() - LABEL_COUNT);
            bubbleValues.add(bubbleValue);
        }

        chartData.setValues(bubbleValues);
        chartView.refreshChartData(chartData);
    }

    /**
     * 更新播放数据
     */
    protected void updateIfPlaying(List<BubbleDataEntity> bubbleDataEntities) {
        // With no chart yet this builds one regardless of the flags. After that, data is applied
        // only when playback has finished and the user is not scrolling or scaling; otherwise it
        // is dropped.
        if (bubbleValues == null || chartData == null) {
            buildChart(bubbleDataEntities);
            return;
        }

        if(playBackFinished && !touching){
            updateData(bubbleDataEntities);
        }
    }

    protected void updateIfNotTouching(List<BubbleDataEntity> bubbleDataEntities) {
        // Like updateIfPlaying but ignores playBackFinished, so playback frames apply while
        // playback runs; only an active gesture drops them.
        if (bubbleValues == null || chartData == null) {
            buildChart(bubbleDataEntities);
            return;
        }

        if(!touching){
            updateData(bubbleDataEntities);
        }
    }

    /**
     * 显示加载失败
     */
    @Override
    public void showLoadError() {
        // Hides the spinner so the chart view shows behind the error toast.
        progressBar.setVisibility(GONE);
        chartView.setVisibility(VISIBLE);
        Toast.makeText(getContext(), getResources().getString(R.string.market_bubble_net_error),Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化完成的泡泡数据加载
     */
    @Override
    public void setBubbleData(List<BubbleDataEntity> list) {
        progressBar.setVisibility(GONE);
        chartView.setVisibility(VISIBLE);
        // buildChart takes label positions from list order, so the sort has to come first.
        sortEntities(list);
        if (!dataLoaded) {
            buildChart(list);
        } else {
            updateIfPlaying(list);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops polling when the view leaves the window; reattaching does not restart it, only a
        // new startPolling call does.
        presenter.clear();
        super.onDetachedFromWindow();
    }

    protected void buildChart(List<BubbleDataEntity> bubbleDataEntities) {
        //显示泡泡
        bubbleValues = new ArrayList<>();
        // Builds the same values as refreshBubbles, but into a fresh list.
        for (int i = 0; i < bubbleDataEntities.size(); i++) {
            if(bubbleDataEntities.get(i).getProdName().startsWith("N")){
                continue;
            }
            float ratio = (float) bubbleDataEntities.get(i).getTraddVolumeRatio();
            if(ratio > 1){
                ratio = 2 - (1/ratio);
            }
            BubbleValue bubbleValue =  new BubbleValue(
                    (float) bubbleDataEntities.get(i).getTraddVolumeRatio(), ratio, (float) bubbleDataEntities.get(i).getPcp(),
                    (float) bubbleDataEntities.get(i).getPcr());
            fillBubbleValue(bubbleDataEntities.get(i), (float) bubbleDataEntities.get(i).getPcr(), bubbleValue);
            bubbleValue.setShape(bubbleShape);
            //右侧显示浮标,最多显示数量
            bubbleValue.setShowLableName(i >= bubbleDataEntities.size() - LABEL_COUNT);
            bubbleValues.add(bubbleValue);
        }
        // bubbleValues is handed to chartData here; updateData later edits that list and sets it
        // again.
        chartData = new BubbleChartData(bubbleValues);
        // showRatioLine is read only here, so setRatioLineWithNum must come before the first
        // build.
        chartData.setRatioLineWithNum(showRatioLine);

        // X-axis labels are coloured by the sign of their value through colorForRatio.
        final BubbleChartOptions xAxisOptions = new BubbleChartOptions()
                .setHasLines(false)
                .setInside(false)
                .setHasSeparationLine(true)
                .setAutoGenerated(true)
                .setHasTiltedLabels(false)
                .setTextSize(10)
                .setMaxLabelChars(5)
                .setLineColor(ContextCompat.getColor(getContext(),R.color.bubble_line_color))
                .setLabelColorProvider(pcr-> colorForRatio(pcr));

        final BubbleChartOptions yAxisOptions = new BubbleChartOptions()
                .setHasLines(true)
                .setHasTiltedLabels(false)
                .setInside(false)
                .setTextSize(9)
                .setName("量比")
                .setLineColor(ContextCompat.getColor(getContext(),R.color.bubble_line_color))
                .setTextColor(ContextCompat.getColor(getContext(),R.color.bubble_line_text_color));
        chartData.setHasLabels(true);
        chartData.setHasLabelsOnlyForSelected(false);
        chartData.setLabelCount(LABEL_COUNT);
        chartData.setAxisY(yAxisOptions);
        chartData.setAxisX(xAxisOptions);
        // This maximum of 3 is the upper bound BubbleDetailView clamps zoom requests to.
        chartView.setMaxZoom(3f);
        chartView.setZoomType(ZoomType.HORIZONTAL_AND_VERTICAL);
        chartView.setValueSelectionEnabled(true);
        chartView.setBubbleChartData(chartData);
        // Set last, so later lists go to the update paths instead of rebuilding.
        dataLoaded = true;
    }

    public void setRatioLineWithNum(boolean showRatioLine){
        this.showRatioLine = showRatioLine;
    }

    /**
     * Copies the display fields from the entity. Colour depends only on the sign of pcr, and zero
     * counts as positive.
     */
    protected void fillBubbleValue(BubbleDataEntity bubbleDataEntity,float pcr,BubbleValue bubbleValue) {
        bubbleValue.setProdName(bubbleDataEntity.getProdName());
        bubbleValue.setCode(bubbleDataEntity.getCode());
        bubbleValue.setRelatedPlateName(bubbleDataEntity.getRelatedPlateName());
        bubbleValue.setLastPx(bubbleDataEntity.getLastPx());
        bubbleValue.setRelatedPlateId(bubbleDataEntity.getRelatedPlateId());
        bubbleValue.setLabel(bubbleDataEntity.getProdName());
        bubbleValue.setColor(pcr < 0 ? ContextCompat.getColor(getContext(), R.color.bubble_negative_color)
                : ContextCompat.getColor(getContext(), R.color.bubble_positive_color));
        bubbleValue.setUnLightColor(ContextCompat.getColor(getContext(),
                R.color.bubble_unSelected_color));
    }

    /**
     * 更新数据
     */
    protected void updateData(List<BubbleDataEntity> bubbleDataEntities) {
        // Clears any highlighted bubble before values change.
        chartView.getChartRenderer().clearTouch();

        for (int i = 0; i < bubbleDataEntities.size(); i++) {
            BubbleDataEntity bubbleDataEntity = bubbleDataEntities.get(i);
            if(bubbleDataEntity.getProdName().startsWith("N")){
                continue;
            }
            String code = bubbleDataEntity.getCode();
            float ratio = (float) bubbleDataEntity.getTraddVolumeRatio();
            float vratio = ratio;

            if (ratio > 1) {
                vratio = 2 - (1 / ratio);
            }
            float pcp = (float) bubbleDataEntity.getPcp();
            float pcr = (float) bubbleDataEntity.getPcr();
            // Linear search by code over the chart's current values, so one update costs entities
            // times bubbles comparisons.
            BubbleValue bubble = null;
            for (BubbleValue bubbleValue : chartData.getValues()) {
                if (bubbleValue.getCode().equals(code)) {
                    bubble = bubbleValue;
                    break;
                }
            }
            if (bubble == null) {
                // A code that is not found gets a new bubble, added to bubbleValues, which
                // chartData is assumed to share, so later codes can match it within the same update.
                bubble = new BubbleValue();
                bubbleValues.add(bubble);
            }
            fillBubbleValue(bubbleDataEntity, pcr, bubble);
            bubble.setTarget(ratio, vratio, pcp, pcr);
        }

        if(removedValues == null){
            removedValues = new ArrayList<>();
        }
        removedValues.clear();
        // Finds bubbles whose code is in none of the incoming entities. They get z 0 and are
        // collected, then removed after the loop so the list being iterated is not changed
        // mid-loop.
        for (BubbleValue bubbleValue : chartData.getValues()) {

            // An empty list gives every bubble z 0 but removes none, since the inner loop below
            // does not run.
            if(bubbleDataEntities.size()==0){
                bubbleValue.setTarget(bubbleValue.getVolumeRatio(),bubbleValue.getX(),bubbleValue.getY(),0);
            }
            // count tallies entities with a different code, and the removal check runs before each
            // one is counted, so it fires only when no entity matched. With 3 entities and no
            // match, count is 0, 1, 2, and the third check hits 2 = 3 - 1. One match anywhere
            // keeps count below 2 at every check.
            for (int k = 0, count = 0; k < bubbleDataEntities.size(); k++) {
                BubbleDataEntity bubbleDataEntity = bubbleDataEntities.get(k);
                if (bubbleDataEntity.getCode().equals(bubbleValue.getCode())) {
                    continue;
                }
                if (count == bubbleDataEntities.size() - 1) {
                    bubbleValue.setTarget(bubbleValue.getVolumeRatio(),bubbleValue.getX(),bubbleValue.getY(),0);
                    removedValues.add(bubbleValue);
                }
                count++;
            }
        }
        bubbleValues.removeAll(removedValues);

        // Re-sorts by absolute z so the label marking below picks the largest absolute changes, as
        // buildChart does through the sorted entity order.
        sortValues(bubbleValues);

        for (int i = 0; i < bubbleValues.size(); i++) {
            // Marks the last LABEL_COUNT bubbles for labels; unlike buildChart, the index here
            // counts only bubbles actually on the chart.
            bubbleValues.get(i).setShowLableName(i >= bubbleValues.size() - LABEL_COUNT);
        }
        chartData.setValues(bubbleValues);
        chartView.updateChartData(chartData);
        chartView.startDataAnimation();
    }

    /**
     * Ascending by absolute pcr, so a change of -3 sorts after +2.
     */
    private static int compareByPcr(BubbleDataEntity o1, BubbleDataEntity  o2) {
        if (Math.abs(o1.getPcr()) > Math.abs(o2.getPcr())) {
            return 1;
        } else if (Math.abs(o1.getPcr()) == Math.abs(o2.getPcr())) {
            return 0;
        } else {
            return -1;
        }
    }


    /**
     * Axis label colour: the positive colour above zero, the negative colour below it, and the
     * halt colour for exactly zero.
     */
    private int colorForRatio(double ratio) {
        if (ratio > 0) {
            return ContextCompat.getColor(getContext(),R.color.bubble_title_positive_color);
        } else if (ratio < 0) {
            return ContextCompat.getColor(getContext(),R.color.bubble_title_negative_color);
        }
        return ContextCompat.getColor(getContext(),R.color.bubble_halt_color);
    }

    /**
     * Same ordering as compareByPcr, but on the bubble's z, which holds pcr.
     */
    private static int compareByZ(BubbleValue o1, BubbleValue o2) {
        if (Math.abs(o1.getZ()) > Math.abs(o2.getZ())) {
            return 1;
        } else if (Math.abs(o1.getZ()) == Math.abs(o2.getZ())) {
            return 0;
        } else {
            return -1;
        }
    }
}

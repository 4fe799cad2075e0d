/*
 * Shows a risk badge, a horizontal strip of labels and a list of related plates for one stock. The
 * host supplies the symbol with setSymbol and the data with setData, setLabels and setLeiRisk. The
 * symbol builds every routing URL, so clicks made before setSymbol get URLs ending in "null". Each
 * click and each start of a drag sends a tracking event. The plates container hides itself
 * whenever the plate adapter reports a full change with no data.
 */
package com.qualeno.meepo.market.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.qualeno.framework.utilities.Spanny;
import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.framework.widget.horizontal.drag.DimenUtil;
import com.qualeno.framework.widget.recycler.clever.ItemClickListener;
import com.qualeno.framework.widget.recycler.decoration.VerticalDividerItemDecoration;
import com.qualeno.framework.widget.text.IconFontTextView;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.MarketStockLabel;
import com.qualeno.meepo.market.bean.MarketStockLeiRisk;
import com.qualeno.meepo.market.bean.MarketStockSets;
import com.qualeno.meepo.market.ui.adapter.LabelsRelationAdapter;
import com.qualeno.meepo.market.ui.adapter.PlateSetsRelationAdapter;
import com.qualeno.meepo.market.ui.view.recyclerview.MarketLabelsRecV;
import com.qualeno.robin.Router;
import com.qualeno.track.TrackMultiple;

import java.util.List;

public class MarketRelationPlateSetsView extends LinearLayout {

    /**
     * Wraps the plates list and its title. The adapter observer toggles it.
     */
    private View platesContainer;
    private PlateSetsRelationAdapter plateAdapter;
    private ObservableRecyclerView plateRecycler;
    private LabelsRelationAdapter labelsAdapter;
    private MarketLabelsRecV labelsRecycler;
    private IconFontTextView leiInfoText;
    /**
     * The last risk_level from setLeiRisk, 0 until then. It only picks the tracking type on badge
     * clicks.
     */
    private int riskLevel;
    private String symbol;

    public MarketRelationPlateSetsView(Context context) {
        this(context, null);
    }


    public MarketRelationPlateSetsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketRelationPlateSetsView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(final Context context) {
        inflate(context, R.layout.view_market_relation_sets, this);
        leiInfoText = findViewById(R.id.tv_lei_info);
        platesContainer = findViewById(R.id.ll_plates);
        leiInfoText.setOnClickListener(this::onMineClearanceClick);
        labelsRecycler = findViewById(R.id.recyclerview_labels);
        labelsAdapter = new LabelsRelationAdapter(context);
        labelsRecycler.setAdapter(labelsAdapter);
        // A 4dp transparent divider spaces the labels without drawing a line. The plates list
        // below uses the same decoration.
        labelsRecycler.addItemDecoration(new VerticalDividerItemDecoration.Builder(context)
                .size(UIUtil.dip2px(context, 4))
                .color(Color.TRANSPARENT)
                .build());
        labelsRecycler.setOnMLRClickListener(this::onLabelsClick);
        labelsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires once per gesture, when scrolling enters the dragging state, not on every
                // scroll step.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    TrackMultiple.onEvent("Stockpage_StockLabel_Slip");
                }
            }
        });
        plateRecycler = findViewById(R.id.recyclerview_plates);
        plateAdapter = new PlateSetsRelationAdapter(context);
        plateRecycler.setAdapter(plateAdapter);
        plateRecycler.addItemDecoration(new VerticalDividerItemDecoration.Builder(context)
                .size(UIUtil.dip2px(context, 4))
                .color(Color.TRANSPARENT)
                .build());
        plateAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The item's id is both the theme URL suffix and the tracked Theme_id.
                String id = plateAdapter.getItem(position).id;
                Router.open(getContext(), "https://stocks.example/theme/" + id);
                TrackMultiple.onEvent("Stockpage_RelatedTheme_Theme_Click",
                                new Pair<>("Theme_id", id));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        // Only onChanged is overridden, so visibility follows full data-set notifications and not
        // range updates.
        plateAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (plateAdapter.getData().isEmpty()) {
                    platesContainer.setVisibility(GONE);
                } else {
                    platesContainer.setVisibility(VISIBLE);
                }
            }
        });
        IconFontTextView relatedTitle = findViewById(R.id.tv_related_plate);
        // Stacks the icon glyph at 20sp over the three-line caption at 12sp.
        relatedTitle.setText(new Spanny()
                .append(getContext().getString(R.string.icon_relation_plates),
                        new AbsoluteSizeSpan(DimenUtil.sp2px(getContext(), 20)))
                .append("\n相关\n板块",
                        new AbsoluteSizeSpan(DimenUtil.sp2px(getContext(), 12))));
        relatedTitle.setOnClickListener(this::onRelatedThemeMoreClick);
        plateRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    TrackMultiple.onEvent("Stockpage_RelatedTheme_Theme_Slip");
                }
            }
        });
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(getResources().getColor(R.color.colorTransparent));
        setClipChildren(false);
        setClipToPadding(false);
        // Padding is given in raw pixels, not dp, so its size differs with screen density.
        setPadding(16, 0, 16, 0);
    }

    /**
     * Opens the label page with mine set to true. The tracked type is "security" for riskLevel 0
     * or less and "mine" otherwise: level 2 gives "mine".
     */
    private void onMineClearanceClick(View view) {
        Router.build("https://stocks.example/stock/label/" + symbol)
                .with("mine", true)
                .navigate();
        TrackMultiple.onEvent("Stockpage_MineClearance_Click",
                        new Pair<>("type", riskLevel <= 0 ? "security" : "mine"));
    }

    /**
     * Opens the same label page as the risk badge, but with mine set to false.
     */
    private void onLabelsClick(View view) {
        Router.build("https://stocks.example/stock/label/" + symbol)
                .with("mine", false)
                .navigate();
        TrackMultiple.onEvent("Stockpage_StockLabel_Click");
    }

    private void onRelatedThemeMoreClick(View view) {
        Router.open(getContext(), "https://stocks.example/stock/relatedtheme/" + symbol);
        TrackMultiple.onEvent("Stockpage_RelatedTheme_More_Click");
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * The container's visibility is set by the adapter observer, not here.
     */
    public void setData(List<MarketStockSets> plate) {
        plateAdapter.setData(plate);
    }

    public void setLabels(List<MarketStockLabel> labels) {
        // Null or empty input only hides the strip. The adapter keeps its previous items.
        if (labels == null || labels.isEmpty()) {
            labelsRecycler.setVisibility(GONE);
        } else {
            labelsRecycler.setVisibility(VISIBLE);
            labelsAdapter.setData(labels);
        }
    }

    public void setLeiRisk(MarketStockLeiRisk risk) {
        riskLevel = risk.risk_level;

        int textColor = 0;
        int bgColor = 0;
        String riskName = "";
        // Levels 0 to 3 each pick a text colour, a background colour and a name. Any other level
        // leaves both colours 0 (fully transparent) and the name empty.
        if (riskLevel == 0) {
            textColor = ContextCompat.getColor(getContext(), R.color.risk_0);
            bgColor = ContextCompat.getColor(getContext(), R.color.risk_0_bg);
            riskName = "安全";
        } else if (riskLevel == 1) {
            textColor = ContextCompat.getColor(getContext(), R.color.risk_low);
            bgColor = ContextCompat.getColor(getContext(), R.color.risk_low_bg);
            riskName = "低风险";
        } else if (riskLevel == 2) {
            textColor = ContextCompat.getColor(getContext(), R.color.risk_mid);
            bgColor = ContextCompat.getColor(getContext(), R.color.risk_mid_bg);
            riskName = "中风险";
        } else if (riskLevel == 3) {
            textColor = ContextCompat.getColor(getContext(), R.color.risk_high);
            bgColor = ContextCompat.getColor(getContext(), R.color.risk_high_bg);
            riskName = "高风险";
        }
        String clearanceCount;
        // A count of 3 gives "查看3个雷区". Zero or a negative count gives "暂无雷区".
        if (risk.risk_count > 0) {
            clearanceCount = "查看" + risk.risk_count + "个雷区";
        } else {
            clearanceCount = "暂无雷区";
        }
        // For level 1 with 3 areas the text is icon + "扫雷·低风险 | 查看3个雷区".
        String text = getContext().getString(R.string.icon_lei) + "扫雷·" + riskName + " | " + clearanceCount;
        leiInfoText.setText(text);
        leiInfoText.setTextColor(textColor);
        ((GradientDrawable) leiInfoText.getBackground()).setColor(bgColor);
    }
}

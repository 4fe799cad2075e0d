/*
 * Lists ranking records, one row per trading day, each with a date, summary, turnover, daily
 * change and a nested list of child items that collapses and expands with an animation. Expand
 * state and measured child-list heights live in the adapter's two SparseArrays, keyed by adapter
 * position, so they outlast holder recycling. bind reads expandStates to size the child list. The
 * expand button saves the height before collapsing and reads it back to expand, and
 * animateHeight's end listener writes the new state. A position with no stored state counts as
 * expanded.
 */
package com.qualeno.meepo.market.ui.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.FullyLinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qualeno.framework.utilities.DateUtil;
import com.qualeno.framework.utilities.Spanny;
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat;
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.ranking.RankingRecordInfo;
import com.qualeno.meepo.market.bean.ranking.item.RankingListItem;
import com.qualeno.meepo.market.util.TransFormatUtil;

import java.text.DecimalFormat;

import org.jetbrains.annotations.NotNull;

public class MarketRankingAdapter extends CleverV2Adapter<CleverHolderCompat<RankingListItem>, RankingListItem> {

    /**
     * Expand state for each adapter position, where a missing entry means expanded. It is written
     * only when an animation ends.
     */
    public SparseArray<Boolean> expandStates = new SparseArray<>();
    /**
     * Child-list height in pixels for each adapter position, saved on collapse so that expanding
     * can animate back to it.
     */
    public SparseArray<Integer> expandedHeights = new SparseArray<>();

    public MarketRankingAdapter(Context context) {
        super(context);
    }


    @NotNull
    @Override
    public CleverHolderCompat<RankingListItem> onCreateHolder(@NotNull ViewGroup parent, int viewType) {
        // Inflated with the parent so the layout params resolve, but not attached, because
        // RecyclerView attaches the view itself.
        return new LongHubangHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_market_longhubang_view, parent, false));
    }


    @Override
    public void onBindHolder(@NotNull CleverHolderCompat<RankingListItem> holder, int position) {
        holder.setData(getItem(position));
    }


    /**
     * Holder that owns the nested child list and its adapter for the life of the row view.
     * expanded and expandedHeight mirror the adapter arrays for the position currently bound.
     */
    public class LongHubangHolder extends CleverV2Adapter.CleverHolder {

        ImageView expandButton;
        TextView dateView, summaryView, turnoverView, changePctView;
        RecyclerView childRecyclerView;
        MarketLonghubangChildAdapter childAdapter;
        /**
         * Starts true to match the default for an unset position; bind overwrites it from
         * expandStates.
         */
        boolean expanded = true;
        int expandedHeight;

        public LongHubangHolder(View itemView) {
            super(itemView);
            expandButton = (ImageView) itemView.findViewById(R.id.img_expand);
            childRecyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerview);
            dateView = (TextView) itemView.findViewById(R.id.txt_record_time);
            summaryView = (TextView) itemView.findViewById(R.id.txt_record_summary);
            turnoverView = (TextView) itemView.findViewById(R.id.txt_turnover_value);
            changePctView = (TextView) itemView.findViewById(R.id.txt_change_pct);
            // The divider between child rows uses the white colour resource as its drawable.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(MarketRankingAdapter.this.getContext(), DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(MarketRankingAdapter.this.getContext(), R.color.white));
            childRecyclerView.addItemDecoration(dividerItemDecoration);
            // Nested scrolling is off so the child list does not scroll on its own inside the
            // outer list.
            childRecyclerView.setNestedScrollingEnabled(false);
            childRecyclerView.setLayoutManager(new FullyLinearLayoutManager(MarketRankingAdapter.this.getContext(), RecyclerView.VERTICAL, false));
            childAdapter = new MarketLonghubangChildAdapter(MarketRankingAdapter.this.getContext());
            childRecyclerView.setAdapter(childAdapter);
            expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // To collapse, the child list's current height, say 480 px, is saved under
                    // this position and animated to 0. To expand, the saved 480 is read back and
                    // animated up from 0. The icon changes at once, while expanded flips only when
                    // the animation ends.
                    if (expanded) {
                        expandedHeight = childRecyclerView.getHeight();
                        expandedHeights.put(getAdapterPosition(), expandedHeight);
                        animateHeight(expandedHeight, 0);
                        expandButton.setImageResource(R.mipmap.ic_market_expand);
                    } else {
                        // Expanding relies on a height stored by an earlier collapse at the same
                        // position.
                        expandedHeight = expandedHeights.get(getAdapterPosition());
                        animateHeight(0, expandedHeight);
                        expandButton.setImageResource(R.mipmap.ic_market_collapse);
                    }
                }
            });
        }


        @Override
        public void setData(Object o) {
            bind((RankingListItem) o);
        }

        /**
         * Restores the layout from the stored state before filling the text, so a recycled holder
         * left at height 0 or at a mid-animation height is reset. Expanded rows get fresh
         * MATCH_PARENT by WRAP_CONTENT params so the child list sizes to its content. Collapsed
         * rows keep their params with the height set to 0.
         */
        public void bind(RankingListItem data) {
            // Null means the row was never toggled and counts as expanded. For example, position 4
            // never tapped gives true, and position 4 after a collapse gives false.
            expanded = expandStates.get(getAdapterPosition()) == null || expandStates.get(getAdapterPosition());
            if (expanded) {
                expandButton.setImageResource(R.mipmap.ic_market_collapse);
                childRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                expandButton.setImageResource(R.mipmap.ic_market_expand);
                childRecyclerView.getLayoutParams().height = 0;
            }
            // Both the child list and the row are asked to lay out again so the new height takes
            // effect in the outer list.
            childRecyclerView.requestLayout();
            itemView.requestLayout();
            // An exception in any text step is printed, and the steps after it, including setting
            // the child data, are skipped.
            try {
                dateView.setText(DateUtil.format(data.trading_day, "yyyy-MM-dd"));
                RankingRecordInfo recordInfo = data.item;
                summaryView.setText(recordInfo.typeStr);


                // The label keeps the default colour, and the amount comes from TransFormatUtil
                // with 2 as its second argument, coloured with the black resource.
                Spanny turntext = new Spanny("成交额: ").append(TransFormatUtil.formatAmount(recordInfo.turnover_value, 2), new ForegroundColorSpan(ContextCompat.getColor(MarketRankingAdapter.this.getContext(), R.color.black)));
                turnoverView.setText(turntext);

                // Zero counts as up, so a change_pct of 0 takes the up colour.
                int changeColor = recordInfo.change_pct >= 0 ? ContextCompat.getColor(MarketRankingAdapter.this.getContext(), R.color.xgb_stock_up) : ContextCompat.getColor(MarketRankingAdapter.this.getContext(), R.color.xgb_stock_down);
                // The percent pattern multiplies by 100 and keeps two decimals: 0.0345 shows 3.45%
                // and -0.012 shows -1.20%.
                Spanny changetext = new Spanny("当日涨幅: ").append(new DecimalFormat("#0.00%").format(recordInfo.change_pct), new ForegroundColorSpan(changeColor));
                changePctView.setText(changetext);
                // Child rows are handed to the nested adapter last, after all the text is set.
                childAdapter.setData(data.getChildItems(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // animates the child list height and stores the resulting expand state for this position
        private void animateHeight(final int from, final int to) {
            final int position = getAdapterPosition();
            // Runs from the start value to the end value over 350 ms, slowing toward the end, for
            // example 480 down to 0 on a collapse.
            ValueAnimator anim = ValueAnimator.ofInt(from, to);
            anim.setDuration(350);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Each frame sets the child list's height in pixels directly and asks both it
                    // and the row to lay out again, so the row shrinks or grows along with it.
                    int value = (Integer) valueAnimator.getAnimatedValue();
                    childRecyclerView.getLayoutParams().height = value;
                    childRecyclerView.requestLayout();
                    itemView.requestLayout();
                }
            });
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The direction is worked out from which end matches expandedHeight. For 480
                    // to 0, from equals it and the row is marked collapsed; for 0 to 480, to
                    // equals it and the row is marked expanded.
                    if (from == expandedHeight) {
                        expanded = false;
                    } else if (to == expandedHeight) {
                        expanded = true;
                    }
                    // Saved under the position taken when the animation started, the same key the
                    // height was stored under.
                    expandStates.put(position, expanded);
                }
            });
            anim.start();
        }
    }
}

/*
 * Adapts Stock items into 150 by 108dp cards. Each card shows the stock's name and pcp percentage
 * on one line, a pcr line with an up or down icon, and a trend thumbnail. onCreateHolder and
 * onBindHolder forward to the typed createHolder and bindHolder, and RelatedStockHolder.bindStock
 * fills all three views from one Stock.
 */
package com.qualeno.meepo.bubble.view;

import android.content.Context;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.framework.utilities.Spanny;
import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.framework.widget.text.CenteredImageSpan;
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat;
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.bubble.R;
import com.zaltenia.marketlibrary.ui.national.TrendThumbnailDetailView;

import java.text.DecimalFormat;

import org.jetbrains.annotations.NotNull;

public class MRelatedStocksAdapter extends CleverV2Adapter {

    public MRelatedStocksAdapter(Context context) {
        super(context);
    }

    @NotNull
    @Override
    public CleverHolderCompat onCreateHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindHolder(@NotNull CleverHolderCompat cleverHolderCompat, int i) {
        bindHolder((RelatedStockHolder) cleverHolderCompat, i);
    }

    public @NotNull RelatedStockHolder createHolder(ViewGroup viewGroup, int i) {
        // No parent is given at inflation, so the fixed card size is applied through explicit
        // RecyclerView params.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.bubble_item_related_stock, null);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(UIUtil.dip2px(getContext(), 150), UIUtil.dip2px(getContext(), 108)));
        return new RelatedStockHolder(itemView);
    }

    public void bindHolder(@NotNull RelatedStockHolder holder, int position) {
        // The cast assumes the adapter's items are Stock objects.
        Stock stock = (Stock) getItem(position);
        holder.bindStock(stock);
    }

    class RelatedStockHolder extends CleverHolder {

        private TextView nameView;
        private TextView pcrView;
        private TrendThumbnailDetailView trendView;

        @Override
        public void setData(Object data) {
            Stock stock = (Stock) data;
            bindStock(stock);
        }

        public RelatedStockHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_stock_name);
            pcrView = itemView.findViewById(R.id.tv_stock_pcr);
            trendView = itemView.findViewById(R.id.trend_thumbnail);
        }

        public void bindStock(Stock stock) {
            // Only the pcp part is colored: zero or positive takes the first color, and negative
            // takes the second.
            int color = stock.pcp >= 0 ? 0xffF2564E : 0xff1CBF7B;
            Spanny spanny = new Spanny();

            // One two-decimal format serves both numbers, e.g. -1.234 shows as -1.23.
            DecimalFormat format = new DecimalFormat("#0.00");
            String pcp = format.format(stock.pcp);

            spanny.append(stock.uniqueName())
                    .append("\t\t\t")
                    .append(pcp + "%", new ForegroundColorSpan(color));
            nameView.setText(spanny);

            String pcr = format.format(stock.pcr);
            Spanny pcrSpanny = new Spanny();
            // The label text and its 12dp size do not depend on pcr; only the trailing icon
            // switches on the sign, and the number itself is left uncolored.
            pcrSpanny.append("涨速", new AbsoluteSizeSpan(12, true)).append("\t\t").append(pcr)
                    .append("\t")
                    .append(" ", new CenteredImageSpan(MRelatedStocksAdapter.this.getContext(), stock.pcr >= 0 ? R.mipmap.ic_bubble_stock_up : R.mipmap.ic_bubble_stock_down, 1.0f));
            pcrView.setText(pcrSpanny);

            // The thumbnail is requested by stock.code, while the name line shows uniqueName.
            trendView.loadTrendThumbnailData(stock.code);

        }

    }
}

/*
 * Adapts BubblePlates items into fixed-width cards, each showing the plate name, a flag strip
 * colored by pcp_core and at most two of its stocks with their pcr and an up or down icon.
 * onCreateHolder and onBindHolder forward to the typed createHolder and bindHolder.
 * BubblePlatesHolder.bindPlate does the drawing and rebuilds the stock rows each time it runs.
 */
package com.qualeno.meepo.bubble.view;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.framework.utilities.Spanny;
import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.framework.widget.text.CenteredImageSpan;
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat;
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.bubble.R;
import com.qualeno.meepo.bubble.bean.BubblePlates;

import java.text.DecimalFormat;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MBubbleTurmoilAdapter extends CleverV2Adapter {

    /**
     * Created once from the adapter's context and reused to inflate both cards and stock rows.
     */
    private LayoutInflater inflater;

    public MBubbleTurmoilAdapter(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(getContext());
    }

    @NotNull
    @Override
    public CleverHolderCompat onCreateHolder(@NotNull ViewGroup viewGroup, int i) {
        // Every holder comes from createHolder, which is what lets the cast in onBindHolder hold.
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindHolder(@NotNull CleverHolderCompat cleverHolderCompat, int i) {
        bindHolder((BubblePlatesHolder) cleverHolderCompat, i);
    }

    @NotNull
    public BubblePlatesHolder createHolder(@NotNull ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the layout's root params are not applied; the explicit
        // params set a 146dp width and match the parent's height.
        View itemView = inflater.inflate(R.layout.bubble_item_yidong, null);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(UIUtil.dip2px(getContext(), 146), RecyclerView.LayoutParams.MATCH_PARENT));
        return new BubblePlatesHolder(itemView);
    }

    public void bindHolder(@NotNull BubblePlatesHolder holder, int position) {
        // getItem returns Object, and the cast assumes the adapter holds only BubblePlates.
        BubblePlates plates = (BubblePlates) getItem(position);
        holder.bindPlate(plates);
    }

    class BubblePlatesHolder extends CleverHolder {

        private View pcrFlagView;
        private TextView plateNameView;
        private LinearLayout stockContainer;

        @Override
        public void setData(Object data) {
            BubblePlates plate = (BubblePlates) data;
            bindPlate(plate);
        }

        public BubblePlatesHolder(View itemView) {
            super(itemView);
            pcrFlagView = itemView.findViewById(R.id.view_pcr_flag);
            plateNameView = itemView.findViewById(R.id.tv_plate_name);
            stockContainer = itemView.findViewById(R.id.stock_container);
        }

        public void bindPlate(BubblePlates plate) {
            plateNameView.setText(plate.plate_name);

            // pcp_core at zero or above takes the first color, and a negative value takes the
            // second.
            int color = plate.pcp_core >= 0 ? 0xffF2564E : 0xff1CBF7B;

            pcrFlagView.setBackgroundColor(color);

            List<Stock> stocks = plate.stocks;

            // Cleared first, so rebinding doesn't pile up rows and a recycled holder with no
            // stocks drops the stock rows from its previous plate.
            stockContainer.removeAllViews();
            if (stocks == null || stocks.size() == 0) return;

            int size = stocks.size();
            // Caps the rows at two: five stocks show the first two, and one stock shows one.
            size = size > 2 ? 2 : size;

            for (int i = 0; i < size; i++) {
                // A new row is inflated per stock on each bind, and the clear above keeps the
                // count at the cap.
                View stockView = inflater.inflate(R.layout.bubble_item_yidong_stock, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A 5dp gap under each row, converted to pixels with the outer adapter's context.
                layoutParams.bottomMargin = UIUtil.dip2px(MBubbleTurmoilAdapter.this.getContext(), 5);
                stockView.setLayoutParams(layoutParams);
                TextView stockPcrView = stockView.findViewById(R.id.tv_stock_pcr);
                TextView stockNameView = stockView.findViewById(R.id.tv_stock_name);

                // Both text views were looked up inside the row itself, so adding the row before
                // filling them does not change what is shown.
                stockContainer.addView(stockView);

                Stock stock = stocks.get(i);

                stockNameView.setText(stock.uniqueName());
                // The color and the icon both follow the sign of pcr, with zero counting as up.
                int pcrColor = stock.pcr >= 0 ? 0xffF2564E : 0xff1CBF7B;
                DecimalFormat format = new DecimalFormat("#0.00");
                String pcr = format.format(stock.pcr);
                // The single space carries the image span, so the icon is drawn in place of that
                // character after a tab.
                stockPcrView.setText(new Spanny().append(pcr + "%", new ForegroundColorSpan(pcrColor))
                        .append("\t")
                        .append(" ", new CenteredImageSpan(MBubbleTurmoilAdapter.this.getContext(), stock.pcr >= 0 ? R.mipmap.ic_bubble_stock_up : R.mipmap.ic_bubble_stock_down, 1.0f)));
            }
        }

    }

}

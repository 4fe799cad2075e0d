/*
 * Shows a stock's labels as buttons, one per MarketStockLabel, and picks each button's resting
 * colour from the sign of the label's effect. Every row is inflated from item_label_relation.
 * Binding passes the item at the row's position to the holder, which sets the text and then the
 * colour.
 */
package com.qualeno.meepo.market.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualeno.framework.widget.text.CornersButton;
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat;
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.MarketStockLabel;

import org.jetbrains.annotations.NotNull;

public class LabelsRelationAdapter extends CleverV2Adapter<CleverHolderCompat<MarketStockLabel>, MarketStockLabel> {

    public LabelsRelationAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the backing data list, so each data item gets exactly one
        // row, with no header or footer offset.
        return getData().size();
    }

    @Override
    @NotNull
    public CleverHolderCompat<MarketStockLabel> onCreateHolder(@NotNull ViewGroup parent, int viewType) {
        return new LabelsHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_label_relation, parent, false));
    }

    @Override
    public void onBindHolder(@NotNull CleverHolderCompat<MarketStockLabel> holder, int position) {
        holder.setData(getItem(position));
    }

    class LabelsHolder extends CleverHolder {
        private CornersButton labelButton;

        public LabelsHolder(View itemView) {
            super(itemView);
            // The button is looked up once here and reused each time the recycled row is rebound.
            labelButton = (CornersButton) itemView.findViewById(R.id.txt_label);
        }

        @Override
        public void setData(Object o) {
            bindLabel((MarketStockLabel) o);
        }

        public void bindLabel(MarketStockLabel item) {
            // A null item fails this check, so a recycled button keeps the text and colour it
            // showed before.
            if (item instanceof MarketStockLabel) {
                labelButton.setText(item.label_name);
                // A positive effect takes the up colour, a negative one the down colour, and
                // exactly zero the normal colour.
                if (item.effect > 0) {
                    labelButton.setUnPressColor(R.color.xgb_stock_up);
                } else if (item.effect < 0) {
                    labelButton.setUnPressColor(R.color.xgb_stock_down);
                } else {
                    labelButton.setUnPressColor(R.color.xgb_stock_normal);
                }
            }

        }

    }

}

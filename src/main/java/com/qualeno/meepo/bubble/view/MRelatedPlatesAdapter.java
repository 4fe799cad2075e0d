/*
 * Adapts BubblePlates into 40dp-high rows showing the plate name and its pcp_core percentage, and
 * highlights rows whose plate_id appears in a separate list set through setPlates. The adapter's
 * own items, read through getItem, decide which rows exist. The plates field only decides which of
 * them are drawn highlighted, and bindPlate checks it on every bind.
 */
package com.qualeno.meepo.bubble.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.framework.utilities.Spanny;
import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.framework.widget.IOSStyleLayout;
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat;
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter;
import com.qualeno.meepo.bubble.R;
import com.qualeno.meepo.bubble.bean.BubblePlates;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MRelatedPlatesAdapter extends CleverV2Adapter {

    /**
     * Plates to highlight, matched by plate_id; it starts empty, so nothing is highlighted until
     * setPlates is called.
     */
    private List<BubblePlates> plates = new ArrayList<>();

    public MRelatedPlatesAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the highlight list with the given entries and must get a non-null list, since
     * addAll reads it; it does not rebind rows, so the change shows as each row is next bound.
     */
    public void setPlates(List<BubblePlates> plates) {
        this.plates.clear();
        this.plates.addAll(plates);
    }

    @NotNull
    @Override
    public CleverHolderCompat onCreateHolder(@NotNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindHolder(@NotNull CleverHolderCompat cleverHolderCompat, int i) {
        bindHolder((PlateHolder) cleverHolderCompat, i);
    }

    @NotNull
    public PlateHolder createHolder(@NotNull ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the full width and the 40dp height are set in code.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.bubble_item_related_plate, null);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, UIUtil.dip2px(getContext(), 40)));
        return new PlateHolder(itemView);
    }

    public void bindHolder(@NotNull PlateHolder holder, int position) {
        BubblePlates plate = (BubblePlates) getItem(position);
        holder.bindPlate(plate);
    }

    class PlateHolder extends CleverHolder {

        private TextView nameView;
        private TextView pcrView;
        private IOSStyleLayout plateLayout;

        @Override
        public void setData(Object data) {
            BubblePlates plate = (BubblePlates) data;
            bindPlate(plate);
        }

        public PlateHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_plate_name);
            pcrView = itemView.findViewById(R.id.tv_plate_pcr);
            plateLayout = itemView.findViewById(R.id.plate_layout);

        }

        public void bindPlate(BubblePlates plate) {
            nameView.setText(plate.plate_name);

            // pcp_core is both the value shown and the source of its color, so sign and color
            // agree.
            int color = plate.pcp_core >= 0 ? 0xffF2564E : 0xff1CBF7B;

            DecimalFormat format = new DecimalFormat("#0.00");
            String pcr = format.format(plate.pcp_core);
            Spanny spanny = new Spanny();
            spanny.append(pcr + "%", new ForegroundColorSpan(color));
            pcrView.setText(spanny);

            // The default look is reset first, since a recycled holder may still carry the
            // highlight from an earlier plate.
            nameView.setTextColor(0xff7A8399);
            plateLayout.setBorderWidth(UIUtil.dip2px(MRelatedPlatesAdapter.this.getContext(), 0.3f));
            plateLayout.setBackground(Color.TRANSPARENT);

            // A linear scan of the highlight list; the first plate_id match applies white text and
            // a half-transparent border and fill, then stops, and TextUtils.equals treats two null
            // ids as equal.
            if (plates.size() > 0) {
                for (BubblePlates plate1 : plates) {
                    if (TextUtils.equals(plate.plate_id, plate1.plate_id)) {
                        nameView.setTextColor(Color.WHITE);

                        // Same hues as the percent color, but with alpha 0x80 instead of 0xff,
                        // which is about half opacity.
                        int borderColor = plate.pcp_core >= 0 ? 0x80F2564E : 0x801CBF7B;

                        plateLayout.setBorder(UIUtil.dip2px(MRelatedPlatesAdapter.this.getContext(), 0.3f), borderColor);
                        plateLayout.setBackground(borderColor);
                        break;
                    }
                }
            }

        }

    }
}

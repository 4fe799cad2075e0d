/*
 * Lists MarketYiDongType entries, each row a title and a switch that shows and changes the entry's
 * following flag. Holders wrap a code-built ItemView, and binding flows from onBindHolder through
 * ItemHolder.setData to ItemView.bind. A switch change goes to the presenter of the hosting
 * MarketNotifyActivity and is then written back into the item. The adapter's item objects
 * therefore hold the current state used whenever rows are rebound.
 */
package com.qualeno.meepo.market.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat;
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.MarketYiDongType;
import com.qualeno.meepo.market.business.MarketNotifyPresenter;
import com.qualeno.meepo.market.ui.MarketNotifyActivity;

import org.jetbrains.annotations.NotNull;

public class MarketNotifyTypesAdapter extends CleverV2Adapter<CleverHolderCompat<MarketYiDongType>, MarketYiDongType> {


    public MarketNotifyTypesAdapter(Context context) {
        super(context);
    }

    @NotNull
    @Override
    public CleverHolderCompat<MarketYiDongType> onCreateHolder(@NotNull ViewGroup parent, int viewType) {
        return new ItemHolder(new ItemView(getContext()));
    }


    @Override
    public void onBindHolder(@NotNull CleverHolderCompat<MarketYiDongType> holder, int position) {
        holder.setData(getItem(position));
    }


    /**
     * Row view whose constructors chain to the three-argument one, which inflates the row layout
     * into itself and keeps the title and the switch.
     */
    class ItemView extends LinearLayout {

        private TextView titleView;
        private Switch notifySwitch;

        public ItemView(Context context) {
            this(context, null);
        }

        public ItemView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public ItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            inflate(context, R.layout.item_market_notify_view, this);
            titleView = (TextView) findViewById(R.id.txt_title);
            notifySwitch = (Switch) findViewById(R.id.switch_notify);
        }

        /**
         * The switch shows data.following, and the new listener captures this row's data object,
         * so a toggle updates that same object. An exception in any step is printed and the steps
         * after it are skipped.
         */
        void bind(MarketYiDongType data) {
            try {
                titleView.setText(data.title);
                // setChecked runs before the new listener is attached, so the listener left from
                // an earlier bind is cleared first and cannot fire with the previous row's data.
                notifySwitch.setOnCheckedChangeListener(null);
                notifySwitch.setChecked(data.following);
                notifySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchChanged(data, buttonView, isChecked));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Nothing is sent and the item stays unchanged unless the view's context is a
         * MarketNotifyActivity. In that case the toggle changes only the switch.
         */
        private void onSwitchChanged(MarketYiDongType type, CompoundButton buttonView, boolean isChecked) {
            VdsAgent.lambdaOnCheckedChangedCompoundButton(buttonView, isChecked);
            if (getContext() instanceof MarketNotifyActivity) {
                MarketNotifyPresenter presenter = ((MarketNotifyActivity) getContext()).getPresenter();
                // the presenter receives the state before the switch changed
                presenter.followYiDong(type.id, type.following);
                // Stored after the presenter call so the next bind of this row restores the
                // toggled position.
                type.following = isChecked;
            }
        }
    }


    class ItemHolder extends CleverV2Adapter.CleverHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }

        /**
         * Every item must be a MarketYiDongType, because the cast is unchecked.
         */
        @Override
        public void setData(Object o) {
            bindType((MarketYiDongType) o);
        }

        public void bindType(MarketYiDongType data) {
            if (itemView instanceof ItemView) {
                ((ItemView) itemView).bind(data);
            }
        }
    }
}

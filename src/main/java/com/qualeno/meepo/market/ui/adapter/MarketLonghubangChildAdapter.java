/*
 * Builds the broker-department breakdown for a ranking entry from a flat list of
 * RankingChildListItem rows. Each row's type field marks it as a buy header, sale header,
 * department row or totals footer. getItemViewType folds the two header kinds into one view type,
 * onCreateHolder picks the matching holder, and each holder's bind method casts the item's ext
 * payload to the shape it expects. Buy and sale sums are divided by 10000 before formatting, and a
 * zero or negative sum shows as a dash.
 */
package com.qualeno.meepo.market.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat;
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.ranking.RankingBuySaleDetail;
import com.qualeno.meepo.market.bean.ranking.item.RankingChildListItem;
import com.qualeno.meepo.market.util.TransFormatUtil;

import java.text.DecimalFormat;

import org.jetbrains.annotations.NotNull;

public class MarketLonghubangChildAdapter extends CleverV2Adapter<CleverHolderCompat<RankingChildListItem>, RankingChildListItem> {
    /**
     * These view-type constants are separate from the type codes in the data; getItemViewType maps
     * one onto the other.
     */
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_ITEM = 2;
    private static final int VIEW_TYPE_FOOTER = 3;

    public MarketLonghubangChildAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // item types: 1 buy header, 2 sale header, 3 item, 4 footer
        switch (getItem(position).type) {
            case 1:
            case 2:
                return VIEW_TYPE_HEADER;
            case 3:
                return VIEW_TYPE_ITEM;
            case 4:
                return VIEW_TYPE_FOOTER;
            // An unknown type code falls back to the department row, so it is bound expecting an
            // Item payload.
            default:
                return VIEW_TYPE_ITEM;
        }
    }

    @NotNull
    @Override
    public CleverHolderCompat<RankingChildListItem> onCreateHolder(@NotNull ViewGroup parent, int viewType) {
        CleverHolderCompat<RankingChildListItem> rankingChildListItemCleverHolderCompat;
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                rankingChildListItemCleverHolderCompat = new ChildHeaderHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_market_longhubang_view_child_header, parent, false));
                break;
            case VIEW_TYPE_ITEM:
                rankingChildListItemCleverHolderCompat = new ChildItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_market_longhubang_view_child, parent, false));
                break;
            case VIEW_TYPE_FOOTER:
                // The footer reuses the department row layout; only its binding differs, showing
                // totals instead of a single department.
                rankingChildListItemCleverHolderCompat = new ChildFooterHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_market_longhubang_view_child, parent, false));
                break;
            default:
                // getItemViewType only returns the three constants above, so this branch only
                // guards against other view types.
                rankingChildListItemCleverHolderCompat = new ChildItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_market_longhubang_view_child, parent, false));
        }
        return rankingChildListItemCleverHolderCompat;
    }

    @Override
    public void onBindHolder(@NotNull CleverHolderCompat<RankingChildListItem> holder, int position) {
        holder.setData(getItem(position));
    }

    /**
     * Expects item.ext to be a RankingBuySaleDetail and shows its totals under a fixed total
     * caption in the department column.
     */
    public class ChildFooterHolder extends CleverHolder {
        TextView departmentView;
        TextView buySumView;
        TextView saleSumView;
        TextView turnoverView;

        public ChildFooterHolder(View itemView) {
            super(itemView);
            departmentView = (TextView) itemView.findViewById(R.id.txt_department_name);
            buySumView = (TextView) itemView.findViewById(R.id.txt_buy_sum);
            saleSumView = (TextView) itemView.findViewById(R.id.txt_sale_sum);
            turnoverView = (TextView) itemView.findViewById(R.id.txt_turnover_prop);
        }

        @Override
        public void setData(Object o) {
            bindFooter((RankingChildListItem) o);
        }

        public void bindFooter(RankingChildListItem item) {
            RankingBuySaleDetail data = null;
            try {
                // The cast comes before any setText, so a payload of the wrong type throws into
                // the catch below before any view on the row changes.
                data = (RankingBuySaleDetail) item.ext;
                departmentView.setText("合计");
                // A zero or negative total shows a dash instead of an amount.
                if (data.total_buy_sum > 0) {
                    // The sum is divided by 10000 before formatting, so 25,000,000 reaches
                    // formatAmount as 2,500, with two decimals requested.
                    buySumView.setText(TransFormatUtil.formatAmount(data.total_buy_sum / 10000, 2));
                } else {
                    buySumView.setText("-");
                }
                if (data.total_sale_sum > 0) {
                    saleSumView.setText(TransFormatUtil.formatAmount(data.total_sale_sum / 10000, 2));
                } else {
                    saleSumView.setText("-");
                }
                // The turnover share is always shown as a two-decimal percentage whatever its
                // sign, so 0.0812 shows as 8.12%.
                turnoverView.setText(new DecimalFormat("#0.00%").format(data.total_turnover_prop));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Expects item.ext to be a RankingBuySaleDetail.Item and shows one department's name, buy and
     * sale sums and turnover share.
     */
    public class ChildItemHolder extends CleverHolder {
        TextView departmentView;
        TextView buySumView;
        TextView saleSumView;
        TextView turnoverView;

        public ChildItemHolder(View itemView) {
            super(itemView);
            departmentView = (TextView) itemView.findViewById(R.id.txt_department_name);
            buySumView = (TextView) itemView.findViewById(R.id.txt_buy_sum);
            saleSumView = (TextView) itemView.findViewById(R.id.txt_sale_sum);
            turnoverView = (TextView) itemView.findViewById(R.id.txt_turnover_prop);
        }

        @Override
        public void setData(Object o) {
            bindItem((RankingChildListItem) o);
        }

        public void bindItem(RankingChildListItem item) {
            RankingBuySaleDetail.Item data = null;
            try {
                // The cast comes before any view is set, as in the footer, so a wrong payload is
                // caught with the row left untouched.
                data = (RankingBuySaleDetail.Item) item.ext;
                departmentView.setText(data.sales_department_name);
                // The same rule as the footer applies: a positive sum is divided by 10000 and
                // formatted, and anything else shows a dash.
                if (data.buy_sum > 0) {
                    buySumView.setText(TransFormatUtil.formatAmount(data.buy_sum / 10000, 2));
                } else {
                    buySumView.setText("-");
                }
                if (data.sale_sum > 0) {
                    saleSumView.setText(TransFormatUtil.formatAmount(data.sale_sum / 10000, 2));
                } else {
                    saleSumView.setText("-");
                }
                turnoverView.setText(new DecimalFormat("#0.00%").format(data.turnover_prop));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds no payload, only the item's type, which chooses the background tint and the two column
     * captions.
     */
    public class ChildHeaderHolder extends CleverHolder {
        TextView nameView;
        TextView radioView;

        public ChildHeaderHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txt_name);
            radioView = (TextView) itemView.findViewById(R.id.txt_radio);
        }

        @Override
        public void setData(Object o) {
            bindHeader((RankingChildListItem) o);
        }

        public void bindHeader(RankingChildListItem item) {
            // The background is set on every bind because a recycled header row can switch between
            // the buy and sale tints.
            if (item.type == 2) {
                itemView.setBackgroundResource(R.color.market_sale_green_alpha);
                nameView.setText("卖出营业部");
                radioView.setText("卖出占比");
            } else if (item.type == 1) {
                itemView.setBackgroundResource(R.color.market_buy_red_alpha);
                nameView.setText("买入营业部");
                radioView.setText("买入占比");
            } else {
                // Any type other than 1 or 2 gets the same buy tint and captions as type 1.
                itemView.setBackgroundResource(R.color.market_buy_red_alpha);
                nameView.setText("买入营业部");
                radioView.setText("买入占比");
            }
        }
    }

}

/*
 * Binds a list of strategies to rows that show the title, the creation time, a quick/right count
 * line, up to four stock names and a tag view with the strategy's highest return. Status strings
 * on each module make getView fetch data only once: an empty quick/right status starts
 * strategyUpDown, and an empty refresh status starts a real-time gains request whose best yield
 * goes to the tag view. Answers are written into the module and drawn only when the row's view
 * still carries that module as its tag, because rows are recycled.
 */
package com.qualeno.meepo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.enumclass.SenderStatus;
import com.qualeno.lib.util.DateUtil;
import com.qualeno.meepo.R;
import com.qualeno.meepo.apihelper.StrategyHelper;
import com.qualeno.meepo.module.shares.SharesGainsModel;
import com.qualeno.meepo.module.strategy.StrategyModule;
import com.qualeno.meepo.util.DeviceUtil;
import com.qualeno.meepo.util.DoubleFormatUtil;
import com.qualeno.meepo.util.StockUtil;
import com.qualeno.meepo.util.TimeFormatUtil;
import com.qualeno.meepo.widget.CustomTagView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分析师详情的策略信息adapter
 */
public class AnalystsStrategyAdapter extends BaseAdapter {
    private Context mContext;
    private List<StrategyModule> mListStrategys;
    /**
     * Holds the row's child views; stored as the row view's tag so a recycled row skips
     * findViewById.
     */
    public class ViewHolder {
        TextView strategy_title;
        TextView strategy_time;
        LinearLayout shares_gains_contair;
        CustomTagView customTagView;
        TextView quick_right;
    }

    /**
     * The list is kept by reference, not copied.
     */
    public AnalystsStrategyAdapter(List<StrategyModule> listStrategys, Context context) {
        mListStrategys = listStrategys;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mListStrategys.size();
    }

    @Override
    public Object getItem(int position) {
        return mListStrategys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.analysts_strategy_list_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.strategy_title = (TextView) convertView.findViewById(R.id.strategy_title);
            viewHolder.strategy_time = (TextView) convertView.findViewById(R.id.strategy_time);
            viewHolder.shares_gains_contair = (LinearLayout) convertView.findViewById(R.id.shares_gains_contair);
            viewHolder.quick_right = (TextView) convertView.findViewById(R.id.quick_right);
            viewHolder.customTagView = (CustomTagView) convertView.findViewById(R.id.customTagView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final StrategyModule strategyModule = mListStrategys.get(position);
        viewHolder.strategy_title.setText(strategyModule.getStrategyTitle());
        StrategyHelper strategyHelper = new StrategyHelper();
        final TextView tv_quick_right=viewHolder.quick_right;
        // The tag records which module this recycled view now shows; the callbacks compare it by
        // identity before writing text.
        tv_quick_right.setTag(strategyModule);
        // An empty status means the counts have not been fetched; both callbacks set it to "yes",
        // and later binds take the cached text in the else branch.
        if (TextUtils.isEmpty(strategyModule.getUpdate_quick_right_satus())) {
            BusinessHandler handler = new BusinessHandler() {
                @Override
                public void onSuccess(Object respones) {
                    String upDown = respones.toString();
                    // An empty answer is shown as zero for both counts.
                    if (TextUtils.isEmpty(respones.toString())) {
                        upDown = mContext.getString(R.string.strategy_quick) + "\t0" + "\t|\t" + mContext.getString(R.string.strategy_right) + "\t0";
                    } else {
                        // An answer such as "5==3" splits into "5" and "3", giving the quick
                        // label, a tab, 5, a tab-framed bar, the right label, a tab and 3. The
                        // answer needs both parts around "==".
                        String [] quick_right_split= upDown.split("==");
                        upDown = mContext.getString(R.string.strategy_quick) + "\t"+quick_right_split[0] + "\t|\t" + mContext.getString(R.string.strategy_right) + "\t"+quick_right_split[1];
                    }
                    // The text is stored in the module so later binds can show it without a
                    // request.
                    strategyModule.setQuick_right(upDown);
                    if (tv_quick_right.getTag() == strategyModule) {
                        tv_quick_right.setText(upDown);
                    }
                    strategyModule.setUpdate_quick_right_satus("yes");

                }

                @Override
                public void onFail(SenderStatus status) {
                    // On failure, zeros are shown and the status is still set, so the request is
                    // not retried.
                    strategyModule.setUpdate_quick_right_satus("yes");
                    String upDown = mContext.getString(R.string.strategy_quick) + "\t0" + "\t|\t" + mContext.getString(R.string.strategy_right) + "\t0";

                    if (tv_quick_right.getTag() == strategyModule) {
                        tv_quick_right.setText(upDown);
                    }
                }

            };
            strategyHelper.strategyUpDown(handler, strategyModule.getStrateId());
        } else {
            tv_quick_right.setText(strategyModule.getQuick_right());

        }

        String updateAt = strategyModule.getCreatedAt();
        // createdAt holds seconds as a decimal string: new Long parses it, and multiplying by 1000
        // gives milliseconds before formatting. A non-numeric value throws NumberFormatException.
        updateAt = DateUtil.getDateStringByLong((new Long(updateAt) * 1000), "yyyy-M-d HH:mm:ss");
        viewHolder.strategy_time.setText(mContext.getResources().getString(R.string.updateat) + TimeFormatUtil.format(updateAt));
        // Both locals start as the same list object; list_gains goes to the stock request below,
        // while list_gains_sub may be swapped for a four-entry subList view.
        ArrayList<SharesGainsModel> list_gains = strategyModule.getList_gains();

        List<SharesGainsModel> list_gains_sub = strategyModule.getList_gains();
        viewHolder.shares_gains_contair.removeAllViews();
        int gains_size = list_gains_sub.size();
        if (gains_size == 0) {
            viewHolder.shares_gains_contair.setVisibility(View.GONE);
        } else {
            viewHolder.shares_gains_contair.setVisibility(View.VISIBLE);
            // show at most four stocks, padding with empty slots so the row keeps its spacing
            if(list_gains_sub.size()>4){
                list_gains_sub = list_gains_sub.subList(0, 4);
            }else{
                for (int i = gains_size; i < 4; i++) {
                    // These padding nulls go into the module's own list, and getView does not take
                    // them out; a later bind that finds four entries adds none.
                    list_gains_sub.add(null);
                }
            }
        }
        LinearLayout horItemLayout = new LinearLayout(mContext);
        horItemLayout.setOrientation(LinearLayout.HORIZONTAL);
        horItemLayout.setPadding(0, 0, 0, DeviceUtil.getPixelFromDip(mContext.getResources().getDisplayMetrics(), 10));
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.weight = 1;
        LinearLayout.LayoutParams dividerViewLayoutParams = new LinearLayout.LayoutParams(DeviceUtil.getPixelFromDip(mContext.getResources().getDisplayMetrics(), 4), LinearLayout.LayoutParams.WRAP_CONTENT);
        // Spacers of 4dp go only between slots, so four slots get three spacers.
        for (int j = 0; j < list_gains_sub.size(); j++) {
            View shares_item = LayoutInflater.from(mContext).inflate(R.layout.widget_shares_name_layout, null);
            shares_item.setLayoutParams(itemLayoutParams);
            TextView shares_name = (TextView) shares_item.findViewById(R.id.shares_name);
            if (list_gains_sub.get(j) != null)
                shares_name.setText(list_gains_sub.get(j).getShares_name());
            else {
                // INVISIBLE keeps the empty slot's width, so the named stocks stay at a quarter
                // width each.
                shares_item.setVisibility(View.INVISIBLE);
            }
            horItemLayout.addView(shares_item);
            if (j != list_gains_sub.size() - 1) {
                View dividerView = new View(mContext);
                dividerView.setLayoutParams(dividerViewLayoutParams);
                horItemLayout.addView(dividerView);
            }
        }

        viewHolder.shares_gains_contair.addView(horItemLayout);
        final CustomTagView customTagView = viewHolder.customTagView;
        customTagView.setFromIn("STRATEGY_ANALYSTS_LIST");
        customTagView.setTag(strategyModule);
        // The status is set before the request is sent, so a module gets one gains request even if
        // its row is rebound before the answer arrives.
        if (TextUtils.isEmpty(strategyModule.getRefresh_status())) {
            strategyModule.setRefresh_status("yes");
            // Passes the module's appended share numbers and its full list, which may include
            // padding nulls.
            StockUtil.getInstance().getRealStockGains(mContext, strategyModule.getShares_no_append(), list_gains, new StockUtil.CallRealStock() {
                @Override
                public void sendData(ArrayList<SharesGainsModel> callData) {
                    ArrayList<SharesGainsModel> sharesGainsModels = callData;
                    if (sharesGainsModels.size() > 0) {
                        // highest yield among the strategy's stocks
                        double calYield = -1000;
                        for (int i = 0; i < sharesGainsModels.size(); i++) {
                            SharesGainsModel gains_call = sharesGainsModels.get(i);
                            if (gains_call != null) {
                                double create_now = StockUtil.getMaxYield(gains_call);
                                // !(calYield > create_now) also accepts ties, so an equal yield
                                // replaces the current maximum with the same value.
                                if (!(calYield > create_now)) {
                                    calYield = create_now;
                                }
                            }
                        }
                        strategyModule.setMaxReturnRate(DoubleFormatUtil.format2Decimal(calYield));
                        // Drawn only if the tag view still belongs to this module; postInvalidate
                        // schedules the redraw and can be called from any thread.
                        if (customTagView.getTag() == strategyModule) {
                            customTagView.setEarnings(strategyModule.getMaxReturnRate());
                            customTagView.postInvalidate();
                        }
                    }
                }
            });
        } else {
            customTagView.setEarnings(strategyModule.getMaxReturnRate());
        }
        // Runs on every bind, so the tag view shows the module's stored rate, which on a first
        // bind is whatever it held before the request returns.
        customTagView.setEarnings(strategyModule.getMaxReturnRate());
        return convertView;
    }

    /**
     * Returns the adapter's own list object, not a copy.
     */
    public List<StrategyModule> getmListStrategys() {
        return mListStrategys;
    }

    public void setmListStrategys(List<StrategyModule> mListStrategys) {
        this.mListStrategys = mListStrategys;
    }
}

/*
 * Binds StrategyModule items to list rows that show title, analyst name, company and avatar, an
 * update time, up to four share names in one row, and the strategy's best return in a
 * CustomTagView. Row views are cached through a ViewHolder stored as the view's tag. The return is
 * fetched once per strategy: getView marks the module's refresh status and asks StockUtil for
 * real-time gains. The callback stores the largest yield on the module and redraws the tag view
 * only if that view still shows the same module.
 */
package com.qualeno.meepo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualeno.lib.util.DateUtil;
import com.qualeno.meepo.R;
import com.qualeno.meepo.module.shares.SharesGainsModel;
import com.qualeno.meepo.module.strategy.StrategyModule;
import com.qualeno.meepo.util.DeviceUtil;
import com.qualeno.meepo.util.DoubleFormatUtil;
import com.qualeno.meepo.util.StockUtil;
import com.qualeno.meepo.util.TimeFormatUtil;
import com.qualeno.meepo.widget.CircleImageView;
import com.qualeno.meepo.widget.CustomTagView;

import java.util.ArrayList;
import java.util.List;

public class StrategyAdapter extends BaseAdapter {

    private List<StrategyModule> mListStrategys;
    private Context mContext;
    ImageLoader imageLoader = ImageLoader.getInstance();

    private List<SharesGainsModel> orderGains;

    public StrategyAdapter(List<StrategyModule> listStrategys, Context context) {
        orderGains = new ArrayList<SharesGainsModel>();
        mListStrategys = listStrategys;
        mContext = context;
    }


    public List<SharesGainsModel> getOrderGains() {
        return orderGains;
    }

    public void setOrderGains(List<SharesGainsModel> orderGains) {
        this.orderGains = orderGains;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.strategy_list_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.strategy_title = (TextView) convertView.findViewById(R.id.strategy_title);
            viewHolder.analystsJobTitle = (TextView) convertView.findViewById(R.id.analystsJobTitle);
            viewHolder.analystsName = (TextView) convertView.findViewById(R.id.analystsName);
            viewHolder.analystsAvatar = (CircleImageView) convertView.findViewById(R.id.analystsAvatar);
            viewHolder.shares_gains_contair = (LinearLayout) convertView.findViewById(R.id.shares_gains_contair);
            viewHolder.update_time = (TextView) convertView.findViewById(R.id.update_time);
            viewHolder.cell_diver = convertView.findViewById(R.id.cell_diver);
            viewHolder.customTagView = (CustomTagView) convertView.findViewById(R.id.customTagView);
            viewHolder.analysts_vertical_diver = (TextView) convertView.findViewById(R.id.analysts_vertical_diver);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final StrategyModule strategyModule = mListStrategys.get(position);

        String updateAt = strategyModule.getUpdatedAt();

        // updatedAt is in seconds and is scaled to milliseconds, formatted with the pattern
        // yyyy-M-d HH:mm:ss, and then passed through TimeFormatUtil.format.
        updateAt =TimeFormatUtil.format( DateUtil.getDateStringByLong((new Long(updateAt).longValue()) * 1000L, "yyyy-M-d HH:mm:ss"));

        // New strategies get the createat label and others get updateat; the label and time are
        // joined by a backspace character.
        if (strategyModule.isNew()) {
            viewHolder.update_time.setText(mContext.getString(R.string.createat) + "\b" + updateAt);
        } else {
            viewHolder.update_time.setText(mContext.getString(R.string.updateat) + "\b" + updateAt);
        }

        viewHolder.strategy_title.setText(strategyModule.getStrategyTitle());

        // When the company is empty, INVISIBLE hides the divider but keeps its space in the
        // layout.
        if (TextUtils.isEmpty(strategyModule.getAnalystsModule().getAnalystsCompany())) {
            viewHolder.analysts_vertical_diver.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.analysts_vertical_diver.setVisibility(View.VISIBLE);
        }
        viewHolder.analystsJobTitle.setText(strategyModule.getAnalystsModule().getAnalystsCompany());

        viewHolder.analystsName.setText(strategyModule.getAnalystsModule().getAnalystsName());

        // options is a field initializer, which runs before the constructor body, so it is set by
        // the time getView first runs.
        imageLoader.displayImage(strategyModule.getAnalystsModule().getAnalystsAvatar(), viewHolder.analystsAvatar, options);

        ArrayList<SharesGainsModel> list_gains = strategyModule.getList_gains();

        List<SharesGainsModel> list_gains_sub = strategyModule.getList_gains();

        int gains_size = 0;

        //每次重置
        viewHolder.shares_gains_contair.removeAllViews();

        // An empty list hides the container, but the code below still builds and adds a row with
        // no tiles.
        if (list_gains_sub.size() == 0) {
            viewHolder.shares_gains_contair.setVisibility(View.GONE);

        } else {
            viewHolder.shares_gains_contair.setVisibility(View.VISIBLE);

            // More than four entries become a subList view of the first four. Fewer are padded
            // with nulls to four, so two names become [A,B,null,null]. A list already padded to
            // four is left alone on later binds.
            if (list_gains_sub.size() > 4) {
                list_gains_sub = list_gains_sub.subList(0, 4);
            } else {
                gains_size = list_gains_sub.size();
                for (int i = gains_size; i < 4; i++) {
                    list_gains_sub.add(null);
                }
            }

        }

        // All share names sit in one row, with 10dp of padding below it.
        LinearLayout horItemLayout = new LinearLayout(mContext);
        horItemLayout.setOrientation(LinearLayout.HORIZONTAL);
        horItemLayout.setPadding(0, 0, 0, DeviceUtil.getPixelFromDip(mContext.getResources().getDisplayMetrics(), 10));

        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.weight = 1;

        // 4dp spacers separate the weighted name slots.
        LinearLayout.LayoutParams dividerViewLayoutParams = new LinearLayout.LayoutParams(DeviceUtil.getPixelFromDip(mContext.getResources().getDisplayMetrics(), 4), LinearLayout.LayoutParams.WRAP_CONTENT);

        for (int j = 0; j < list_gains_sub.size(); j++) {

            View shares_item = LayoutInflater.from(mContext).inflate(R.layout.widget_shares_name_layout, null);

            shares_item.setLayoutParams(itemLayoutParams);
            TextView shares_name = (TextView) shares_item.findViewById(R.id.shares_name);

            if (list_gains_sub.get(j) != null) {

                shares_name.setText(list_gains_sub.get(j).getShares_name());

            } else {
                // A null slot is made invisible but keeps its weighted width, so the names stay in
                // four equal columns.
                shares_item.setVisibility(View.INVISIBLE);
            }
            horItemLayout.addView(shares_item);

            // No spacer follows the last slot, so four slots get three spacers.
            if (j == (list_gains_sub.size() - 1)) {
                continue;
            }

            View dividerView = new View(mContext);
            dividerView.setLayoutParams(dividerViewLayoutParams);
            horItemLayout.addView(dividerView);

        }

        viewHolder.shares_gains_contair.addView(horItemLayout);

        final CustomTagView customTagView = viewHolder.customTagView;
        customTagView.setFromIn("STRATEGY_LIST");
        // The module is set as the tag view's tag, so the async callback can check whether this
        // view still shows the same strategy.
        customTagView.setTag(strategyModule);

        if (TextUtils.isEmpty(strategyModule.getRefresh_status())) {
            // The status is marked before the request is sent, so rebinding this strategy while
            // the request is in flight does not start another one.
            strategyModule.setRefresh_status("yes");

            StockUtil.getInstance().getRealStockGains(mContext, strategyModule.getShares_no_append(), list_gains, new StockUtil.CallRealStock() {
                @Override
                public void sendData(ArrayList<SharesGainsModel> value) {
                    if (value.size() > 0) {
                        // The search starts at -1000 and keeps the largest StockUtil.getMaxYield
                        // value among non-null entries. For example, 3.2, -1.5 and 7.8 give 7.8.
                        // If every entry is null, -1000 is stored.
                        double calYield = -1000;
                        //比较策略宏观收益率，选择一个最大的返回
                        for (int i = 0; i < value.size(); i++) {
                            //遍历调仓，选择调仓中最大的返回
                            SharesGainsModel sharesGainsModel = value.get(i);
                            if (sharesGainsModel != null) {
                                double create_now = StockUtil.getMaxYield(sharesGainsModel);
                                if (calYield > create_now) {
                                    continue;
                                } else {
                                    calYield = create_now;
                                }
                            }
                        }
                        strategyModule.setMaxReturnRate(DoubleFormatUtil.format2Decimal(calYield));
                        // If the row was recycled for another strategy, the view is left alone,
                        // but the module still keeps the computed rate for its next bind.
                        if (customTagView.getTag() == strategyModule) {
                            customTagView.setEarnings(strategyModule.getMaxReturnRate());
                            // postInvalidate can be called from a thread other than the UI thread
                            // to request a redraw.
                            customTagView.postInvalidate();
                        }
                    }
                }
            });
        } else {
            customTagView.setEarnings(strategyModule.getMaxReturnRate());
        }

        // This runs on both branches, so the tag view shows the module's current rate right away;
        // after a new request, that is the value from before the callback arrives.
        customTagView.setEarnings(strategyModule.getMaxReturnRate());

        return convertView;
    }

    public void setmListStrategys(List<StrategyModule> mListStrategys) {
        this.mListStrategys = mListStrategys;
    }

    public List<StrategyModule> getmListStrategys() {
        return mListStrategys;
    }

    /**
     * Every avatar state, whether loading, empty URI or failure, shows the default avatar. Images
     * are cached in memory and on disk and decoded as RGB_565.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.user_center_gravatar)
            .showImageForEmptyUri(R.drawable.user_center_gravatar)
            .showImageOnFail(R.drawable.user_center_gravatar).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Holds the child views found once per inflated row, so recycled rows can be rebound without
     * findViewById.
     */
    public class ViewHolder {
        TextView strategy_title, analystsName, analystsJobTitle, update_time, analysts_vertical_diver;
        CircleImageView analystsAvatar;
        LinearLayout shares_gains_contair;
        View cell_diver;
        CustomTagView customTagView;

    }
}

/*
 * Binds a list of comments to list rows, each showing the analyst's avatar, name and title, the
 * comment text with an optional up icon, a vote button and a row of up to four stock slots.
 * getView reuses rows through ViewHolder tags. It wires click handlers that log a stat event
 * chosen by fromIn and then open the login, analyst or stock screens through the context cast to
 * IBaseActivity. The first bind of a comment whose refresh status is empty requests its stocks'
 * gains and then their real-time prices, and writes the results into the SharesGainsModel objects
 * that the stock slots later pass to the detail screen. Voting posts an up vote and, on a 200 or
 * 201 code, bumps the count in the model and locks the button.
 */
package com.qualeno.meepo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualeno.lib.IBaseActivity;
import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.enumclass.SenderStatus;
import com.qualeno.lib.util.StringUtil;
import com.qualeno.meepo.BaseActivity;
import com.qualeno.meepo.R;
import com.qualeno.meepo.apihelper.CommentsHelper;
import com.qualeno.meepo.apihelper.SharesApiHelper;
import com.qualeno.meepo.module.comment.CommentsModule;
import com.qualeno.meepo.module.shares.SharesGainsModel;
import com.qualeno.meepo.util.DeviceUtil;
import com.qualeno.meepo.util.LogUtil;
import com.qualeno.meepo.util.LoginUtil;
import com.qualeno.meepo.util.StatUtil;
import com.qualeno.meepo.util.StockUtil;
import com.qualeno.meepo.view.analyst.AnalystDetailActivity;
import com.qualeno.meepo.view.profile.UserLoginActivity;
import com.qualeno.meepo.view.shares.SharesDetailActivity;
import com.qualeno.meepo.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalystsCommentAdapter extends BaseAdapter {
    /**
     * Image options used for every avatar; built once in the constructor.
     */
    protected DisplayImageOptions options;

    ImageLoader imageLoader = ImageLoader.getInstance();
    private Context mContext;
    private List<CommentsModule> listComments;
    /**
     * Only the value "event" changes behaviour: it selects the eventdetail_ stat names, while any
     * other value, including this empty default, selects the strategydetail_ names.
     */
    private String fromIn = "";
    /**
     * Holds the row's child views so a recycled row skips the findViewById lookups; it is stored
     * as the row view's tag.
     */
    public class ViewHolder {
        CircleImageView analystsAvatar;
        TextView analystsName;
        TextView analystsJobTitle;
        TextView btn_praise;
        ImageView icon_up_down;
        TextView comment_content;
        TextView update_time;
        LinearLayout relative_shares_gains;
    }
    private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * The list is kept by reference, not copied. The context must be an activity that implements
     * IBaseActivity and extends BaseActivity, because the click and callback code casts it to
     * both.
     */
    public AnalystsCommentAdapter(List<CommentsModule> listComments, Context context) {
        mContext = context;
        this.listComments = listComments;
        // Loading, empty URI and failure all use the default avatar drawable, so a null or broken
        // avatar URL still shows a picture; RGB_565 uses two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_center_gravatar)
                .showImageForEmptyUri(R.drawable.user_center_gravatar)
                .showImageOnFail(R.drawable.user_center_gravatar).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    public String getFromIn() {
        return fromIn;
    }

    public void setFromIn(String fromIn) {
        this.fromIn = fromIn;
    }

    @Override
    public int getCount() {
        return listComments.size();
    }

    @Override
    public Object getItem(int position) {
        return listComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when items are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means there is no row to recycle, so one is inflated and its holder
        // filled; otherwise the holder is read back from the tag set below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_list_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.analystsName = (TextView) convertView.findViewById(R.id.analystsName);
            viewHolder.analystsJobTitle = (TextView) convertView.findViewById(R.id.analystsJobTitle);
            viewHolder.btn_praise = (TextView) convertView.findViewById(R.id.btn_praise);
            viewHolder.icon_up_down = (ImageView) convertView.findViewById(R.id.icon_up_down);
            viewHolder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
            viewHolder.update_time = (TextView) convertView.findViewById(R.id.update_time);
            viewHolder.relative_shares_gains = (LinearLayout) convertView.findViewById(R.id.relative_shares_gains);
            viewHolder.analystsAvatar = (CircleImageView) convertView.findViewById(R.id.analystsAvatar);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CommentsModule commentsModule = listComments.get(position);
        viewHolder.analystsName.setText(commentsModule.getAnalystsModule()!=null?commentsModule.getAnalystsModule().getAnalystsName():"");
        // A job title holding the literal text "null" is shown as an empty string.
        viewHolder.analystsJobTitle.setText(commentsModule.getAnalystsModule()!=null&&!commentsModule.getAnalystsModule().getAnalystsJobTitle().equals("null")?commentsModule.getAnalystsModule().getAnalystsJobTitle():"");
        viewHolder.btn_praise.setText(commentsModule.getUpVotes());
        // Final copy of the button so the vote callback can restyle it after the request returns.
        final TextView goods_tv= viewHolder.btn_praise;

        viewHolder.btn_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (fromIn.equals("event"))
                    StatUtil.onEvent(mContext, "", "eventdetail_comment_agree", "");
                else
                    StatUtil.onEvent(mContext, "", "strategydetail_comment_agree", "");

                // A user who is not logged in is sent to the login screen, and no vote is posted.
                if (!LoginUtil.isLogin()) {
                    ((IBaseActivity) mContext).jumpActivity(UserLoginActivity.class);
                } else {
                    CommentsHelper commentsHelper = new CommentsHelper();
                    // Posts an "up" vote for this comment id; the handler receives the raw
                    // response, whose toString is parsed as JSON.
                    commentsHelper.addVotes(new BusinessHandler() {
                        @Override
                        public void onSuccess(Object respones) {
                            

                            if (respones != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(respones.toString());
                                    // A missing code field reads as "0" and is ignored; only "200"
                                    // or "201" count as success.
                                    if (jsonObject.optString("code", "0").equals("201") || jsonObject.optString("code", "0").equals("200")) {
                                        String upDown = respones.toString();
                                        if (!TextUtils.isEmpty(upDown)) {
                                            Drawable drawable = mContext.getResources().getDrawable(R.drawable.btn_praise_down);
                                            goods_tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                                            // Vote counts are kept as strings: "12" parses to 12
                                            // and is stored back as "13", then shown. The button
                                            // is then restyled and disabled, so further taps on it
                                            // do nothing.
                                            commentsModule.setUpVotes(String.valueOf(StringUtil.parseInt(commentsModule.getUpVotes())+1));
                                            goods_tv.setText(commentsModule.getUpVotes());
                                            goods_tv.setTextAppearance(mContext, R.style.text_12_ffa023);
                                            goods_tv.invalidate();
                                            goods_tv.setEnabled(false);
                                            goods_tv.setFocusable(false);
                                        } 
                                    } else if (jsonObject.optString("code", "0").equals("200")) {
                                        
                                    }
                                } catch (JSONException e) {
                                    // Invalid JSON is only printed; the count and the button stay
                                    // as they were.
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFail(SenderStatus status) {

                        }
                    }, commentsModule.getCommentId(), "up");

                }
            }
        });


        // cut the text at the last "&#" entity; a thumbs-up code in the remaining text shows the up icon
        String content=commentsModule.getCommentContent();
        // The text is cut before the last "&#" only when that index is above 0; an entity at index
        // 0 or no entity at all leaves the whole text. Example: "Good&#128077;" shows "Good".
        viewHolder.comment_content.setText(content.substring(0,content.lastIndexOf("&#")>0?content.lastIndexOf("&#"):content.length()));
        // The check runs on the same cut text that is shown, and a match at index 0 does not count
        // because the test is > 0.
        if(content.substring(0,content.lastIndexOf("&#")>0?content.lastIndexOf("&#"):content.length()).indexOf("128077")>0){
            viewHolder.icon_up_down.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_common_up));
            viewHolder.icon_up_down.setVisibility(View.VISIBLE);
        }else{
            viewHolder.icon_up_down.setVisibility(View.GONE);
        }
        // The creation time is shown exactly as the module holds it, with no formatting.
        viewHolder.update_time.setText(commentsModule.getCreatedAt());
        // A comment with no analyst module shows the empty-avatar image, and its avatar opens nothing.
        imageLoader.displayImage(commentsModule.getAnalystsModule()!=null?commentsModule.getAnalystsModule().getAnalystsAvatar():null, viewHolder.analystsAvatar, options);
        viewHolder.analystsAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentsModule.getAnalystsModule() == null) return;
                if (fromIn.equals("event"))
                    StatUtil.onEvent(mContext, "", "eventdetail_comment_analyst", "");
                else
                    StatUtil.onEvent(mContext, "", "strategydetail_comment_analyst", "");
                Intent intent = new Intent(mContext, AnalystDetailActivity.class);
                // Opens the analyst detail screen with the analyst id as its only extra.
                intent.putExtra(AnalystDetailActivity.KEY_ANALYSTS_ID, commentsModule.getAnalystsModule().getId());
                ((IBaseActivity) mContext).jumpActivity(intent);
            }
        });
        List<SharesGainsModel> list_gains = commentsModule.getList_gains();

        viewHolder.relative_shares_gains.removeAllViews();
        // A comment with no stocks hides the container, yet an empty row layout is still built and
        // added below.
        int gains_size = list_gains.size();
        if (gains_size == 0) {
            viewHolder.relative_shares_gains.setVisibility(View.GONE);
        } else {
            viewHolder.relative_shares_gains.setVisibility(View.VISIBLE);
            // show at most four stocks, padding with empty slots so the row keeps its spacing
            if(list_gains.size()>4){
                // subList is a view of the model's list, not a copy. The padding below goes into
                // the model's own list, and the loop that builds the slots takes it out again.
                list_gains = list_gains.subList(0, 4);
            }else{
                // Example: a comment with two stocks gets two null entries, making four, so four
                // equal-weight slots share the width.
                for (int i = gains_size; i < 4; i++) {
                    list_gains.add(null);
                }
            }
        }
        // Built fresh on each bind because removeAllViews cleared the previous one. Slots have
        // zero width and weight 1, so they split the row evenly; 10dp spacers separate them, and
        // the row has 10dp of bottom padding.
        LinearLayout horItemLayout = new LinearLayout(mContext);
        horItemLayout.setOrientation(LinearLayout.HORIZONTAL);
        horItemLayout.setPadding(0, 0, 0, DeviceUtil.getPixelFromDip(mContext.getResources().getDisplayMetrics(), 10));
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.weight = 1;
        LinearLayout.LayoutParams dividerViewLayoutParams = new LinearLayout.LayoutParams(DeviceUtil.getPixelFromDip(mContext.getResources().getDisplayMetrics(), 10), LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int j = 0; j < list_gains.size(); j++) {
            View shares_item = LayoutInflater.from(mContext).inflate(R.layout.widget_shares_name_full_layout, null);
            shares_item.setLayoutParams(itemLayoutParams);
            final TextView shares_name = (TextView) shares_item.findViewById(R.id.shares_name);

            horItemLayout.addView(shares_item);

            // A real stock shows its name and opens its detail screen when tapped.
            if (list_gains.get(j) != null) {
            final SharesGainsModel sharesGainsModel = list_gains.get(j);
                shares_name.setText(sharesGainsModel.getShares_name());
                shares_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        if (fromIn.equals("event"))
                            StatUtil.onEvent(mContext, "", "eventdetail_comment_stock", "");
                        else
                            StatUtil.onEvent(mContext, "", "strategydetail_comment_stock", "");
                        Intent intent = new Intent(mContext, SharesDetailActivity.class);
                        // The detail screen gets the type, symbol and name as extras, plus the
                        // whole model serialized. That model carries any type, suspension flag,
                        // previous close and price written by the refresh below.
                        intent.putExtra("key_shares_type", sharesGainsModel.getShares_type());
                        intent.putExtra("key_symbol", sharesGainsModel.getShares_no());
                        intent.putExtra("key_symbolName",sharesGainsModel.getShares_name());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("key_shares_module", sharesGainsModel);
                        intent.putExtras(bundle);
                        ((IBaseActivity) mContext).jumpActivity(intent);
                    }
                });
            } else {
                // INVISIBLE keeps the slot's width in the row, unlike GONE, so the remaining
                // stocks stay at a quarter width each.
                shares_item.setVisibility(View.INVISIBLE);
                // The padding null is taken out of the model's list again; j steps back so the
                // next entry, now at j, still gets its slot.
                list_gains.remove(j--);
            }

            // A spacer follows each slot. j is below zero only when a null at index 0 was just
            // removed, and then no spacer is added. Trace for [A,B,null,null]: A, spacer, B,
            // spacer, then two invisible slots each followed by a spacer, and the list ends as
            // [A,B].
            if (j >= 0) {
                View dividerView = new View(mContext);
                dividerView.setLayoutParams(dividerViewLayoutParams);
                horItemLayout.addView(dividerView);
            }
        }

        viewHolder.relative_shares_gains.addView(horItemLayout);

        
        // An empty refresh status means this comment's stocks have not been fetched; both
        // callbacks set it to "yes", so binds after an answer skip the requests.
        if (TextUtils.isEmpty(commentsModule.getRefresh_status())) {
            SharesApiHelper apiHelper=new SharesApiHelper();
            // The list the slots were built from: the module's list with the padding removed, or a
            // view of its first four entries when it had more.
            final List<SharesGainsModel> finalList_gains = list_gains;
            BusinessHandler businessHandler = new BusinessHandler((IBaseActivity) mContext) {
                @Override
                public void onSuccess(Object respones) {
                    commentsModule.setRefresh_status("yes");
                    ArrayList<SharesGainsModel> sharesGainsModels = (ArrayList<SharesGainsModel>) respones;
                    if (sharesGainsModels.size() > 0) {
                        for (int i = 0; i < finalList_gains.size(); i++) {
                            SharesGainsModel gains = finalList_gains.get(i);

                            if (gains != null) {
                                for (int j = 0; j < sharesGainsModels.size(); j++) {
                                    SharesGainsModel gains_call = sharesGainsModels.get(j);

                                    // Entries are matched by StockUtil.getSymbol of both share
                                    // numbers; each fetched entry with the same symbol overwrites
                                    // the type, suspension flag and previous close.
                                    if (StockUtil.getSymbol(gains_call.getShares_no()).equals(StockUtil.getSymbol(gains.getShares_no()))) {
                                        gains.setShares_type(gains_call.getShares_type());
                                        gains.setShares_suspended(gains_call.isShares_suspended());
                                        gains.setShares_prevClose(gains_call.getShares_prevClose());
                                    }
                                }
                            }
                        }
                        ((BaseActivity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SharesApiHelper apiHelper=new SharesApiHelper();
                                BusinessHandler businessHandler_real_price = new BusinessHandler() {
                                    @Override
                                    public void onSuccess(Object respones) {
                                        ArrayList<SharesGainsModel> sharesGainsModels = (ArrayList<SharesGainsModel>) respones;
                                        if (sharesGainsModels.size() > 0) {
                                            for (int i = 0; i < finalList_gains.size(); i++) {
                                                SharesGainsModel gains = finalList_gains.get(i);

                                                if (gains != null) {
                                                    for (int j = 0; j < sharesGainsModels.size(); j++) {
                                                        SharesGainsModel gains_call = sharesGainsModels.get(j);

                                                        if (StockUtil.getSymbol(gains_call.getShares_no()).equals(StockUtil.getSymbol(gains.getShares_no()))) {
                                                            // Only the price is copied from the real-time
                                                            // answer; the other fields keep the values set by
                                                            // the gains step.
                                                            gains.setShares_price(gains_call.getShares_price());
                                                        }
                                                    }
                                                }
                                        }
                                    }
                                    }

                                    @Override
                                    public void onFail(SenderStatus status) {

                                    }
                                };
                                // Uses the same appended symbol string as the gains request, so
                                // both answers cover the same stocks.
                                apiHelper.getRealTimePrice(businessHandler_real_price,commentsModule.getSymbol_append());
                            }
                        });        
                    }
                }

                @Override
                public void onFail(SenderStatus status) {
                    // The status is set on failure too, so later binds do not retry the fetch.
                    commentsModule.setRefresh_status("yes");
                    LogUtil.e("error");
                }
            };
            // One request carries all of the comment's symbols; its success result is cast to an
            // ArrayList of SharesGainsModel.
            apiHelper.getGains(businessHandler, commentsModule.getSymbol_append());

        }
        return convertView;

    }


    /**
     * Returns the adapter's own list object, not a copy.
     */
    public List<CommentsModule> getListComments() {
        return listComments;
    }

    public void setListComments(List<CommentsModule> listComments) {
        this.listComments = listComments;
    }
}

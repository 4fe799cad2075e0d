/*
 * Binds a list of EventInfoModule items to list rows. Each row shows an optional date header, an
 * HH:mm time, HTML content styled by importance, and up to four share tiles laid out as two rows
 * of two. Row views are inflated once, and their children are cached in a ViewHolder stored as the
 * view's tag. A tile whose model has an empty refresh status starts two chained SharesApiHelper
 * requests, getGains and then getRealTimePrice, and writes the results back into that
 * SharesGainsModel so later binds show the stored figures without a request. The Context must be
 * both an IBaseActivity and a BaseActivity, because the callbacks cast it to each.
 */
package com.qualeno.meepo.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualeno.lib.IBaseActivity;
import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.enumclass.SenderStatus;
import com.qualeno.lib.util.DateUtil;
import com.qualeno.meepo.BaseActivity;
import com.qualeno.meepo.R;
import com.qualeno.meepo.apihelper.SharesApiHelper;
import com.qualeno.meepo.module.event.EventInfoModule;
import com.qualeno.meepo.module.shares.SharesGainsModel;
import com.qualeno.meepo.util.DeviceUtil;
import com.qualeno.meepo.util.DoubleFormatUtil;
import com.qualeno.meepo.util.LogUtil;
import com.qualeno.meepo.util.StockUtil;

import java.util.ArrayList;
import java.util.List;

public class EventAdapter extends BaseAdapter {
	
	Context mContext;
	/**
	 * getCount, getItem and getView all read this list. setEventList only swaps the reference, so
	 * the list view shows a new list only after notifyDataSetChanged.
	 */
	ArrayList<EventInfoModule> eventList;
	private List<SharesGainsModel> orderGains;
	
	

	public ArrayList<EventInfoModule> getEventList() {
		return eventList;
	}



	public void setEventList(ArrayList<EventInfoModule> eventList) {
		this.eventList = eventList;
	}



	public EventAdapter(ArrayList<EventInfoModule> eventList, Context context) {
		mContext = context;
		this.eventList = eventList;
		orderGains = new ArrayList<SharesGainsModel>();
	}



	public List<SharesGainsModel> getOrderGains() {
		return orderGains;
	}



	public void setOrderGains(List<SharesGainsModel> orderGains) {
		this.orderGains = orderGains;
	}



	@Override
	public EventInfoModule getItem(int i) {
		return eventList.get(i);
	}

	@Override
	public int getCount() {
		return eventList.size();
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if(null==convertView){
			// Inflating with a null parent creates an unattached row; the holder lookups below run
			// once per inflated row, not once per bind.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.event_list_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.content = (TextView) convertView.findViewById(R.id.event_content);
			viewHolder.time_title = (TextView) convertView.findViewById(R.id.title_time);
			viewHolder.shares_gains_contair = (LinearLayout) convertView.findViewById(R.id.shares_gains_contair);
			viewHolder.event_time = (TextView) convertView.findViewById(R.id.event_time);
			
			
			convertView.setTag(viewHolder);
		}else{
			// A recycled view is assumed to carry the ViewHolder set when this adapter inflated
			// it.
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		final EventInfoModule eventInfoModule = eventList.get(position);
		
		// The date header appears only when the module's isDifferent flag is set; GONE also
		// removes its space.
		if(!eventInfoModule.getIsDifferent()){
			viewHolder.time_title.setVisibility(View.GONE);
		}else{
			viewHolder.time_title.setText(eventInfoModule.getTitleTime());
			viewHolder.time_title.setVisibility(View.VISIBLE);
		}
		
		
		// createdAt is in seconds and is multiplied by 1000 to get milliseconds, so 60 becomes
		// 60000 before it is formatted as HH:mm.
		String uptTime = DateUtil.getDateStringByLong((new Long(eventInfoModule.getCreatedAt()).longValue())*1000L,"HH:mm");
		
		viewHolder.event_time.setText(uptTime);
		
 		String event_content = eventInfoModule.getContentHtml();
		// Importance "1" uses the plain 333333 style, or the bold one if the HTML contains
		// "strong". "2" uses the f75c5c style, and any other value uses bold f75c5c.
		if(eventInfoModule.getImportance().equals("1")){
			
			if(event_content.indexOf("strong")>=0){
				viewHolder.content.setTextAppearance(mContext, R.style.text_14_333333_b);
			}else{
				viewHolder.content.setTextAppearance(mContext, R.style.text_14_333333);
			}
			
		}else if(eventInfoModule.getImportance().equals("2")){
			viewHolder.content.setTextAppearance(mContext, R.style.text_14_f75c5c);
		}else{
			
			viewHolder.content.setTextAppearance(mContext, R.style.text_14_f75c5c_b);
		}
		
		// Concatenating with a String turns the Spanned from Html.fromHtml into plain text, so
		// HTML formatting is dropped; bold comes only from the text appearance chosen above. Seven
		// tab characters lead the text.
		viewHolder.content.setText("\t\t\t\t\t\t\t"+Html.fromHtml(event_content));
		
		//为保存当前event信息
		ArrayList<SharesGainsModel> list_gains = eventInfoModule.getList_gains();
		//每次重置
		viewHolder.shares_gains_contair.removeAllViews();
		// Tiles are rebuilt on every bind, because removeAllViews above cleared any tiles left
		// from a recycled row.
		if(list_gains.size()>0){
			
			viewHolder.shares_gains_contair.setVisibility(View.VISIBLE);
			
			// Odd counts below four are padded with one null to make an even count: 1 becomes 2
			// and 3 becomes 4. A count of 2 is left as is.
			if(list_gains.size()<4){
				
				//补足偶数个，空位用null占位
				if(list_gains.size() == 3 || list_gains.size() == 1){					
					list_gains.add(null);					
				}
				
			}else if(list_gains.size()>4){
				
				// More than four gains are cut to a new list holding the first four, so the list
				// from getList_gains is not changed in this case.
				list_gains = new ArrayList<SharesGainsModel>(list_gains.subList(0, 4));
				
			}
			
			// 切成两段等分
			 for (int i = 0; i < 2; i++) {

			 LinearLayout horItemLayout = new LinearLayout(mContext);
			 
			 horItemLayout.setOrientation(LinearLayout.HORIZONTAL);
			 // A 10dp bottom padding separates the two tile rows when there are more than two
			 // slots; with two slots there is no second row to separate.
			 if(list_gains.size() > 2){
			 horItemLayout.setPadding(0, 0, 0,
			 DeviceUtil.getPixelFromDip(
			 mContext.getResources().getDisplayMetrics(), 10));
			 }else{
				 horItemLayout.setPadding(0, 0, 0,0); 
			 }
			 
			 // Zero width with weight 1 makes the two tiles in a row share its width equally, with
			 // a 10dp spacer between them.
			 LinearLayout.LayoutParams itemLayoutParams = new
			 LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			 itemLayoutParams.weight = 1;
			
			 LinearLayout.LayoutParams dividerViewLayoutParams = new
			 LinearLayout.LayoutParams(DeviceUtil.getPixelFromDip(
			 mContext.getResources().getDisplayMetrics(), 10),
			 LinearLayout.LayoutParams.WRAP_CONTENT);
			
			
			 for (int j = 0; j < 2; j++) {
			
				 // Row i and column j map to slot i*2+j, so the second row's left tile is slot 2.
				 int position1 = ( i * 2 ) + j ;
				 
				 // With two slots the second row breaks at j=0, so an empty horizontal layout is
				 // still added for it.
				 if(position1 >= list_gains.size()){
					break; 
				 }
			 View shares_item = LayoutInflater.from(mContext).inflate(R.layout.widget_shares_gains_layout, null);
			
			 shares_item.setLayoutParams(itemLayoutParams);
			 final TextView shares_name = (TextView) shares_item.findViewById(R.id.shares_name);
			 final TextView tv_shares_gains = (TextView) shares_item.findViewById(R.id.shares_gains);
			 horItemLayout.addView(shares_item);
			 
			 // A null placeholder becomes an invisible tile that still takes half the row, and is
			 // then removed from the list. For example, [A,B,C,null] shrinks to three entries at
			 // slot 3.
			 if(list_gains.get(position1) != null){
			 
			 final SharesGainsModel sharesGainsModel = list_gains.get(position1);
			 
			 shares_name.setText(sharesGainsModel.getShares_name());
			
			 // An empty refresh status means this tile's gains have not been requested yet.
			 if(TextUtils.isEmpty(sharesGainsModel.getRefresh_status())){
				 
				 final SharesApiHelper apiHelper = new SharesApiHelper();						
					// The handler is built from mContext cast to IBaseActivity, so a Context that
					// is not one fails here with a ClassCastException.
					apiHelper.getGains(new BusinessHandler((IBaseActivity) mContext) {
						
						@Override
						public void onSuccess(Object respones) {
							
							// The status is marked at the start of the callback, so a rebind
							// before the price arrives takes the stored-value branch and does not
							// request again.
							sharesGainsModel.setRefresh_status("yes");
							ArrayList<SharesGainsModel> sharesGainsModels = (ArrayList<SharesGainsModel>) respones;
							
							
							if(sharesGainsModels.size()>0){
								
								final SharesGainsModel gainsModel = sharesGainsModels.get(0);
								
								// The first getGains result's previous close is the base for the
								// yield computed in the second request.
								final double prevClose = Double.parseDouble(gainsModel.getShares_prevClose());
							
								((BaseActivity)EventAdapter.this.mContext).runOnUiThread(new Runnable(){

									@Override
									public void run() {
										
										//实时获取股票信息
									 						
										SharesApiHelper apiHelper = new SharesApiHelper();						
										// The price request starts from the UI thread inside
										// runOnUiThread, and its callback writes into the
										// TextViews inflated during this bind.
										apiHelper.getRealTimePrice(new BusinessHandler() {
											
											@Override
											public void onSuccess(Object respones) {
												
												ArrayList<SharesGainsModel> sharesGainsModels = (ArrayList<SharesGainsModel>) respones;
												
												if(sharesGainsModels.size()>0){
													
													SharesGainsModel realShares = sharesGainsModels.get(0);													
													
													double nowPrice = Double.parseDouble(realShares.getShares_price());
													
													//宏观收益率=(到现在更新价格-成本价格）/成本价格*100	
													double calGains = (nowPrice-prevClose)/prevClose*100;
													
													// The yield is (now - prevClose) / prevClose * 100.
													// For example, prevClose 10.00 and now 10.50 give
													// 5.0, which is then formatted with
													// DoubleFormatUtil.format2Decimal.
													String share_gains = DoubleFormatUtil.format2Decimal(calGains);
													
													// Storing the results on the tile model lets the
													// stored-value branch redraw the same figures on
													// later binds.
													sharesGainsModel.setShares_gains(share_gains);
													sharesGainsModel.setShares_price(realShares.getShares_price());
													sharesGainsModel.setShares_type(gainsModel.getShares_type());
													sharesGainsModel.setShares_suspended(gainsModel.isShares_suspended());

													
													// 处理股票收益率显示，只显示两位数
													if(!TextUtils.isEmpty(share_gains)){
														
														double doub_gains = Double.parseDouble(share_gains);
														
														tv_shares_gains.setText(sharesGainsModel.getShares_gains()+"%");															
														tv_shares_gains.invalidate();
														
														// A suspended share overrides the percentage with "-
														// -" on grey, whatever the sign of the gain.
														if(gainsModel.isShares_suspended()){
															tv_shares_gains.setBackgroundResource(R.color.color_c8c8c8);
															shares_name.setBackgroundResource(R.drawable.tvbar_c8c8c8);
															tv_shares_gains.setText("- -");
						
														}else{
															// Negative yields are shown in green, and zero or
															// positive yields in red.
															if (doub_gains < 0) {
																tv_shares_gains.setBackgroundResource(R.color.module_bg_green);
																shares_name.setBackgroundResource(R.drawable.tvbar_green);
															} else if (doub_gains >= 0) {
																tv_shares_gains.setBackgroundResource(android.R.color.holo_red_light);
																shares_name.setBackgroundResource(R.drawable.tvbar_red);
															}
														}
															
													}else{
														tv_shares_gains.setBackgroundResource(android.R.color.holo_red_light);
														shares_name.setBackgroundResource(R.drawable.tvbar_red);
														tv_shares_gains.setText("- -");
													}
													
													// The previous close and price are then copied from
													// the getGains result, so the stored price ends up
													// being that value and not the real-time one set
													// above.
													sharesGainsModel.setShares_prevClose(gainsModel.getShares_prevClose());
													sharesGainsModel.setShares_price(gainsModel.getShares_price());
						
												}

											}
											
											@Override
											public void onFail(SenderStatus status) {
								
										}
						
										},StockUtil.getSymbol(gainsModel.getShares_no()));
											
									}
									
								});
									
							}

						}
						
						@Override
						public void onFail(SenderStatus status) {
							// A failed request is also marked, so the tile is not requested again
							// and later binds show its stored gains, or "- -" if there are none.
							sharesGainsModel.setRefresh_status("yes");
							LogUtil.e("error");
						}
						}, StockUtil.getSymbol(sharesGainsModel.getShares_no()));
					
			 }else{
				 // On the stored-value branch, the text is set before the checks below, so it
				 // reads "null%" or "%" until the empty case replaces it with "- -".
				 String share_gains = sharesGainsModel.getShares_gains();
				 tv_shares_gains.setText(share_gains+"%");
				 
				 
				 if(!TextUtils.isEmpty(share_gains)){
					 if (sharesGainsModel.isShares_suspended()) {
						 tv_shares_gains.setBackgroundResource(R.color.color_c8c8c8);
						 shares_name.setBackgroundResource(R.drawable.tvbar_c8c8c8);
						 tv_shares_gains.setText("- -");
					 }else{
						 // The stored gains string must parse as a number, because parseDouble
						 // throws otherwise.
						 double doub_gains = Double.parseDouble(share_gains);					
						 if (doub_gains < 0) {
								tv_shares_gains.setBackgroundResource(R.color.module_bg_green);
								shares_name.setBackgroundResource(R.drawable.tvbar_green);
							} else if (doub_gains >= 0) {
								tv_shares_gains.setBackgroundResource(android.R.color.holo_red_light);
								shares_name.setBackgroundResource(R.drawable.tvbar_red);
							}
				 
					 }
						 
				 }else{
					 	// Empty stored gains are shown as "- -" on the red background.
					 	tv_shares_gains.setBackgroundResource(android.R.color.holo_red_light);
					 	shares_name.setBackgroundResource(R.drawable.tvbar_red);
						 tv_shares_gains.setText("- -");
				}
			 }
			 }else{
				 shares_item.setVisibility(View.INVISIBLE);
				 list_gains.remove(position1);
			 }
			
			 // Only the left tile of each row is followed by a spacer, which keeps the two tiles
			 // apart.
			 if (j == 0) {
				 View dividerView = new View(mContext);
				 dividerView.setLayoutParams(dividerViewLayoutParams);
				 horItemLayout.addView(dividerView);
			 }
			
			 }
			
			 // One horizontal row is added for each value of i, so the container always receives
			 // two rows.
			 viewHolder.shares_gains_contair.addView(horItemLayout);
			 }
			
		}else{
			viewHolder.shares_gains_contair.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}
	
	/**
	 * Holds the four child views found once per inflated row, so recycled rows can be rebound
	 * without findViewById.
	 */
	public class ViewHolder {
		TextView content;
		TextView time_title;
		TextView event_time;
		LinearLayout shares_gains_contair;
	}

}

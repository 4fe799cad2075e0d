/*
 * Shows the user's chosen shares in a list whose rows can switch into an edit mode with a drag
 * handle and checkbox, tracking checked rows both by position (isChoice) and by share number
 * (sharesNo_set). On a row's first bind its share asks SharesApiHelper for a real-time price,
 * stores the new price and computed gain in the model and marks it refreshed, so later binds
 * format the cached values instead. Tapping a gains cell flips between showing a percentage and an
 * absolute change and re-sorts the shared list with SharesSortUtil. getOrderJson writes the
 * current list order as a JSON string.
 */
package com.qualeno.meepo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.enumclass.SenderStatus;
import com.qualeno.meepo.R;
import com.qualeno.meepo.apihelper.SharesApiHelper;
import com.qualeno.meepo.module.shares.SharesGainsModel;
import com.qualeno.meepo.util.DoubleFormatUtil;
import com.qualeno.meepo.util.SharesSortUtil;
import com.qualeno.meepo.util.StockUtil;

import java.util.ArrayList;
import java.util.HashSet;

public class ChosenDragAdapter extends ArrayAdapter<SharesGainsModel> {
	private int resource;
	private Context mContext;
	/**
	 * True shows the gain as a percentage, false as price minus previous close; every row reads
	 * it, and each tap on a gains cell flips it.
	 */
	private boolean mIsZdfZdE = true;
	private boolean bEdit = false;
	private int listSize = 0;
	/**
	 * Checked state per position, sized from the list at construction and in setListShares; the
	 * checkbox listener, setItemChoice and isAllOrNoChose write it.
	 */
	private boolean[] isChoice;
	ArrayList<SharesGainsModel> listShares;
	public static final String DESC = "DESC";
	public static final String ASC = "ASC";
	/**
	 * Compared with ASC on a gains tap; any other value, including the empty default, sorts
	 * descending.
	 */
	private String order_status = "";
	/**
	 * Share numbers of checked rows, kept in step with isChoice by the checkbox listener and
	 * isAllOrNoChose; a duplicate number is stored once.
	 */
	private HashSet<String> sharesNo_set = new HashSet<String>();

	public ChosenDragAdapter(Context context, int resourceId,
			ArrayList<SharesGainsModel> listShares) {
		super(context, resourceId, listShares);
		// One unchecked slot per item in the list as it stands now.
		listSize = listShares.size();
		isChoice = new boolean[listSize];
		for (int i = 0; i < listSize; i++) {
			isChoice[i] = false;
		}
		resource = resourceId;
		this.listShares = listShares;
		mContext = context;
	}

	public int getCount() {
		return this.listShares.size();
	}

	public SharesGainsModel getItem(int position) {
		return this.listShares.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(resource, null);
			viewHolder = new ViewHolder();
			viewHolder.gains_name = (TextView) convertView
					.findViewById(R.id.gains_name);
			viewHolder.gains_no = (TextView) convertView
					.findViewById(R.id.gains_no);
			viewHolder.gains_now_price = (TextView) convertView
					.findViewById(R.id.gains_now_price);
			viewHolder.now_gains = (TextView) convertView
					.findViewById(R.id.now_gains);
			viewHolder.btn_drag = (TextView) convertView
					.findViewById(R.id.btn_drag);
			viewHolder.check_shares = (CheckBox) convertView
					.findViewById(R.id.check_shares);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (bEdit) {
			viewHolder.btn_drag.setVisibility(View.VISIBLE);
			viewHolder.check_shares.setVisibility(View.VISIBLE);
			viewHolder.now_gains.setVisibility(View.GONE);
		} else {
			viewHolder.btn_drag.setVisibility(View.GONE);
			viewHolder.check_shares.setVisibility(View.GONE);
			viewHolder.now_gains.setVisibility(View.VISIBLE);
		}
		// drop the recycled row's listener so restoring the state does not touch another position
		viewHolder.check_shares.setOnCheckedChangeListener(null);
		viewHolder.check_shares.setChecked(isChoice[position]);
		final SharesGainsModel sharesGainsModel = listShares.get(position);
		final TextView tv_gains = viewHolder.now_gains;
		final TextView tv_nowPrice = viewHolder.gains_now_price;
		// Tagging the gains view with its model lets the async callback see whether the row was
		// recycled for another share before writing into it.
		tv_gains.setTag(sharesGainsModel);
		// An empty refresh status means no real-time price has been fetched for this model yet;
		// onSuccess sets it to yes, while onFail leaves it empty, so the next bind asks again.
		if (TextUtils.isEmpty(sharesGainsModel.getRefresh_status())) {
			final SharesApiHelper apiHelper = new SharesApiHelper();
			apiHelper.getRealTimePrice(new BusinessHandler() {

				@Override
				public void onSuccess(Object respones) {
					// The model is marked and updated before the tag check, so the fetched values
					// are kept even when the row now shows another share.
					sharesGainsModel.setRefresh_status("yes");
					ArrayList<SharesGainsModel> sharesGainsModels = (ArrayList<SharesGainsModel>) respones;
					// Only the first returned entry is used; an empty response leaves price and
					// gain unchanged but still marks the model refreshed.
					if (sharesGainsModels.size() > 0) {
						SharesGainsModel realShares = sharesGainsModels.get(0);
						double nowPrice = Double.parseDouble(realShares
								.getShares_price());
						double prevClose = Double
								.parseDouble(sharesGainsModel
										.getShares_prevClose());
						// The sign tests below parse the string returned by DoubleFormatUtil, not
						// calGains itself.
						double calGains = StockUtil.getCreatNowZdf(
								realShares.getShares_price(),
								sharesGainsModel.getShares_prevClose(), "");
						String share_gains = DoubleFormatUtil
								.format2Decimal(calGains);
						sharesGainsModel.setShares_gains(share_gains);
						sharesGainsModel.setShares_price(realShares
								.getShares_price());
						if (tv_gains.getTag() != sharesGainsModel) {
							return;
						}
						if (sharesGainsModel.isShares_suspended()) {
							// These writes go to views captured at bind time, which were checked
							// above to still show this share.
							tv_gains.setText("- -");
							tv_nowPrice.setText("- -");
							tv_gains.setBackgroundColor(mContext.getResources()
									.getColor(R.color.color_999999));
						} else {
							tv_nowPrice.setText(formatPrice(sharesGainsModel));
							// Positive gets a plus sign on red, negative gets green, and zero gets
							// a plus sign on grey; in absolute mode the text is nowPrice minus
							// prevClose, e.g. 10.5 against 10.0 gives 0.5 after a plus sign.
							if (Double.parseDouble(share_gains) > 0) {
								if (mIsZdfZdE) {
									tv_gains.setText("+" + share_gains + "%");
								} else {
									tv_gains.setText("+"
											+ DoubleFormatUtil
													.format2Decimal(nowPrice
															- prevClose));
								}
								tv_gains.setBackgroundColor(mContext
										.getResources().getColor(
												R.color.module_bg_red));
							} else if (Double.parseDouble(share_gains) < 0) {
								if (mIsZdfZdE) {
									tv_gains.setText(share_gains + "%");
								} else {
									tv_gains.setText(DoubleFormatUtil
											.format2Decimal(nowPrice - prevClose));
								}
								tv_gains.setBackgroundColor(mContext
										.getResources().getColor(
												R.color.module_bg_green));
							} else {
								if (mIsZdfZdE) {
									tv_gains.setText("+" + share_gains + "%");
								} else {
									tv_gains.setText("+"
											+ DoubleFormatUtil
													.format2Decimal(nowPrice
															- prevClose));
								}
								tv_gains.setBackgroundColor(mContext
										.getResources().getColor(
												R.color.color_999999));
							}
						}

					}
				}

				@Override
				public void onFail(SenderStatus status) {

				}
			}, StockUtil.getSymbol(sharesGainsModel.getShares_no()));
		} else {
			// Cached path using the price and gain stored by an earlier fetch; both prices must
			// parse as numbers, or parseDouble throws NumberFormatException.
			double nowPrice = Double.parseDouble(sharesGainsModel
					.getShares_price());
			double prevClose = Double.parseDouble(sharesGainsModel
					.getShares_prevClose());
			String gains = sharesGainsModel.getShares_gains();
			if (sharesGainsModel.isShares_suspended()) {
				tv_gains.setText("- -");
				tv_nowPrice.setText("- -");
				tv_gains.setBackgroundColor(mContext.getResources().getColor(
						R.color.color_999999));
			} else {
				// Same sign rules and colours as the fetched path.
				if (Double.parseDouble(gains) > 0) {
					if (mIsZdfZdE) {
						tv_gains.setText("+" + gains + "%");
					} else {
						tv_gains.setText("+"
								+ DoubleFormatUtil.format2Decimal(nowPrice
										- prevClose));
					}
					tv_gains.setBackgroundColor(mContext.getResources()
							.getColor(R.color.module_bg_red));
				} else if (Double.parseDouble(gains) < 0) {
					if (mIsZdfZdE) {
						tv_gains.setText(gains + "%");
					} else {
						tv_gains.setText(DoubleFormatUtil
								.format2Decimal(nowPrice - prevClose));
					}
					tv_gains.setBackgroundColor(mContext.getResources()
							.getColor(R.color.module_bg_green));
				} else {
					if (mIsZdfZdE) {
						tv_gains.setText("+" + gains + "%");
					} else {
						tv_gains.setText("+"
								+ DoubleFormatUtil.format2Decimal(nowPrice
										- prevClose));
					}
					tv_gains.setBackgroundColor(mContext.getResources()
							.getColor(R.color.color_999999));
				}
			}

		}
		viewHolder.gains_name.setText(sharesGainsModel.getShares_name());
		viewHolder.gains_no.setText(sharesGainsModel.getShares_no());
		// Written on both paths; for a fetching row, the callback may write the price again if the
		// row still shows this share.
		if (sharesGainsModel.isShares_suspended()) {
			viewHolder.gains_now_price.setText("- -");
		} else {
			viewHolder.gains_now_price.setText(formatPrice(sharesGainsModel));
		}

		// Attached only after setChecked, so restoring the state above never fires it; each change
		// is recorded both by position and by share number.
		viewHolder.check_shares
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isChoice[position] = isChecked;
						if (isChecked) {
							sharesNo_set.add(sharesGainsModel.getShares_no());
						} else {
							sharesNo_set.remove(sharesGainsModel
									.getShares_no());
						}

					}
				});
		// Each tap re-sorts listShares in place: if the flag was true it becomes false and the ZDF
		// sorter runs, otherwise it becomes true and the ZDE sorter runs, ascending only when
		// order_status equals ASC. notifyDataSetChanged then rebinds every visible row in the new
		// mode.
		viewHolder.now_gains.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (order_status.equals(ASC)) {
					if (mIsZdfZdE) {
						mIsZdfZdE = false;
						SharesSortUtil.getSortZDFDataByAsc(listShares);
					} else {
						mIsZdfZdE = true;
						SharesSortUtil.getSortZDEDataByAsc(listShares);
					}
				} else {
					if (mIsZdfZdE) {
						mIsZdfZdE = false;
						SharesSortUtil.getSortZDFDataByDesc(listShares);
					} else {
						mIsZdfZdE = true;
						SharesSortUtil.getSortZDEDataByDesc(listShares);
					}
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public class ViewHolder {
		TextView gains_name;
		TextView gains_no;
		TextView gains_now_price;
		TextView now_gains;
		TextView btn_drag;
		CheckBox check_shares;
	}

	public ArrayList<SharesGainsModel> getListShares() {
		return listShares;
	}

	/**
	 * Resets every checked flag to false in a fresh array of the new size; sharesNo_set is left as
	 * it was.
	 */
	public void setListShares(ArrayList<SharesGainsModel> listShares) {
		this.listShares = listShares;
		this.listSize = listShares.size();
		this.isChoice = new boolean[listShares.size()];
		for (int i = 0; i < listShares.size(); i++) {
			isChoice[i] = false;
		}
	}

	public boolean getItemChoice(int postion) {
		return isChoice[postion];
	}

	/**
	 * Swaps two positions' flags after a drag: calling (0, 2, true, false) leaves row 0 unchecked
	 * and row 2 checked.
	 */
	public void setItemChoice(int from, int to, boolean fromChoice,
			boolean toChoice) {
		isChoice[from] = toChoice;
		isChoice[to] = fromChoice;
		notifyDataSetChanged();
	}

	/**
	 * 
	 * @功能 获取自选股排序的json串
	 * @返回值 接口需要的json字符串
	 */
	public String getOrderJson() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("{\"order\": [");
		// orderNum counts down from the list size, so the top row gets the largest number: three
		// shares get 3, 2 and 1. Every entry but the last is followed by a comma, and an empty
		// list gives an empty order array.
		for (int i = 0; i < getCount(); i++) {
			SharesGainsModel sharesGainsModel = listShares.get(i);
			String jsonData = "{ \"symbol\": \""
					+ sharesGainsModel.getShares_no() + "\", \"orderNum\": \""
					+ (getCount() - i) + "\" ,\"type\":\"a_stock\"}";
			stringBuffer.append(jsonData);
			if (i < getCount() - 1) {
				stringBuffer.append(",");
			}
		}
		stringBuffer.append("]}");
		return stringBuffer.toString();
	}

	/**
	 * ETF prices use three decimals and every other type two; getShares_type must not be null,
	 * since equals is called on it.
	 */
	private static String formatPrice(SharesGainsModel sharesGainsModel) {
		return sharesGainsModel.getShares_type().equals("etf")
				? DoubleFormatUtil.format3Decimal(sharesGainsModel.getShares_price())
				: DoubleFormatUtil.format2Decimal(sharesGainsModel.getShares_price());
	}

	public boolean isbEdit() {
		return bEdit;
	}

	public void setbEdit(boolean bEdit) {
		this.bEdit = bEdit;
	}

	/**
	 * Checks or unchecks rows up to listSize in both isChoice and sharesNo_set, then redraws so
	 * the checkboxes follow.
	 */
	public void isAllOrNoChose(boolean isAllChose) {
		for (int i = 0; i < listSize; i++) {
			SharesGainsModel sharesGainsModel = listShares.get(i);
			if (isAllChose) {
				sharesNo_set.add(sharesGainsModel.getShares_no());
				isChoice[i] = true;
			} else {
				sharesNo_set.remove((sharesGainsModel.getShares_no()));
				isChoice[i] = false;
			}
		}
		notifyDataSetChanged();
	}

	public HashSet<String> getSharesNo_set() {
		return sharesNo_set;
	}

	public void setSharesNo_set(HashSet<String> sharesNo_set) {
		this.sharesNo_set = sharesNo_set;
	}

	public String getOrder_status() {
		return order_status;
	}

	/**
	 * Takes effect on the next gains tap; the setter neither re-sorts nor redraws.
	 */
	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}
}

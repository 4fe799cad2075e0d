/*
 * Binds a list of SharesGainsModel entries to rows of chosen_gains_item_layout, showing each
 * share's name, number, price and gains text. The isSort flag switches every row between a sorting
 * look (drag handle and checkbox shown, gains hidden) and a normal look (gains shown). Neither
 * setter notifies the list view, so the caller must ask for a redraw after changing the flag or
 * the list. getView reuses recycled rows through a ViewHolder stored in each row's tag.
 */
package com.qualeno.meepo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qualeno.meepo.R;
import com.qualeno.meepo.module.shares.SharesGainsModel;

import java.util.ArrayList;

public class ChosenAdapter extends BaseAdapter {
	private Context mContext;
	private boolean isSort = false;
	ArrayList<SharesGainsModel> listShares;

	public ChosenAdapter() {

	}

	public ChosenAdapter(ArrayList<SharesGainsModel> listShares, Context context) {
		this.listShares = listShares;
		mContext = context;
	}

	public int getCount() {
		return this.listShares.size();
	}

	public Object getItem(int position) {
		return this.listShares.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation and view lookups happen only for a fresh row; a recycled row carries its
		// ViewHolder in its tag, so the lookups run once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.chosen_gains_item_layout, null);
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

		// Visibility is set on both branches because a recycled row may still have the other
		// mode's visibility.
		if (isSort) {
			viewHolder.btn_drag.setVisibility(View.VISIBLE);
			viewHolder.check_shares.setVisibility(View.VISIBLE);
			viewHolder.now_gains.setVisibility(View.GONE);
		} else {
			viewHolder.btn_drag.setVisibility(View.GONE);
			viewHolder.check_shares.setVisibility(View.GONE);
			viewHolder.now_gains.setVisibility(View.VISIBLE);
		}
		// The texts come straight from the model with no formatting, so whatever strings the model
		// holds are shown as they are.
		SharesGainsModel sharesGainsModel = listShares.get(position);
		viewHolder.gains_name.setText(sharesGainsModel.getShares_name());
		viewHolder.gains_no.setText(sharesGainsModel.getShares_no());
		viewHolder.gains_now_price.setText(sharesGainsModel.getShares_price());
		viewHolder.now_gains.setText(sharesGainsModel.getShares_gains());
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
	 * Replaces only the reference; getCount and getView read the new list on the next redraw.
	 */
	public void setListShares(ArrayList<SharesGainsModel> listShares) {
		this.listShares = listShares;
	}

	public boolean isSort() {
		return isSort;
	}

	public void setIsSort(boolean isSort) {
		this.isSort = isSort;
	}

}

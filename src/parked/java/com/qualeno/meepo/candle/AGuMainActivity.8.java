package com.qualeno.meepo.candle;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.qualeno.meepo.R;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AGuMainActivity extends Activity implements View.OnClickListener {

	/* A股切换类型按钮 */
	/** 分时图 */
	private Button but_fenshi;
	/** 五日图 */
	private Button but_wuri;
	/** 日K */
	private Button but_ri_k;
	/** 周K */
	private Button but_zhou_k;
	/** 月k */
	private Button but_yue_k;

	/**
	 * Underline views under each period tab. changeType keeps exactly one of them visible.
	 */
	private View but_fenshi_line;
	private View but_wuri_line;
	private View but_ri_k_line;
	private View but_zhou_k_line;
	private View but_yue_k_line;

	private TextView mStockTitle;	
	private TextView mStockTime;	
	private View business_divider_line0;
	private View bussiness_glod_bg;	
	private View second_line_bg;	

	private TextView mSellPrice1;
	private TextView mSellPrice2;
	private TextView mSellPrice3;
	private TextView mSellPrice4;
	private TextView mSellPrice5;
	private TextView mSellVolumn1;
	private TextView mSellVolumn2;
	private TextView mSellVolumn3;
	private TextView mSellVolumn4;
	private TextView mSellVolumn5;

	private TextView mbuyPrice1;
	private TextView mbuyPrice2;
	private TextView mbuyPrice3;
	private TextView mbuyPrice4;
	private TextView mbuyPrice5;
	private TextView mbuyVolumn1;
	private TextView mbuyVolumn2;
	private TextView mbuyVolumn3;
	private TextView mbuyVolumn4;
	private TextView mbuyVolumn5;

	private TextView mStockPrice;
	TextView stock_close;
	TextView stock_close_text;
	TextView stock_open;
	TextView stock_open_text;

	TextView stock_high;
	TextView stock_high_text;
	TextView stock_low;
	TextView stock_low_text;

	TextView stock_profit_text;
	TextView stock_profit_value_text;

	/**
	 * Period code read by changeType. The values handled are 100 to 104.
	 */
	public int mType;

	/**
	 * Recolors the quote panel for night (true) or day (false). Every view field must already be
	 * bound, or the first setter throws NullPointerException.
	 */
	public void changeMode(boolean isNight){
		if(isNight){
			findViewById(R.id.main_bg).setBackgroundColor(getResources().getColor(R.color.business_picture_bottom_color));
			
			but_fenshi.setTextColor(getResources().getColor(R.color.business_time_color));
			but_wuri.setTextColor(getResources().getColor(R.color.business_time_color));
			but_ri_k.setTextColor(getResources().getColor(R.color.business_time_color));
			but_zhou_k.setTextColor(getResources().getColor(R.color.business_time_color));
			but_yue_k.setTextColor(getResources().getColor(R.color.business_time_color));

			mStockTitle.setTextColor(getResources().getColor(R.color.business_title_color));
			mStockTime.setTextColor(getResources().getColor(R.color.business_time_color));

			business_divider_line0.setBackgroundColor(getResources().getColor(R.color.business_divider_line_color));
			// setBackgroundColor installs a fresh drawable, so the alpha has to be set after it.
			// 128 of 255 draws the divider at about half opacity.
			business_divider_line0.getBackground().setAlpha(128);

			((TextView)findViewById(R.id.sell1_text)).setTextColor(getResources().getColor(R.color.business_time_color));
			((TextView)findViewById(R.id.sell2_text)).setTextColor(getResources().getColor(R.color.business_time_color));
			((TextView)findViewById(R.id.sell3_text)).setTextColor(getResources().getColor(R.color.business_time_color));
			((TextView)findViewById(R.id.sell4_text)).setTextColor(getResources().getColor(R.color.business_time_color));
			((TextView)findViewById(R.id.sell5_text)).setTextColor(getResources().getColor(R.color.business_time_color));


			((TextView)findViewById(R.id.buy1_text)).setTextColor(getResources().getColor(R.color.business_time_color));
			((TextView)findViewById(R.id.buy2_text)).setTextColor(getResources().getColor(R.color.business_time_color));
			((TextView)findViewById(R.id.buy3_text)).setTextColor(getResources().getColor(R.color.business_time_color));
			((TextView)findViewById(R.id.buy4_text)).setTextColor(getResources().getColor(R.color.business_time_color));
			((TextView)findViewById(R.id.buy5_text)).setTextColor(getResources().getColor(R.color.business_time_color));

			mSellPrice5.setTextColor(getResources().getColor(R.color.business_time_color));
			mSellPrice4.setTextColor(getResources().getColor(R.color.business_time_color));
			mSellPrice3.setTextColor(getResources().getColor(R.color.business_time_color));
			mSellPrice2.setTextColor(getResources().getColor(R.color.business_time_color));
			mSellPrice1.setTextColor(getResources().getColor(R.color.business_time_color));

			mSellVolumn5.setTextColor(getResources().getColor(R.color.business_time_color));
			mSellVolumn4.setTextColor(getResources().getColor(R.color.business_time_color));
			mSellVolumn3.setTextColor(getResources().getColor(R.color.business_time_color));
			mSellVolumn2.setTextColor(getResources().getColor(R.color.business_time_color));
			mSellVolumn1.setTextColor(getResources().getColor(R.color.business_time_color));

			mbuyPrice5.setTextColor(getResources().getColor(R.color.business_time_color));
			mbuyPrice4.setTextColor(getResources().getColor(R.color.business_time_color));
			mbuyPrice3.setTextColor(getResources().getColor(R.color.business_time_color));
			mbuyPrice2.setTextColor(getResources().getColor(R.color.business_time_color));
			mbuyPrice1.setTextColor(getResources().getColor(R.color.business_time_color));

			mbuyVolumn5.setTextColor(getResources().getColor(R.color.business_time_color));
			mbuyVolumn4.setTextColor(getResources().getColor(R.color.business_time_color));
			mbuyVolumn3.setTextColor(getResources().getColor(R.color.business_time_color));
			mbuyVolumn2.setTextColor(getResources().getColor(R.color.business_time_color));
			mbuyVolumn1.setTextColor(getResources().getColor(R.color.business_time_color));



			stock_open.setTextColor(getResources().getColor(R.color.business_time_color));
			stock_open_text.setTextColor(getResources().getColor(R.color.business_time_color));

			stock_close.setTextColor(getResources().getColor(R.color.business_time_color));
			stock_close_text.setTextColor(getResources().getColor(R.color.business_time_color));

			stock_low_text.setTextColor(getResources().getColor(R.color.business_time_color));
			stock_low.setTextColor(getResources().getColor(R.color.business_time_color));

			stock_high_text.setTextColor(getResources().getColor(R.color.business_time_color));
			stock_high.setTextColor(getResources().getColor(R.color.business_time_color));

			stock_profit_value_text.setTextColor(getResources().getColor(R.color.business_time_color));
			stock_profit_text.setTextColor(getResources().getColor(R.color.business_time_color));

		}

		else {
			// Only the day branch repaints bussiness_glod_bg and second_line_bg. After switching
			// to night, they keep whatever color they had before.
			findViewById(R.id.main_bg).setBackgroundColor(getResources().getColor(R.color.business_bg));

			bussiness_glod_bg.setBackgroundColor(getResources().getColor(R.color.business_bottom_color_day));
			second_line_bg.setBackgroundColor(getResources().getColor(R.color.business_bottom_color_day));

			but_fenshi.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_wuri.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_ri_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_zhou_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_yue_k.setTextColor(getResources().getColor(R.color.business_time_color_day));

			mStockTitle.setTextColor(getResources().getColor(R.color.business_title_color_day));
			mStockTime.setTextColor(getResources().getColor(R.color.business_time_color_day));

			business_divider_line0.setBackgroundColor(getResources().getColor(R.color.business_divider_line_color_day));
			// As in the night branch, the alpha must follow setBackgroundColor to stay at about
			// half opacity.
			business_divider_line0.getBackground().setAlpha(128);

			((TextView)findViewById(R.id.sell1_text)).setTextColor(getResources().getColor(R.color.business_time_color_day));
			((TextView)findViewById(R.id.sell2_text)).setTextColor(getResources().getColor(R.color.business_time_color_day));
			((TextView)findViewById(R.id.sell3_text)).setTextColor(getResources().getColor(R.color.business_time_color_day));
			((TextView)findViewById(R.id.sell4_text)).setTextColor(getResources().getColor(R.color.business_time_color_day));
			((TextView)findViewById(R.id.sell5_text)).setTextColor(getResources().getColor(R.color.business_time_color_day));


			((TextView)findViewById(R.id.buy1_text)).setTextColor(getResources().getColor(R.color.business_time_color_day));
			((TextView)findViewById(R.id.buy2_text)).setTextColor(getResources().getColor(R.color.business_time_color_day));
			((TextView)findViewById(R.id.buy3_text)).setTextColor(getResources().getColor(R.color.business_time_color_day));
			((TextView)findViewById(R.id.buy4_text)).setTextColor(getResources().getColor(R.color.business_time_color_day));
			((TextView)findViewById(R.id.buy5_text)).setTextColor(getResources().getColor(R.color.business_time_color_day));


			mSellPrice5.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mSellPrice4.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mSellPrice3.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mSellPrice2.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mSellPrice1.setTextColor(getResources().getColor(R.color.business_time_color_day));

			mSellVolumn5.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mSellVolumn4.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mSellVolumn3.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mSellVolumn2.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mSellVolumn1.setTextColor(getResources().getColor(R.color.business_time_color_day));

			mbuyPrice5.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mbuyPrice4.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mbuyPrice3.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mbuyPrice2.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mbuyPrice1.setTextColor(getResources().getColor(R.color.business_time_color_day));

			mbuyVolumn5.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mbuyVolumn4.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mbuyVolumn3.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mbuyVolumn2.setTextColor(getResources().getColor(R.color.business_time_color_day));
			mbuyVolumn1.setTextColor(getResources().getColor(R.color.business_time_color_day));



			stock_open.setTextColor(getResources().getColor(R.color.business_time_color_day));
			stock_open_text.setTextColor(getResources().getColor(R.color.business_time_color_day));

			stock_close.setTextColor(getResources().getColor(R.color.business_time_color_day));
			stock_close_text.setTextColor(getResources().getColor(R.color.business_time_color_day));

			stock_low_text.setTextColor(getResources().getColor(R.color.business_time_color_day));
			stock_low.setTextColor(getResources().getColor(R.color.business_time_color_day));

			stock_high_text.setTextColor(getResources().getColor(R.color.business_time_color_day));
			stock_high.setTextColor(getResources().getColor(R.color.business_time_color_day));

			stock_profit_value_text.setTextColor(getResources().getColor(R.color.business_time_color_day));
			stock_profit_text.setTextColor(getResources().getColor(R.color.business_time_color_day));
		}
		// The price is red in both modes, so it is set once after the branch.
		mStockPrice.setTextColor(Color.RED);
	}

	// Converts a "yyyy-MM-dd HH:mm:ss" date to a Unix timestamp in seconds
	public String getTime(String user_time) {
		String re_time = null;
		// The pattern is read in the device's default time zone. For example, "1970-01-01
		// 00:00:10" gives "10" only when that zone is UTC, and the result shifts with the zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			// Integer division drops the milliseconds, so this returns whole seconds only.
			String str = String.valueOf(l / 1000);
			re_time = str;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;
	}

	// Converts a Unix timestamp in seconds to a "yyyy-MM-dd" date
	public String getStrTime(String cc_time) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Long.valueOf throws NumberFormatException for null, empty or non-numeric text. Nothing
		// here catches it, so it reaches the caller.
		long lcc_time = Long.valueOf(cc_time);
		// Seconds are scaled to milliseconds because Date counts milliseconds. Any time of day is
		// dropped by the "yyyy-MM-dd" pattern.
		re_StrTime = sdf.format(new Date(lcc_time * 1000));
		return re_StrTime;
	}

	/**
	 * Shows the chart for the period held in mType: 100 intraday (分时), 101 five-day, 102 daily K,
	 * 103 weekly K, 104 monthly K. Any other value leaves the buttons and chart untouched and
	 * loads nothing.
	 */
	private void changeType() {
		// mType must be set before this runs, because the branch is picked only from the field.
		// Each case makes exactly one underline VISIBLE and hides the other four, so a tab added
		// here also needs its line added to every case.
		switch (mType) {
		case 100:

			but_fenshi_line.setVisibility(View.VISIBLE);
			but_wuri_line.setVisibility(View.GONE);
			but_ri_k_line.setVisibility(View.GONE);
			but_zhou_k_line.setVisibility(View.GONE);
			but_yue_k_line.setVisibility(View.GONE);
			// The selected tab is tinted k_line_blue. The unselected ones get the day text color
			// in every case, whatever changeMode last applied.
			but_fenshi.setTextColor(getResources().getColor(R.color.k_line_blue));

			but_wuri.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_ri_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_yue_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_zhou_k.setTextColor(getResources().getColor(R.color.business_time_color_day));

			// The boolean passed to each loader is always true from this method.
			loadFenshiData(true);
			break;

		case 101:

			but_fenshi_line.setVisibility(View.GONE);
			but_wuri_line.setVisibility(View.VISIBLE);
			but_ri_k_line.setVisibility(View.GONE);
			but_zhou_k_line.setVisibility(View.GONE);
			but_yue_k_line.setVisibility(View.GONE);

			but_fenshi.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_wuri.setTextColor(getResources().getColor(R.color.k_line_blue));
			but_ri_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_yue_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_zhou_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
			loadWuRiData(true);
			break;
		case 102:
			but_fenshi_line.setVisibility(View.GONE);
			but_wuri_line.setVisibility(View.GONE);
			but_ri_k_line.setVisibility(View.VISIBLE);
			but_zhou_k_line.setVisibility(View.GONE);
			but_yue_k_line.setVisibility(View.GONE);

			but_fenshi.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_wuri.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_ri_k.setTextColor(getResources().getColor(R.color.k_line_blue));
			but_yue_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_zhou_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
			// The K loaders take the period as a string key: "1d" daily, "1w" weekly and "mn"
			// monthly. These keys must match what loadKData expects.
			loadKData("1d", true);
			break;
		case 103:

			but_fenshi_line.setVisibility(View.GONE);
			but_wuri_line.setVisibility(View.GONE);
			but_ri_k_line.setVisibility(View.GONE);
			but_zhou_k_line.setVisibility(View.VISIBLE);
			but_yue_k_line.setVisibility(View.GONE);

			but_fenshi.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_wuri.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_ri_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_yue_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_zhou_k.setTextColor(getResources().getColor(R.color.k_line_blue));

			loadKData("1w", true);
			break;
		case 104:

			but_fenshi_line.setVisibility(View.GONE);
			but_wuri_line.setVisibility(View.GONE);
			but_ri_k_line.setVisibility(View.GONE);
			but_zhou_k_line.setVisibility(View.GONE);
			but_yue_k_line.setVisibility(View.VISIBLE);
			
			but_fenshi.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_wuri.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_ri_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
			but_yue_k.setTextColor(getResources().getColor(R.color.k_line_blue));
			but_zhou_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
			loadKData("mn", true);
			break;
		}
	}

}

package com.qualeno.meepo.candle;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import com.qualeno.meepo.R;
import com.qualeno.meepo.candle.bean.DayCandleBean;
import com.qualeno.meepo.candle.entity.AGuFiveDaysEntity;
import com.qualeno.meepo.candle.entity.ColoredStickEntity;
import com.qualeno.meepo.candle.entity.IStickEntity;
import com.qualeno.meepo.candle.entity.OHLCEntity;
import com.qualeno.meepo.candle.view.ColoredSlipStickChart;
import com.qualeno.meepo.candle.view.GridChart;
import com.qualeno.meepo.candle.view.MASlipCandleStickChart;
import com.qualeno.meepo.candle.view.SlipAreaChart;
import java.util.ArrayList;
import java.util.List;

/**
 * A-share chart screen. Builds the chart data series and handles the clicks that switch between
 * time-share, five-day and candle views and toggle the long-time display.
 */
public class AGuMainActivity extends Activity implements View.OnClickListener {

	private Button but_fenshi, but_wuri, but_ri_k, but_zhou_k, but_yue_k;
	private View but_fenshi_line, but_wuri_line, but_ri_k_line, but_zhou_k_line, but_yue_k_line;
	SlipAreaChart slipareachart_wuri;
	SlipAreaChart slipareachart;
	ColoredSlipStickChart coloredslipstickchart_wuri;
	ColoredSlipStickChart coloredslipstickchart;
	private String mStockType;
	View panKouLayout;
	private Dialog dialogLoading;

	List<IStickEntity> ohlc;
	List<IStickEntity> volc;
	List<IStickEntity> volc_wuri;
	Handler timeHandler;
	Runnable timeRunnable;
	Runnable timeOneMinuteRunnable;

	MASlipCandleStickChart maslipcandlestickchart;
	ColoredSlipStickChart coloredslipstickchart_k;
	ImageView mUpdateCandle;
	Animation refreshAnimation;//刷新动画

	public int mType;


    private boolean isGreen = false;

	List<DayCandleBean> candleListWuri = null;
	/**
	 * Builds the five-day volume series: 50 five-minute slots per day for 5 days, 250 sticks in
	 * all. It needs at least 5 entries in list and a non-null candleListWuri.
	 */
	private void initVOLCWuri(List<AGuFiveDaysEntity> list) {
        List<IStickEntity> stick = new ArrayList<IStickEntity>();
        volc_wuri = new ArrayList<IStickEntity>();
		// Cursor into candleListWuri, walked from the last element toward the first. It moves only
		// when a candle's start time equals the current slot's time, so slots without a candle get
		// a zero-volume stick.
		int matchCount = candleListWuri.size() - 1;

		// Days run from list index 4 down to 0, so index 4 is drawn first (leftmost).
		for (int i = 4;i >= 0; i--) {
            String time = list.get(i).getDay();
			String date = AGuMainActivity.this.getStrTime(time);
            // 56 slot indexes per day. j 0..5 (09:00..09:25) are never added, j 6..11 are
            // 09:30..09:55, 12..23 are 10:xx, 24..30 are 11:00..11:30, 31..42 are 13:xx, 43..54
            // are 14:xx and 55 is 15:00. That gives 6+12+7+12+12+1 = 50 added per day.
            for (int j = 0; j < (51 + 5); j++) {
                int color = Color.parseColor("#E5381D");
				// The color comes from the candle under the cursor even when that candle does not
				// match this slot. With no candles left, the default color is kept.
				if (matchCount >= 0) {
                    // isGreen swaps the convention. When true, a rising or flat candle (close >=
                    // open) is green. When false, a rising or flat candle is red.
                    if (isGreen) {
                        if (candleListWuri.get(matchCount).getClose() - candleListWuri.get(matchCount).getOpen() >= 00) {
                            color = Color.parseColor("#29C643");
                        } else {
                            color = Color.parseColor("#E5381D");
                        }
                    } else {
                        if (candleListWuri.get(matchCount).getClose() - candleListWuri.get(matchCount).getOpen() >= 00) {
                            color = Color.parseColor("#E5381D");
                        } else {
                            color = Color.parseColor("#29C643");
                        }
                    }
				}
                // Morning slots before 09:30 still try to match, and on a match they advance the
                // cursor without adding a stick. Earlier candles are consumed this way so they
                // cannot shift onto later slots.
                if (j <= 11) {
					if (matchCount >= 0) {
						if (String.valueOf(candleListWuri.get(matchCount).getStart()).equals(getTime(date + " 09:" + (String.valueOf(j * 5 + 0)) + ":00"))) {
							if(j>5){
								stick.add(new ColoredStickEntity(candleListWuri.get(matchCount).getVolume(), 0, candleListWuri.get(matchCount).getStart(), color));
							}
							matchCount--;
						} else {
							if (j>5) {
								stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(date + " 09:" + (String.valueOf(j * 5 + 0)) + ":00")), color));
							}
						}
					} else {
						if (j>5) {
							stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(date + " 09:" + (String.valueOf(j * 5 + 0)) + ":00")), color));
						}
					}
                } else {
                    if (j <= 23) {
						if (matchCount >= 0) {
							// j 12..23 maps to minutes (j-12)*5, for example j=14 gives 10:10.
							if (String.valueOf(candleListWuri.get(matchCount).getStart()).equals(getTime(date + " 10:" + (String.valueOf((j - (12)) * 5)) + ":00"))) {
								stick.add(new ColoredStickEntity(candleListWuri.get(matchCount).getVolume(), 0, candleListWuri.get(matchCount).getStart(), color));
								matchCount--;
							} else {
								stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(date + " 10:" + (String.valueOf((j - (12)) * 5)) + ":00")), color));
							}
						} else {
							stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(date + " 10:" + (String.valueOf((j - (12)) * 5)) + ":00")), color));
						}
					} else {
                        if (j <= 30) {
							if (matchCount >= 0) {
								// j 24..30 maps to 11:00..11:30, for example j=30 gives 11:30.
								if (String.valueOf(candleListWuri.get(matchCount).getStart()).equals(getTime(date + " 11:" + (String.valueOf((j - (24)) * 5)) + ":00"))) {
									stick.add(new ColoredStickEntity(candleListWuri.get(matchCount).getVolume(), 0, candleListWuri.get(matchCount).getStart(), color));
									matchCount--;
								} else {
									stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(date + " 11:" + (String.valueOf((j - (24)) * 5)) + ":00")), color));
								}
							} else {
								stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(date + " 11:" + (String.valueOf((j - (24)) * 5)) + ":00")), color));
							}
						} else {
                            if (j <= 42) {
								if (matchCount >= 0) {
									// Offset 31 restarts minutes at 13:00 after the midday gap,
									// for example j=31 gives 13:00.
									if (String.valueOf(candleListWuri.get(matchCount).getStart()).equals(getTime(date + " 13:" + (String.valueOf((j - (30 + 1)) * 5)) + ":00"))) {
										stick.add(new ColoredStickEntity(candleListWuri.get(matchCount).getVolume(), 0, candleListWuri.get(matchCount).getStart(), color));
										matchCount--;
									} else {
										stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(date + " 13:" + (String.valueOf((j - (30 + 1)) * 5)) + ":00")), color));
									}
								} else {
									stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(date + " 13:" + (String.valueOf((j - (30 + 1)) * 5)) + ":00")), color));
								}
							} else {
                                if (j <= 54) {
									if (matchCount >= 0) {
										// Offset 43 maps j 43..54 to 14:00..14:55.
										if (String.valueOf(candleListWuri.get(matchCount).getStart()).equals(getTime(date + " 14:" + (String.valueOf((j - (42 + 1)) * 5)) + ":00"))) {
											stick.add(new ColoredStickEntity(candleListWuri.get(matchCount).getVolume(), 0, candleListWuri.get(matchCount).getStart(), color));
											matchCount--;
										} else {
											stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(date + " 14:" + (String.valueOf((j - (42 + 1)) * 5)) + ":00")), color));
										}
									} else {
										stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(date + " 14:" + (String.valueOf((j - (42 + 1)) * 5)) + ":00")), color));
									}
								} else {
                                    // The single closing slot at 15:00 ends each day's 50 entries.
                                    if(j == 55) {
										if (matchCount >= 0) {
											if (String.valueOf(candleListWuri.get(matchCount).getStart()).equals(getTime(date + " 15:00:00"))) {
												stick.add(new ColoredStickEntity(candleListWuri.get(matchCount).getVolume(), 0, candleListWuri.get(matchCount).getStart(), color));
												matchCount--;
											} else {
												stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(date + " 15:00:00")), color));
											}
										}else{
											stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(date + " 15:00:00")), color));
										}
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Copies exactly 5 x 50 = 250 entries. A different slot count per day would make this
        // throw or truncate.
        for (int i = 0; i < 250; i++) {
            volc_wuri.add(stick.get(i));
        }
    }

	/**
	 * Fills volc with 240 sticks: 119 random volumes followed by 121 zero-volume sticks, all with
	 * the same timestamp.
	 */
	private void initVOLC() {
		//成交量
		List<IStickEntity> stick = new ArrayList<IStickEntity>();
		volc = new ArrayList<IStickEntity>();
		for (int i = 239; i > 120; i--) {
			// Volume falls in [100, 5100). The integer value mod 6 picks the color: 4 or 5 is red
			// and 0..3 is green.
			float temp = (float) Math.random() * 5000 + 100;
			int color;

			int s = (int) temp % 6;
			if (s > 3) {
				color = Color.parseColor("#E5381D");
			} else {
				color = Color.parseColor("#29C643");
			}

			stick.add(new ColoredStickEntity(temp, 0, Long.parseLong("1422946661" + "000"), color));
		}
		// 121 zero sticks, so 119 + 121 = 240, which matches the copy loop below.
		for (int i = 120; i >= 0; i--) {
			stick.add(new ColoredStickEntity(00, 0, Long.parseLong("1422946661" + "000"), Color.RED));
		}
		for (int i = 0; i < 240; i++) {
			volc.add(stick.get(i));
		}
	}

	/**
	 * Fills the ohlc field with 240 random candles that all share the same date value.
	 */
	private void initOHLC() {
		// ohlc格式数据
		List<IStickEntity> ohlc = new ArrayList<IStickEntity>();
		this.ohlc = new ArrayList<IStickEntity>();
		for (int i = 0; i < 240; i++) {
			// Ranges are open [500,1500), high [1500,2500), low [390,490) and close [500,1500). So
			// high always exceeds open and close, and low is always below them.
			int open = (int) ((float) (Math.random() * 1000) + 500);
			int high = (int) ((float) (Math.random() * 1000) + 500 + 1000);
			int low = (int) ((float) (Math.random() * 100) + 290 + 100);
			int close = (int) ((float) (Math.random() * 1000) + 500);
			ohlc.add(new OHLCEntity(open, high, low, close, 20130424L));
		}
		this.ohlc.addAll(ohlc);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.update_candle: {
				refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.jiaoyi_refresh_rotate);
				if(!AGuMainActivity.this.isFinishing()) {
					mUpdateCandle.startAnimation(refreshAnimation);
				}
				// mType records the active tab: 100 time-share, 101 five-day, 102 day, 103 week,
				// 104 month. Refresh reloads that view with false, unlike the tab clicks, which
				// pass true. Any other value reloads no chart, but the price and order book below
				// are still refreshed.
				switch (mType) {
					case 100: {
						loadFenshiData(false);
						break;
					}
					case 101: {
						loadWuRiData(false);
						break;
					}
					case 102: {
						AGuMainActivity.this.loadKData("1d",false);
						break;
					}
					case 103: {
						AGuMainActivity.this.loadKData("1w",false);
						break;
					}
					case 104: {
						AGuMainActivity.this.loadKData("mn",false);
						break;
					}
				}
				loadNowPrice();
				loadAGuPankou();
				break;
			}
			// Toggles the long-time display on every chart that exists. GridChart.isMoveUp and
			// MainActivity.isShowXYLine are static and shared, so they are always set opposite to
			// each other: long-time on means isMoveUp false and isShowXYLine true.
			case R.id.candle_location: {
				if (slipareachart != null) {
					if (slipareachart.getIsShowLongTime()) {
						GridChart.isMoveUp = true;
						MainActivity.isShowXYLine = false;
						slipareachart.setIsShowLongTime(false);
						// The matching volume chart is assumed non-null whenever its price chart
						// is non-null.
						coloredslipstickchart.setIsShowLongTime(false);
						slipareachart.postInvalidate();
						coloredslipstickchart.postInvalidate();
					} else {
						MainActivity.isShowXYLine = true;
						GridChart.isMoveUp = false;
						slipareachart.setIsShowLongTime(true);
						coloredslipstickchart.setIsShowLongTime(true);
						slipareachart.postInvalidate();
						coloredslipstickchart.postInvalidate();
					}
				}
				if (slipareachart_wuri != null) {
					if (slipareachart_wuri.getIsShowLongTime()) {
						// When several chart pairs exist, the last one handled decides the final
						// value of the shared static flags.
						GridChart.isMoveUp = true;
						MainActivity.isShowXYLine = false;
						slipareachart_wuri.setIsShowLongTime(false);
						coloredslipstickchart_wuri.setIsShowLongTime(false);
						slipareachart_wuri.postInvalidate();
						coloredslipstickchart_wuri.postInvalidate();
					} else {
						GridChart.isMoveUp = false;
						MainActivity.isShowXYLine = true;
						slipareachart_wuri.setIsShowLongTime(true);
						coloredslipstickchart_wuri.setIsShowLongTime(true);
						slipareachart_wuri.postInvalidate();
						coloredslipstickchart_wuri.postInvalidate();
					}
				}
				if (maslipcandlestickchart != null) {
					if (maslipcandlestickchart.getIsShowLongTime()) {
						GridChart.isMoveUp = true;
						MainActivity.isShowXYLine = false;
						maslipcandlestickchart.setIsShowLongTime(false);
						coloredslipstickchart_k.setIsShowLongTime(false);
						maslipcandlestickchart.postInvalidate();
						coloredslipstickchart_k.postInvalidate();
					} else {
						GridChart.isMoveUp = false;
						MainActivity.isShowXYLine = true;
						maslipcandlestickchart.setIsShowLongTime(true);
						coloredslipstickchart_k.setIsShowLongTime(true);
						maslipcandlestickchart.postInvalidate();
						coloredslipstickchart_k.postInvalidate();
					}
				}
				break;
			}
			// Tab clicks all follow the same order: highlight the tab, hide every existing chart
			// pair, start the load, then record mType. Charts are hidden before loading so the old
			// view is not shown while the new data arrives.
			case R.id.candle_fenshi: {
				but_fenshi_line.setVisibility(View.VISIBLE);
				but_wuri_line.setVisibility(View.GONE);
				but_ri_k_line.setVisibility(View.GONE);
				but_zhou_k_line.setVisibility(View.GONE);
				but_yue_k_line.setVisibility(View.GONE);
				but_fenshi.setTextColor(getResources().getColor(R.color.k_line_blue));
				but_wuri.setTextColor(getResources().getColor(R.color.business_time_color_day));
				but_ri_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
				but_yue_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
				but_zhou_k.setTextColor(getResources().getColor(R.color.business_time_color_day));
				// A pair is hidden only when both of its views exist.
				if (maslipcandlestickchart != null && coloredslipstickchart_k != null) {
					maslipcandlestickchart.setVisibility(View.GONE);
					coloredslipstickchart_k.setVisibility(View.GONE);
				}
				if (slipareachart != null && coloredslipstickchart != null) {
					slipareachart.setVisibility(View.GONE);
					coloredslipstickchart.setVisibility(View.GONE);
				}
				if (slipareachart_wuri != null && coloredslipstickchart_wuri != null) {
					slipareachart_wuri.setVisibility(View.GONE);
					coloredslipstickchart_wuri.setVisibility(View.GONE);
				}
				AGuMainActivity.this.loadFenshiData(true);
				if (mStockType != null) {
					if (mStockType.equals("stock")) {
					}
				}
				// Refresh relies on this value to pick what to reload.
				mType = 100;
				break;
			}
			case R.id.candle_wuri: {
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
				if (maslipcandlestickchart != null && coloredslipstickchart_k != null) {
					maslipcandlestickchart.setVisibility(View.GONE);
					coloredslipstickchart_k.setVisibility(View.GONE);
				}
				if (slipareachart != null && coloredslipstickchart != null) {
					slipareachart.setVisibility(View.GONE);
					coloredslipstickchart.setVisibility(View.GONE);
				}
				if (slipareachart_wuri != null && coloredslipstickchart_wuri != null) {
					slipareachart_wuri.setVisibility(View.GONE);
					coloredslipstickchart_wuri.setVisibility(View.GONE);
				}
				AGuMainActivity.this.loadWuRiData(true);
				// The order-book panel is hidden for every tab except time-share, which leaves it
				// unchanged.
				panKouLayout.setVisibility(View.GONE);
				mType = 101;
				break;
			}
			case R.id.candle_ri_k: {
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
				if (slipareachart != null && coloredslipstickchart != null) {
					slipareachart.setVisibility(View.GONE);
					coloredslipstickchart.setVisibility(View.GONE);
				}
				if (maslipcandlestickchart != null && coloredslipstickchart_k != null) {
					maslipcandlestickchart.setVisibility(View.GONE);
					coloredslipstickchart_k.setVisibility(View.GONE);
				}
				if (slipareachart_wuri != null && coloredslipstickchart_wuri != null) {
					slipareachart_wuri.setVisibility(View.GONE);
					coloredslipstickchart_wuri.setVisibility(View.GONE);
				}
				AGuMainActivity.this.loadKData("1d",true);
				panKouLayout.setVisibility(View.GONE);
				mType = 102;
				break;
			}
			case R.id.candle_zhou_k: {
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
				if (slipareachart != null && coloredslipstickchart != null) {
					slipareachart.setVisibility(View.GONE);
					coloredslipstickchart.setVisibility(View.GONE);
				}
				if (maslipcandlestickchart != null && coloredslipstickchart_k != null) {
					maslipcandlestickchart.setVisibility(View.GONE);
					coloredslipstickchart_k.setVisibility(View.GONE);
				}
				if (slipareachart_wuri != null && coloredslipstickchart_wuri != null) {
					slipareachart_wuri.setVisibility(View.GONE);
					coloredslipstickchart_wuri.setVisibility(View.GONE);
				}
				AGuMainActivity.this.loadKData("1w",true);
				panKouLayout.setVisibility(View.GONE);
				mType = 103;
				break;
			}
			case R.id.candle_yue_k: {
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
				if (slipareachart != null && coloredslipstickchart != null) {
					slipareachart.setVisibility(View.GONE);
					coloredslipstickchart.setVisibility(View.GONE);
				}
				if (maslipcandlestickchart != null && coloredslipstickchart_k != null) {
					maslipcandlestickchart.setVisibility(View.GONE);
					coloredslipstickchart_k.setVisibility(View.GONE);
				}
				if (slipareachart_wuri != null && coloredslipstickchart_wuri != null) {
					slipareachart_wuri.setVisibility(View.GONE);
					coloredslipstickchart_wuri.setVisibility(View.GONE);
				}
				AGuMainActivity.this.loadKData("mn",true);
				panKouLayout.setVisibility(View.GONE);
				mType = 104;
				break;
			}
		}
	}

	/**
	 * Restores the shared static flags to their long-time-off state so other screens do not
	 * inherit this screen's toggle. It also stops both timer runnables. timeHandler must be
	 * non-null here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Same values that the long-time-off branch of candle_location sets.
		MainActivity.isShowXYLine = false;
		GridChart.isMoveUp = true;
		if (dialogLoading != null) {
			dialogLoading.dismiss();
		}
		timeHandler.removeCallbacks(timeOneMinuteRunnable);
		timeHandler.removeCallbacks(timeRunnable);
	}
	public void closeClick(View v){
		AGuMainActivity.this.finish();
	}

}

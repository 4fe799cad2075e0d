package com.qualeno.meepo.candle;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import com.qualeno.meepo.candle.bean.DayCandleBean;
import com.qualeno.meepo.candle.entity.AGuFiveDaysEntity;
import com.qualeno.meepo.candle.entity.ColoredStickEntity;
import com.qualeno.meepo.candle.entity.DateValueEntity;
import com.qualeno.meepo.candle.entity.IStickEntity;
import java.util.ArrayList;
import java.util.List;

public class AGuMainActivity extends Activity implements View.OnClickListener
{

	private boolean isGreen = false;

	//分时折线图数据entity（分时折线图数据）
	List<DateValueEntity> dv2_fenshi;
	//分时折线图数据entity（5日折线图数据）
	List<DateValueEntity> dv2_wuri;
	//分时折线图数据entity（5日均线图数据）
	List<DateValueEntity> dv1_wuri;
	//分时柱状图数据entity（分时柱状图数据）
	List<IStickEntity> volc_fenshi;

	//分时k线数据集合
	List<DayCandleBean> candleListFenshi=null;
	//5日分时k线数据集合
	List<DayCandleBean> candleListWuri=null;


	/**
	 * 分时图数据线数据初始化（没有时间点数据虚位以待）
	 */
	private void initDV2Fenshi(String dateRQ)
	{
		List<DateValueEntity> dv= new ArrayList<DateValueEntity>();
		dv2_fenshi= new ArrayList<>();
		// candleListFenshi is read from its last element towards its first, so it must be ordered
		// newest first; a_count always points at the oldest sample not yet placed in a slot.
		int a_count=candleListFenshi.size()-1;
		// This builds a fixed grid of 242 minute slots: 09:30–09:59 (0–29), 10:00–10:59 (30–89),
		// 11:00–11:30 (90–120), 13:00–13:59 (121–180), 14:00–14:59 (181–240) and 15:00 (241). Each
		// iteration adds exactly one entry.
		for (int i = 0; i < 242; i++)
		{
			if(i>=0&&i<=29)
			{
				if(a_count>=0){
					// A sample is matched only when its start time, as a string, equals this
					// slot's time from getTime. a_count moves back only on a match, so samples
					// must appear in the same order as the slots.
					if(String.valueOf(candleListFenshi.get(a_count).getStart()).equals(getTime(dateRQ +" 09:"+String.valueOf(i+30)+":00"))){
						dv.add(new DateValueEntity(candleListFenshi.get(a_count).getPrice(), candleListFenshi.get(a_count).getStart()));
						a_count--;
					}else{
						// Slots with no matching sample keep their timestamp but get the value -1,
						// so the x-axis stays full-length.
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 09:"+String.valueOf(i+30)+":00"))));
					}
				}else{
					// Once every sample has been used, all remaining slots are filled with -1
					// placeholders.
					dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 09:"+String.valueOf(i+30)+":00"))));
				}
			}else if(i>29&&i<=89)
			{
				if(a_count>=0){
					if(String.valueOf(candleListFenshi.get(a_count).getStart()).equals(getTime(dateRQ +" 10:"+String.valueOf(i-30)+":00"))){
						dv.add(new DateValueEntity(candleListFenshi.get(a_count).getPrice(), candleListFenshi.get(a_count).getStart()));
						a_count--;
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 10:"+String.valueOf(i-30)+":00"))));
					}
				}else{
					dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 10:"+String.valueOf(i-30)+":00"))));
				}
			}else if(i>89&&i<=120)
			{
				if(a_count>=0){
					if(String.valueOf(candleListFenshi.get(a_count).getStart()).equals(getTime(dateRQ +" 11:"+String.valueOf(i-90)+":00"))){
						dv.add(new DateValueEntity(candleListFenshi.get(a_count).getPrice(), candleListFenshi.get(a_count).getStart()));
						a_count--;
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 11:"+String.valueOf(i-90)+":00"))));
					}
				}else{
					dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 11:"+String.valueOf(i-90)+":00"))));
				}
			}else if(i>120&&i<=180)
			{
				if(a_count>=0){
					if(String.valueOf(candleListFenshi.get(a_count).getStart()).equals(getTime(dateRQ +" 13:"+String.valueOf(i-121)+":00"))){
						dv.add(new DateValueEntity(candleListFenshi.get(a_count).getPrice(), candleListFenshi.get(a_count).getStart()));
						a_count--;
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 13:"+String.valueOf(i-121)+":00"))));
					}
				}else{
					dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 13:"+String.valueOf(i-121)+":00"))));
				}
			}else if(i>180&&i<=240)
			{
				if(a_count>=0){
					if(String.valueOf(candleListFenshi.get(a_count).getStart()).equals(getTime(dateRQ +" 14:"+String.valueOf(i-181)+":00"))){
						dv.add(new DateValueEntity(candleListFenshi.get(a_count).getPrice(), candleListFenshi.get(a_count).getStart()));
						a_count--;
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 14:"+String.valueOf(i-181)+":00"))));
					}
				}else{
					dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 14:"+String.valueOf(i-181)+":00"))));
				}
			}else if(i>240&&i<=241)
			{
				if(a_count>=0){
					if(String.valueOf(candleListFenshi.get(a_count).getStart()).equals(getTime(dateRQ +" 15:"+String.valueOf(i-241)+":00"))){
						dv.add(new DateValueEntity(candleListFenshi.get(a_count).getPrice(), candleListFenshi.get(a_count).getStart()));
						a_count--;
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 15:"+String.valueOf(i-241)+":00"))));
					}
				}else{
					dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 15:"+String.valueOf(i-241)+":00"))));
				}
			}
		}
		// dv2_fenshi is replaced on every call, so results from earlier calls are never kept.
		dv2_fenshi.addAll(dv);
	}
	
	/**
	 * 分时柱状图数据线数据初始化（没有时间点数据虚位以待）
	 */
	private void initVOLCFenshi(String dateRQ)
	{
		List<IStickEntity> stick= new ArrayList<>();
		volc_fenshi= new ArrayList<>();
		int color;
		// This uses the same newest-first walk and slot grid as initDV2Fenshi, so each stick lines
		// up with the price point of the same index.
		int aa_count=candleListFenshi.size()-1;
		for (int k = 0; k < 242; k++)
		{
			if(aa_count>=0)
			{
				// The colour is taken from the sample at aa_count before the slot check, even when
				// that sample does not match this slot.
				color = Color.parseColor("#E5381D");
				// isGreen swaps the two colours: when it is true, a close at or above the open
				// gets #29C643, otherwise #E5381D. A close equal to the open counts as up.
				if(isGreen){
					if ((candleListFenshi.get(aa_count).getClose()-candleListFenshi.get(aa_count).getOpen()) >= 0)
						color = Color.parseColor("#29C643");
					else
						color = Color.parseColor("#E5381D");
				}else{
					if ((candleListFenshi.get(aa_count).getClose()-candleListFenshi.get(aa_count).getOpen()) >= 0)
						color = Color.parseColor("#E5381D");
					else
						color = Color.parseColor("#29C643");
				}
			}else{
				// After the samples run out, the colour falls back to #E5381D. Those slots have
				// zero volume.
				color = Color.parseColor("#E5381D");
			}
			if(k>=0&&k<=29)
			{
				if(aa_count>=0){
					if(String.valueOf(candleListFenshi.get(aa_count).getStart()).equals(getTime(dateRQ +" 09:"+String.valueOf(k+30)+":00"))){
						// The stick height is the sample's volume, with 0 as the second value.
						stick.add(new ColoredStickEntity(candleListFenshi.get(aa_count).getVolume(), 0, candleListFenshi.get(aa_count).getStart(), color));
						aa_count--;
					}else{
						stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(dateRQ +" 09:"+String.valueOf(k+30)+":00")), color));
					}
				}else{
					stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(dateRQ +" 09:"+String.valueOf(k+30)+":00")), color));
				}
			}else if(k>29&&k<=89)
			{
				if(aa_count>=0){
					if(String.valueOf(candleListFenshi.get(aa_count).getStart()).equals(getTime(dateRQ +" 10:"+String.valueOf(k-30)+":00"))){
						stick.add(new ColoredStickEntity(candleListFenshi.get(aa_count).getVolume(), 0, candleListFenshi.get(aa_count).getStart(), color));
						aa_count--;
					}else{
						stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(dateRQ +" 10:"+String.valueOf(k-30)+":00")), color));
					}
				}else{
					stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(dateRQ +" 10:"+String.valueOf(k-30)+":00")), color));
				}
			}else if(k>89&&k<=120)
			{
				if(aa_count>=0){
					if(String.valueOf(candleListFenshi.get(aa_count).getStart()).equals(getTime(dateRQ +" 11:"+String.valueOf(k-90)+":00"))){
						stick.add(new ColoredStickEntity(candleListFenshi.get(aa_count).getVolume(), 0, candleListFenshi.get(aa_count).getStart(), color));
						aa_count--;
					}else{
						stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(dateRQ +" 11:"+String.valueOf(k-90)+":00")), color));
					}
				}else{
					stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(dateRQ +" 11:"+String.valueOf(k-90)+":00")), color));
				}
			}else if(k>120&&k<=180)
			{
				if(aa_count>=0){
					if(String.valueOf(candleListFenshi.get(aa_count).getStart()).equals(getTime(dateRQ +" 13:"+String.valueOf(k-121)+":00"))){
						stick.add(new ColoredStickEntity(candleListFenshi.get(aa_count).getVolume(), 0, candleListFenshi.get(aa_count).getStart(), color));
						aa_count--;
					}else{
						stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(dateRQ +" 13:"+String.valueOf(k-121)+":00")), color));
					}
				}else{
					stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(dateRQ +" 13:"+String.valueOf(k-121)+":00")), color));
				}
			}else if(k>180&&k<=240)
			{
				if(aa_count>=0){
					if(String.valueOf(candleListFenshi.get(aa_count).getStart()).equals(getTime(dateRQ +" 14:"+String.valueOf(k-181)+":00"))){
						stick.add(new ColoredStickEntity(candleListFenshi.get(aa_count).getVolume(), 0, candleListFenshi.get(aa_count).getStart(), color));
						aa_count--;
					}else{
						stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(dateRQ +" 14:"+String.valueOf(k-181)+":00")), color));
					}
				}else{
					stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(dateRQ +" 14:"+String.valueOf(k-181)+":00")), color));
				}
			}else if(k>240&&k<=241)
			{
				if(aa_count>=0){
					if(String.valueOf(candleListFenshi.get(aa_count).getStart()).equals(getTime(dateRQ +" 15:"+String.valueOf(k-241)+":00"))){
						stick.add(new ColoredStickEntity(candleListFenshi.get(aa_count).getVolume(), 0, candleListFenshi.get(aa_count).getStart(), color));
						aa_count--;
					}else{
						stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(dateRQ +" 15:"+String.valueOf(k-241)+":00")), color));
					}
				}else{
					stick.add(new ColoredStickEntity(0, 0, Long.parseLong(getTime(dateRQ +" 15:"+String.valueOf(k-241)+":00")), color));
				}
			}

		}
		// Every iteration of the loop above adds exactly one stick, so stick always holds 242
		// entries and these indexes stay in range.
		for(int m=0;m<242;m++)
		{
			volc_fenshi.add(stick.get(m));
		}
	}
	
	//5日均线：当日累计成交额与累计成交量
	private float mTotalPrice;
	private long mTotalVolume;
	/**
	 * 5日图数据线数据初始化（没有时间点数据虚位以待--5日均线图数据）
	 */
	private void initDV1Wuri(List<AGuFiveDaysEntity> list)
	{
		List<DateValueEntity> dv= new ArrayList<DateValueEntity>();
		dv1_wuri= new ArrayList<>();
		// candleListWuri is also consumed from its end, so it must be newest first, covering the
		// oldest of the five days first.
		int b_count=candleListWuri.size()-1;
		// list must hold at least five days. Index 4 is processed first, so list is expected
		// newest first too.
		for ( int rqk = 4; rqk >= 0; rqk--)
		{
			String cc_time= list.get(rqk).getDay();
			String dateRQ = getStrTime(cc_time);
			mTotalPrice=0;
			mTotalVolume =0;
			// Each day has 56 five-minute slots: 09:00–09:55 (0–11), 10:00–10:55 (12–23),
			// 11:00–11:30 (24–30), 13:00–13:55 (31–42), 14:00–14:55 (43–54) and 15:00 (55). Slot
			// 55 is the only value above 54 that gets an entry.
			for ( int i = 0; i < 56; i++)
			{
				if(b_count>=0){
					// The average is the volume-weighted mean price. For example, price 10 at
					// volume 100 and price 11 at volume 300 give (1000 + 3300) / 400 = 10.75.
					mTotalPrice += (candleListWuri.get(b_count).getPrice()* candleListWuri.get(b_count).getVolume());
					mTotalVolume += candleListWuri.get(b_count).getVolume();
					Log.d("indexindex", b_count+"  ,    date :    "+getStrTime(String.valueOf(candleListWuri.get(b_count).getStart())));
				}
				if(i>=0&&i<=11){
					if(b_count>=0){
						if(String.valueOf(candleListWuri.get(b_count).getStart()).equals(getTime(dateRQ +" 09:"+String.valueOf(i*5+0)+":00"))){
							// Slots 0–5 (09:00–09:25) still use up a matching sample and add to
							// the totals, but they are never plotted. This leaves 50 points per
							// day and 250 in all.
							if(i>5)
							dv.add(new DateValueEntity(mTotalPrice/mTotalVolume, candleListWuri.get(b_count).getStart()));
							b_count--;
						}else{
							// This uses the same rule as above: placeholders for the skipped early
							// slots are not added either, so the output has no gaps for
							// 09:00–09:25.
							if(i>5)
							dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 09:"+String.valueOf(i*5+0)+":00"))));
						}
					}else{
						if(i>5)
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 09:"+String.valueOf(i*5+0)+":00"))));
					}
				}else if(i>11&&i<=23){
					if(b_count>=0){
						if(String.valueOf(candleListWuri.get(b_count).getStart()).equals(getTime(dateRQ +" 10:"+String.valueOf((i-12)*5)+":00"))){
							dv.add(new DateValueEntity(mTotalPrice/mTotalVolume, candleListWuri.get(b_count).getStart()));
							b_count--;
						}else{
							dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 10:"+String.valueOf((i-12)*5)+":00"))));
						}
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 10:"+String.valueOf((i-12)*5)+":00"))));
					}
				}else if(i>23&&i<=30){
					if(b_count>=0){
						if(String.valueOf(candleListWuri.get(b_count).getStart()).equals(getTime(dateRQ +" 11:"+String.valueOf((i-24)*5)+":00"))){
							dv.add(new DateValueEntity(mTotalPrice/mTotalVolume, candleListWuri.get(b_count).getStart()));
							b_count--;
						}else{
							dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 11:"+String.valueOf((i-24)*5)+":00"))));
						}
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 11:"+String.valueOf((i-24)*5)+":00"))));
					}
				}else if(i>30&&i<=42){
					if(b_count>=0){
						if(String.valueOf(candleListWuri.get(b_count).getStart()).equals(getTime(dateRQ +" 13:"+String.valueOf((i-31)*5)+":00"))){
							dv.add(new DateValueEntity(mTotalPrice/mTotalVolume, candleListWuri.get(b_count).getStart()));
							b_count--;
						}else{
							dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 13:"+String.valueOf((i-31)*5)+":00"))));
						}
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 13:"+String.valueOf((i-31)*5)+":00"))));
					}
				}else if(i>42&&i<=54){
					if(b_count>=0){
						if(String.valueOf(candleListWuri.get(b_count).getStart()).equals(getTime(dateRQ +" 14:"+String.valueOf((i-43)*5)+":00"))){
							dv.add(new DateValueEntity(mTotalPrice/mTotalVolume, candleListWuri.get(b_count).getStart()));
							b_count--;
						}else{
							dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 14:"+String.valueOf((i-43)*5)+":00"))));
						}
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 14:"+String.valueOf((i-43)*5)+":00"))));
					}
				}else if(i==55){
					if(b_count>=0){
						if(String.valueOf(candleListWuri.get(b_count).getStart()).equals(getTime(dateRQ +" 15:00:00"))){
							dv.add(new DateValueEntity(mTotalPrice/mTotalVolume, candleListWuri.get(b_count).getStart()));
							b_count--;
						}else{
							dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 15:00:00"))));
						}
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 15:00:00"))));
					}
				}
			}
		}
		// dv1_wuri and dv2_wuri are built with the same slot rules, so entries at the same index
		// share a timestamp.
		dv1_wuri.addAll(dv);
	}

	/**
	 * 5日图数据线数据初始化（没有时间点数据虚位以待--5日折线图数据）
	 */
	private void initDV2Wuri(List<AGuFiveDaysEntity> list)
	{
		List<DateValueEntity> dv= new ArrayList<DateValueEntity>();
		dv2_wuri= new ArrayList<>();
		// Here c_count walks candleListWuri independently of b_count in initDV1Wuri, so the two
		// methods can be called in either order.
		int c_count=candleListWuri.size()-1;
		for ( int rqk = 4; rqk >= 0; rqk--)
		{
			String cc_time= list.get(rqk).getDay();
			String dateRQ = getStrTime(cc_time);
			for ( int i = 0; i < 56; i++)
			{
				if(i>=0&&i<=11){
					if(c_count>=0){
						if(String.valueOf(candleListWuri.get(c_count).getStart()).equals(getTime(dateRQ +" 09:"+String.valueOf(i*5+0)+":00"))){
							// The price line skips 09:00–09:25 exactly as the average line does,
							// so both lists have the same length.
							if(i>5)
							dv.add(new DateValueEntity(candleListWuri.get(c_count).getPrice(), candleListWuri.get(c_count).getStart()));
							c_count--;
						}else{
							if(i>5)
							dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 09:"+String.valueOf(i*5+0)+":00"))));
						}
					}else{
						if(i>5)
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 09:"+String.valueOf(i*5+0)+":00"))));
					}
				}else if(i>11&&i<=23){
					if(c_count>=0){
						if(String.valueOf(candleListWuri.get(c_count).getStart()).equals(getTime(dateRQ +" 10:"+String.valueOf((i-12)*5)+":00"))){
							dv.add(new DateValueEntity(candleListWuri.get(c_count).getPrice(), candleListWuri.get(c_count).getStart()));
							c_count--;
						}else{
							dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 10:"+String.valueOf((i-12)*5)+":00"))));
						}
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 10:"+String.valueOf((i-12)*5)+":00"))));
					}
				}else if(i>23&&i<=30){
					if(c_count>=0){
						if(String.valueOf(candleListWuri.get(c_count).getStart()).equals(getTime(dateRQ +" 11:"+String.valueOf((i-24)*5)+":00"))){
							dv.add(new DateValueEntity(candleListWuri.get(c_count).getPrice(), candleListWuri.get(c_count).getStart()));
							c_count--;
						}else{
							dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 11:"+String.valueOf((i-24)*5)+":00"))));
						}
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 11:"+String.valueOf((i-24)*5)+":00"))));
					}
				}else if(i>30&&i<=42){
					if(c_count>=0){
						if(String.valueOf(candleListWuri.get(c_count).getStart()).equals(getTime(dateRQ +" 13:"+String.valueOf((i-31)*5)+":00"))){
							dv.add(new DateValueEntity(candleListWuri.get(c_count).getPrice(), candleListWuri.get(c_count).getStart()));
							c_count--;
						}else{
							dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 13:"+String.valueOf((i-31)*5)+":00"))));
						}
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 13:"+String.valueOf((i-31)*5)+":00"))));
					}
				}else if(i>42&&i<=54){
					if(c_count>=0){
						if(String.valueOf(candleListWuri.get(c_count).getStart()).equals(getTime(dateRQ +" 14:"+String.valueOf((i-43)*5)+":00"))){
							dv.add(new DateValueEntity(candleListWuri.get(c_count).getPrice(), candleListWuri.get(c_count).getStart()));
							c_count--;
						}else{
							dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 14:"+String.valueOf((i-43)*5)+":00"))));
						}
					}else{
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 14:"+String.valueOf((i-43)*5)+":00"))));
					}
				}else if(i==55){
					if(c_count>=0){
						if(String.valueOf(candleListWuri.get(c_count).getStart()).equals(getTime(dateRQ +" 15:00:00"))){
							dv.add(new DateValueEntity(candleListWuri.get(c_count).getPrice(), candleListWuri.get(c_count).getStart()));
							c_count--;
						}else{
							dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ +" 15:00:00"))));
						}
					}else{
						// Here the 15:00 placeholder takes the last slot of the day when no sample
						// is left.
						dv.add(new DateValueEntity(-1, Long.parseLong(getTime(dateRQ+" 15:00:00"))));
					}
				}
			}
		}
		dv2_wuri.addAll(dv);
	}


}

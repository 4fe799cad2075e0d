package com.qualeno.meepo.candle;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qualeno.meepo.R;
import com.qualeno.meepo.candle.bean.DayCandleBean;
import com.qualeno.meepo.candle.common.IDataCursor;
import com.qualeno.meepo.candle.entity.ColoredStickEntity;
import com.qualeno.meepo.candle.entity.DateValueEntity;
import com.qualeno.meepo.candle.entity.IStickEntity;
import com.qualeno.meepo.candle.entity.LineEntity;
import com.qualeno.meepo.candle.entity.ListChartData;
import com.qualeno.meepo.candle.entity.OHLCEntity;
import com.qualeno.meepo.candle.event.IDisplayCursorListener;
import com.qualeno.meepo.candle.view.ColoredSlipStickChart;
import com.qualeno.meepo.candle.view.MASlipCandleStickChart;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AGuMainActivity extends Activity implements View.OnClickListener {
    ColoredSlipStickChart coloredslipstickchart_k;
    MASlipCandleStickChart maslipcandlestickchart;

	/** 初始化柱状图细节 **/
	private void initColoredSlipStickChartK() {
		coloredslipstickchart_k = (ColoredSlipStickChart) findViewById(R.id.coloredslipstickchart_k);
		coloredslipstickchart_k.setIsNight(false); // 是否为夜间模式
		coloredslipstickchart_k.setBackgroundColor(getResources().getColor(
				R.color.business_bg)); // 背景色
		coloredslipstickchart_k.setIsNeedLoadingData(true); // 是否需要刷新
		coloredslipstickchart_k.setmContext(this);// 设置加载数据的上下文
		coloredslipstickchart_k.setIsShowLongTime(false); // 是否显示长按标识线
		coloredslipstickchart_k.setIsRedGreen(isGreen);
		coloredslipstickchart_k.setIsChangedPic(false);
		coloredslipstickchart_k.setStockType("CHENG_JIAO_LIANG"); // 股票类型
		coloredslipstickchart_k.setAxisXColor(Color.LTGRAY);// X轴和Y轴颜色
		coloredslipstickchart_k.setAxisYColor(Color.LTGRAY);
		coloredslipstickchart_k.setLatitudeColor(Color.GRAY); // 纬线颜色
		coloredslipstickchart_k.setLongitudeColor(Color.GRAY); // 经线颜色
		coloredslipstickchart_k.setBorderColor(Color.TRANSPARENT); // 边框颜色
		coloredslipstickchart_k.setLongitudeFontColor(Color.WHITE); // 经度坐标字体颜色
		coloredslipstickchart_k.setLatitudeFontColor(Color.WHITE); // 纬度坐标轴字体颜色
		coloredslipstickchart_k.setLatitudeNum(1); // 方格线的行数
		coloredslipstickchart_k.setLongitudeNum(1); // 方格线的列数
		coloredslipstickchart_k.setMaxValue(600000.0);
		coloredslipstickchart_k.setMinValue(100.0);
		// With no bars, only a toast is shown and the chart gets no data, display range or
		// listeners.
		if (ohlc.size() == 0) {
			Toast.makeText(this, "无数据", Toast.LENGTH_SHORT).show();
		} else {
			if (ohlc.size() < 5) {
				coloredslipstickchart_k.setDisplayFrom(1);
				coloredslipstickchart_k.setDisplayNumber(ohlc.size() - 1);
				coloredslipstickchart_k.setMinDisplayNumber(ohlc.size() - 1);
			}
			// This check runs after the one above, so for any size below 80 its values are the
			// ones left in place. For example, 50 bars gives from 5, number 45, minimum 25.
			if (ohlc.size() < 80) {
				coloredslipstickchart_k.setDisplayFrom(5);
				coloredslipstickchart_k.setDisplayNumber(ohlc.size() - 5);// 显示数据的条数
				coloredslipstickchart_k.setMinDisplayNumber(ohlc.size() / 2);// 最小显示数据的条数
			} else {
				// With 80 or more bars, the last 80 are shown and zooming can go down to 60.
				coloredslipstickchart_k.setDisplayFrom(ohlc.size() - 80);
				coloredslipstickchart_k.setDisplayNumber(80);
				coloredslipstickchart_k.setMinDisplayNumber(60);
			}
			coloredslipstickchart_k.setZoomBaseLine(0);// 缩放基准
			coloredslipstickchart_k.setDisplayLongitudeTitle(true);// 设置经度标题
			coloredslipstickchart_k.setDisplayLatitudeTitle(true);
			coloredslipstickchart_k.setDisplayLatitude(true);
			coloredslipstickchart_k.setDisplayLongitude(true);
			coloredslipstickchart_k.setDataQuadrantPaddingTop(10);
			coloredslipstickchart_k.setDataQuadrantPaddingBottom(10);
			coloredslipstickchart_k.setDataQuadrantPaddingLeft(5);
			coloredslipstickchart_k.setDataQuadrantPaddingRight(5);
			coloredslipstickchart_k.setAxisYTitleQuadrantWidth(110);// Y轴标题字体距离边框的大小
			coloredslipstickchart_k.setAxisXTitleQuadrantHeight(0);
			coloredslipstickchart_k
					.setAxisXPosition(1); // X轴的位置
			coloredslipstickchart_k
					.setAxisYPosition(4); // Y轴的位置
			// 设置数据
			coloredslipstickchart_k
					.setStickData(new ListChartData<IStickEntity>(volc));
			// 让K线图跟随柱状图的显示范围
			coloredslipstickchart_k
					.setOnDisplayCursorListener(new IDisplayCursorListener() {
						@Override
						public void onCursorChanged(IDataCursor dataCursor,
								int displayFrom, int displayNumber) {
							maslipcandlestickchart.setDisplayFrom(displayFrom);
							maslipcandlestickchart
									.setDisplayNumber(displayNumber);
							maslipcandlestickchart.postInvalidate();
						}
					});

			// 触摸事件同时传给两个图
			coloredslipstickchart_k.setOnTouchListener(new View.OnTouchListener() {

				// Every touch is sent to both charts with the same coordinates so they pan and
				// zoom together. Returning false leaves the event unconsumed.
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						coloredslipstickchart_k.touchDown(new PointF(event
								.getX(), event.getY()));
						maslipcandlestickchart.touchDown(new PointF(event
								.getX(), event.getY()));
						break;

					case MotionEvent.ACTION_UP:
						coloredslipstickchart_k.touchUp(new PointF(event
								.getX(), event.getY()));
						maslipcandlestickchart.touchUp(new PointF(event.getX(),
								event.getY()));
						break;
					case MotionEvent.ACTION_MOVE:

						coloredslipstickchart_k.touchMoved(new PointF(event
								.getX(), event.getY()));
						maslipcandlestickchart.touchMoved(new PointF(event
								.getX(), event.getY()));
						break;
					default:
						break;
					}

					return false;
				}
			});

			coloredslipstickchart_k.postInvalidate();
		}
	}
	private float mTotalPrice;
	private long mTotalVolume;

	/** 初始化K线数据 **/
    List<IStickEntity> volc;
    List<IStickEntity> ohlc;
	private void initKOHLC() {
		// candleList is read from its last element to its first, so ohlc ends up in the opposite
		// order from candleList.
		List<IStickEntity> ohlc = new ArrayList<IStickEntity>();
		this.ohlc=new ArrayList<IStickEntity>();
		// 添加数据

		if (candleList.size() < 20) {
			// With fewer than 20 candles the list is padded to 20 entries. Indexes at or past the
			// size come first in the loop, so zero bars sit at the start and real bars follow.
			for (int i = 19; i >= 0; i--) {
				if (i >= candleList.size()) {
					ohlc.add(new OHLCEntity(0.0, 0.0, 0.0, 0.0, 0));
				} else {
					ohlc.add(new OHLCEntity(candleList.get(i).getOpen(),
							candleList.get(i).getHigh(), candleList.get(i)
									.getLow(),
							candleList.get(i).getClose(), candleList.get(i).getStart()));
				}
			}
		} else {
			for (int i = candleList.size() - 1; i >= 0; i--) {
				ohlc.add(new OHLCEntity(candleList.get(i).getOpen(), candleList
						.get(i).getHigh(), candleList.get(i).getLow(),
						candleList.get(i).getClose(),candleList.get(i).getStart()));
			}
		}
		this.ohlc.addAll(ohlc);
	}
	
	private void changeColoredSlipStickChartK(){
		// mFrom is the number of bars just prepended, so starting near it keeps the view on the
		// bars that were visible before the load.
		coloredslipstickchart_k.setDisplayFrom(mFrom-1);
		coloredslipstickchart_k.setStickData(new ListChartData<IStickEntity>(
				volc));
		coloredslipstickchart_k.postInvalidate();
	}
	
	public void changeMaslipcandlestickchart(){
		// Rebuilds the MA5, MA10 and MA20 lines from the whole ohlc list, because added bars
		// change every average after them.
		List<LineEntity<DateValueEntity>> lines = new ArrayList<LineEntity<DateValueEntity>>();
		LineEntity<DateValueEntity> MA5 = new LineEntity<DateValueEntity>();
		MA5.setTitle("MA5");
		MA5.setLineData(initMA(5));
		lines.add(MA5);

		LineEntity<DateValueEntity> MA10 = new LineEntity<DateValueEntity>();
		MA10.setTitle("MA10");
		MA10.setLineColor(Color.RED);
		MA10.setLineData(initMA(10));
		lines.add(MA10);

		LineEntity<DateValueEntity> MA20 = new LineEntity<DateValueEntity>();
		MA20.setTitle("MA20");
		MA20.setLineColor(Color.GREEN);
		MA20.setLineData(initMA(20));
		lines.add(MA20);
		maslipcandlestickchart.setLinesData(lines);
		// 绑定数据
		maslipcandlestickchart.setStickData(new ListChartData<IStickEntity>(ohlc));
		 maslipcandlestickchart.setDisplayFrom(mFrom-1);
		maslipcandlestickchart.postInvalidate();
	}

	/** 初始化交易量的图里面的内容 **/
	private void initKVOLC() {
		List<IStickEntity> stick = new ArrayList<IStickEntity>();
		volc = new ArrayList<IStickEntity>();
		if (candleList.size() < 20) {
			// Same padding as initKOHLC: white zero-volume sticks fill the front until there are
			// 20 entries, so volc lines up bar for bar with ohlc.
			for (int i = 19; i >= 0; i--) {
				if (i >= candleList.size()) {
					stick.add(new ColoredStickEntity(0.0, 0.0, 0, Color
							.parseColor("#ffffff")));
				} else {
					int color;
					// isGreen swaps the two colours. When it is true a falling bar (close below
					// open) gets the first colour, and when it is false a falling bar gets the
					// second.
					if (isGreen) {
						if (candleList.get(i).getClose() - candleList.get(i).getOpen() < 0) {
							color = Color.parseColor("#E5381D");
						} else {
							color = Color.parseColor("#29C643");
						}
					} else {
						if (candleList.get(i).getClose() - candleList.get(i).getOpen() < 0) {
							color = Color.parseColor("#29C643");
						} else {
							color = Color.parseColor("#E5381D");
						}
					}
					stick.add(new ColoredStickEntity(candleList.get(i)
							.getVolume(), 0.0, candleList.get(i).getStart(), color));
				}
			}

			for (int i = 0; i < 20; i++) {
				volc.add(stick.get(i));
			}
		} else {
			for (int i = candleList.size() - 1; i >= 0; i--) {
				int color;
				if (isGreen) {
					if (candleList.get(i).getClose() - candleList.get(i).getOpen() < 0) {
						color = Color.parseColor("#E5381D");
					} else {
						color = Color.parseColor("#29C643");
					}
				} else {
					if (candleList.get(i).getClose() - candleList.get(i).getOpen() < 0) {
						color = Color.parseColor("#29C643");
					} else {
						color = Color.parseColor("#E5381D");
					}
				}
				stick.add(new ColoredStickEntity(candleList.get(i).getVolume(),
						0.0, candleList.get(i).getStart(), color));
			}
			for (int i = 0; i < candleList.size(); i++) {
				volc.add(stick.get(i));
			}
		}
	}
	
	private void addKVOLC(){
		// Reversing first lets the older page be appended at the end. Reversing back then puts
		// those older bars ahead of the existing ones, in the same order as the initial build.
		Collections.reverse(volc);
		for(int i=0;i<candleBeforeList.size();i++){
			int color;
			if (isGreen) {
				if (candleBeforeList.get(i).getClose()
						- candleBeforeList.get(i).getOpen() < 0) {
					color = Color.parseColor("#E5381D");
				} else {
					color = Color.parseColor("#29C643");
				}
			} else {
				if (candleBeforeList.get(i).getClose()
						- candleBeforeList.get(i).getOpen() < 0) {
					color = Color.parseColor("#29C643");
				} else {
					color = Color.parseColor("#E5381D");
				}
			}
			volc.add(new ColoredStickEntity(candleBeforeList.get(i).getVolume(), 0.0,
					candleBeforeList.get(i).getStart(), color));
		}
		Collections.reverse(volc);
	}
	
	/**
	 * 初始化移动平均线的值
	 */
	private List<DateValueEntity> initMA(int days) {
		List<DateValueEntity> MA5Values = null;
		if (days < 2) {
			return null;
		}
		MA5Values = new ArrayList<DateValueEntity>();
		float ma;
		float sum = 0;
		for (int i = 0; i < ohlc.size(); i++) {
			float value = (float) ((OHLCEntity) ohlc.get(i)).getClose();
			if (i < days) {
				sum += value;
				ma = sum / (i + 1);
			} else {
				// Sliding window: add the new close and drop the one that is days bars back. With
				// days=5 at i=5, the sum changes from closes 0..4 to closes 1..5 and is divided by
				// 5.
				sum = sum
						+ value
						- (float) ((OHLCEntity) ohlc.get(i - days))
								.getClose();
				ma = sum / days;
			}
			MA5Values.add(new DateValueEntity(ma, ohlc.get(i).getDate()));
		}
		return MA5Values;
	}

	private Dialog dialogLoading;
	@SuppressWarnings({ "deprecation", "rawtypes" })
	private void loadBeforeCandleData(String time,String endTime,String symbol) {
        // The shared flag keeps a second older-data request from starting. Every path below clears
        // it again.
        if(MainActivity.isLoadingBefore){
        	 dialogLoading = new Dialog(AGuMainActivity.this, R.style.loading_dialog); // 创建时给定style
            dialogLoading.setContentView(R.layout.dialog_loading);
            dialogLoading.setCanceledOnTouchOutside(false);
            if (!this.isFinishing()) {
                dialogLoading.show();
            }
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.add("symbol", mSymbol);
            params.add("interval", time);
            // Pages hold 500 rows, and the count check below compares against this same number.
            params.add("rows", "500");
            params.add("endTime", endTime);
            asyncHttpClient.get(AGuMainActivity.this,
                    "http://api.quotes.example:80/v2/quote/chart",
                    params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String str = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        String candleNum = jsonObject.getString("count");
                        // A page shorter than 500 is treated as the last one. Its rows are not
                        // added and no further loads are made.
                        if (Integer.parseInt(candleNum) < 500) {
                            Toast.makeText(AGuMainActivity.this, "数据全部加载完了",
                                    Toast.LENGTH_SHORT).show();
                            MainActivity.isLoadingBefore = false;

                        } else {

                            String candleStr = jsonObject
                                    .getString("results");
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<DayCandleBean>>() {
                            }.getType();
                            candleBeforeList = gson.fromJson(candleStr,
                                    listType);
                            // The order of these steps matters. mFrom must be set before the chart
                            // update methods read it. The list additions must happen before the
                            // charts are rebound.
                            mFrom = candleBeforeList.size();
                            candleList.addAll(candleBeforeList);
                            // The start time of the page's last row becomes the end time for the
                            // next page request.
                            mEndTime = String.valueOf(
                            		candleBeforeList.get(candleBeforeList.size() - 1).getStart());

                            addOHLC();
                            addKVOLC();

                            changeMaslipcandlestickchart();
                            changeColoredSlipStickChartK();
                       
                            if (dialogLoading != null) {
                                dialogLoading.dismiss();
                            }
                            MainActivity.isLoadingBefore = false;
                        }

                    } catch (JSONException e) {
                    	MainActivity.isLoadingBefore = false;
                        e.printStackTrace();

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    Log.d("加载以前的数据失败", "加载以前的数据失败");
                    if (dialogLoading != null) {
                        dialogLoading.dismiss();
                    }
                    MainActivity.isLoadingBefore = false;
                    Toast.makeText(AGuMainActivity.this, "加载数据失败",
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    // onFinish runs after success or failure, so the loading dialog is dismissed
                    // on every outcome.
                    super.onFinish();
                    if (dialogLoading != null) {
                        dialogLoading.dismiss();
                    }
                }
            });
        }

	}
	
	private void addOHLC() {
		// Same reverse, append, reverse as addKVOLC, so ohlc and volc grow by the same bars in the
		// same positions.
		Collections.reverse(ohlc);
		for (int i = 0; i < candleBeforeList.size(); i++) {
			ohlc.add(new OHLCEntity(candleBeforeList.get(i).getOpen(),
					candleBeforeList.get(i).getHigh(), candleBeforeList.get(i)
							.getLow(),candleBeforeList.get(i).getClose(),candleBeforeList.get(i).getStart()));
		}
		Collections.reverse(ohlc);
	}
	
	List<DateValueEntity> dv1_fenshi;
	/** 按交易时段的每分钟生成分时均价线，缺数据的分钟填 -1 **/
	private void initDV1Fenshi(String timeHead) {
		List<DateValueEntity> dv = new ArrayList<DateValueEntity>();
		dv1_fenshi = new ArrayList<DateValueEntity>();
		int index = candleListFenshi.size() - 1;
		mTotalPrice = 0;
		mTotalVolume = 0;
		for (int i = 0; i < 242; i++) {
			if (index >= 0) {
				mTotalPrice += candleListFenshi.get(index).getPrice()
						* candleListFenshi.get(index).getVolume();
				mTotalVolume += candleListFenshi.get(index).getVolume();
			}
			// Slot to clock time: i 0-29 is 09:30-09:59, 30-89 is 10:00-10:59, 90-120 is
			// 11:00-11:30, 121-180 is 13:00-13:59, 181-240 is 14:00-14:59, and 241 is 15:00. For
			// example, i=125 builds the string for 13 hours and 4 minutes.
			if (i <= 29) {
				// Each slot first adds the current bar's price times volume and its volume to the
				// running totals, so a matched value is the volume-weighted average price from the
				// first bar up to that minute.
				if (index >= 0) {
					// A bar fills a slot only when its start time equals the slot's converted
					// time. Only then does the index move on to the next bar, and unmatched slots
					// get -1 as a no-data marker.
					if (String.valueOf(candleListFenshi.get(index).getStart())
							.equals(getTime(timeHead + " 09:" + String.valueOf(i + 30)+":00"))) {
						dv.add(new DateValueEntity(mTotalPrice / mTotalVolume,
								candleListFenshi.get(index).getStart()));
						Log.d("====test",""+mTotalPrice / mTotalVolume);
						index--;
					} else {
						dv.add(new DateValueEntity(
								(float) -1,
								Long.parseLong(getTime(timeHead + " 09:"
										+ String.valueOf(i + 30) + ":00"))));
					}
				} else {
					dv.add(new DateValueEntity((float) -1, Long
							.parseLong(getTime(timeHead + " 09:" + String.valueOf(i + 30) + ":00"))));
				}
			} else if (i <= 89) {
				if (index >= 0) {
					if (String.valueOf(candleListFenshi.get(index).getStart())
							.equals(getTime(timeHead + " 10:" + String.valueOf(i - 30)+":00"))) {
						dv.add(new DateValueEntity(mTotalPrice / mTotalVolume,
								candleListFenshi.get(index).getStart()));
						index--;
					} else {
						dv.add(new DateValueEntity(
								(float) -1,
								Long.parseLong(getTime(timeHead + " 10:"
										+ String.valueOf(i - 30) + ":00"))));
					}
				} else {
					dv.add(new DateValueEntity((float) -1, Long
							.parseLong(getTime(timeHead + " 10:" + String.valueOf(i - 30) + ":00"))));
				}
			} else if (i <= 120) {
				if (index >= 0) {
					if (String.valueOf(candleListFenshi.get(index).getStart())
							.equals(getTime(timeHead + " 11:" + String.valueOf(i - 90)+":00"))) {
						dv.add(new DateValueEntity(mTotalPrice / mTotalVolume,
								candleListFenshi.get(index).getStart()));
						index--;
					} else {
						dv.add(new DateValueEntity(
								(float) -1,
								Long.parseLong(getTime(timeHead + " 11:"
										+ String.valueOf(i - 90) + ":00"))));
					}
				} else {
					dv.add(new DateValueEntity((float) -1, Long
							.parseLong(getTime(timeHead + " 11:" + String.valueOf(i - 90) + ":00"))));
				}
			} else if (i <= 180) {
				if (index >= 0) {
					if (String.valueOf(candleListFenshi.get(index).getStart())
							.equals(getTime(timeHead + " 13:" + String.valueOf(i - 121)+":00"))) {
						dv.add(new DateValueEntity(mTotalPrice / mTotalVolume,
								candleListFenshi.get(index).getStart()));
						index--;
					} else {
						dv.add(new DateValueEntity(
								(float) -1,
								Long.parseLong(getTime(timeHead + " 13:"
										+ String.valueOf(i - 121) + ":00"))));
					}
				} else {
					dv.add(new DateValueEntity((float) -1, Long
							.parseLong(getTime(timeHead + " 13:" + String.valueOf(i - 121) + ":00"))));
				}
			} else if (i <= 240) {
				if (index >= 0) {
					if (String.valueOf(candleListFenshi.get(index).getStart())
							.equals(getTime(timeHead + " 14:" + String.valueOf(i - 181)+":00"))) {
						dv.add(new DateValueEntity(mTotalPrice / mTotalVolume,
								candleListFenshi.get(index).getStart()));
						index--;
					} else {
						dv.add(new DateValueEntity(
								(float) -1,
								Long.parseLong(getTime(timeHead + " 14:"
										+ String.valueOf(i - 181) + ":00"))));
					}
				} else {
					dv.add(new DateValueEntity((float) -1, Long
							.parseLong(getTime(timeHead + " 14:" + String.valueOf(i - 181) + ":00"))));
				}
			} else if (i <= 241) {
				if (index >= 0) {
					if (String.valueOf(candleListFenshi.get(index).getStart())
							.equals(getTime(timeHead + " 15:" + String.valueOf(i - 241)+":00"))) {
						dv.add(new DateValueEntity(mTotalPrice / mTotalVolume,
								candleListFenshi.get(index).getStart()));
						index--;
					} else {
						dv.add(new DateValueEntity(
								(float) -1,
								Long.parseLong(getTime(timeHead + " 15:" + String.valueOf(i - 241)+":00"))));
					}
				} else {
					dv.add(new DateValueEntity((float) -1, Long
							.parseLong(getTime(timeHead + " 15:" + String.valueOf(i - 241)+":00"))));
				}
			}
		}
		dv1_fenshi.addAll(dv);
	}
	
	List<DayCandleBean> candleListFenshi = null;
	List<DayCandleBean> candleList = null;
	List<DayCandleBean> candleBeforeList;
	private boolean isGreen=false;
	public String mSymbol;
	public int mFrom;
	public String mEndTime;

}

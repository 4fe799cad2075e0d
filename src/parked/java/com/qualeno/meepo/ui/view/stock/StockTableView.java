/*
 * Draws the header row of the followed-stock table and turns taps on the change column into sort
 * requests on the FollowManager passed to setAdapter. Column widths use the same screen-fifth unit
 * as the rows, so header and rows line up. setDrag and setUnDrag swap the visible columns between
 * the normal layout and the reorder layout. setSortBy both relabels the change column and
 * overwrites the sort state that onClick cycles through.
 */
package com.qualeno.meepo.ui.view.stock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.qualeno.meepo.adapter.FollowManager;
import com.qualeno.meepo.R;
import com.qualeno.meepo.density.ScreenUtils;

public class StockTableView extends LinearLayout implements View.OnClickListener {
     @Bind(R.id.txt_all_stock)
     TextView txt_all_stock;
     @Bind(R.id.txt_stock_latest_price)
     TextView txt_stock_latest_price;
     @Bind(R.id.txt_stock_latest_change)
     TextView txt_stock_latest_change;
     @Bind(R.id.txt_stock_order)
     TextView txt_stock_order;

     public static final  int SORT_DEFAULT = 0;
     public static final  int SORT_ASC = 1;
     public static final  int SORT_DESC = 2;

     public static final  int SORT_BY_PERCENT = 10;
     public static final  int SORT_BY_AMOUNT = 11;

     /**
      * Shared by onClick, which keeps it in 0 to 2, and setSortBy, which may store 10 or 11.
      */
     private int sortState =0;

     private FollowManager adapter;

     private int columnUnit;

     public StockTableView(Context context) {
          super(context);
          initView(context);
     }

     public void setAdapter(FollowManager adapter){
          this.adapter = adapter;
     }

     public StockTableView(Context context, AttributeSet attrs) {
          super(context, attrs);
          initView(context);
     }

     public StockTableView(Context context, AttributeSet attrs, int defStyleAttr) {
          super(context, attrs, defStyleAttr);
          initView(context);
     }

     private void initView(Context context) {
          View view = inflate(context, R.layout.header_stock_table, this);
          ButterKnife.bind(this, view);
          // Same unit as the rows: one fifth of the first value from ScreenUtils.getScreenSize.
          columnUnit = ScreenUtils.getScreenSize(context)[0] / 5;
          setColumnWidths(columnUnit);
          txt_stock_latest_change.setOnClickListener(this);
     }

     /**
      * The widths add up to 2.4 + 1.3 × 3 = 6.3 units, but at most three of the four columns take
      * space at once. In the normal layout the order column is GONE; in drag mode the change
      * column is GONE and the price column is only INVISIBLE. Either way the total is 5 units.
      */
     public void setColumnWidths(int unit){
          txt_all_stock.setLayoutParams(new LayoutParams( (int) (unit * 2.4f), LayoutParams.MATCH_PARENT));
          txt_stock_latest_price.setLayoutParams(new LayoutParams((int) (unit * 1.3f), LayoutParams.MATCH_PARENT));
          txt_stock_latest_change.setLayoutParams(new LayoutParams((int) (unit * 1.3f), LayoutParams.MATCH_PARENT));
          txt_stock_order.setLayoutParams(new LayoutParams((int) (unit * 1.3f), LayoutParams.MATCH_PARENT));
     }




     @Override
     public void onClick(View v) {
          // cycles through default, ascending and descending order
          sortState = (sortState + 1) % 3;
          // Calls the FollowManager set by setAdapter, so a click before setAdapter has nowhere to
          // send the sort. After setSortBy(SORT_BY_PERCENT) the state is 10, so the next click
          // gives (10 + 1) % 3 = 2 and sorts descending.
          switch (sortState) {
               case 0:
                    adapter.sortDefault();
                    break;
               case 1:
                    adapter.sortAsc();
                    break;
               case 2:
                    adapter.sortDesc();
                    break;
          }

     }

      /**
       * Values other than the two SORT_BY constants still replace sortState but leave the label
       * unchanged.
       */
      public void setSortBy(int status){
           sortState = status;
           switch(status){
                case SORT_BY_PERCENT:
                     txt_stock_latest_change.setText("涨跌幅");
                     break;
                case SORT_BY_AMOUNT:
                     txt_stock_latest_change.setText("涨跌额");
                     break;
           }
      }



     public void setDrag(){
          if(txt_stock_latest_price == null || txt_stock_latest_change == null || txt_stock_order == null)return;
          // Shifts the name header by 46 dp, so it lines up with the shifted row content while
          // reordering.
          txt_all_stock.setTranslationX(ScreenUtils.dipToPx(getContext(), 46f));
          // INVISIBLE keeps the price column's width, so the order column appears in the change
          // column's place.
          txt_stock_latest_price.setVisibility(View.INVISIBLE);
          txt_stock_latest_change.setVisibility(View.GONE);
          txt_stock_order.setVisibility(View.VISIBLE);

     }

     public void setUnDrag(){
          // Unlike setDrag, this does not check txt_stock_order before hiding it.
          if(txt_stock_latest_price == null || txt_stock_latest_change == null )return;
          txt_all_stock.setTranslationX(0);
          txt_stock_latest_price.setVisibility(View.VISIBLE);
          txt_stock_latest_change.setVisibility(View.VISIBLE);
          txt_stock_order.setVisibility(View.GONE);
     }

}

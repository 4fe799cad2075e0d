/*
 * Builds a panel with two labelled edit boxes, upPriceEdit and recentEdit, whose label texts come
 * from XML attributes and whose visibility comes from nudd_visible. Done on either box hides the
 * keyboard through onEditorAction. A PriceLimitTextWatcher is added to the up price box only when
 * setEditextChangeListener is called, and each call adds one more.
 */
package com.zaltenia.marketlibrary.ui.notification;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;

/**
 * 个股详情自定义组件
 */

public class NtfStockUpDownDetails extends FrameLayout implements TextView.OnEditorActionListener {
  private TextView riseView;
  private TextView recentView;
  private boolean visible;
  /**
   * Package-private, as pricePrecision is, so classes in this package, such as the watcher given
   * this panel, can reach it.
   */
  EditText upPriceEdit;
  private EditText recentEdit;
  int pricePrecision = 4;

  public NtfStockUpDownDetails(final Context context) {
    this(context, null);
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Returning false lets the editor still run its own Done handling after the keyboard is
    // hidden.
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      InputMethodManager imm = (InputMethodManager) getContext()
          .getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
      clearFocus();
    }
    return false;
  }

  public void setEditextChangeListener(int pricePrecision) {
    // The watcher gets the precision passed here, not the pricePrecision field, and
    // setPricePricision only updates the field.
    upPriceEdit.addTextChangedListener(new PriceLimitTextWatcher(this, pricePrecision));
  }

  public void setPricePricision(int pricePrecision) {
    this.pricePrecision = pricePrecision;
  }

  public NtfStockUpDownDetails(final Context context,
      final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NtfStockUpDownDetails(final Context context,
      final AttributeSet attrs,
      final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context, attrs);
  }

  /**
   * 初始化UI
   *
   * @param context 上下文
   * @param attrs 属性
   */
  private void initView(Context context, AttributeSet attrs) {
    View.inflate(getContext(), R.layout.view_ntf_stock_detail, this);
    riseView = findViewById(R.id.tv_stock_rise);
    recentView = findViewById(R.id.tv_stock_recent);
    upPriceEdit = findViewById(R.id.et_stock_up_price);
    recentEdit = findViewById(R.id.et_stock_recent);
    // get custom styleable
    TypedArray typedArray =
        context.obtainStyledAttributes(attrs, R.styleable.NtfStockUpDownDetails);
    CharSequence riseString =
        typedArray.getText(R.styleable.NtfStockUpDownDetails_nudd_stock_up_down);
    CharSequence recentString =
        typedArray.getText(R.styleable.NtfStockUpDownDetails_nudd_recent_highest_lowest);
    // Defaults to true, so the panel shows unless nudd_visible is false in XML.
    visible = typedArray.getBoolean(R.styleable.NtfStockUpDownDetails_nudd_visible, true);
    riseView.setText(riseString);
    recentView.setText(recentString);
    if (visible) {
      this.setVisibility(VISIBLE);
      VdsAgent.onSetViewVisibility(this,VISIBLE);
    } else {
      this.setVisibility(GONE);
      VdsAgent.onSetViewVisibility(this,GONE);
    }

    typedArray.recycle();
    // Only Done listeners are set on the two boxes here. No text watcher is added until
    // setEditextChangeListener is called.
    upPriceEdit.setOnEditorActionListener(this);
    recentEdit.setOnEditorActionListener(this);
  }
}

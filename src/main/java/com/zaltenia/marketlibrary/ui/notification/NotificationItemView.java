/*
 * Builds one settings row from XML attributes: a title, a subtitle, a toggle, an optional edit box
 * and top and bottom divider lines. Toggle changes go through notifyToggle, which records the
 * state and passes it to the OnToggleListener. The edit box gets a Done action that hides the
 * keyboard and a DecimalTextWatcher that is given this row. NotificationActivity reads the box
 * through getEditext and sets the toggle and price precision from outside.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.util.DimenUtils;
import com.zaltenia.marketlibrary.widget.ToggleView;

/**
 * 提醒条目自定义组件
 */
public class NotificationItemView extends FrameLayout implements TextView.OnEditorActionListener {
  /**
   * Starts from niv_isopen and then follows each change the toggle reports. setToggleViewStatus
   * does not write it.
   */
  private boolean open;
  private ToggleView toggleView;
  private View bottomLine;
  /**
   * Package-private, as pricePrecision is, so classes in this package, such as the watcher given
   * this row, can reach both directly.
   */
  EditText editText;
  private OnToggleListener listener;
  int pricePrecision = 4;

  public NotificationItemView(Context context,
      AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public EditText getEditext() {
    return editText;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Done hides the keyboard and clears focus inside this row. Returning false keeps the editor's
    // own Done handling.
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      InputMethodManager imm = (InputMethodManager) getContext()
          .getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
      clearFocus();
    }
    return false;
  }

  public void setEditextContent(String defaultValue) {
    editText.setText(defaultValue);
  }

  public void setOnNotificationClickListener(OnToggleListener listener) {
    // A null listener is ignored, so a listener that has been set cannot be cleared through this
    // method.
    if (listener == null) {
      return;
    }
    this.listener = listener;
  }

  public void setPricePrecision(int pricePrecision) {
    this.pricePrecision = pricePrecision;
  }

  public void setToggleViewStatus(boolean status) {
    toggleView.setChecked(status);
  }

  public NotificationItemView(final Context context,
      final AttributeSet attrs,
      final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context, attrs);
  }

  /**
   * 初始化UI
   *
   * @param context 上下文
   * @param attrs 属性值
   */
  private void initView(Context context, AttributeSet attrs) {
    // Every id below comes from view_ntf_item, so each row has an edit box even when
    // niv_et_visibility hides it.
    View.inflate(getContext(), R.layout.view_ntf_item, this);
    TextView title = findViewById(R.id.tv_title);
    toggleView = findViewById(R.id.toggle_view);
    RelativeLayout rlDayDeline = findViewById(R.id.rl_day_deline);
    editText = findViewById(R.id.et_day_deline);
    bottomLine = findViewById(R.id.ntf_item_bottom_line);
    View topLine = findViewById(R.id.ntf_item_top_line);
    TextView subTitle = findViewById(R.id.tv_sub_title);
    // get custom styleable
    TypedArray typedArray =
        context.obtainStyledAttributes(attrs, R.styleable.NotificationItemView);
    CharSequence titleString =
        typedArray.getText(R.styleable.NotificationItemView_niv_title);
    CharSequence subTitleString =
        typedArray.getText(R.styleable.NotificationItemView_niv_sub_title);
    open = typedArray.getBoolean(R.styleable.NotificationItemView_niv_isopen, false);
    boolean topLineVisible =
        typedArray.getBoolean((R.styleable.NotificationItemView_niv_topline_visible), false);
    boolean bottomLineVisible =
        typedArray.getBoolean((R.styleable.NotificationItemView_niv_bottom_line_visible), false);
    boolean isUnderLineMarginLeft =
        typedArray.getBoolean(R.styleable.NotificationItemView_niv_underline_margin_left, false);
    boolean isEtVisibility =
        typedArray.getBoolean(R.styleable.NotificationItemView_niv_et_visibility, false);
    // Missing booleans default to false, so a row with no attributes has no lines and no edit box,
    // and starts off.
    typedArray.recycle();
    title.setText(titleString);
    subTitle.setText(subTitleString);
    topLine.setVisibility(topLineVisible ? View.VISIBLE : View.GONE);
    VdsAgent.onSetViewVisibility(topLine,topLine.getVisibility());
    bottomLine.setVisibility(bottomLineVisible ? View.VISIBLE : View.GONE);
    VdsAgent.onSetViewVisibility(bottomLine,bottomLine.getVisibility());
    rlDayDeline.setVisibility(isEtVisibility ? View.VISIBLE : View.GONE);
    VdsAgent.onSetViewVisibility(rlDayDeline,rlDayDeline.getVisibility());
    setToggleViewStatus(open);
    // The bottom line's XML layout params are replaced in both branches: 0.5 dp high at the
    // parent's bottom, with a 15 dp left margin only when niv_underline_margin_left is set.
    if (isUnderLineMarginLeft) {
      RelativeLayout.LayoutParams layoutParams =
          new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
              DimenUtils.dpToPx(getContext(), 0.5f));
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      layoutParams.leftMargin = DimenUtils.dpToPx(getContext(), 15f);
      bottomLine.setLayoutParams(layoutParams);
    } else {
      RelativeLayout.LayoutParams layoutParams =
          new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
              DimenUtils.dpToPx(getContext(), 0.5f));
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      bottomLine.setLayoutParams(layoutParams);
    }
    // The toggle listener is attached after the initial setToggleViewStatus, and the row listener
    // is still null here, so the starting state is not reported.
    toggleView.setOnToggleChanged(isOpen -> notifyToggle(isOpen));
    editText.setOnEditorActionListener(this);
    editText.addTextChangedListener(new DecimalTextWatcher(this));
  }

  private void notifyToggle(boolean isOpen) {
    this.open = isOpen;
    if (listener != null) {
      listener.onToggled(this, open);
    }
  }

  interface OnToggleListener {
    void onToggled(View view, boolean on);
  }

  /**
   * Can hide or show the bottom line after inflation, overriding niv_bottom_line_visible.
   */
  public void setBottomLineHidden(boolean hide) {
    bottomLine.setVisibility(hide ? View.GONE : View.VISIBLE);
    VdsAgent.onSetViewVisibility(bottomLine,bottomLine.getVisibility());
  }
}

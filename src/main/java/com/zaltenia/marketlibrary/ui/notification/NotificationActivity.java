/*
 * Runs the notification settings page for one symbol, which launch and launchWithStyle pass in the
 * ntf_symbol extra. initData hands that symbol to a NotificationPresenter, and the presenter calls
 * back showQuote, setStockMode and onSwitchStatus to fill the quote header, reveal the two
 * stock-only rows and load the saved switches and limits. Toggle rows record their state in int
 * fields through onToggled, focusing a limit box switches its row on, and the frequency dialog
 * sets frequency. Back, the close button and the finish button each build one post body from those
 * fields and the typed limits before finishing.
 */
package com.zaltenia.marketlibrary.ui.notification;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.model.notification.NtfInfoPostEntity;
import com.zaltenia.marketlibrary.model.notification.NtfPostBodyEntity;
import com.zaltenia.marketlibrary.model.notification.NtfSwitchStatusEntity;
import com.zaltenia.marketlibrary.ui.base.BaseMarketActivity;
import com.zaltenia.marketlibrary.util.NumberFormats;

/**
 * 提醒设置页面
 */

public class NotificationActivity extends BaseMarketActivity implements View.OnClickListener,
    TextView.OnEditorActionListener, NotificationItemView.OnToggleListener, NotificationPresenter.NotificationView {

  /**
   * Symbol from the launch extra. It is posted as prod_code and shown beside the stock name.
   */
  private String stockSymbol;
  private NotificationPresenter presenter;
  private TextView stockNameView;
  private TextView stockSymbolView;
  private TextView priceView;
  private TextView changePercentView;
  private TextView dayChangeView;

  /**
   * The colours are static, so a theme applied by launchWithStyle stays in force for later
   * launches made through launch. 0 means unset and is replaced by the colour resources in
   * initData, so a styled colour of exactly 0 also gets the default.
   */
  private static int positiveColor;
  private static int negativeColor;
  private View notificationView;
  private NotificationItemView upPriceItem;
  private NotificationItemView downPriceItem;
  private NotificationItemView dayRiseItem;
  private NotificationItemView dayDeclineItem;
  private NotificationItemView announcementItem;
  private NotificationItemView researchItem;
  private TextView frequencyView;
  private NtfFrequencyDialog frequencyDialog;
  private int keyboardHeight = 0;
  /**
   * Switch and flag fields hold 1 for on and 0 for off. They start at 0 and change only in
   * onToggled and through the empty-value rule in submitSettings.
   */
  private int raiseLimitSwitch;
  private int declineLimitSwitch;
  private int pcpLimitSwitch;
  private int pcpDeclineLimitSwitch;
  /**
   * Frequency code. 1, 2 and 3 have labels; a loaded 0 is labelled like 1 but is kept as 0 when
   * posted.
   */
  private int frequency;
  private int announceFlag;
  private int reportFlag;
  private int failCount = 0;
  /**
   * Decimal places for the loaded limits: 4 until showQuote sets it to the quote precision, raised
   * to at least 2.
   */
  private int pricePrecision = 4;
  /**
   * 调用activity
   *
   * @param context 上下文
   * @param symbol prod_code
   */
  public static void launch(Context context, String symbol) {
    Intent intent = new Intent(context, NotificationActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("ntf_symbol", symbol);
    intent.putExtras(bundle);
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_notification;
  }

  @Override
  protected void initData() {
    Bundle bundle = getIntent().getExtras();
    // Both launch methods put this bundle, and this line needs it to be present.
    stockSymbol = bundle.getString("ntf_symbol");
    if (positiveColor == 0) {
      positiveColor = ContextCompat.getColor(this, R.color.ntf_positive_color);
    }
    if (negativeColor == 0) {
      negativeColor = ContextCompat.getColor(this, R.color.ntf_negative_color);
    }
    // The presenter gets this page as its NotificationView, so its results come back through the
    // callback methods below.
    presenter = new NotificationPresenter(this, stockSymbol);
    presenter.start();
  }

  @Override
  protected void initView() {
    notificationView = findViewById(R.id.notification);
    upPriceItem = findViewById(R.id.niv_upPrice);
    downPriceItem = findViewById(R.id.niv_downPrice);
    dayRiseItem = findViewById(R.id.niv_day_rise);
    dayDeclineItem = findViewById(R.id.niv_day_decline);
    announcementItem = findViewById(R.id.niv_announcement);
    researchItem = findViewById(R.id.niv_research);
    frequencyView = findViewById(R.id.tv_ntf_frequency);
    stockNameView = findViewById(R.id.tv_stock_name);
    stockSymbolView = findViewById(R.id.tv_stock_symbol);
    priceView = findViewById(R.id.tv_now_price);
    changePercentView = findViewById(R.id.tv_raise_down_limit);
    dayChangeView = findViewById(R.id.tv_raise_down_er_du);
    findViewById(R.id.tv_ntf_finish).setOnClickListener(this);
    findViewById(R.id.img_ntf_close).setOnClickListener(this);
    findViewById(R.id.rl_ntf_frequency).setOnClickListener(this);
    // Hooks the global focus listener that decides when a tap on the page background should hide
    // the keyboard.
    setupFocusListener();
    // The announcement and research rows start hidden, and only setStockMode(true) shows them.
    // Their flags stay 0 unless they are toggled.
    announcementItem.setVisibility(View.GONE);
    VdsAgent.onSetViewVisibility(announcementItem, View.GONE);
    researchItem.setVisibility(View.GONE);
    VdsAgent.onSetViewVisibility(researchItem, View.GONE);
    // Every row reports to onToggled, which tells the rows apart by view id.
    upPriceItem.setOnNotificationClickListener(this);
    downPriceItem.setOnNotificationClickListener(this);
    dayRiseItem.setOnNotificationClickListener(this);
    dayDeclineItem.setOnNotificationClickListener(this);
    announcementItem.setOnNotificationClickListener(this);
    researchItem.setOnNotificationClickListener(this);
    // Only the four limit rows get focus binding: focusing one of their boxes switches that row
    // on.
    bindEditFocus(upPriceItem.getEditext(), upPriceItem);
    bindEditFocus(downPriceItem.getEditext(), downPriceItem);
    bindEditFocus(dayRiseItem.getEditext(), dayRiseItem);
    bindEditFocus(dayDeclineItem.getEditext(), dayDeclineItem);
  }

  @Override
  public void onBackPressed() {
    // Back saves before closing, as the close and finish buttons do, so each of these three exits
    // posts the current settings.
    submitSettings();
    finish();
  }

  @Override
  @Instrumented
  public void onClick(View v) {
    VdsAgent.onClick(this, v);
    int id = v.getId();
    if (id == R.id.img_ntf_close) {
      // 点击返回按钮
      submitSettings();
      finish();
    } else if (id == R.id.rl_ntf_frequency) {
      // 点击选择频率
      if (frequencyDialog == null) {
        frequencyDialog = new NtfFrequencyDialog(this);
      }
      // The dialog is built once and reused. Each opening re-marks the current frequency and sets
      // the listener again, and a pick is stored through updateFrequency.
      frequencyDialog.show();
      VdsAgent.showDialog(frequencyDialog);
      frequencyDialog.setupFullWidth(this);
      frequencyDialog.updateSelection(frequency);
      frequencyDialog.setListener(this::updateFrequency);
    } else if (id == R.id.notification) {
      // Reached only after handleFocusChanged has made the page background clickable while the
      // keyboard is up.
      hideKeyboard(v);
    } else if (id == R.id.tv_ntf_finish) {
      // 点击完成提交
      submitSettings();
      finish();
    }
  }

  @Override
  public void onDetachedFromWindow() {
    presenter.detach();
    super.onDetachedFromWindow();
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Done hides the keyboard and clears focus. Returning false lets the editor run its own Done
    // handling as well.
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      hideKeyboard(v);
      return false;
    }
    return false;
  }

  /**
   * Nothing runs on timer ticks, and needTimer returns false for this page.
   */
  @Override
  protected void dealTimerBusiness() {}

  /**
   * 调用activity
   *
   * @param context 上下文
   * @param symbol prod_code
   * @param id 主题id
   */
  public static void launchWithStyle(Context context, String symbol, @StyleRes int id) {
    Intent intent = new Intent(context, NotificationActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("ntf_symbol", symbol);
    intent.putExtras(bundle);
    context.startActivity(intent);
    // The colours go into the static fields after startActivity returns. The new page reads them
    // in initData and showQuote.
    TypedArray typedArray =
        context.obtainStyledAttributes(id, R.styleable.MarketView_Ntf);
    // Each colour falls back to its ntf colour resource when the theme does not set the mv_ntf
    // attribute.
    positiveColor =
        typedArray.getColor(R.styleable.MarketView_Ntf_mv_ntf_positive_color, ContextCompat.getColor(context, R.color.ntf_positive_color));
    negativeColor =
        typedArray.getColor(R.styleable.MarketView_Ntf_mv_ntf_negative_color, ContextCompat.getColor(context, R.color.ntf_negative_color));
  }

  /**
   * 集中提交接口
   *
   */
  private void submitSettings() {
    NtfPostBodyEntity postBodyEntity = new NtfPostBodyEntity();
    postBodyEntity.setProd_code(stockSymbol);
    String upPrice = upPriceItem.getEditext().getText().toString();
    // An empty or zero field turns its switch off, whatever the toggle says; a value that does not
    // parse, such as ".", counts as zero.
    if (upPrice.isEmpty() || parseLimit(upPrice) == 0d) {
      raiseLimitSwitch = 0;
    }
    // A limit is put on the body only when its number is nonzero, so Double.parseDouble here never
    // sees text that parseLimit rejected. For example, '12.5' sets raise_limit 12.5, while '', '0'
    // or '.' leave raise_limit unset and the switch at 0.
    if (!upPrice.isEmpty() && (float) parseLimit(upPrice) != 0f) {
      postBodyEntity.setRaise_limit(Double.parseDouble(upPrice));
    }
    // The same pair of checks repeats for the down, day rise and day decline boxes, each clearing
    // only its own switch.
    String downPrice = downPriceItem.getEditext().getText().toString();
    if (downPrice.isEmpty() || parseLimit(downPrice) == 0d) {
      declineLimitSwitch = 0;
    }
    if (!downPrice.isEmpty() && (float) parseLimit(downPrice) != 0f) {
      postBodyEntity.setDecline_limit(Double.parseDouble(downPrice));
    }
    String dayRiseLimit = dayRiseItem.getEditext().getText().toString();
    if (dayRiseLimit.isEmpty() || parseLimit(dayRiseLimit) == 0d) {
      pcpLimitSwitch = 0;
    }
    if (!dayRiseLimit.isEmpty() && (float) parseLimit(dayRiseLimit) != 0f) {
      postBodyEntity.setPcp_limit(Double.parseDouble(dayRiseLimit));
    }
    String dayDeclineLimit = dayDeclineItem.getEditext().getText().toString();
    if (dayDeclineLimit.isEmpty() || parseLimit(dayDeclineLimit) == 0d) {
      pcpDeclineLimitSwitch = 0;
    }
    if (!dayDeclineLimit.isEmpty() && (float) parseLimit(dayDeclineLimit) != 0f) {
      postBodyEntity.setPcp_decline_limit(Double.parseDouble(dayDeclineLimit));
    }
    // Switches are written after all the checks, so any values forced to 0 are the ones posted.
    // Announcement, report and frequency go through unchanged.
    postBodyEntity.setRaise_limit_switch(raiseLimitSwitch);
    postBodyEntity.setDecline_limit_switch(declineLimitSwitch);
    postBodyEntity.setPcp_decline_limit_switch(pcpDeclineLimitSwitch);
    postBodyEntity.setPcp_limit_switch(pcpLimitSwitch);
    postBodyEntity.setAnnounce_flag(announceFlag);
    postBodyEntity.setReport_flag(reportFlag);
    postBodyEntity.setFrequency(frequency);
    presenter.postNotification(postBodyEntity);
  }

  /**
   * Maps text that does not parse to 0, so submitSettings treats it like an empty box.
   */
  private static double parseLimit(String text) {
    try {
      return Double.parseDouble(text);
    } catch (NumberFormatException e) {
      return 0d;
    }
  }

  /**
   * 设置监听键盘动作，如果是展示键盘，触摸空白处清除焦点
   *
   */
  private void setupFocusListener() {
    ViewTreeObserver obs = notificationView.getViewTreeObserver();
    obs.addOnGlobalFocusChangeListener(this::handleFocusChanged);
  }

  /**
   * 生效的键盘监听
   *
   * @param oldFocus 失去焦点的控件
   * @param newFocus 获得焦点的控件
   */
  private void handleFocusChanged(View oldFocus, View newFocus) {
    // The height gap between the root and the page view is taken as the keyboard height. For
    // example, a 2000 px root over a 1200 px page gives 800, which is above 45, so the page
    // becomes clickable and a tap hides the keyboard through onClick. The listener is never
    // removed afterwards.
    keyboardHeight = notificationView.getRootView().getHeight() - notificationView.getHeight();
    if (keyboardHeight > 45) {
      notificationView.setOnClickListener(this);
    }
  }

  /**
   * 绑定编辑状态监听
   *
   * @param editText 编辑框
   * @param item 编辑行
   */
  private void bindEditFocus(EditText editText, NotificationItemView item) {
    // Each box gets a lambda holding its own row, so focus in one box switches only that row.
    editText.setOnFocusChangeListener((view, hasFocus) -> toggleOnFocus(item, view, hasFocus));
  }

  /**
   * 获得焦点时打开条目开关
   *
   * @param item 条目控件
   * @param view 编辑框
   * @param hasFocus 状态
   */
  private static void toggleOnFocus(NotificationItemView item, View view, boolean hasFocus) {
    // Losing focus leaves the toggle as it is.
    if (hasFocus) {
      item.setToggleViewStatus(true);
    }
  }

  @Override
  public void onToggled(View v, boolean open) {
    // A toggle from any id not listed below changes nothing.
    int id = v.getId();
    if (id == R.id.niv_upPrice) {
      raiseLimitSwitch = open ? 1 : 0;
    } else if (id == R.id.niv_downPrice) {
      declineLimitSwitch = open ? 1 : 0;
    } else if (id == R.id.niv_day_decline) {
      pcpDeclineLimitSwitch = open ? 1 : 0;
    } else if (id == R.id.niv_day_rise) {
      pcpLimitSwitch = open ? 1 : 0;
    } else if (id == R.id.niv_announcement) {
      announceFlag = open ? 1 : 0;
    } else if (id == R.id.niv_research) {
      reportFlag = open ? 1 : 0;
    }
  }

  /**
   * 更新提醒频率
   *
   * @param type 类型
   */
  private void updateFrequency(int type) {
    // The code is stored even when it has no label, and in that case the label keeps its previous
    // text.
    frequency = type;
    switch (type) {
      case 1:
        frequencyView.setText(R.string.market_ntf_one_reminding);
        break;
      case 2:
        frequencyView.setText(R.string.market_ntf_every_day);
        break;
      case 3:
        frequencyView.setText(R.string.market_ntf_continuous_reminding);
        break;
      default:
        break;
    }
  }

  /**
   * 隐藏键盘
   *
   * @param view 页面控件
   */
  private void hideKeyboard(View view) {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    // Clearing focus on the page view takes it from whichever box inside it holds it.
    notificationView.clearFocus();
  }

  @Override
  public Context getContext() {
    // Gives the presenter this activity as its Context.
    return this;
  }

  @Override
  public void onSwitchStatus(int errCode, NtfSwitchStatusEntity entity) {
    // Error code 1 shows the network-error toast and changes nothing else. Any other code with a
    // null entity also changes nothing.
    if (errCode == 1) {
      Toast toast = Toast.makeText(this, getResources().getString(R.string.market_ntf_net_error), Toast.LENGTH_SHORT);
      toast.show();
      VdsAgent.showToast(toast);
      return;
    }
    if (entity != null) {
      NtfSwitchStatusEntity.NtfStatusData statusData = entity.getData();
      // Toggles follow the saved flags. Limit boxes are filled only for switches that are on,
      // formatted with pricePrecision, so a limit saved with its switch off is not shown.
      upPriceItem.setToggleViewStatus(statusData.getRaise_limit_switch() == 1);
      downPriceItem.setToggleViewStatus(statusData.getDecline_limit_switch() == 1);
      dayRiseItem.setToggleViewStatus(statusData.getPcp_limit_switch() == 1);
      dayDeclineItem.setToggleViewStatus(statusData.getPcp_decline_limit_switch() == 1);
      announcementItem.setToggleViewStatus(statusData.getAnnounce_flag() == 1);
      researchItem.setToggleViewStatus(statusData.getReport_flag() == 1);
      if (statusData.getRaise_limit_switch() == 1) {
        upPriceItem.getEditext().setText(NumberFormats.formatFixed(statusData.getRaise_limit(), pricePrecision));
      }
      if (statusData.getDecline_limit_switch() == 1) {
        downPriceItem.getEditext().setText(NumberFormats.formatFixed(statusData.getDecline_limit(), pricePrecision));
      }
      if (statusData.getPcp_limit_switch() == 1) {
        dayRiseItem.getEditext().setText(NumberFormats.formatFixed(statusData.getPcp_limit(), pricePrecision));
      }
      if (statusData.getPcp_decline_limit_switch() == 1) {
        dayDeclineItem.getEditext().setText(NumberFormats.formatFixed(statusData.getPcp_decline_limit(), pricePrecision));
      }
      // 0 shares the label of 1, and an unknown code leaves the label alone. The raw value is
      // stored either way and is posted next time.
      switch (statusData.getFrequency()) {
        case 0:
        case 1:
          frequencyView.setText(R.string.market_ntf_one_reminding);
          break;
        case 2:
          frequencyView.setText(R.string.market_ntf_every_day);
          break;
        case 3:
          frequencyView.setText(R.string.market_ntf_continuous_reminding);
          break;
        default:
          break;
      }
      frequency = statusData.getFrequency();
    }
  }

  @Override
  public void onPostResult(int errCode, NtfInfoPostEntity entity) {
    if (errCode == NotificationPresenter.RESULT_SUCCESS) {
      finish();
      return;
    }
    // After the increment failCount is at least 1, so every failed post closes the page and shows
    // the unsuccessful toast.
    failCount++;
    if (failCount >= 1) {
      finish();
      Toast toast = Toast.makeText(this, getResources().getString(R.string.market_ntf_net_error_unsuccessful), Toast.LENGTH_SHORT);
      toast.show();
      VdsAgent.showToast(toast);
    }
  }

  @Override
  public void showQuote(String name, String price, String changePercent, int precision, double dayChange) {
    // Limit boxes use the quote precision but never fewer than 2 places: 1 becomes 2 and 3 stays
    // 3. The price and day change below still use the raw precision.
    pricePrecision = precision >= 2 ? precision : 2;
    upPriceItem.setPricePrecision(pricePrecision);
    downPriceItem.setPricePrecision(pricePrecision);
    dayRiseItem.setPricePrecision(pricePrecision);
    dayDeclineItem.setPricePrecision(pricePrecision);
    stockNameView.setText(name);
    stockSymbolView.setText(stockSymbol);
    // price and changePercent must be numeric strings, since both are parsed here.
    priceView.setText(NumberFormats.formatFixed(Double.parseDouble(price), precision));
    changePercentView.setText(String.format("%s%%", changePercent));
    String dayChangeString = NumberFormats.formatFixedSigned(dayChange, precision, true);
    dayChangeView.setText(dayChangeString);
    // All three quote texts share one colour, chosen by the sign of changePercent: '-0.8' picks
    // negativeColor, while '0' and '1.2' pick positiveColor.
    priceView.setTextColor(Double.parseDouble(changePercent) < 0.0 ? negativeColor : positiveColor);
    changePercentView.setTextColor(Double.parseDouble(changePercent) < 0.0 ? negativeColor : positiveColor);
    dayChangeView.setTextColor(Double.parseDouble(changePercent) < 0.0 ? negativeColor : positiveColor);
  }

  @Override
  protected boolean needTimer() {
    return false;
  }

  @Override
  public void setStockMode(boolean isStock) {
    // false changes nothing, so the rows keep whatever visibility they already have.
    if (isStock) {
      announcementItem.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility(announcementItem, View.VISIBLE);
      researchItem.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility(researchItem, View.VISIBLE);
    }
  }
}

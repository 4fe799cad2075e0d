package com.zaltenia.marketlibrary.ui.notification;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.StyleRes;

import com.growingio.android.sdk.autoburry.VdsAgent;

@Keep
public class LaunchNotification {
  /**
   *
   *  外部调用入口
   *
   * @param context 调用activity
   * @param symbol 调用quote传入的symbol
   * @param id 主题样式
   */
  @Keep
  public static void launchNtf(Context context, String symbol, @StyleRes int id) {
    // The theme id only supplies the up and down colours; it is resolved after the activity start
    // is requested.
    NotificationActivity.launchWithStyle(context, symbol, id);
  }

  /**
   *
   *  外部调用入口
   *
   * @param context 调用activity
   * @param symbol 调用quote传入的symbol
   */
  @Keep
  public static void launchNtf(Context context, String symbol) {
    // Without a style, the page uses whatever colours the static fields already hold, or the
    // default ntf colours until launchWithStyle has run once.
    NotificationActivity.launch(context, symbol);
  }

  /**
   *
   *  外部调用入口
   *  点击注册提醒时，如果调用登录，使用本方法调用内部登录
   * @param activity 调用activity
   * @param loginClickListener 设置点击事件回调
   */
  @Keep
  public static void showLoginDialog(Activity activity, NtfLoginDialog.OnLoginClickListener loginClickListener) {
    NtfLoginDialog ntfLoginDialog = new NtfLoginDialog(activity);
    ntfLoginDialog.show();
    // The dialog is shown before the listener is set, so a click that lands first reaches a null
    // listener inside NtfLoginDialog.onClick.
    VdsAgent.showDialog(ntfLoginDialog);
    ntfLoginDialog.setLoginClickListener(loginClickListener);
  }
}

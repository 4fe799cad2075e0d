/*
 * Shows a two-button login prompt on a transparent window, with both buttons wired in onCreate. A
 * click passes the matching button to the listener and then dismisses. LaunchNotification sets the
 * listener right after show, so it has to be in place before any tap.
 */
package com.zaltenia.marketlibrary.ui.notification;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zaltenia.marketlibrary.R;

/**
 * 登录弹窗类
 */

public class NtfLoginDialog extends Dialog implements View.OnClickListener {
  private TextView cancelView;
  private TextView confirmView;
  private OnLoginClickListener listener;

  public NtfLoginDialog(Context context) {
    // 使用style的对话框弹窗主题
    super(context, R.style.DialogStyleSelect);
    // Clears the window background so that only the view_ntf_dialog_login layout is drawn.
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
  }

  public void setLoginClickListener(OnLoginClickListener cancelClickListener) {
    this.listener = cancelClickListener;
  }

  @Keep
  public interface OnLoginClickListener {
    void onCancelLoginClick(View v);

    void onConfirmLoginClick(View v);
  }

  @Override
  @Instrumented
  public void onClick(View v) {
    VdsAgent.onClick(this, v);
    int id = v.getId();
    if (id == R.id.ntf_login_dialog_cancel) {
      listener.onCancelLoginClick(cancelView);
      dismiss();
    } else if (id == R.id.ntf_login_dialog_confirm) {
      listener.onConfirmLoginClick(confirmView);
      dismiss();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.view_ntf_dialog_login);
    // onCreate runs when the dialog is first shown, so these fields stay null until then.
    cancelView = findViewById(R.id.ntf_login_dialog_cancel);
    confirmView = findViewById(R.id.ntf_login_dialog_confirm);
    cancelView.setOnClickListener(this);
    confirmView.setOnClickListener(this);
  }
}

/*
 * Declares what a screen offers to the shared request and UI code: child views and fragments,
 * confirm popups, progress dialogs, navigation, toasts and registration of running requests. Of
 * these, the shown request code uses only showToast, which BusinessHandler calls for network and
 * error messages, and addSenderTask, which BaseApiHelper calls before each HTTP call.
 */
package com.qualeno.lib;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.qualeno.lib.http.SenderTask;

public interface IBaseActivity {

	void removeAllChildView();
	
	int getChildViewCount();

	void removeTopFragment();

	void cleanCacheBean(String serviceName, String key);

	void removeAllTopFragment();

	void finishActivity();

	void hideInputMethodWindows(Object... viewList);

	void showExcutePopbox(String title, String message, String confirm, String cancel, View.OnClickListener onClickConfirmListener, View.OnClickListener onClickCancelListener);
	void showExcutePopbox(String title, String message, int iconId, String confirm, String cancel, View.OnClickListener onClickConfirmListener, View.OnClickListener onClickCancelListener, boolean bPopAnim);
	void showExcutePopbox(String title, String message, int iconId, String confirm, String cancel, View.OnClickListener onClickConfirmListener, View.OnClickListener onClickCancelListener, boolean bPopAnim, boolean autoDismiss);
	void showExcutePopbox(String title, String message, String confirm, String cancel, View.OnClickListener onClickConfirmListener, View.OnClickListener onClickCancelListener, boolean bPopAnim);
	void showExcutePopbox(String message, View.OnClickListener onClickConfirmListener, View.OnClickListener onClickCancelListener);

	void showProgress(String msg);
	void showProgress(String msg, boolean show, DialogInterface.OnCancelListener cancelListener);
	void showProgress(String title, String msg, boolean show, DialogInterface.OnCancelListener cancelListener);
	void dismissProgress(String msg);
	void dismissProgress();

	void jumpActivity(Intent intent);
	void jumpActivityForResult(Intent intent, int requestCode);

	void jumpActivity(Class<?> cls);
	void jumpActivityForResult(Class<?> cls, int requestCode);

	/**
	 * Called from the runnable that BaseApiHelper submits to SenderThreadPool, just before the
	 * HTTP call, and called again each time a loading layout reloads, so the same task can arrive
	 * more than once.
	 */
	void addSenderTask(SenderTask senderTask);


	void showToast(int contentId);
	/**
	 * BusinessHandler passes either its fixed no-network text or a SenderStatus message.
	 */
	void showToast(String msg);
	void showToast(String msg, int duration);
}

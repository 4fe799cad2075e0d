/*
 * Bottom popup that lists share targets in a grid and sends a ShareModel to the tapped one through
 * ShareSDK. initShareParams must supply the model and showShareWindow must build the content
 * before the window is shown. A grid tap then calls share, which dispatches by position and
 * dismisses the popup. Results from WeChat, WeChat Moments and QQ reach platformActionListener,
 * which posts SHARE_* messages to handler for toasts, while Weibo uses its own sinalistener and
 * sharehand pair; the toasts cast context to IBaseActivity, so the context passed in must
 * implement it.
 */
package com.qualeno.meepo.thirdpart.sharesdk;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.qualeno.lib.IBaseActivity;
import com.qualeno.meepo.R;
import com.qualeno.meepo.util.DeviceUtil;

import java.util.HashMap;

/**
 * 需要引入 ShareSDK 相关jar包
 */
public class SharePopupWindow extends PopupWindow {

	/** 成功 */
	public static final int SHARE_SUCCESS = 0;
	/** 失败 */
	public static final int SHARE_FAIL = 1;
	/** 取消 */
	public static final int SHARE_CANCEL = 2;

	private Context context;
	/**
	 * Must be set before any grid item is tapped, since share and its helpers dereference it
	 * directly.
	 */
	private ShareModel shareParams;

	public SharePopupWindow(Context cx) {
		this.context = cx;
	}

	/**
	 * Replaces the built-in listener, so later WeChat, Moments and QQ results skip handler's
	 * toasts; Weibo keeps sinalistener regardless.
	 */
	public void setPlatformActionListener(
			PlatformActionListener platformActionListener) {
		this.platformActionListener = platformActionListener;
	}


	public void showShareWindow() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.sns_share_layout, null);

		GridView gridView = (GridView) view.findViewById(R.id.share_gridview);

		ShareAdapter adapter = new ShareAdapter(context);
		gridView.setAdapter(adapter);

		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);
		// ARGB colour with alpha 0xb0, a semi-transparent black backdrop.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);

		gridView.setOnItemClickListener(new ShareItemClickListener(this));
	}

	/**
	 * Each callback only posts a message, leaving the toast to handler; onError passes the error
	 * code in arg1 and the Throwable in obj for the fail branch to inspect.
	 */
	PlatformActionListener platformActionListener = new PlatformActionListener() {

		@Override
		public void onError(Platform platform, int i, Throwable throwable) {

			Message msg = handler.obtainMessage();
			msg.what = SHARE_FAIL;
			msg.arg1 = i;
			msg.obj = throwable;
			handler.sendMessage(msg);
		}

		@Override
		public void onComplete(Platform platform, int i,
				HashMap<String, Object> stringObjectHashMap) {
			Message m = handler.obtainMessage();
			m.what = SHARE_SUCCESS;
			handler.sendMessage(m);
		}

		@Override
		public void onCancel(Platform platform, int i) {
			Message m = handler.obtainMessage();
			m.what = SHARE_CANCEL;
			handler.sendMessage(m);
		}
	};

	/**
	 * The no-arg Handler binds to the looper of the thread that constructs this popup, so the
	 * toasts run on that thread.
	 */
	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SHARE_FAIL:

				String failtext = "";
				// Both WeChat client exceptions map to wechat_client_inavailable, a Throwable
				// whose text mentions duplicate publication maps to prevent_duplicate, and every
				// other error shows share_failed.
				if (msg.obj instanceof WechatClientNotExistException) {
					failtext = context.getResources().getString(
							R.string.wechat_client_inavailable);
				} else if (msg.obj instanceof WechatTimelineNotSupportedException) {
					failtext = context.getResources().getString(
							R.string.wechat_client_inavailable);
				} else if (msg.obj instanceof Throwable
						&& msg.obj.toString() != null
						&& msg.obj.toString().contains(
								"prevent duplicate publication")) {
					failtext = context.getResources().getString(
							R.string.prevent_duplicate);

				} else {

					if (msg.obj.toString().contains("error")) {
						failtext = context.getResources().getString(
								R.string.share_failed);
					} else {
						failtext = context.getResources().getString(
								R.string.share_failed);
					}
				}

				((IBaseActivity) context).showToast(failtext);
				break;
			case SHARE_SUCCESS:
				String successtext = context.getResources().getString(
						R.string.share_success);
				((IBaseActivity) context).showToast(successtext);
				break;
			case SHARE_CANCEL:
				((IBaseActivity) context).showToast(context.getResources()
						.getString(R.string.share_cancle));
				break;
			}
		}
	};

	private class ShareItemClickListener implements
			AdapterView.OnItemClickListener {

		private PopupWindow pop;

		public ShareItemClickListener(PopupWindow pop) {
			this.pop = pop;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// share runs first and the popup is dismissed afterwards.
			share(position);
			pop.dismiss();
		}

	}

	/**
	 * Position selects the target: 0 WeChat Moments, 1 WeChat, 2 Weibo, 3 email, 4 QQ, 5 copy the
	 * link; any other position does nothing.
	 */
	private void share(int position) {

		if (position == 0) {
			WechatMoments.ShareParams wmsp = new WechatMoments.ShareParams();
			// Moments gets the launcher icon as bitmap data in addition to the model's imageUrl.
			wmsp.imageData = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.ic_launcher);
			wmsp.shareType = Platform.SHARE_WEBPAGE;
			// EVENT_DETAIL takes the title from the WeChat text, STRATEGY_DETAIL from the WeChat
			// title, and any other fromIn leaves the title unset.
			if (shareParams.getFromIn().equals(ShareModel.EVENT_DETAIL)) {
				wmsp.title = shareParams.getWechat_text();

			} else if (shareParams.getFromIn().equals(ShareModel.STRATEGY_DETAIL)) {
				
				wmsp.title = shareParams.getWechat_title();

			}
			wmsp.url =shareParams.getUrl();
				wmsp.imageUrl = shareParams.getImageUrl();

			Platform wechats = ShareSDK.getPlatform(context,
					WechatMoments.NAME);
			wechats.setPlatformActionListener(platformActionListener);
			wechats.share(wmsp);
		}

		else if (position == 1) {
			Wechat.ShareParams wcsp = new Wechat.ShareParams();
			wcsp.shareType = Platform.SHARE_WEBPAGE;
			wcsp.text = shareParams.getWechat_text();
			wcsp.title = shareParams.getWechat_title();
			wcsp.url = shareParams.getUrl();
			wcsp.imageUrl = shareParams.getImageUrl();
			Platform wcpf = ShareSDK
					.getPlatform(context, Wechat.NAME);
			wcpf.setPlatformActionListener(platformActionListener);
			wcpf.share(wcsp);
		}

		else if (position == 2) {

			weibo();

		}

		else if (position == 3) {

			email();
		}

		else if (position == 4) {

			qq();
		}

		else if (position == 5) {

			ClipboardManager cmb = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies only the link, with no toast and no listener callback.
			cmb.setText(shareParams.getUrl());
		}
	}

	/**
	 * 初始化分享参数
	 * 
	 * @param shareModel
	 */
	public void initShareParams(ShareModel shareModel) {
		// A null model is ignored and the previous one, if any, stays in use.
		if (shareModel != null) {
			shareParams = shareModel;
		}
	}

	// 新浪微博
	private void weibo() {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();

		// The URL serves as the title link and also ends the text body built below.
		sp.setTitle(shareParams.getWeibo_title());

		sp.setTitleUrl(shareParams.getUrl());
		String shareContent = shareParams.getWeibo_title() + "\t\t|\t\t"
				+ shareParams.getWeibo_text();
					
		StringBuilder builder = new StringBuilder();
		
	

		// Trace: a 20-char title, the 5-char separator and a 60-char text give 85 chars, so the
		// first 70 are kept and "..." is added (73 chars). Only then are a space and the URL
		// appended, so the URL is never cut.
		if (shareContent.length() > 70) {
			shareContent = shareContent.substring(0, 70);
			shareContent += "...";
		}

		sp.setText(builder.append(shareContent).append(" ").append(shareParams.getUrl()).toString());
		sp.setImageUrl(shareParams.getImageUrl());
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.SSOSetting(false);  //设置false表示使用SSO授权方式
		// Weibo results always go to sinalistener, never to a listener set through
		// setPlatformActionListener.
		weibo.setPlatformActionListener(sinalistener);
		// removeCookieOnAuthorize is turned on only when checkAppExit returns true for the Weibo
		// package name.
		if (DeviceUtil.checkAppExit(context, "com.sina.weibo")) {
			ShareSDK.removeCookieOnAuthorize(true);
		}
		weibo.share(sp);
	}

	/**
	 * onComplete marks success with the string "yes" and onError sends the Throwable. onCancel
	 * posts nothing, so a cancelled Weibo share shows no toast.
	 */
	PlatformActionListener sinalistener = new PlatformActionListener() {

		@Override
		public void onError(Platform platform, int i, Throwable throwable) {
			Message msg = new Message();
			msg.obj = throwable;
			sharehand.sendMessage(msg);
			System.out.println(throwable);
		}

		@Override
		public void onComplete(Platform platform, int i,
				HashMap<String, Object> stringObjectHashMap) {
			System.out.println("onComplete........");
			Message msg = new Message();
			msg.obj = "yes";
			sharehand.sendMessage(msg);
		}

		@Override
		public void onCancel(Platform platform, int i) {

		}
	};

	Handler sharehand = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// Any obj other than "yes", which means any posted Throwable, shows the shouquan_fail
			// string.
			String isShare = msg.obj.toString();
			if ("yes".equals(isShare)) {
				((IBaseActivity) context).showToast(context.getResources()
						.getString(R.string.share_success));
			} else {
				((IBaseActivity) context).showToast(context.getResources()
						.getString(R.string.shouquan_fail));
			}

		};
	};

	// QQ好友
	private void qq() {
		Platform.ShareParams sp = new Platform.ShareParams();
		// QQ reuses the WeChat title and text fields.
		sp.setTitle(shareParams.getWechat_title());
		sp.setTitleUrl(shareParams.getUrl());
		sp.setText(shareParams.getWechat_text());
		sp.setImageUrl(shareParams.getImageUrl());

		// Looked up by the name string "QQ"; its results go through platformActionListener.
		Platform qq = ShareSDK.getPlatform(context, "QQ");
		qq.setPlatformActionListener(platformActionListener);
		// 执行图文分享
		qq.share(sp);

	}

	// 邮箱
	private void email() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setAddress("");
		// The URL is appended straight after the WeChat text, with no separator.
		sp.setText(shareParams.getWechat_text()+ shareParams.getUrl());
		sp.setTitle(shareParams.getWechat_title());
		Platform circle = ShareSDK.getPlatform(context, "Email");
		// No listener is set here, so an email share never produces a toast.
		circle.share(sp);
	}
}

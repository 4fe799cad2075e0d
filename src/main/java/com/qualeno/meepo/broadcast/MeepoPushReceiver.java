/*
 * Handles JPush broadcasts by their action. A registration broadcast only logs the id; a custom
 * message becomes a system notification that opens SplashActivity; an opened notification is
 * reported back to JPush and starts SplashActivity or HomeTabsActivity, carrying the "type" and
 * "nid" values from the push extras. jumpTo maps a push type to the event, strategy or analyst
 * detail screen and builds its intents from the context that onReceive stores in mContext, so it
 * relies on onReceive having run first.
 */
package com.qualeno.meepo.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.qualeno.meepo.R;
import com.qualeno.meepo.util.LogUtil;
import com.qualeno.meepo.util.ManageUtil;
import com.qualeno.meepo.util.MeepoPushUtil;
import com.qualeno.meepo.view.HomeTabsActivity;
import com.qualeno.meepo.view.SplashActivity;
import com.qualeno.meepo.view.analyst.AnalystDetailActivity;
import com.qualeno.meepo.view.event.EventDetailActivity;
import com.qualeno.meepo.view.strategy.StrategyDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MeepoPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    /**
     * Set on every onReceive and read by jumpTo.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            LogUtil.d(TAG, "[MeepoPushReceiver] Registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            //自定义消息到达时,弹出通知显示
            LogUtil.d(TAG, "[MeepoPushReceiver] " + bundle.getString(JPushInterface.EXTRA_MESSAGE)
                    + "=======isQuite=================MESSAGEID========="
                    + bundle.getString(JPushInterface.EXTRA_MSG_ID));

            //发送一个通知
            NotificationManager nm = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            //创建一个通知
            Notification notification = new Notification(R.drawable.ic_launcher, context.getString(R.string.app_name), System.currentTimeMillis());
            // The Notification created just above only holds the icon, time, defaults and number
            // that the Builder below copies back out before the object is replaced.
            notification.defaults |= Notification.DEFAULT_SOUND;//声音提示
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            // Plain assignment replaces any flags the constructor set rather than adding to them.
            notification.flags = Notification.FLAG_AUTO_CANCEL;//点击后自动清除
            //定义要启动的Activity
            Intent notificationIntent;
            // Every message opens SplashActivity, whatever its content; NEW_TASK is needed because
            // a receiver's context is not an Activity.
            notificationIntent = new Intent(context, SplashActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            //启动
            PendingIntent contentIntent = PendingIntent.getActivity(context, R.string.app_name, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            //设置通知显示的参数
            notification.contentIntent = contentIntent;
            //添加右上角的数字
            notification.number = 20;

            // setAutoCancel(true) below reapplies auto-cancel on the rebuilt notification, since
            // the flags field set above is not copied into the Builder.
            CharSequence contentTitle = context.getString(R.string.app_name);
            CharSequence contentText = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            // 设置通知最终的布局
            notification = new Notification.Builder(context).setSmallIcon(notification.icon)
                    .setTicker(notification.tickerText).setWhen(notification.when)
                    .setDefaults(notification.defaults).setAutoCancel(true).setNumber(notification.number)
                    .setContentTitle(contentTitle).setContentText(contentText)
                    .setContentIntent(contentIntent).build();
            // The message id doubles as the notification id; it must parse as a long, which is
            // truncated to an int, otherwise Long.parseLong throws, and a null id throws as well.
            // Distinct ids give separate notifications, while a repeated id replaces the earlier one.
            String notifactionId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
            nm.notify((int) Long.parseLong(notifactionId), notification);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
            Intent qtMainActivity = new Intent(context, SplashActivity.class);
            // When ManageUtil reports the app as in the background the target stays
            // SplashActivity; otherwise HomeTabsActivity is opened directly.
            boolean inBackground = ManageUtil.isApplicationBroughtToBackground(context);
            //无论发来的是什么，均采取跳转到主页的方式
            if (!inBackground) {
                qtMainActivity = new Intent(context, HomeTabsActivity.class);
            }
            // EXTRA_EXTRA is parsed as a JSON object; for {"type":"a","nid":"9"} the intent gets
            // type "a" and nid "9". Missing keys are skipped, and unparseable JSON is only
            // printed, so the activity still starts without those extras.
            if (!TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                String result = bundle.getString(JPushInterface.EXTRA_EXTRA);
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.has("type"))
                        qtMainActivity.putExtra(TYPE, jsonObject.getString("type"));
                    if (jsonObject.has("nid"))
                        qtMainActivity.putExtra(NID, jsonObject.getString("nid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // setFlags clears any earlier flags before NEW_TASK, then CLEAR_TOP finishes the
            // activities above an existing instance of the target.
            qtMainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            qtMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            //此处只包含跳转一级页面，二级页面根据type字段判定
            context.startActivity(qtMainActivity);
        } else if(JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())){
        }
    }

    /**
     * Does nothing for an empty type, the two list types or any unrecognised type. The event and
     * strategy detail screens receive push_id as a serializable bundle extra, the analyst screen
     * as a plain string extra.
     */
    private void jumpTo(Context context, String push_type, String push_id) {
        if (!TextUtils.isEmpty(push_type)
                && !push_type.equals(MeepoPushUtil.PUSH_TO_EVENT_LIST)
                && !push_type.equals(MeepoPushUtil.PUSH_TO_STRATEGY_LIST)) {
            if (push_type.equals(MeepoPushUtil.PUSH_TO_EVENT_DETAIL)) {
                Intent jump_detail = new Intent(mContext, EventDetailActivity.class);
                jump_detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                jump_detail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                bundle.putSerializable(EventDetailActivity.key_event_id, push_id);
                jump_detail.putExtras(bundle);
                context.startActivity(jump_detail);
            } else if (push_type.equals(MeepoPushUtil.PUSH_TO_STRATEGY_DEATIL)) {
                Intent jump_detail = new Intent(mContext, StrategyDetailActivity.class);
                jump_detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                jump_detail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                bundle.putSerializable(StrategyDetailActivity.key_strategy_id, push_id);
                jump_detail.putExtras(bundle);
                context.startActivity(jump_detail);
            } else if (push_type.equals(MeepoPushUtil.PUSH_TO_ANALYST)) {
                Intent jump_detail = new Intent(mContext, AnalystDetailActivity.class);
                jump_detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                jump_detail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                jump_detail.putExtra(AnalystDetailActivity.KEY_ANALYSTS_ID, push_id);
                context.startActivity(jump_detail);
            }
        }
    }

    /**
     * The extra names are the same strings as the JSON keys they are copied from.
     */
    private static final String TYPE = "type";
    private static final String NID = "nid";

}

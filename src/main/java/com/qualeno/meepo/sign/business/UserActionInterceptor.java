/*
 * Gates user actions on account migration. intercept runs the action at once when the sign config
 * allows it or the account is already of the WSCN type. Otherwise it shows a dialog offering
 * customer service or logout. Logout fires a server request, removes the local account, clears the
 * token and cookies, posts a bus event and opens the sign-in screen.
 */
package com.qualeno.meepo.sign.business;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.CookieManager;

import androidx.appcompat.app.AlertDialog;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qualeno.business.EventID;
import com.qualeno.business.net.common.ResponseBody;
import com.qualeno.framework.account.utils.AccountAdmin;
import com.qualeno.framework.account.utils.IAccountRemove;
import com.qualeno.framework.app.AppProvider;
import com.qualeno.framework.network.HttpGlobal;
import com.qualeno.framework.rx.RxBus;
import com.qualeno.framework.rx.RxHelper;
import com.qualeno.meepo.base.kvconfig.KVConfig;
import com.qualeno.meepo.sign.ModuleSign;
import com.qualeno.meepo.sign.R;
import com.qualeno.robin.Router;

import io.reactivex.functions.Consumer;

public class UserActionInterceptor {

    /**
     * 拦截用户操作,提示迁移
     */
    public static void intercept(final Context context, Runnable runnable) {
        // Either condition skips the dialog. A null runnable just returns. When the dialog is
        // shown, the runnable is never run.
        if (KVConfig.get("signconfig").optBoolean("use_xgb_sign") || ModuleSign.isWscnSignType()) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(context).setMessage(R.string.user_migrate_tips)
                .setNegativeButton("咨询客服", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // VdsAgent calls here and in showDialog feed the GrowingIO click and
                        // dialog tracking.
                        VdsAgent.onClick(this, dialog, which);
                        openCustomerService(context);
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        logoutAndSignIn(context);
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
        VdsAgent.showDialog((Dialog) alertDialog);
    }

    /**
     * The steps run without waiting on each other. The server logout is fire-and-forget, the
     * account removal callback runs whenever removal finishes, and the sign-in activity starts
     * immediately.
     */
    private static void logoutAndSignIn(Context context) {
        //logout request 失败没有关系
        UserInfoCompatProvider.logout()
                .compose(RxHelper.<ResponseBody<String>>applySchedulers())
                .subscribe(new Consumer<ResponseBody<String>>() {
                    @Override
                    public void accept(ResponseBody<String> stringResponseBody) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        AccountAdmin.removeAccountWithCallback(new IAccountRemove() {
            @Override
            public void onRemoved() {
                UserInfoCompatProvider.logout();
                // The token is cleared only after the account is gone. EVENT_10001 with TRUE and
                // the cookie wipe follow in the same callback.
                HttpGlobal.INSTANCE.setToken("");
                RxBus.post(EventID.EVENT_10001, Boolean.TRUE);
                CookieManager.getInstance().removeAllCookies(null);
            }
        });
        Intent i = new Intent();
        // An implicit intent whose action is the package name plus .SignActivity, so only an
        // activity declaring that action will handle it.
        i.setAction(context.getApplicationInfo().packageName + ".SignActivity");
        // Starting an activity from an Application context requires FLAG_ACTIVITY_NEW_TASK.
        // Activity contexts reuse their own task.
        if (context instanceof Application) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    public static void openCustomerService(Context context) {
        // Debug builds open the debug customer-service URL, and builds with debug disabled open
        // the release URL.
        Router.open(AppProvider.isDebugDisabled() ? context.getString(R.string.url_customer_service_release) : context.getString(R.string.url_customer_service_debug));
    }
}

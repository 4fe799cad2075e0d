/*
 * Binds or unbinds a third-party account for the media named in the launching intent. If the
 * account is already bound, a confirmation dialog leads to presenter.bindAccount. Otherwise the
 * platform is authorized through WSCNShare, and the returned data goes to
 * presenter.bindAccountWithParams. The presenter answers through the view callbacks below, which
 * finish with RESULT_OK and the media name. When the API reports the WeChat-already-bound code,
 * onBindError offers a retry that reuses the stored authorization data with overrideBind set.
 */
package com.qualeno.meepo.sign.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qualeno.business.net.common.CompatErrCode;
import com.qualeno.framework.app.ToastUtil;
import com.qualeno.framework.sns.auth.listener.AuthListener;
import com.qualeno.framework.sns.core.SocializeMedia;
import com.qualeno.framework.sns.core.WSCNShare;
import com.qualeno.meepo.sign.business.AccountBindPresenter;
import com.qualeno.meepo.sign.business.IAccountBindContract;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class AccountThirdPartBindActivity extends AppCompatActivity implements IAccountBindContract.IAccountBindView{
    public static final String EXTRA_TYPE = "TYPE";
    public static final String EXTRA_IS_BIND = "IS_BIND";
    /**
     * False on the first request; onBindError sets it to true, so any retry asks the presenter to
     * override the existing binding.
     */
    private boolean overrideBind = false;
    /**
     * Authorization data kept from onComplete so that a retry in onBindError can resend it without
     * authorizing again; it is null until authorization completes.
     */
    private Map<String, String> authParams;
    /**
     * Created during field initialization with this activity as its view, so it exists before
     * onCreate binds it to the lifecycle.
     */
    IAccountBindContract.IAccountBindPresenter presenter = new AccountBindPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.bindLifecycle(this);
        String name = getIntent().getStringExtra(EXTRA_TYPE);
        Boolean isBind = getIntent().getBooleanExtra(EXTRA_IS_BIND, false);
        // The extra must hold the exact name of a SocializeMedia constant; valueOf throws on a
        // missing or unknown name.
        final SocializeMedia media = SocializeMedia.valueOf(name);
        if (isBind) {
            // The dialog cannot be cancelled, so the user must choose: cancel finishes without a
            // result, and confirm starts the request.
            final AlertDialog alertDialog = new AlertDialog.Builder(this).setCancelable(false).setMessage("确定要解绑吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    dialog.dismiss();
                    finish();
                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    // Sends only the media, without authorization data, because this path runs
                    // when the account is already bound.
                    presenter.bindAccount(media);
                }
            }).create();
            alertDialog.show();
            VdsAgent.showDialog((Dialog) alertDialog);
        } else {
            // On cancel or error, the activity finishes without calling setResult, so the caller
            // receives the default RESULT_CANCELED.
            WSCNShare.authorize(this, media, new AuthListener() {
                @Override
                public void onComplete(SocializeMedia type, int action, Map<String, String> data) {
                    // Stored before the request so that a later override retry can reuse the same
                    // data.
                    authParams = data;
                    presenter.bindAccountWithParams(type, data, overrideBind);
                }

                @Override
                public void onCancel() {
                    ToastUtil.show("取消授权");
                    finish();
                }

                @Override
                public void onError(SocializeMedia media, int action, Throwable t) {
                    ToastUtil.show("授权失败");
                    finish();
                }
            });
        }
    }

    @Override
    public void onBindStart(SocializeMedia mMedia) {
        ToastUtil.show("账号绑定成功");
        Intent resultIntent = new Intent();
        resultIntent.putExtra("result", mMedia.toString());
        this.setResult(Activity.RESULT_OK, resultIntent);
        this.finish();
    }

    @Override
    public void onUnbindSuccess(SocializeMedia mMedia) {
        ToastUtil.show("账号解绑成功");
        Intent resultIntent = new Intent();
        resultIntent.putExtra("result", mMedia.toString());
        this.setResult(Activity.RESULT_OK, resultIntent);
        this.finish();
    }

    @Override
    public void onBindError(final SocializeMedia media, String error) {
        // Set before the dialog is built, so the positive button resends the request with the
        // override flag true.
        overrideBind = true;
        AlertDialog alertDialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(error).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
                finish();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // Reuses the data from the last authorization; on a path where onComplete never
                // ran, it is still null.
                presenter.bindAccountWithParams(media, authParams, overrideBind);
            }
        }).create();
        alertDialog.show();
        VdsAgent.showDialog((Dialog) alertDialog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onApiError(int status, @NotNull String message) {
        // Only the WeChat-already-bound code leads to the override dialog, with WEIXIN as the
        // media; any other status closes the activity. Both branches return false.
        if (status == CompatErrCode.ECodeWeixinIsBind) {
            onBindError(SocializeMedia.WEIXIN, "该账号已经被其他账号绑定，是否覆盖绑定？（绑定完成后，之前微信绑定的账号数据会全部清空）");
            return false;
        }
        finish();
        return false;
    }

    @Override
    public boolean onError(@NotNull Throwable error) {
        // Returns false without finishing, so the activity stays open after a request error.
        return false;
    }
}

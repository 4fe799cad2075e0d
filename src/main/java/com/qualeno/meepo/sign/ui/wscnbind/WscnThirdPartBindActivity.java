/*
 * Runs a screen that binds or unbinds one third-party account and returns the outcome to its
 * caller. It reads the media name and an unbind flag from the intent. For an unbind, it confirms
 * in a dialog and then calls the presenter's bindAccount. For a bind, it runs third-party
 * authorization through WSCNShare and passes the returned map to bindAccountWithParams. The
 * presenter reports back through the view callbacks below. When the account is already bound
 * elsewhere, the overwrite flag is switched on and the same authorization map is sent again.
 */
package com.qualeno.meepo.sign.ui.wscnbind;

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
import com.qualeno.meepo.base.kvconfig.KVConfig;
import com.qualeno.meepo.sign.business.AccountBindPresenter;
import com.qualeno.meepo.sign.business.IAccountBindContract;
import com.qualeno.meepo.sign.business.wscn.WscnAccountBindPresenter;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class WscnThirdPartBindActivity extends AppCompatActivity implements IAccountBindContract.IAccountBindView {
    public static final  String EXTRA_TYPE    = "TYPE";
    public static final  String EXTRA_IS_BIND = "IS_BIND";
    private Map<String, String> authResult;
    private boolean                        overwrite = false;
    /**
     * Placeholder only: onCreate always replaces it, choosing the implementation from the
     * "use_xgb_sign" flag in the "signconfig" key-value config.
     */
    IAccountBindContract.IAccountBindPresenter presenter = new WscnAccountBindPresenter(this);

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(KVConfig.get("signconfig").optBoolean("use_xgb_sign")){
            presenter = new AccountBindPresenter(this);
        }else {
            presenter = new WscnAccountBindPresenter(this);
        }
        presenter.bindLifecycle(this);
        String media = getIntent().getStringExtra(EXTRA_TYPE);
        boolean isBind = getIntent().getBooleanExtra(EXTRA_IS_BIND, false);
        // Enum.valueOf throws NullPointerException when the extra is missing, and
        // IllegalArgumentException when it names no SocializeMedia constant.
        SocializeMedia type = SocializeMedia.valueOf(media);
        if (isBind) {
            // Non-cancelable, so only the buttons close it. "Cancel" finishes without calling
            // setResult, so the caller sees the default RESULT_CANCELED.
            AlertDialog alertDialog = new AlertDialog.Builder(this).setCancelable(false).setMessage("确定要解绑吗？").setNegativeButton("取消", new DialogInterface
                    .OnClickListener() {
                @Override @Instrumented public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    dialog.dismiss();
                    finish();
                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override @Instrumented public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    presenter.bindAccount(type);
                }
            }).create();
            alertDialog.show();
            VdsAgent.showDialog((Dialog) alertDialog);
        } else {
            WSCNShare.auth(this, type, new AuthListener() {
                @Override public void onComplete(SocializeMedia media, int type, Map<String, String> map) {
                    // Kept in a field so the overwrite retry in onBindError can resend it without
                    // authorizing a second time.
                    authResult = map;
                    // overwrite is still false on this first attempt.
                    presenter.bindAccountWithParams(media,authResult,overwrite);
                }

                @Override public void onCancel() {
                    ToastUtil.show("取消授权");
                    finish();
                }

                // An auth error shows a message and closes the activity.
                @Override public void onError(SocializeMedia media, int type, Throwable error) {
                    ToastUtil.show("授权失败");
                    finish();
                }
            });
        }
    }

    /**
     * Reports success the same way onUnbindSuccess does: RESULT_OK with the media's name in the
     * "result" extra, for example "WEIXIN", then finish.
     */
    @Override public void onBindStart(SocializeMedia media) {
        ToastUtil.show("账号绑定成功");
        Intent intent = new Intent();
        intent.putExtra("result", media.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override public void onUnbindSuccess(SocializeMedia media) {
        ToastUtil.show("账号解绑成功");
        Intent intent = new Intent();
        intent.putExtra("result", media.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override public void onBindError(final SocializeMedia media,String errorMessage) {
        // Set before the prompt so that confirming resends the stored authResult with overwrite
        // true.
        overwrite = true;
        AlertDialog alertDialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(errorMessage).setNegativeButton("取消", new DialogInterface
                .OnClickListener() {
            @Override @Instrumented public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
                finish();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override @Instrumented public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                presenter.bindAccountWithParams(media,authResult,overwrite);
            }
        }).create();
        alertDialog.show();
        VdsAgent.showDialog((Dialog) alertDialog);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only ECodeWeixinIsBind becomes an overwrite prompt, and it always passes WEIXIN whatever
     * media was requested. Any other code closes the screen. Both paths return false.
     */
    @Override public boolean onApiError(int code, @NotNull String s) {
        boolean handle = false;
        if (code == CompatErrCode.ECodeWeixinIsBind) {
            onBindError(SocializeMedia.WEIXIN, "该账号已经被其他账号绑定，是否覆盖绑定？（绑定完成后，之前微信绑定的账号数据会全部清空）");
        } else {
            finish();
        }
        return handle;
    }

    /**
     * Returns false and takes no action of its own.
     */
    @Override public boolean onError(@NotNull Throwable e) {
        return false;
    }
}

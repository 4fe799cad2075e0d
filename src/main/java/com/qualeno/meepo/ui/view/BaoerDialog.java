/*
 * Static helpers that build and show the app's dialogs: a rating prompt, a test-environment picker
 * wrapping DebugView, and an update flow, plus an Intent builder for DownloadService.
 * showUpdateDialog takes one of three paths: an install prompt when the APK for that version is
 * already on disk, no dialog when the network type is not "WIFI", or a download prompt otherwise.
 * Each of these paths ends in DialogLooper.markBusy, either at once or from a dismiss listener.
 * Every dialog is reported to VdsAgent after show, and every button handler reports its click to
 * VdsAgent before acting.
 */
package com.qualeno.meepo.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qualeno.framework.app.AppOption;
import com.qualeno.framework.data.StreamExtsKt;
import com.qualeno.framework.utilities.AndroidUtil;
import com.qualeno.framework.utilities.FileUtil;
import com.qualeno.framework.utilities.NetworkUtil;
import com.qualeno.meepo.R;
import com.qualeno.meepo.base.DialogLooper;
import com.qualeno.meepo.service.DownloadService;

import java.io.File;

public class BaoerDialog {
    public static void showRateDialog(final Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("用户评价").setMessage("选股宝需要您的鼓励与支持，同时您的反馈将帮助我们越来越好！")
                .setPositiveButton("前往打分", (di, i) -> onRateConfirmClick(context, di, i))
                .setNegativeButton("取消", BaoerDialog::onRateCancelClick).create();
        // Touches outside are ignored, but the back key still cancels the dialog. Neither button
        // handler runs then, so clearForceRate is not called.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    private static void onRateConfirmClick(Context context, DialogInterface di, int i) {
        VdsAgent.lambdaOnDialogClick(di, i);
        // Both buttons call clearForceRate, so either answer has the same effect on AppOption.
        AppOption.clearForceRate();
        AndroidUtil.openAppMarket(context);
        di.cancel();
    }

    private static void onRateCancelClick(DialogInterface di, int i) {
        VdsAgent.lambdaOnDialogClick(di, i);
        AppOption.clearForceRate();
    }

    public static void showDebugDialog(final Activity context) {
        // The confirm lambda captures this instance, so it reads whatever the user chose in the
        // view at the moment confirm is pressed.
        final DebugView debugView = new DebugView(context);
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("测试环境").setView(debugView)
                .setPositiveButton("确定", (di, i) -> onDebugConfirmClick(debugView, di, i))
                .setNegativeButton("取消", BaoerDialog::onDebugCancelClick).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    private static void onDebugConfirmClick(DebugView debugView, DialogInterface di, int i) {
        VdsAgent.lambdaOnDialogClick(di, i);
        // Only confirm calls applyEnvironmentChange; the cancel handler just reports the click.
        debugView.applyEnvironmentChange();
    }

    public static void showUpdateDialog(final Context context, final int versionCode, String content) {
        // The APK name is derived from versionCode, so an earlier download of this version skips
        // the network check. This branch casts context, so a non-Activity context throws
        // ClassCastException here.
        if (getApkFile(context, versionCode).exists()) {
            showDownloadedDialog((Activity) context, versionCode, content);
        } else if (!NetworkUtil.getNetworkType(context).equals("WIFI")) {
            // Not on Wi-Fi: no update prompt
            DialogLooper looper = DialogLooper.getInstance();
            // No dialog is shown on this path, so markBusy is called directly instead of from a
            // dismiss listener as in the other two branches.
            looper.markBusy();
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.custom_updateversion_view, null);
            TextView versionInfoView = (TextView) view.findViewById(R.id.version_info);
            versionInfoView.setText(content);

            AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.new_version).setView(view)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            // The URL is read from AppOption at click time, not when the dialog is
                            // built, so a later change to the option is picked up.
                            String url = AppOption.INSTANCE.getStringWithDefault("download_url");
                            DownloadService.startApkDownload(context, url, true);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            String url = AppOption.INSTANCE.getStringWithDefault("download_url");
                            DownloadService.startApkDownload(context, url, false);
                        }
                    }).create();
            dialog.setCanceledOnTouchOutside(false);
            // The listener fires on any dismissal, from a button or from the back key, so markBusy
            // runs however the dialog closes.
            dialog.setOnDismissListener(BaoerDialog::onUpdateDialogDismiss);
            dialog.show();
            VdsAgent.showDialog(dialog);
        }
    }

    private static void onUpdateDialogDismiss(DialogInterface dialog) {
        DialogLooper looper = DialogLooper.getInstance();
        looper.markBusy();
    }

    /**
     * Builds the DownloadService intent by hand from the caller's type, URL and notify flag.
     * IS_INTERNAL is always set to true.
     */
    public static void startDownload(Context context, String fileType, String fileUrl, boolean showNotify) {
        Intent serviceIntent = new Intent(context, DownloadService.class);
        serviceIntent.putExtra("com.qualeno.meepo:DowanloadService_FILE_TYPE", fileType);
        serviceIntent.putExtra("com.qualeno.meepo:DowanloadService_FILE_URL", fileUrl);
        serviceIntent.putExtra("com.qualeno.meepo:DowanloadService_SHOW_NOTIFY", showNotify);
        serviceIntent.putExtra("com.qualeno.meepo:DowanloadService_IS_INTERNAL", true);
        context.startService(serviceIntent);
    }

    public static void showDownloadedDialog(final Activity context, final int versionCode, String content) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_updateversion_view, null);
        TextView versionInfoView = (TextView) view.findViewById(R.id.version_info);
        versionInfoView.setText(content);
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.new_version_has_download).setView(view)
                .setPositiveButton("确定", (di, i) -> onInstallConfirmClick(context, versionCode, di, i))
                .setNegativeButton("取消", BaoerDialog::onInstallCancelClick).create();
        dialog.setCanceledOnTouchOutside(false);
        // As in the update dialog, any dismissal ends in markBusy.
        dialog.setOnDismissListener(BaoerDialog::onInstallDialogDismiss);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    private static void onInstallConfirmClick(Activity context, int versionCode, DialogInterface di, int i) {
        VdsAgent.lambdaOnDialogClick(di, i);
        // The path is rebuilt from versionCode, so it names the same file that showUpdateDialog
        // found on disk.
        FileUtil.installApk(context, getApkFile(context, versionCode).getPath());
    }

    private static void onInstallDialogDismiss(DialogInterface dialog) {
        DialogLooper looper = DialogLooper.getInstance();
        looper.markBusy();
    }

    private static File getApkFile(Context context, int versionCode) {
        // Example: versionCode 312 gives the name "312.apk" in the "apk" location that
        // StreamExtsKt.getFile resolves for this context.
        return StreamExtsKt.getFile(context, "apk", String.format("%s.apk", versionCode), false);
    }

    private static void onInstallCancelClick(DialogInterface di, int i) {
        VdsAgent.lambdaOnDialogClick(di, i);
    }

    private static void onDebugCancelClick(DialogInterface di, int i) {
        VdsAgent.lambdaOnDialogClick(di, i);
    }
}

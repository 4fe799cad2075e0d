/*
 * BottomSheetDialog that adds a translucent status bar flag to its window only on API level 19. On
 * every other version it behaves exactly like the parent dialog.
 */
package com.qualeno.meepo.plate.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * 兼容 5.0 以下 系统 设置 透明状态栏
 */
public class BottomSheetDialogCompat extends BottomSheetDialog {
    public BottomSheetDialogCompat(@NonNull Context context) {
        super(context);
    }

    public BottomSheetDialogCompat(@NonNull Context context, int theme) {
        super(context, theme);
    }

    protected BottomSheetDialogCompat(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent sets up the dialog window here, so the flag is applied only after
        // super.onCreate has run.
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // An exact equality check, so API 18 and below and API 20 and above are left
            // untouched.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }


}

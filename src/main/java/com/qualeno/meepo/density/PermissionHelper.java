/*
 * Checks for and asks for one runtime permission at a time through the AndroidX compat calls. Once
 * the user has refused for good, it shows a dialog that leads to the app's own settings page.
 */
package com.qualeno.meepo.density;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.qualeno.meepo.R;

/**
 * Runtime permissions of the v2 screens: asked with request code 100, which BaseActivity's
 * onRequestPermissionsResult handles.
 */
public final class PermissionHelper {
    /**
     * Shared by every request made here.
     */
    public static final int REQUEST_CODE = 100;

    private PermissionHelper() {
    }

    public static boolean checkPermission(Context context, String permission) {
        // True only for PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
    }

    /** The user chose not to be asked again: offers the app's settings, where it can be granted. */
    public static void handlePermissionDenied(final Activity activity) {
        // Cancel just closes the dialog; the other button opens the system details screen for this
        // app, addressed by a package URI built from the app's package name.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.p15_permission_denied)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.p15_permission_settings, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))))
                .show();
    }
}

// Stand-in for GrowingIO's auto-tracking agent (com.growingio.android.sdk.autoburry.VdsAgent), which
// no registry serves. The app calls it from its event handlers so the analytics SDK can record
// them; this stand-in records nothing.
package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public class VdsAgent {

    public static void onBroadcastReceiver(BroadcastReceiver receiver, Context context, Intent intent) {
    }

    public static void lambdaOnClick(View view) {
    }

    public static void onSetViewVisibility(View view, int visibility) {
    }

    public static void showDialog(Dialog dialog) {
    }
}

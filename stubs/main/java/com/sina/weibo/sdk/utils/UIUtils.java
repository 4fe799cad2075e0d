// Stand-in for the Weibo SDK's UI helper (com.sina.weibo.sdk.utils.UIUtils), not served; the callers
// use its showToast(context, text, duration).
package com.sina.weibo.sdk.utils;

import android.content.Context;
import android.widget.Toast;

public class UIUtils {
    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}

/*
 * Builds thin horizontal divider views for LinearLayout parents and supplies view IDs on every API
 * level. Each divider is a plain View 0.5 dp tall and as wide as its parent, colored from the
 * ui_bg_divider resource; the variants differ only in 16 dp side margins and padding.
 * generateViewId defers to the platform on API 17 and later and otherwise hands out IDs from a
 * process-wide counter.
 */
package com.qualeno.meepo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import com.qualeno.meepo.R;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 创建分割线
 */
public class ViewUtil {
    public static View createDividerView(Context context) {
        View dividerView = new View(context);
        // The color resource is read as text and passed to Color.parseColor, so its value must be
        // in a form parseColor accepts, or an IllegalArgumentException is thrown.
        dividerView.setBackgroundColor(Color.parseColor(context.getString(R.color.ui_bg_divider)));
        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 0.5f));
        dividerView.setLayoutParams(dividerLayoutParams);
        return dividerView;
    }

    public static View createDividerView_16Dip(Context context) {
        View dividerView = new View(context);
        dividerView.setBackgroundColor(Color.parseColor(context.getString(R.color.ui_bg_divider)));
        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 0.5f));
        // Left inset only, so the line starts 16 dp in and runs to the right edge.
        dividerLayoutParams.leftMargin = DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 16f);
        dividerView.setPadding(DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 16f),0,0,0);
        dividerView.setLayoutParams(dividerLayoutParams);
        return dividerView;
    }

    public static View createDividerView_padding16Dip(Context context) {
        View dividerView = new View(context);
        dividerView.setBackgroundColor(Color.parseColor(context.getString(R.color.ui_bg_divider)));
        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 0.5f));
        dividerLayoutParams.leftMargin = DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 16f);
        dividerLayoutParams.rightMargin=DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 16f);
        dividerView.setPadding(DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 16f),0,DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), 16f),0);
        dividerView.setLayoutParams(dividerLayoutParams);
        return dividerView;
    }

    /**
     * Starts at 1 and is shared by all callers in the process; it is used only below API 17.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    @SuppressLint("NewApi")
    public static int generateViewId() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            for (; ; ) {
                final int result = sNextGeneratedId.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                // If another thread moved the counter between get and this call, the swap fails
                // and the loop retries with the new value, so concurrent callers within one cycle
                // never get the same ID.
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }
}

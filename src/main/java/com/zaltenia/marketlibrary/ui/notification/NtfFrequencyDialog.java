/*
 * A dialog anchored at the bottom of the screen that offers three notification frequencies, each
 * shown as a row with a check image. updateSelection shows the check for a stored frequency.
 * Clicking a row shows its check, reports 1, 2 or 3 to the listener and dismisses the dialog. The
 * views are bound in onCreate, so updateSelection only works once the dialog has been created, for
 * example after show().
 */
package com.zaltenia.marketlibrary.ui.notification;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zaltenia.marketlibrary.R;

public class NtfFrequencyDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout onlyOneLayout, dayOneLayout, alwaysLayout;
    private ImageView onlyOneImage, dayOneImage, alwaysImage;

    private FrequencySelectListener listener;

    /**
     * Gravity is set here as well as in setupFullWidth, so the dialog sits at the bottom even if
     * setupFullWidth is never called.
     */
    public NtfFrequencyDialog(Activity acontext) {
        super(acontext, R.style.DialogStyleSelect);
        WindowManager.LayoutParams wmLayoutParams = getWindow().getAttributes();
        wmLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(wmLayoutParams);
    }

    /**
     * Frequencies 0 and 1 both check the first row, 2 checks the second row and 3 checks the
     * third. Any other value leaves the current checks as they are.
     */
    public void updateSelection(int frequency){
        switch (frequency){
            case 0:
            case 1:
                onlyOneImage.setVisibility(View.VISIBLE);
                dayOneImage.setVisibility(View.GONE);
                alwaysImage.setVisibility(View.GONE);
                break;
            case 2:
                onlyOneImage.setVisibility(View.GONE);
                dayOneImage.setVisibility(View.VISIBLE);
                alwaysImage.setVisibility(View.GONE);
                break;
            case 3:
                onlyOneImage.setVisibility(View.GONE);
                dayOneImage.setVisibility(View.GONE);
                alwaysImage.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // Passes the click to VdsAgent before the dialog handles it.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // The check is updated before the listener runs, and the dialog dismisses itself after
        // each choice. The listener is optional.
        if (id == R.id.rl_ntf_only_one) {
            onlyOneImage.setVisibility(View.VISIBLE);
            dayOneImage.setVisibility(View.GONE);
            alwaysImage.setVisibility(View.GONE);
            if (listener != null) {
                listener.onFrequencySelected(1);
            }
            this.dismiss();
        } else if (id == R.id.rl_ntf_day_one) {
            onlyOneImage.setVisibility(View.GONE);
            dayOneImage.setVisibility(View.VISIBLE);
            alwaysImage.setVisibility(View.GONE);
            if (listener != null) {
                listener.onFrequencySelected(2);
            }
            this.dismiss();
        } else if (id == R.id.rl_ntf_always) {
            onlyOneImage.setVisibility(View.GONE);
            dayOneImage.setVisibility(View.GONE);
            alwaysImage.setVisibility(View.VISIBLE);

            if (listener != null) {
                listener.onFrequencySelected(3);
            }
            this.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls, which look up the rows and images in this
        // layout.
        setContentView(R.layout.view_ntf_dialog_frequency);
        onlyOneLayout = (RelativeLayout) findViewById(R.id.rl_ntf_only_one);
        dayOneLayout = (RelativeLayout) findViewById(R.id.rl_ntf_day_one);
        alwaysLayout = (RelativeLayout) findViewById(R.id.rl_ntf_always);

        onlyOneImage = (ImageView) findViewById(R.id.img_ntf_only_one);
        dayOneImage = (ImageView) findViewById(R.id.img_ntf_day_one);
        alwaysImage = (ImageView) findViewById(R.id.img_ntf_always);

        onlyOneLayout.setOnClickListener(this);
        dayOneLayout.setOnClickListener(this);
        alwaysLayout.setOnClickListener(this);
    }


    /**
     * Sets the window width to the display width in pixels, read from the given activity. On a
     * display 1080 pixels wide, the dialog becomes 1080 pixels wide.
     */
    public void setupFullWidth(Activity activity) {
        WindowManager.LayoutParams wmLayoutParams = getWindow().getAttributes();
        WindowManager windowManager = activity.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        wmLayoutParams.width = displayMetrics.widthPixels ;
        wmLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(wmLayoutParams);
    }

    public void setListener(FrequencySelectListener listener){
        this.listener = listener;
    }

    /**
     * Receives 1, 2 or 3 from onClick.
     */
    public interface FrequencySelectListener{
        void onFrequencySelected(int frequency);
    }
}

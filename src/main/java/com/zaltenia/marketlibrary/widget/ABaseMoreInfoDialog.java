/*
 * Base for themed pop-up dialogs that show one data object of type T. The constructor resolves a
 * colour set from the chart style and stores the data. onCreate inflates the subclass layout and
 * then calls initView, and show stretches the window to full width with fixed padding. Subclasses
 * fill their views in setData and colour them with the two helpers.
 */
package com.zaltenia.marketlibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.util.ThemeColorLoader;
import com.zaltenia.marketlibrary.model.ColorResConfigEntity;

public abstract class ABaseMoreInfoDialog<T> extends Dialog {


    protected T data;

    protected boolean dismissable = true;

    /**
     * Both colour helpers do nothing while this is null.
     */
    protected ColorResConfigEntity colorConfig;

    ABaseMoreInfoDialog(@NonNull Context context, int chartStyle, T data) {
        super(context, R.style.DialogStyleSelect);
        colorConfig = ThemeColorLoader.loadConfigFromStyle(context, chartStyle);

        // Makes the window background transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        this.data = data;
    }

    public void setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs after setContentView, so the subclass layout is already in place when it
        // runs.
        setContentView(getLayoutId());
        initView();
    }

    @Keep
    public abstract void setData(T data);

    @Override
    public void show() {
        super.show();
        VdsAgent.showDialog(this);
        Window win = getWindow();
        //设置内边距并让宽度铺满屏幕
        WindowManager.LayoutParams lp = win.getAttributes();
        // Padding is in raw pixels, not dp: 60 on each side and 20 top and bottom. With
        // MATCH_PARENT width the dialog spans the screen minus that inset.
        win.getDecorView().setPadding(60, 20, 60, 20);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
    }


    /**
     * Applies the item colours; does nothing without a colorConfig.
     */
    protected void applyItemColors(MarketMoreInfoDialogItem... items) {
        if (colorConfig != null) {
            MarketMoreInfoDialogItem.applyColors(colorConfig, items);
        }
    }

    /**
     * Colours a price against the previous close, equal counting as positive; does nothing
     * without a colorConfig.
     */
    protected void colorVsPreclose(TextView v, double px, double pre) {
        if (colorConfig != null) {
            // Example: px 10.2 and pre 10.5 give -0.3, which gets the negative colour; px 10.5
            // gives 0, which gets the positive colour.
            v.setTextColor(px - pre < 0 ? colorConfig.getNegativeColor() : colorConfig.getPositiveColor());
        }
    }

    public abstract void initView();

    public abstract int getLayoutId();

}

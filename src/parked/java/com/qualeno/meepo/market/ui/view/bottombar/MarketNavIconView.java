/*
 * Builds a bottom navigation item from an icon and an optional title. Icon, icon size, title text
 * and title color are read from XML attributes, and all but the size can be changed at runtime. An
 * empty or missing title hides the title view.
 */
package com.qualeno.meepo.market.ui.view.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.meepo.market.R;

/***
 * 底部导航图标项
 ***/

public class MarketNavIconView extends RelativeLayout {
    private ImageView iconView;
    private TextView titleView;

    public MarketNavIconView(Context context) {
        this(context, null);
    }

    public MarketNavIconView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketNavIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_market_nav_item, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarketNavIconView);
        iconView = (ImageView) findViewById(R.id.nav_icon);
        titleView = (TextView) findViewById(R.id.nav_title);
        // Resource id is 0 when nav_icon is not set.
        int resourceId = typedArray.getResourceId(R.styleable.MarketNavIconView_nav_icon, 0);
        iconView.setImageResource(resourceId);
        // Icon is a square whose side is nav_icon_size, or 24 dp converted to pixels when absent.
        int mCorner = typedArray.getDimensionPixelSize(R.styleable.MarketNavIconView_nav_icon_size, UIUtil.dp2px(context, 24.0F));
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(mCorner, mCorner);
        iconView.setLayoutParams(layoutParams);
        String title = typedArray.getString(R.styleable.MarketNavIconView_nav_title);
        titleView.setText(title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        }
        int color = typedArray.getColor(R.styleable.MarketNavIconView_nav_title_color, ContextCompat.getColor(context, R.color.black_main));
        titleView.setTextColor(color);
        // The TypedArray is recycled only after every attribute above has been read.
        typedArray.recycle();

    }

    public void setIcon(@DrawableRes int icon) {
        iconView.setImageResource(icon);
    }

    public void setTitleColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    /**
     * An empty title only hides the view and leaves its previous text in place. A non-empty title
     * makes it visible again, undoing a hide from the constructor.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
    }
}

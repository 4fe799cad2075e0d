/*
 * A static row with a title, a description, an optional left icon and right arrow, and top, bottom
 * and divider lines. The constructor reads the ItemIntroBar styleable, inflates
 * widget_intro_bar_layout, then applies the values to the child views. That order matters, because
 * the setters need the inflated views. Public setters change text, styles and visibility later.
 * The icon resource and its show flag stay in fields so setLeftIcon can apply them again.
 */
package com.qualeno.meepo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualeno.meepo.R;

public class ItemIntroBar extends RelativeLayout {
    private static final int DEFAULT_TITLE_STYLE = R.style.text_16_666666;

    private static final int DEFAULT_DESCRIBED_STYLE = R.style.text_16_999999;

    private TextView tv_title, tv_described;

    private View top_line, bottom_line, bottom_diver;

    private ImageView img_icon, icon_right_arrow;

    private int nTitleStyleId, nDescribedStyleId, mLeftIcon;

    private String intro_title, intro_described;

    private boolean bShowTopLine, bShowBottomLine, bShowBottomDiver,
            bShowLeftIcon, bShowArrow;

    public ItemIntroBar(Context context) {
        this(context, null);
    }

    public ItemIntroBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs);
        initView(context);
        setValue(context);

    }

    private void initAttr(Context context, AttributeSet attrs) {
        // Both styles are set before the attributes are read, and no attribute overrides them, so
        // the two text styles always start from these defaults.
        nTitleStyleId = DEFAULT_TITLE_STYLE;
        nDescribedStyleId = DEFAULT_DESCRIBED_STYLE;
        // Without attributes both texts stay null and every flag stays false, so the lines, icon
        // and arrow all start hidden.
        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.ItemIntroBar);

            intro_title = a.getString(0);

            intro_described = a.getString(2);

            bShowTopLine = a.getBoolean(4, false);

            bShowBottomLine = a.getBoolean(5, false);

            bShowLeftIcon = a.getBoolean(7, false);

            bShowArrow = a.getBoolean(6, false);

            bShowBottomDiver = a.getBoolean(8, false);

            // -1 marks no icon resource. setShowIcon then shows the image view without replacing
            // its drawable.
            mLeftIcon = a.getResourceId(9, -1);

        }
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.widget_intro_bar_layout, this);

        tv_title = (TextView) findViewById(R.id.intro_title);
        tv_described = (TextView) findViewById(R.id.intro_described);
        top_line = findViewById(R.id.top_line);
        bottom_line = findViewById(R.id.bottom_line);
        img_icon = (ImageView) findViewById(R.id.img_icon);
        icon_right_arrow = (ImageView) findViewById(R.id.icon_right_arrow);
        bottom_diver = findViewById(R.id.bottom_diver);
    }

    private void setValue(Context context) {
        tv_title.setText(intro_title);
        tv_title.setTextAppearance(context, nTitleStyleId);

        tv_described.setText(intro_described);
        tv_described.setTextAppearance(context, nDescribedStyleId);

        setShowTopLine(bShowTopLine);
        setShowBottomLine(bShowBottomLine);
        // The icon flag is applied after inflation because setShowIcon needs img_icon and reads
        // mLeftIcon from the attributes.
        setShowIcon(bShowLeftIcon);
        setShowArrow(bShowArrow);
        setShowDiver(bShowBottomDiver);
    }

    public void setTitleAppearance(Context context, int styleId) {
        tv_title.setTextAppearance(context, styleId);
    }

    public void setDescribedAppearance(Context context, int styleId) {
        tv_described.setTextAppearance(context, styleId);
    }

    public void setShowTopLine(boolean mShow) {
        if (mShow) {
            top_line.setVisibility(View.VISIBLE);
        } else {
            top_line.setVisibility(View.INVISIBLE);
        }
    }

    public void setShowBottomLine(boolean mShow) {
        if (mShow) {
            bottom_line.setVisibility(View.VISIBLE);
        } else {
            bottom_line.setVisibility(View.INVISIBLE);
        }
    }

    public void setShowIcon(boolean mShow) {
        // Showing with mLeftIcon -1 makes the view visible but keeps whatever drawable the layout
        // gave it.
        if (mShow) {
            img_icon.setVisibility(View.VISIBLE);
            if (mLeftIcon != -1) {
                Drawable drawable = getResources().getDrawable(mLeftIcon);
                img_icon.setImageDrawable(drawable);
            }
        } else {
            // GONE frees the icon's space, unlike the lines and arrow, which use INVISIBLE and
            // keep theirs.
            img_icon.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the icon and applies it again under the stored show flag. With bShowLeftIcon false,
     * the new resource is kept but img_icon stays GONE until setShowIcon(true) is called.
     */
    public void setLeftIcon(int ieftIcon) {
        this.mLeftIcon = ieftIcon;
        setShowIcon(bShowLeftIcon);
    }

    public void setShowDiver(boolean mShow) {
        if (mShow) {
            bottom_diver.setVisibility(View.VISIBLE);
        } else {
            bottom_diver.setVisibility(View.INVISIBLE);
        }
    }

    public void setShowArrow(boolean mShow) {
        if (mShow) {
            icon_right_arrow.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the arrow's space, so hiding it does not move the other views.
            icon_right_arrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The text setters change only the views; intro_title and intro_described keep their attribute
     * values.
     */
    public void setIntroTitle(String title) {
        tv_title.setText(title);
    }

    public void setIntroDescribed(String described) {
        tv_described.setText(described);
    }

    public void setIntroTitle(int resource) {
        tv_title.setText(resource);
    }

    public void setIntroDescribed(int resource) {
        tv_described.setText(resource);
    }
}

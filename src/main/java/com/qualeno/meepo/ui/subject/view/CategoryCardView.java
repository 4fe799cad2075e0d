/*
 * Builds a card from the view_category layout and fills it from a SubjectCategory with a rounded
 * background image, a mask overlay, an icon and the tag name. Construction reads two boolean
 * styled attributes, loads the mask and, when squareIcon is set, fixes the icon to a 36dp square.
 * setData can then be called again to refill the same card.
 */
package com.qualeno.meepo.ui.subject.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualeno.framework.image.ImageExtsKt;
import com.qualeno.library.logger.Logger;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.subject.SubjectCategory;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.image.ImageLoader;
import com.qualeno.meepo.util.ViewHelper;

public class CategoryCardView extends FrameLayout {
    private ImageView backgroundView;
    private ImageView maskView;
    private ImageView iconView;
    private TextView nameView;

    /**
     * Pixel size that ScreenUtils.dp2px returns for 36dp, used only when squareIcon is set.
     */
    private int iconSize;

    private boolean useLight;
    private boolean squareIcon;

    public CategoryCardView(Context context) {
        this(context, null);
    }

    public CategoryCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The layout is inflated into this FrameLayout before any lookup so that findViewById finds
     * the card's children, and the flags are read first because squareIcon decides the icon's size
     * at the end.
     */
    private void init(Context context, AttributeSet attrs) {
        View rootView = inflate(context, R.layout.view_category, this);
        // attrs is null when the one-argument constructor is used, and obtainStyledAttributes then
        // yields defaults, so both flags read false.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CategoryCardView);
        useLight = a.getBoolean(0, false);
        squareIcon = a.getBoolean(2, false);
        a.recycle();
        backgroundView = (ImageView) rootView.findViewById(R.id.image_category_bg);
        maskView = (ImageView) rootView.findViewById(R.id.imgView_mask);
        iconView = (ImageView) rootView.findViewById(R.id.image_category_icon);
        nameView = (TextView) rootView.findViewById(R.id.txt_category_name);
        iconSize = ScreenUtils.dp2px(context, 36.0F);
        if (useLight) {
            ImageExtsKt.loadRoundImage(maskView, R.drawable.ic_category_mask_1, 12);
        } else {
            ImageExtsKt.loadRoundImage(maskView, R.drawable.ic_category_mask_1, 12);
        }
        if (squareIcon){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconView.setLayoutParams(params);
        }
    }

    /**
     * Stores the flag and reloads the mask drawable into maskView with the same 12 passed to every
     * loadRoundImage call in this file.
     */
    public void setUseLight(boolean UseLight) {
        this.useLight = UseLight;
        ImageExtsKt.loadRoundImage(maskView, R.drawable.ic_category_mask_1, 12);
        if (useLight) {
            ImageExtsKt.loadRoundImage(maskView, R.drawable.ic_category_mask_1, 12);
        } else {
            ImageExtsKt.loadRoundImage(maskView, R.drawable.ic_category_mask_1, 12);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * The name is set first, then each image loads only when its URL is non-empty, so a reused
     * card keeps its previous image when a URL is missing. The background is requested at 480 by
     * 480 and the icon at 200 by 200.
     */
    public void setData(SubjectCategory category) {
        try {
            nameView.setText(category.tag.name);
            if (!TextUtils.isEmpty(category.background)) {
                ImageExtsKt.loadRoundImage(backgroundView, ViewHelper.resizeImageUrl(category.background, 480, 480), 12);
            }
            if (!TextUtils.isEmpty(category.icon)) {
                ImageLoader.load(ViewHelper.resizeImageUrl(category.icon, 200, 200), iconView);
            }

        } catch (Exception e) {
            // A null category or tag throws here and is printed and logged, leaving the card as
            // far as it got.
            e.printStackTrace();
            Logger.error(e.getMessage());
        }

    }
}

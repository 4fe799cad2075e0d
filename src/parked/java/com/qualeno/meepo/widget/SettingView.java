/*
 * A settings row that inflates item_setting_view into itself and fills its name and tip texts from
 * the SettingView styleable attributes. A type of 1 puts a push switch, preset from DeviceHelper,
 * into the row's right-aligned custom slot; setCustomView fills the same slot with any view.
 * Clicks on the switch go to PushSwitchListener. showCloseDialog opens a confirm dialog whose
 * buttons get CancelClickListener and ConfirmClickListener, each built with this view.
 */
package com.qualeno.meepo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualeno.library.logger.Logger;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.R;
import com.qualeno.meepo.helper.DeviceHelper;
import com.qualeno.meepo.util.ViewHelper;

public class SettingView extends RelativeLayout {

    /**
     * The constructor compares the type with the literal 1, which matches TYPE_PUSH.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_PUSH = 1;
    /**
     * Replaced in the constructor by the attribute value, which may be null.
     */
    private String settingName = "";
    private String tips = "";
    private View itemView;
    private TextView nameView;
    private TextView tipsView;
    private RelativeLayout customViewGroup;
    private Context context;
    private Integer settingType = 0;

    public SettingView(Context context) {
        this(context, null);
    }


    public SettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // With a non-null root, inflate attaches the layout and returns the root, so itemView is
        // this view.
        itemView = inflate(context, R.layout.item_setting_view, this);
        nameView = (TextView) itemView.findViewById(R.id.setting_name);
        tipsView = (TextView) itemView.findViewById(R.id.setting_tips);
        customViewGroup = (RelativeLayout) itemView.findViewById(R.id.setting_custom_view_group);
        // Indexes 0, 1 and 2 follow the attribute order of R.styleable.SettingView.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingView);
        settingName = typedArray.getString(0);
        tips = typedArray.getString(1);
        settingType=typedArray.getInt(2,0);
        typedArray.recycle();

        // TextUtils.isEmpty also covers a null attribute, leaving the layout's own text in place.
        if (!TextUtils.isEmpty(settingName)) {
            nameView.setText(settingName);
        }

        if (!TextUtils.isEmpty(tips)) {
            tipsView.setText(tips);
        }


        if (settingType==1) {
            setPushView();
        }


    }


    public void setTips(String tips) {
        this.tipsView.setText(tips);
    }

    /**
     * Changes only the displayed text; getSettingName keeps returning the attribute value.
     */
    public void setSetting_name(String settingName) {
        this.nameView.setText(settingName);
    }

    public String getSettingName() {
        return settingName;
    }


    public void setVersion() {
        tipsView.setText(R.string.new_version);
        // The text is read back from tipsView so the colour applies to the resolved string.
        ViewHelper.setColorText(tipsView.getText().toString(), tipsView, R.color.color_red);

    }

    /**
     * Clears the slot first, so it always holds one custom view: right-aligned, full height and
     * with a 6 dp right margin.
     */
    public void setCustomView(View view) {
        customViewGroup.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = ScreenUtils.dipToPx(context, 6.0F);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        customViewGroup.addView(view, layoutParams);
    }

    /**
     * Set only when setPushView has run; otherwise it stays null.
     */
    SwitchCompat switchCompat;


    /**
     * The checked state is read once, when the switch is built; later changes come only through
     * clicks handled by PushSwitchListener.
     */
    public void setPushView() {
        switchCompat = new SwitchCompat(context);
        switchCompat.setChecked(DeviceHelper.getInstance().isPushEnabled());
        Logger.debug("switchCompat.isChecked() " + switchCompat.isChecked());
        switchCompat.setOnClickListener(new PushSwitchListener(this));
        setCustomView(switchCompat);

    }

    /**
     * Package-private and final, so listener classes in this package can call it; both buttons get
     * this view.
     */
    final void showCloseDialog() {
        new AlertDialog.Builder(context, R.style.BaoerAlertDialog)
                .setMessage("关闭后无法收到最新消息,您确定要关闭吗?")
                .setNegativeButton("取消", new CancelClickListener(this))

                .setPositiveButton("确定", new ConfirmClickListener(this))
                .show();

    }


}

/*
 * A notification switch row that inflates notify_subject_setting, finds its SwitchCompat and
 * attaches a click listener built with this view. setData records the checked state and shows it
 * on the switch. showCloseDialog asks the user to confirm turning notifications off and gives the
 * cancel and confirm handlers this view. setListener stores the OnNotifyChangeListener callback.
 */
package com.qualeno.meepo.ui.view;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.qualeno.meepo.R;
import com.qualeno.meepo.listener.OnNotifyChangeListener;

/**
 * 通知开关设置view
 */
public class NotifySettingView extends RelativeLayout {
    Context context;
    OnNotifyChangeListener listener;
    SwitchCompat switchNotify;
    /**
     * The last state passed to setData, kept next to the switch's own state.
     */
    boolean checked;

    public NotifySettingView(Context context) {
        super(context);
        init(context);
    }

    public NotifySettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NotifySettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.notify_subject_setting, this);
        switchNotify = (SwitchCompat) view.findViewById(R.id.switch_notify);
        // This is a click listener, not a checked-change listener, so setData's setChecked call
        // does not trigger it.
        switchNotify.setOnClickListener(new SwitchClickListener(this));
    }

    public void setData(final boolean checked) {
        this.checked = checked;
        switchNotify.setChecked(checked);
    }

    /**
     * 显示关闭通知
     */
    final void showCloseDialog() {
        new AlertDialog.Builder(getContext(), R.style.BaoerAlertDialog)
                .setMessage("关闭后无法收到最新消息,您确定要关闭吗?")
                .setNegativeButton("取消", new CancelClickListener(this))
                .setPositiveButton("确定", new ConfirmClickListener(this)).show();
    }

    public void setListener(OnNotifyChangeListener listener) {
        this.listener = listener;
    }
}

/*
 * A confirm dialog with cancel and confirm text buttons. Either click calls the matching listener
 * method with the clicked TextView and then dismisses the dialog.
 */
package com.zaltenia.marketlibrary.ui.notification;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zaltenia.marketlibrary.R;

public class OptionalStockDialog extends Dialog implements View.OnClickListener {

    private TextView cancelButton;

    private TextView confirmButton;

    private OptionalDialogListener listener;

    public OptionalStockDialog(Context context) {
        super(context, R.style.DialogStyleSelect);
        // With a transparent window background, only what the layout itself draws is visible
        // around the dialog content.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setListener(OptionalDialogListener l) {
        listener = l;
    }

    /**
     * The listener is called without a null check, so setListener must be called before either
     * button can be clicked.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.ntf_optional_dialog_cancel) {
            listener.onCancel(cancelButton);
            this.dismiss();
        } else if (id == R.id.ntf_optional_dialog_confirm) {
            listener.onConfirm(confirmButton);
            this.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The button fields stay null until this line has run, so they are bound here before their
        // click listeners are attached.
        setContentView(R.layout.view_ntf_dialog_optional_stock);

        cancelButton = (TextView) findViewById(R.id.ntf_optional_dialog_cancel);
        confirmButton = (TextView) findViewById(R.id.ntf_optional_dialog_confirm);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public interface OptionalDialogListener{
        void onCancel(View v);

        void onConfirm(View v);
    }
}

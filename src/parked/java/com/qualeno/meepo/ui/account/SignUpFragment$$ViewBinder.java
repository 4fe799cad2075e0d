/*
 * Fills the sign-up fragment's next and send-code buttons and its mobile and code text fields from
 * the inflated root view. The fragment calls bind in onCreateView and unbind in onDestroy. Unbind
 * nulls all four fields.
 */
package com.qualeno.meepo.ui.account;

import androidx.appcompat.widget.AppCompatEditText;
import android.view.View;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;
import com.qualeno.meepo.widget.IOSButton;

public class SignUpFragment$$ViewBinder<T extends SignUpFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btn_sign_next, "field 'btn_sign_next'");
        target.btn_sign_next = finder.castView(view, R.id.btn_sign_next, "field 'btn_sign_next'");
        view = finder.findRequiredView(source, R.id.btn_send_code, "field 'btn_send_code'");
        target.btn_send_code = finder.castView(view, R.id.btn_send_code, "field 'btn_send_code'");
        view = finder.findRequiredView(source, R.id.txt_sign_mobile, "field 'txt_sign_mobile'");
        target.txt_sign_mobile = finder.castView(view, R.id.txt_sign_mobile, "field 'txt_sign_mobile'");
        // The code field's id and field name differ. The quoted text names the field, and that
        // name is what a failed lookup reports.
        view = finder.findRequiredView(source, R.id.edtTxt_sign_code, "field 'txt_sign_code'");
        target.txt_sign_code = finder.castView(view, R.id.edtTxt_sign_code, "field 'txt_sign_code'");
    }

    @Override
    public void unbind(T target) {
        target.btn_sign_next = null;
        target.btn_send_code = null;
        target.txt_sign_mobile = null;
        target.txt_sign_code = null;
    }
}

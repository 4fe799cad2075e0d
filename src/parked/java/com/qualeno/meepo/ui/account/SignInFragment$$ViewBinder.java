/*
 * Binds SignInFragment's four views from a layout source and attaches the forget-password click.
 * Each view is fetched by id with findRequiredView and cast to its field's type. The
 * forget-password view also gets a DebouncingOnClickListener that calls the fragment's
 * startForgetPasswordActivity, and unbind clears the four fields.
 */
package com.qualeno.meepo.ui.account;

import android.view.View;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;

public class SignInFragment$$ViewBinder<T extends com.qualeno.meepo.ui.account.SignInFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.edtTxt_sign_username, "field 'txt_sign_username'");
        target.txt_sign_username = finder.castView(view, R.id.edtTxt_sign_username, "field 'txt_sign_username'");
        view = finder.findRequiredView(source, R.id.edtTxt_sign_password, "field 'txt_sign_password'");
        target.txt_sign_password = finder.castView(view, R.id.edtTxt_sign_password, "field 'txt_sign_password'");
        // The description names both the field and the method, since this one view feeds both
        // bindings.
        view = finder.findRequiredView(source, R.id.txt_sign_forget_password, "field 'txt_sign_forget_password' and method 'startForgetPasswordActivity'");
        target.txt_sign_forget_password = finder.castView(view, R.id.txt_sign_forget_password, "field 'txt_sign_forget_password'");
        // The listener is set on the view itself and stays there after unbind, which only nulls
        // the fields.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.startForgetPasswordActivity();
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_sign_login, "field 'btn_sign_login'");
        target.btn_sign_login = finder.castView(view, R.id.btn_sign_login, "field 'btn_sign_login'");
    }

    @Override
    public void unbind(T target) {
        target.txt_sign_username = null;
        target.txt_sign_password = null;
        target.txt_sign_forget_password = null;
        target.btn_sign_login = null;
    }
}

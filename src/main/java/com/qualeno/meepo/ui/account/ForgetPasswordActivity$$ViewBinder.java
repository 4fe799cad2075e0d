/*
 * Binds the forgot-password screen's six views from its layout into the activity's fields, and
 * clears them again. bind must run before the activity uses any of these fields, and unbind drops
 * the references.
 */
package com.qualeno.meepo.ui.account;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;

public class ForgetPasswordActivity$$ViewBinder<T extends ForgetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView looks up each id in source and fails with the quoted field description if the
   * layout lacks it; castView converts the view to the field's declared type. txt_sign_code and
   * txt_sign_password come from the edtTxt_ ids.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.txt_sign_mobile = finder.castView(finder.findRequiredView(source, R.id.txt_sign_mobile, "field 'txt_sign_mobile'"), R.id.txt_sign_mobile, "field 'txt_sign_mobile'");
    target.txt_sign_code = finder.castView(finder.findRequiredView(source, R.id.edtTxt_sign_code, "field 'txt_sign_code'"), R.id.edtTxt_sign_code, "field 'txt_sign_code'");
    target.txt_sign_password = finder.castView(finder.findRequiredView(source, R.id.edtTxt_sign_password, "field 'txt_sign_password'"), R.id.edtTxt_sign_password, "field 'txt_sign_password'");
    target.btn_send_code = finder.castView(finder.findRequiredView(source, R.id.btn_send_code, "field 'btn_send_code'"), R.id.btn_send_code, "field 'btn_send_code'");
    target.btn_sign_login = finder.castView(finder.findRequiredView(source, R.id.btn_sign_login, "field 'btn_sign_login'"), R.id.btn_sign_login, "field 'btn_sign_login'");
    target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
  }

  /**
   * Clears every field that bind set; bind attaches no listeners, so nothing else needs undoing.
   */
  @Override public void unbind(T target) {
    target.txt_sign_mobile = null;
    target.txt_sign_code = null;
    target.txt_sign_password = null;
    target.btn_send_code = null;
    target.btn_sign_login = null;
    target.toolbar = null;
  }
}

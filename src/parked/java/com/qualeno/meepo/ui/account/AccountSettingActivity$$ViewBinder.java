/*
 * Binds AccountSettingActivity's six views and routes three of them to its click handlers. For the
 * avatar button, the sign-up button and the show-password icon, one lookup fills the field, and
 * the same view gets a DebouncingOnClickListener that calls setUserAvatar, SignUp or show. Each
 * lookup fails with its quoted description if the id is absent from the layout. unbind only nulls
 * the fields; the listeners stay on the views.
 */
package com.qualeno.meepo.ui.account;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qualeno.meepo.R;

public class AccountSettingActivity$$ViewBinder<T extends AccountSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_add_avatar, "field 'btn_add_avatar' and method 'setUserAvatar'");
    target.btn_add_avatar = finder.castView(view, R.id.btn_add_avatar, "field 'btn_add_avatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to ImageView for setUserAvatar's single parameter,
        // failing with the handler's name if the types don't match.
        target.setUserAvatar((ImageView) finder.castParam(p0, "doClick", 0, "setUserAvatar", 0));
      }
    });
    // The username and password fields come from the edtTxt_ ids and get no listener.
    target.txt_sign_username = finder.castView(finder.findRequiredView(source, R.id.edtTxt_sign_username, "field 'txt_sign_username'"), R.id.edtTxt_sign_username, "field 'txt_sign_username'");
    target.txt_sign_password = finder.castView(finder.findRequiredView(source, R.id.edtTxt_sign_password, "field 'txt_sign_password'"), R.id.edtTxt_sign_password, "field 'txt_sign_password'");
    view = finder.findRequiredView(source, R.id.btn_sign_login, "field 'btn_sign_login' and method 'SignUp'");
    target.btn_sign_login = finder.castView(view, R.id.btn_sign_login, "field 'btn_sign_login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.SignUp();
      }
    });
    view = finder.findRequiredView(source, R.id.img_show_password, "field 'img_show_password' and method 'show'");
    target.img_show_password = finder.castView(view, R.id.img_show_password, "field 'img_show_password'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.show();
      }
    });
    target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.btn_add_avatar = null;
    target.txt_sign_username = null;
    target.txt_sign_password = null;
    target.btn_sign_login = null;
    target.img_show_password = null;
    target.toolbar = null;
  }
}

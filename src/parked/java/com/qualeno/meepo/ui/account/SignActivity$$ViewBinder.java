/*
 * Copies SignActivity's nine bound views out of a layout source into the activity's fields, and
 * later clears them. bind fetches each view by resource id with findRequiredView, then castView
 * converts it to the field's declared type. The description string names the field in the error
 * ButterKnife raises when a view is absent. unbind sets the same fields back to null, so the
 * activity holds no view references after teardown.
 */
package com.qualeno.meepo.ui.account;

import android.view.View;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;

public class SignActivity$$ViewBinder<T extends com.qualeno.meepo.ui.account.SignActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        // One scratch variable is reused for every lookup, and each field is assigned right after
        // its own lookup. A missing view therefore stops binding at that field.
        View view;
        view = finder.findRequiredView(source, R.id.sign_vp_indicator, "field 'pagerIndicator'");
        target.pagerIndicator = finder.castView(view, R.id.sign_vp_indicator, "field 'pagerIndicator'");
        view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.sign_title_img, "field 'sign_title_img'");
        target.sign_title_img = finder.castView(view, R.id.sign_title_img, "field 'sign_title_img'");
        view = finder.findRequiredView(source, R.id.sign_title_logo, "field 'sign_title_logo'");
        target.sign_title_logo = finder.castView(view, R.id.sign_title_logo, "field 'sign_title_logo'");
        view = finder.findRequiredView(source, R.id.btn_sign_weibo, "field 'btn_sign_weibo'");
        target.btn_sign_weibo = finder.castView(view, R.id.btn_sign_weibo, "field 'btn_sign_weibo'");
        view = finder.findRequiredView(source, R.id.btn_sign_wechat, "field 'btn_sign_wechat'");
        target.btn_sign_wechat = finder.castView(view, R.id.btn_sign_wechat, "field 'btn_sign_wechat'");
        view = finder.findRequiredView(source, R.id.btn_sign_qq, "field 'btn_sign_qq'");
        target.btn_sign_qq = finder.castView(view, R.id.btn_sign_qq, "field 'btn_sign_qq'");
        view = finder.findRequiredView(source, R.id.btn_qualeno, "field 'btn_qualeno'");
        target.btn_qualeno = finder.castView(view, R.id.btn_qualeno, "field 'btn_qualeno'");
    }

    @Override
    public void unbind(T target) {
        // Must list the same fields as bind; any field left out here keeps its view.
        target.pagerIndicator = null;
        target.viewPager = null;
        target.toolbar = null;
        target.sign_title_img = null;
        target.sign_title_logo = null;
        target.btn_sign_weibo = null;
        target.btn_sign_wechat = null;
        target.btn_sign_qq = null;
        target.btn_qualeno = null;
    }
}

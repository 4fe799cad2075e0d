/*
 * Fills the auth activity's toolbar, progress bar and web view fields from their view ids in bind.
 * Unbind clears the same three fields so the activity stops holding those views.
 */
package com.qualeno.meepo.ui.account;

import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;
import com.qualeno.meepo.sign.view.AuthWebView;

public class WallStreetAuthActivity$$ViewBinder<T extends WallStreetAuthActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each required lookup fails when the id is absent from the source, and the quoted text
        // names the field in that failure. castView then converts the view to the field's declared
        // type.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.proBar_web, "field 'web_pb_bar'");
        target.web_pb_bar = finder.castView(view, R.id.proBar_web, "field 'web_pb_bar'");
        view = finder.findRequiredView(source, R.id.wv, "field 'webView'");
        target.webView = finder.castView(view, R.id.wv, "field 'webView'");
    }

    @Override
    public void unbind(T target) {
        target.mToolbar = null;
        target.web_pb_bar = null;
        target.webView = null;
    }
}

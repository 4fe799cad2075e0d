// Stand-in for the Shanyan one-key sign-in SDK page config (com.chuanglan.shanyan_sdk, not served).
// The builder takes the setters the callers use and keeps nothing: the stand-in shows no auth page. Setters
// whose use shows what they set carry the SDK's names; the others keep the shrunk names the callers use.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

public class ShanYanUIConfig {

    public static class Builder {
        public Builder a(int value) { return this; }
        public Builder a(String value) { return this; }
        public Builder setNavReturnImgPath(Drawable value) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder addCustomView(View view, boolean inAuthPage, boolean finish, ShanYanCustomInterface listener) { return this; }
        public Builder setAppPrivacyTwo(String name, String url) { return this; }
        public Builder setAppPrivacyColor(int color, int linkColor) { return this; }
        public Builder setLogoImgPath(Drawable value) { return this; }
        public Builder c(boolean value) { return this; }
        public Builder d(int value) { return this; }
        public Builder setLogBtnText(String value) { return this; }
        public Builder setLogBtnImgPath(Drawable value) { return this; }
        public Builder setUncheckedImgPath(Drawable value) { return this; }
        public Builder e(boolean value) { return this; }
        public Builder setCheckedImgPath(Drawable value) { return this; }
        public Builder j(int value) { return this; }
        public Builder n(int value) { return this; }
        public Builder p(int value) { return this; }
        public Builder r(int value) { return this; }
        public Builder t(int value) { return this; }
        public Builder u(int value) { return this; }
        public Builder w(int value) { return this; }
        public Builder y(int value) { return this; }
        public Builder z(int value) { return this; }
        public Builder A(int value) { return this; }
        public Builder D(int value) { return this; }
        public Builder F(int value) { return this; }
        public Builder J(int value) { return this; }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig();
        }
    }
}

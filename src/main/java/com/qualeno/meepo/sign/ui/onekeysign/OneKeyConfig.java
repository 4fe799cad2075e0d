/*
 * Holds settings for the ShanYan one-key login SDK: two named result codes and a factory for the
 * SDK's login screen layout. The factory builds a centered "other login methods" text view and
 * chains builder calls that set the nav return image, logo, login button, two privacy agreement
 * links, and checkbox icons. It then attaches the text view as a custom view whose click shows a
 * toast.
 */
package com.qualeno.meepo.sign.ui.onekeysign;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.meepo.sign.R;

public interface OneKeyConfig {

    /**
     * Result codes 1000 (success) and 1011 (failure), exposed as constants for comparison
     * elsewhere.
     */
    class Code {

        public static final int CODE_SUCCESS = 1000;

        public static final int CODE_FAILURE = 1011;
    }

    class UIConfig {

        /**
         * Builds a new text view on each call, so every config owns its own custom view; the
         * context supplies the drawables and the dp-to-pixel conversion.
         */
        public static ShanYanUIConfig createShanYanUIConfig(Context context) {

            TextView mRegisterButton = new TextView(context);
            mRegisterButton.setText("其他方式登录");
            mRegisterButton.setTextColor(0xff999999);
            mRegisterButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            RelativeLayout.LayoutParams mRegisterParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Only the top margin is set, 350 dp converted to pixels; the CENTER_HORIZONTAL rule
            // below handles the horizontal position.
            mRegisterParams.setMargins(0, UIUtil.dip2px(context, 350f), 0, 0);
            mRegisterParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mRegisterButton.setLayoutParams(mRegisterParams);

            // Named setters and single-letter builder methods are mixed in one chain; the privacy
            // color setter takes two ARGB colors, an opaque gray and an opaque blue.
            return new ShanYanUIConfig.Builder()

                    .a(Color.parseColor("#ffffff"))

                    .a("")
                    .setNavReturnImgPath(ContextCompat.getDrawable(context, R.drawable.one_key_sign_nav_close))

                    .setLogoImgPath(ContextCompat.getDrawable(context, R.drawable.one_key_sign_logo))
                    .d(70)
                    .j(70)
                    .n(34)
                    .c(false)
                    .p(0xff333333)
                    .r(165)

                    .t(32)
                    .J(0xff999999)
                    .F(210)

                    .setLogBtnText("本机号码一键登录")
                    .y(0xffffffff)

                    .setLogBtnImgPath(ContextCompat.getDrawable(context, R.drawable.one_key_sign_login_btn_bg))
                    .w(270)
                    .u(17)
                    .A(48)
                    .z(300)

                    .setAppPrivacyOne("示例应用用户协议条款", "https://m.stockapp.example/agreements/user")
                    .setAppPrivacyTwo("示例应用隐私政策", "https://m.stockapp.example/agreements/privacy")
                    .setAppPrivacyColor(0xff999999, 0xff358ed8)
                    .D(12)
                    .setUncheckedImgPath(ContextCompat.getDrawable(context, R.drawable.one_key_sign_uncheck))
                    .setCheckedImgPath(ContextCompat.getDrawable(context, R.drawable.one_key_sign_check))
                    .e(false)

                    .addCustomView(mRegisterButton, true, false, new ShanYanCustomInterface() {
                        // Clicking the custom text only shows a short toast with the same label.
                        @Override
                        public void onClick(Context context, View view) {
                            Toast toast = Toast.makeText(context, "其他方式登录", Toast.LENGTH_SHORT);
                            toast.show();
                            // Passes the already shown toast to the GrowingIO agent, in the same
                            // way the dialogs elsewhere are passed to VdsAgent.showDialog.
                            VdsAgent.showToast(toast);
                        }
                    })

                    .build();
        }
    }
}

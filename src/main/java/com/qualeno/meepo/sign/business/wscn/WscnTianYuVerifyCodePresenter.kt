/*
 * Starts the verification dialog activity with a script path and shows the user a toast with the
 * outcome once that activity returns a result. The path travels to the dialog in the "jsurl"
 * extra.
 */
package com.qualeno.meepo.sign.business.wscn

import android.app.Activity
import android.content.Intent
import com.qualeno.framework.app.toast
import com.qualeno.framework.utilities.ActivityResultManager
import com.qualeno.meepo.sign.ui.VerifyDialogActivity

@Deprecated(message = "废弃的类")
class WscnTianYuVerifyCodePresenter {

    companion object {
        fun onVerify(activity: Activity?, path: String) {
            //天御验证
            if (activity == null) {
                // With no activity there is nothing to launch from, so the call does nothing.
                return
            }
            val intent = Intent(activity, VerifyDialogActivity::class.java)
            intent.putExtra("jsurl", path)
            // Only RESULT_OK counts as success. Any other result code shows the failure toast, and
            // the returned data is ignored.
            ActivityResultManager(activity).startForResult(intent) { resultCode, data ->
                if (resultCode == Activity.RESULT_OK) {
                    toast(activity, "验证成功")
                }
                else
                {
                    toast(activity, "验证失败")
                }
            }
        }
    }

}

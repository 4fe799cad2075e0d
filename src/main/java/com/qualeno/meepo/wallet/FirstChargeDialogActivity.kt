/*
 * Screen that shows a balance taken from the "balance" intent extra, and closes itself with a
 * fade-out through three taps or Back. The route with the balance segment supplies that extra,
 * while the bare route leaves it unset. The pay button and the close icon only finish the screen.
 * The read-ticket row first opens the profile read-ticket route and then finishes with a slide
 * animation.
 */
package com.qualeno.meepo.wallet

import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.robin.Router
import com.qualeno.robin.annotation.RouterMap
import kotlinx.android.synthetic.main.wallet_activity_first_charge.*

@RouterMap("https://app.example/firstcharge/:s{balance}", "https://app.example/firstcharge")
class FirstChargeDialogActivity : WSCNActivity() {

    override fun getLayoutId(): Int = R.layout.wallet_activity_first_charge

    override fun initView() {
        super.initView()
        btn_pay_action.setOnClickListener {
            finish()
            // This is called right after finish() so the system uses this pair instead of the
            // default exit transition.
            overridePendingTransition(R.anim.no_anim, R.anim.dialog_fade_out)
        }
        img_closepay.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.no_anim, R.anim.dialog_fade_out)
        }
        layout_check_readticket.setOnClickListener {
            Router.open("https://app.example/profile/readtickets")
            finish()
            overridePendingTransition(R.anim.slide_from_right, R.anim.dialog_fade_out)
        }

        // A missing extra becomes "0", so the text shows zero formatted. For example, "12.5" is
        // parsed to 12.5f before formatting, and a non-numeric string makes toFloat throw.
        tv_balance.text = intent.getStringExtra("balance").run { if (this == null) "0" else this }.toFloat().formatTwoDecimals()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.no_anim, R.anim.dialog_fade_out)
    }
}

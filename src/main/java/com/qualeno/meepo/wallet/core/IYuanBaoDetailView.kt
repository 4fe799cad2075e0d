package com.qualeno.meepo.wallet.core

import androidx.annotation.Keep
import com.qualeno.meepo.wallet.bean.ChargePageInfo

/**
 * Kept view that adds charge-page data to balance reporting from IYuanBaoView.
 */
@Keep
interface IYuanBaoDetailView : IYuanBaoView {

    fun chargeData(chargePageInfo: ChargePageInfo)
}

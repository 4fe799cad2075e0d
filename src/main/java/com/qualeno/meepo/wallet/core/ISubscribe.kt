package com.qualeno.meepo.wallet.core

import com.qualeno.business.IView
import com.qualeno.meepo.bean.subject.v2.SubjectV2

/**
 * View contract that receives a SubjectV2 to show its subscription state.
 */
interface ISubscribe : IView {
    fun showSubscribe(subject: SubjectV2)
}

/*
 * Extends the sign view contract with swapping fragments (the fragment may be null) and adding
 * sign fragments.
 */
package com.qualeno.meepo.sign.ui.wscnsign

import androidx.fragment.app.Fragment
import com.qualeno.meepo.sign.business.wscn.IWscnSignContract

interface IWscnSignController: IWscnSignContract.IWscnSignView{

    fun replaceFragment(fragment: Fragment?)

    fun addSignFragments()
}

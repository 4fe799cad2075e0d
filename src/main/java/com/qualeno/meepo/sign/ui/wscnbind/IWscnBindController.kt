/*
 * Callbacks a bind-mobile host gives its fragments for navigation and completion.
 */
package com.qualeno.meepo.sign.ui.wscnbind

import androidx.fragment.app.Fragment

interface IWscnBindController {

    fun replaceFragment(fragment: Fragment?)

    fun onBindSuccess(mobile: String)

}

/*
 * Hosts both sign-in fragments and swaps them in one container. Each child gets this fragment as
 * its SignInTypeChangeListener, and password mode is shown first. A child's switch button calls
 * onSignInTypeChanged, which replaces the container's content with the other fragment.
 */
package com.qualeno.meepo.sign.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.growingio.android.sdk.autoburry.VdsAgent
import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.meepo.sign.R

class SignInFragment :BusinessFragment<IPresenterLifecycle>(), SignInTypeChangeListener {

    /**
     * Both children are created in each onViewCreated, and the same instances are reused on every
     * switch.
     */
    private var mobileFragment: SignInByMobileFragment? = null
    private var passwordFragment: SignInByPasswordFragment? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mobileFragment = SignInByMobileFragment()
        mobileFragment?.setTypeChangeListener(this)
        passwordFragment = SignInByPasswordFragment()
        passwordFragment?.setTypeChangeListener(this)
        val transaction = childFragmentManager.beginTransaction()
        // Password mode is shown first.
        val fragment = passwordFragment!!
        val replaced = transaction.replace(R.id.fragment_container, fragment)
        // Reports the replace to the analytics agent with the same arguments before committing it.
        VdsAgent.onFragmentTransactionReplace(transaction, R.id.fragment_container, fragment, replaced)
        replaced.commit()
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_signin, container, false)
    }


    // 1: sign in by verification code, 2: sign in by password
    override fun onSignInTypeChanged(type: Int) {
        // Any value other than 1 or 2 is ignored. The !! assumes onViewCreated has already created
        // both children.
        when (type) {
            2 -> {
                val transaction = childFragmentManager.beginTransaction()
                val fragment = passwordFragment!!
                val replaced = transaction.replace(R.id.fragment_container, fragment)
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.fragment_container, fragment, replaced)
                replaced.commit()
            }
            1 -> {
                val transaction = childFragmentManager.beginTransaction()
                val fragment = mobileFragment!!
                val replaced = transaction.replace(R.id.fragment_container, fragment)
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.fragment_container, fragment, replaced)
                replaced.commit()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

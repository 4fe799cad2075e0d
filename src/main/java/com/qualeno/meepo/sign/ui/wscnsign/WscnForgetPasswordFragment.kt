/*
 * Shows a static forgot-password screen whose done button triggers the activity's back press,
 * returning to the previous fragment or closing the activity.
 */
package com.qualeno.meepo.sign.ui.wscnsign

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qualeno.framework.app.fragment.WSCNFragment
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.meepo.sign.R

class WscnForgetPasswordFragment : WSCNFragment() {

    override fun getView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_forget_password, container, false)
    }

    override fun onViewCreated(view: View) {
        requireView().findViewById<CornersButton>(R.id.btn_done).setOnClickListener {
            activity?.onBackPressed()
        }
    }
}

/*
 * Shows the system notification list. The fragment's view is a layout holding a recycler view.
 * onViewCreated fills it with a SystemNotifyListAdapter and separates rows with 1dp dividers that
 * are inset 72dp on one side.
 */
package com.qualeno.meepo.ui.notifycenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qualeno.framework.app.fragment.WSCNFragment
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.meepo.R
import kotlinx.android.synthetic.main.fragment_notify_list.*
import unnamed.dpToPx

class SystemNotifyFragment : WSCNFragment() {

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false, so the view is returned unattached and the caller adds it to the
        // container.
        return inflater.inflate(R.layout.fragment_notify_list, container, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        recyclerview.adapter = SystemNotifyListAdapter(context)
        // context and activity are force-unwrapped, so this must only run while the fragment is
        // attached. dpToPx turns the 1dp height and the 72dp margin into pixels.
        recyclerview.addItemDecoration(HorizontalDividerItemDecoration.Builder(context!!)
                .size(activity!!.dpToPx(1f))
                .colorResId(R.color.xgb_item_divider)
                .margin(activity!!.dpToPx(72f), 0)
                .build())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

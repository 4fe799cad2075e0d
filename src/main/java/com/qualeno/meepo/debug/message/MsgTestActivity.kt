/*
 * Shows the debug message adapter in a vertical list with red one-unit dividers, all set up in
 * initView.
 */
package com.qualeno.meepo.debug.message

import android.graphics.Color

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.widget.recycler.addDivider
import com.qualeno.meepo.R

class MsgTestActivity :WSCNActivity(){
    override fun getLayoutId(): Int {
        return R.layout.activity_msg_test
    }

    override fun initView() {
        super.initView()

        // The layout manager is set before the adapter is attached, so the recycler can lay out
        // rows as soon as the adapter arrives.
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager=LinearLayoutManager(this).apply { orientation= LinearLayoutManager.VERTICAL }

        val adapter=DebugMsgAdapter(this)

        findViewById<RecyclerView>(R.id.recycler_view).addDivider(1,Color.RED)
        findViewById<RecyclerView>(R.id.recycler_view).adapter=adapter
    }
}

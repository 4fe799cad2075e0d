/*
 * Base fragment that listens to the app-wide RxBus once its view is created and turns numeric
 * event codes into overridable hooks for user status, edit mode, stock-list, batch-edit and reload
 * changes. The subscription is handed to addToLifecycle with this fragment. Several codes are
 * routed by isEditMode(), so a subclass that tracks edit state changes where those events land.
 * Most hooks get one Boolean, which is only whether the event carried params. Visibility changes
 * reported by the parent class are passed on to onVisibleChanged.
 */
package com.qualeno.meepo.ui.index.zixuan

import android.util.Log
import android.view.View

import com.qualeno.business.BusinessFragment
import com.qualeno.business.EventID
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.addToLifecycle
import com.qualeno.meepo.ui.index.zixuan.edit.IZXEditListener

import io.reactivex.functions.Consumer

abstract class BaseZXFragment<P : IPresenterLifecycle> : BusinessFragment<P>(), IZXEditListener {


    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        // Each new fragment view subscribes again.
        RxBus.toObservable().subscribe(object : Consumer<Any> {
            override fun accept(t: Any) {
                // Every object posted on the bus is cast to RxBusEvent, so anything else makes the
                // cast throw inside the consumer.
                onEvent(t as RxBusEvent)
            }

            private fun onEvent(event: RxBusEvent) {

                // Dispatch by the raw RxBus action code
                when (event.action) {

                    // Both codes lead to the same hook.
                    EventID.EVENT_10000,
                    EventID.EVENT_10001 -> {
                        onUserStatusChanged()
                    }

                    EventID.EVENT_31003 -> onEnterEdit()

                    EventID.EVENT_31007 -> onExitEdit()

                    // In edit mode this goes to the batch-edit hook, otherwise to the stock hook;
                    // for example, an event with params outside edit mode calls
                    // onStocksChanged(true).
                    EventID.EVENT_31005 -> {
                        if (isEditMode()) {
                            onBatchEditChanged(event.params != null)
                        } else {
                            onStocksChanged(event.params != null)
                        }
                    }

                    EventID.EVENT_20002 -> {
                        onStocksChanged(event.params != null)
                    }

                    // Routed exactly like EVENT_31005.
                    EventID.EVENT_31004 -> {
                        if (isEditMode()) {
                            onBatchEditChanged(event.params != null)
                        } else {
                            onStocksChanged(event.params != null)
                        }
                    }

                    // Ignored while in edit mode.
                    EventID.EVENT_31006 -> {
                        if (!isEditMode()) onReloadRequested()
                    }

                    EventID.EVENT_31010 -> onStocksChanged(event.params != null)

                    EventID.EVENT_30002 -> {
                        onBatchEditChanged(event.params != null)
                    }

                    EventID.EVENT_31011 -> {
                        onBatchEditChanged(event.params != null)
                    }
                }
            }
        }).addToLifecycle(this)
    }


    open fun onUserStatusChanged() {
        Log.e("whenUserStatusChanged","BaseZXFragment")

    }

    open fun onReloadRequested() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    open fun onStocksChanged(newGroup: Boolean) {

    }

    open fun onEnterEdit() {

    }

    open fun onBatchEditChanged(shouldScroll: Boolean) {

    }

    open fun onExitEdit() {

    }

    /**
     * Returns false here, so in the base class EVENT_31004 and EVENT_31005 always reach
     * onStocksChanged and EVENT_31006 always reaches onReloadRequested.
     */
    open fun isEditMode(): Boolean = false

    open fun refreshData() {
    }

    open fun onRefresh() {
    }

    open fun isPlateMode(): Boolean = false

    open fun onVisibleChanged(isVisible: Boolean) {
    }

    /**
     * Only the visibility flag is passed on; invokeInResumeOrPause is dropped.
     */
    override fun onVisibleToUserChanged(isVisibleToUser: Boolean, invokeInResumeOrPause: Boolean) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause)
        onVisibleChanged(isVisibleToUser)
    }
}

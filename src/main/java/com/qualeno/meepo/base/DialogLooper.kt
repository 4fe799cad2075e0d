/*
 * Singleton that hands queued dialog media to a listener one at a time, lowest priority value
 * first. enqueue and markBusy each ask a background HandlerThread to check the queue 100 ms later;
 * the check polls only when markBusy has cleared idle, sets idle back to true and posts the item
 * to the main thread for handler.onDialogReady. Each markBusy call therefore lets at most one item
 * through.
 */
package com.qualeno.meepo.base

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import java.util.Comparator
import java.util.concurrent.PriorityBlockingQueue

class DialogLooper private constructor() {

    /**
     * The instance, with its worker thread, is built when getInstance first touches this holder.
     */
    private object DialogLooperHolder {
        private val instance = DialogLooper()
        fun getInstance(): DialogLooper {
            return instance
        }
    }

    private val workerThread = HandlerThread("DialogLooperThread")
    private var mainHandler: Handler?=null
    @Volatile
    private var idle: Boolean = true

    private var workerHandler: Handler?=null
    private var queue: PriorityBlockingQueue<IndexDialogMedia<*>>?=null

    init {
        // Ascending order: with priorities 10 and 5 queued, poll returns 5, so PRIORITY_MAX items
        // come after lower values.
        val queuedComparator: Comparator<IndexDialogMedia<*>> = Comparator { o1, o2 ->
            o1.priority - o2.priority
        }
        queue = PriorityBlockingQueue(16, queuedComparator)
        workerThread.start()
        workerHandler = object : Handler(workerThread.looper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                Log.d("DialogLooper", "$idle")
                if (!idle) {
                    dequeue()?.let {
                        idle = true
                        val messge = Message.obtain(mainHandler)
                        messge.what = MSG_SHOW_DIALOG
                        messge.obj = it
                        mainHandler?.sendMessage(messge)
                    }
                }
            }
        }

        mainHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == MSG_SHOW_DIALOG) {
                    // The item was already polled, so if handler is null when this runs the media
                    // is dropped.
                    handler?.onDialogReady(msg.obj as IndexDialogMedia<*>)
                }
            }
        }
    }


    var handler: DialogLooperHandler? = null

    @Synchronized
    fun enqueue(media: IndexDialogMedia<*>) {
        queue?.apply {
            add(media)
        }
        workerHandler?.sendEmptyMessageDelayed(MSG_CHECK_QUEUE, 100)
    }

    @Synchronized
    fun dequeue(): IndexDialogMedia<*>? {
        // PriorityBlockingQueue iteration is not in priority order, so this log shows storage
        // order, not serving order.
        queue?.forEachIndexed { index, indexDialogMedia ->
            Log.d("DialogLooper", "test priority... " + indexDialogMedia.priority)
        }
        return queue?.poll()
    }

    fun markBusy() {
        idle = false
        workerHandler?.sendEmptyMessageDelayed(MSG_CHECK_QUEUE, 100)
    }


    interface DialogLooperHandler {
        fun onDialogReady(media: IndexDialogMedia<*>)
    }

    companion object {
        private val MSG_CHECK_QUEUE = 1

        private val MSG_SHOW_DIALOG = 2

        /**
         * Has an empty body; the instance is created only through getInstance.
         */
        @JvmStatic fun initialize() {}

        @JvmStatic
        fun getInstance(): DialogLooper {
            return DialogLooperHolder.getInstance()
        }
    }

    /**
     * priority sets the queue order; content is the payload handed to onDialogReady.
     */
    class IndexDialogMedia<T> {
        var priority: Int= 0
        var shown: Boolean= false
        var content: T ?=null

        companion object {
            const val TYPE_1 = 0x01

            const val TYPE_2 = 0x02

            const val TYPE_3 = 0x03

            const val TYPE_4 = 0x04

            const val TYPE_5 = 0x05

            const val TYPE_6 = 0x06

            const val TYPE_7 = 0x07

            const val TYPE_8 = 0x08

            const val PRIORITY_MAX = 10000
        }
    }
}

/*
 * Headless fragment that stores each result callback under a request code, calls it when the
 * matching result arrives and then removes it.
 */
package com.qualeno.framework.utilities

import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import androidx.collection.SparseArrayCompat

/**
 * Fragment 方式实现回退到前台的回调
 */
class InnerActivityResultFragment : Fragment() {

    private val callbacks = SparseArrayCompat<((resultCode: Int, data: Intent?) -> Unit)>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retaining the instance keeps its callback map through configuration changes, during
        // which onCreate is not called again.
        retainInstance = true
        callbacks.clear()
    }

    fun startForResult(intent: Intent, callBack: (resultCode: Int, data: Intent?) -> Unit) {
        // The lambda's hashCode is the request code, so passing the same lambda again replaces its
        // entry.
        callbacks.put(callBack.hashCode(), callBack)
        startActivityForResult(intent, callBack.hashCode());
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbacks[requestCode]?.invoke(resultCode, data)
        callbacks.remove(requestCode)
    }
}

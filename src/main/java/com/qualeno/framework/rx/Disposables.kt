/*
 * Keeps a CompositeDisposable per owner in a weak map. add creates an owner's holder on first use.
 * If the owner leads to a LifecycleOwner, add also registers, on the main thread, an observer that
 * calls dispose at ON_DESTROY. dispose removes the holder and disposes everything in it; the four
 * same-shaped methods only call dispose.
 */
package com.qualeno.framework.rx

import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.WeakHashMap

/**
 * Subscriptions held per owner (a screen, view, presenter, ...), disposed together by
 * [dispose]. An owner that has a lifecycle (an Activity or Fragment, a Context or View of one)
 * disposes its subscriptions itself when it is destroyed.
 */
object Disposables {
    /**
     * Weak keys let a collected owner drop out of the map; its subscriptions are not disposed
     * then. Keys match by equals.
     */
    private val holders = WeakHashMap<Any, CompositeDisposable>()

    fun empty(): Disposable = io.reactivex.disposables.Disposables.empty()

    fun add(owner: Any, disposable: Disposable): Disposable {
        var created = false
        // The lock makes two threads adding for one owner share a single holder.
        val holder = synchronized(this) {
            holders[owner] ?: CompositeDisposable().also { holders[owner] = it; created = true }
        }
        holder.add(disposable)
        // The observer is only registered when the holder is created, so each holder gets one
        // observer.
        if (created) lifecycleOf(owner)?.let { watch(owner, it) }
        return disposable
    }

    fun dispose(owner: Any) {
        // Removal happens under the lock and disposal outside it. A later add for the same owner
        // creates a new holder and a new observer.
        synchronized(this) { holders.remove(owner) }?.dispose()
    }

    fun disposeAll(owner: Any) = dispose(owner)

    fun disposeOf(owner: Any) = dispose(owner)

    fun disposable(owner: Any) = dispose(owner)

    fun removeAll(owner: Any) = dispose(owner)

    /**
     * Views and context wrappers are followed down to their base context until a LifecycleOwner is
     * found. A plain Context or any other object yields null and is not watched.
     */
    private fun lifecycleOf(owner: Any?): LifecycleOwner? = when (owner) {
        is LifecycleOwner -> owner
        is View -> lifecycleOf(owner.context)
        is ContextWrapper -> lifecycleOf(owner.baseContext)
        else -> null
    }

    private fun watch(owner: Any, lifecycleOwner: LifecycleOwner) {
        val observe = Runnable {
            lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        // The observer removes itself, so one destroy disposes the holder once.
                        source.lifecycle.removeObserver(this)
                        dispose(owner)
                    }
                }
            })
        }
        // Lifecycle observers must be added on the main thread, so calls from other threads are
        // posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) observe.run() else Handler(Looper.getMainLooper()).post(observe)
    }
}

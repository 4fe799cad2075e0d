/*
 * Keeps its view only through a weak reference and, once bound to a lifecycle owner, listens to
 * the RxBus event stream. Every event is cast to RxBusEvent. For codes 10000 and 10001 a stored
 * callback runs first, and then every event goes to onEvent. The subscription joins this
 * presenter's Disposables group and is released when the owner reaches ON_DESTROY.
 */
package com.qualeno.business

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.qualeno.framework.rx.Disposables
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.addTo
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference

open class AbsPresenters<VIEW:IView>(view:VIEW?):LifecycleObserver,IPresenterLifecycle {
    companion object {
        const val TAG = "AbsPresenters"
        const val MAX_COUNT = 15
    }
    /**
     * Weak, so the presenter does not keep the view alive; getView and view return null once it
     * has been collected.
     */
    private var viewRef:WeakReference<VIEW?> = WeakReference(view)
    /**
     * Null until setAction is called; until then the two codes below only reach onEvent.
     */
    private var action:(()->Unit)? =null
    fun setAction(action:()->Unit){
        this.action = action
    }
    fun getView():VIEW?{
        return viewRef.get()
    }

    /** The same view, under the property name the Kotlin presenters read. */
    val view: VIEW?
        @JvmName("view") get() = viewRef.get()
    private var owner:LifecycleOwner? = null

    override fun bindLifecycle(owner: LifecycleOwner) {
        this.owner = owner
        RxBus.toObservable().subscribe(object :Consumer<Any>{
            override fun accept(t: Any?) {
              handleEvent(t as RxBusEvent)
            }
            private fun handleEvent(event: RxBusEvent){
                when(event.action){
                    // The callback does not consume the event: onEvent below still receives the
                    // same code and params.
                    EventID.EVENT_10000, EventID.EVENT_10001->{
                        action?.invoke()
                    }
                }
                onEvent(event.action,event.params)
            }
        }).addTo(this) // disposed together with this presenter in onDestroy
        // Registering after subscribing means the ON_DESTROY handler below will dispose that
        // subscription.
        owner.lifecycle.addObserver(this)
    }
    /**
     * Subclass hook; the default ignores every event.
     */
    open fun onEvent(code:Int,params:Any?) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy(){
        Log.d(TAG,"AbsPresenters onDestroy")
        // Releases everything added with addTo(this), including the RxBus subscription from
        // bindLifecycle.
        Disposables.dispose(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(){
        Log.d(TAG,"AbsPresenters onPause")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(){
        Log.d(TAG,"AbsPresenters onResume")
    }
}

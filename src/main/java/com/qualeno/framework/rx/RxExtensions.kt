/*
 * Kotlin extensions and top-level functions for Rx chains. The scheduler helpers move work to io
 * and results to the main thread, with many names for the same call. toResponseBody also unwraps
 * responses through WSCNRespFlow. The bind functions all pass the subscription to Disposables.add
 * under the given owner. disposeOnDetach instead ties it to a view's window attachment.
 */
package com.qualeno.framework.rx

import android.view.View
import com.qualeno.business.net.WSCNRespFlow
import com.qualeno.business.net.common.ResponseBody
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

// Thread switching: work on the io scheduler, results on the main thread.

fun <T> Flowable<T>.applySchedulers(): Flowable<T> = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
/**
 * subscribeOn applies to the upstream work, and observeOn moves everything after this point to the
 * main thread.
 */
fun <T> Observable<T>.applySchedulers(): Observable<T> = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
fun <T> Single<T>.applySchedulers(): Single<T> = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * These are only other names for applySchedulers.
 */
fun <T> Flowable<T>.ioToMain(): Flowable<T> = applySchedulers()
fun <T> Observable<T>.ioToMain(): Observable<T> = applySchedulers()
fun <T> Single<T>.ioToMain(): Single<T> = applySchedulers()
fun <T> Flowable<T>.ioMain(): Flowable<T> = applySchedulers()
fun <T> Flowable<T>.ioToMainSafe(): Flowable<T> = applySchedulers()
fun <T> Flowable<T>.applyAsyncSchedulers(): Flowable<T> = applySchedulers()

/**
 * Only the delivery thread changes; the upstream keeps whatever thread it already had.
 */
fun <T> Flowable<T>.observeOnMain(): Flowable<T> = observeOn(AndroidSchedulers.mainThread())
fun <T> Flowable<T>.toMainThread(): Flowable<T> = observeOn(AndroidSchedulers.mainThread())
/** Switches threads and unwraps each [ResponseBody] into its data, or an ApiException. */
fun <E> Flowable<ResponseBody<E>>.toResponseBody(): Flowable<E> = ioMain().lift(WSCNRespFlow<E>())

/**
 * Only the subscription side moves to io; results arrive on that same io thread.
 */
fun <T> onIoThread(flowable: Flowable<T>): Flowable<T> = flowable.subscribeOn(Schedulers.io())

// Tying a subscription to its owner (see Disposables): disposed with the owner.

fun Disposable.bindTo(owner: Any): Disposable = Disposables.add(owner, this)
/**
 * Every name below adds the subscription to the owner's holder in Disposables and returns it
 * unchanged.
 */
fun Disposable.bindLifecycle(owner: Any): Disposable = bindTo(owner)
fun Disposable.bindLifeCycle(owner: Any): Disposable = bindTo(owner)
fun Disposable.bindToLifecycle(owner: Any): Disposable = bindTo(owner)
infix fun Disposable.bindToLifeCycle(owner: Any): Disposable = bindTo(owner)
fun Disposable.bindToContext(owner: Any): Disposable = bindTo(owner)
fun Disposable.bindUntilEvent(owner: Any): Disposable = bindTo(owner)
fun Disposable.bindPresenter(owner: Any): Disposable = bindTo(owner)
fun Disposable.bindDisposable(owner: Any): Disposable = bindTo(owner)
fun Disposable.rxLifeCycle(owner: Any): Disposable = bindTo(owner)
fun Disposable.asLifeCycle(owner: Any): Disposable = bindTo(owner)
fun Disposable.asPageRouterSubscription(owner: Any): Disposable = bindTo(owner)
fun Disposable.addTo(owner: Any): Disposable = bindTo(owner)
fun Disposable.addToLifecycle(owner: Any): Disposable = bindTo(owner)
fun Disposable.addToDestroy(owner: Any): Disposable = bindTo(owner)
fun Disposable.addDisposable(owner: Any): Disposable = bindTo(owner)
fun Disposable.addSubscription(owner: Any): Disposable = bindTo(owner)
fun Disposable.autoDispose(owner: Any): Disposable = bindTo(owner)
fun Disposable.track(owner: Any): Disposable = bindTo(owner)
fun Disposable.disposeWith(owner: Any): Disposable = bindTo(owner)
fun Disposable.rxDisposeWith(owner: Any): Disposable = bindTo(owner)
fun Disposable.disposeWithContext(owner: Any): Disposable = bindTo(owner)
fun Disposable.disposeWithView(owner: Any): Disposable = bindTo(owner)
fun Disposable.disposeOnDestroy(owner: Any): Disposable = bindTo(owner)

/** Disposed when the view leaves its window; an owner that is no view holds it as [bindTo] does. */
fun Disposable.disposeOnDetach(owner: Any): Disposable {
    // A non-View owner falls back to owner-based disposal.
    if (owner !is View) return bindTo(owner)
    val disposable = this
    // This path never goes through Disposables, so Disposables.dispose(owner) will not touch the
    // subscription.
    owner.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}
        override fun onViewDetachedFromWindow(v: View) {
            // The listener removes itself on the first detach. A view that is not attached yet
            // waits for its first detach.
            v.removeOnAttachStateChangeListener(this)
            disposable.dispose()
        }
    })
    return this
}

/**
 * The explicit JVM names keep these from clashing with the extension functions, which take the
 * same parameters on the JVM.
 */
@JvmName("bindToOf")
fun bindTo(disposable: Disposable, owner: Any): Disposable = disposable.bindTo(owner)
@JvmName("bindLifecycleOf")
fun bindLifecycle(disposable: Disposable, owner: Any): Disposable = disposable.bindTo(owner)
@JvmName("bindDisposableOf")
fun bindDisposable(disposable: Disposable, owner: Any): Disposable = disposable.bindTo(owner)
@JvmName("disposeWithOf")
fun disposeWith(disposable: Disposable, owner: Any): Disposable = disposable.bindTo(owner)
@JvmName("autoDisposeOf")
fun autoDispose(disposable: Disposable, owner: Any): Disposable = disposable.bindTo(owner)
@JvmName("subscribeWithLifecycleOf")
fun subscribeWithLifecycle(disposable: Disposable, owner: Any): Disposable = disposable.bindTo(owner)

/**
 * Disposes everything bound to the owner through the bind functions.
 */
fun disposeAll(owner: Any) = Disposables.dispose(owner)
fun removeDisposable(owner: Any) = Disposables.dispose(owner)

/*
 * Supplies one transformer that runs subscription and upstream work on the io scheduler and
 * delivers items, errors and completion on the Android main thread. Each factory method builds a
 * fresh IoToMain. The same instance serves Observable, Flowable and Single chains through
 * compose().
 */
package com.qualeno.framework.rx;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

import io.reactivex.ObservableSource;
import io.reactivex.SingleSource;

/**
 * Transformers for compose(): work on the io scheduler, results on the main thread.
 */
public final class RxHelper {
    private RxHelper() {
    }

    public static <T> IoToMain<T> applySchedulers() {
        return new IoToMain<>();
    }

    public static <T> IoToMain<T> ioToMain() {
        return new IoToMain<>();
    }

    public static <T> FlowableTransformer<T, T> flowableTransformer() {
        return new IoToMain<>();
    }

    /**
     * One class implements all three transformer interfaces, so a single applySchedulers() result
     * can be passed to compose() on any of the three stream types.
     */
    public static final class IoToMain<T> implements ObservableTransformer<T, T>, FlowableTransformer<T, T>,
            SingleTransformer<T, T> {
        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            // subscribeOn moves the subscription, and so the source's work, onto io. observeOn
            // then hands every later callback to the main thread.
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Publisher<T> apply(Flowable<T> upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public SingleSource<T> apply(Single<T> upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    }
}

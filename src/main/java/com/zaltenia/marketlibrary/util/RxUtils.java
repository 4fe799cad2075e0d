/*
 * Small RxJava helpers for disposing subscriptions, building one-shot and repeating timers,
 * combining observables and swallowing errors. The one-shot timer subscribes on the scheduler
 * chosen by createIoScheduler and delivers on the Android main thread. The delay and subscribe
 * helpers all go through that timer. The other factories are thin wrappers over the matching
 * Observable methods.
 */
package com.zaltenia.marketlibrary.util;

import android.os.Build;

import com.zaltenia.marketlibrary.network.BackgroundExecutor;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * RxJava 工具类
 * 收口 Build.MANUFACTURER 华为判断 + interval+take+subscribeOn+observeOn 组合
 * 以及常用 Observable 创建方法
 */
public class RxUtils {

    /**
     * 安全释放多个 Disposable
     */
    public static void disposeAll(Disposable... disposables) {
        // A null array, null entries and items already disposed are all skipped, so this can be
        // called repeatedly.
        if (disposables != null) {
            for (Disposable d : disposables) {
                if (d != null && !d.isDisposed()) {
                    d.dispose();
                }
            }
        }
    }

    /**
     * 单次定时：延迟 delay 后发射一次，在后台线程订阅，在主线程回调
     *
     * @param delay 延迟时长
     * @param unit  时间单位
     * @return 只发射一次的 Observable
     */
    public static Observable<Long> timerOnce(long delay, TimeUnit unit) {
        // interval plus take(1) emits the value 0 once after the delay and then completes.
        return Observable.interval(delay, unit)
                .take(1)
                .subscribeOn(createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 间隔定时：按周期持续发射
     *
     * @param period 间隔周期
     * @param unit   时间单位
     * @return 周期发射的 Observable
     */
    public static Observable<Long> intervalTicks(long period, TimeUnit unit) {
        // No schedulers are set here, and RxJava's interval runs on its computation scheduler.
        // Callers must switch threads themselves and dispose the subscription to stop the endless
        // ticks.
        return Observable.interval(period, unit);
    }

    /**
     * 合并两个 Observable
     */
    public static Observable<?> mergeObservables(Observable<?> a, Observable<?> b) {
        // Emissions interleave as they arrive, and an error from either source ends the merged
        // stream.
        return Observable.merge(a, b);
    }

    /**
     * 创建只发射一次的空字符串 Observable
     */
    public static Observable<String> emptyString() {
        return Observable.just("");
    }

    /**
     * 创建发射任意值的 Observable
     */
    public static <T> Observable<T> justValue(T value) {
        return Observable.just(value);
    }

    /**
     * 从数组创建 Observable
     */
    public static <T> Observable<T> fromArray(T[] array) {
        return Observable.fromArray(array);
    }

    /**
     * 从 Iterable 创建 Observable
     */
    public static <T> Observable<T> fromIterable(Iterable<T> iterable) {
        return Observable.fromIterable(iterable);
    }

    /**
     * 打印错误后以空序列结束，不把错误传给下游
     */
    public static <T> Observable<T> logAndSkipError(ObservableSource<T> source) {
        // Values emitted before an error still pass through; the error is printed and then
        // replaced by completion.
        return Observable.wrap(source)
                .doOnError(Throwable::printStackTrace)
                .onErrorResumeNext(Observable.<T>empty());
    }

    /**
     * 串联两个 Observable
     */
    public static Observable<?> concatTwo(Observable<?> a, Observable<?> b) {
        // b is subscribed only after a completes, so if a never completes, b never runs.
        return Observable.concat(a, b);
    }

    /**
     * 串联三个 Observable
     */
    public static Observable<?> concatThree(Observable<?> a, Observable<?> b, Observable<?> c) {
        return Observable.concat(a, b, c);
    }

    /**
     * 便捷方法：延迟 N 秒后发射一次
     */
    public static Observable<Long> delaySeconds(int seconds) {
        return timerOnce(seconds, TimeUnit.SECONDS);
    }

    /**
     * 便捷方法：延迟后执行并订阅
     */
    public static Disposable subscribeAfter(long delay, TimeUnit unit, Consumer<Long> consumer) {
        // Disposing the returned Disposable before the delay ends cancels the callback.
        return timerOnce(delay, unit).subscribe(consumer);
    }

    /**
     * 便捷方法：延迟 N 秒后订阅
     */
    public static Disposable subscribeAfterSeconds(int seconds, Consumer<Long> consumer) {
        return delaySeconds(seconds).subscribe(consumer);
    }

    /**
     * 根据厂商选择 IO 调度器。
     * 华为设备改用 BackgroundExecutor 线程池，其余使用 Schedulers.io()。
     */
    public static Scheduler createIoScheduler() {
        // The manufacturer is lower-cased before matching, so any value containing huawei in any
        // case selects the BackgroundExecutor pool.
        if (Build.MANUFACTURER.toLowerCase().contains("huawei")) {
            return Schedulers.from(BackgroundExecutor.getExecutor());
        }
        return Schedulers.io();
    }
}

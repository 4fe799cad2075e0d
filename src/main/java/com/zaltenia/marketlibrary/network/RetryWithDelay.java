/*
 * Turns a stream of errors into retry signals. Used with retryWhen, each error becomes either a
 * timer, after which the source is resubscribed, or a final error that ends the retries.
 */
package com.zaltenia.marketlibrary.network;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {

    private long baseDelay;
    /**
     * Counts retries across every stream this instance handles and is never reset.
     */
    private int attempt;

    public RetryWithDelay(long retryDelayInMs) {
        this.baseDelay = retryDelayInMs;
    }

    public Observable<?> toRetryHandler(final Observable<? extends Throwable> attempts) {
        return attempts.flatMap(this::retryDelayed);
    }

    @Override
    public Observable<?> apply(final Observable<? extends Throwable> o) throws Exception {
        return toRetryHandler(o);
    }

    private Observable retryDelayed(Throwable throwable) throws Exception {
        // An unknown host, or a failure after the fifth retry, is passed on as an error at once,
        // with no delay.
        if (throwable instanceof UnknownHostException || attempt >= 5) {
            return Observable.error(throwable);
        } else {
            // Waits baseDelay raised to the new attempt count, in seconds. With baseDelay 2, the
            // waits are 2, 4, 8, 16 and 32 seconds.
            return Observable.timer((long) Math.pow(baseDelay, ++attempt), TimeUnit.SECONDS);
        }

    }
}

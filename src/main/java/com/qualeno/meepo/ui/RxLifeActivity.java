/*
 * Feeds each lifecycle step of the activity into a BehaviorSubject, which RxLifecycle turns into
 * transformers that end a stream at a given event or at the event matching the one it was bound
 * in. Start-side events are sent after the super call and stop-side ones before it, so subscribers
 * see each event while the activity is still in that state. activityScope is cleared in onDestroy,
 * right after DESTROY is sent.
 */
package com.qualeno.meepo.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.ActivityLifecycleProvider;
import com.trello.rxlifecycle.RxLifecycle;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * The v2 screens' activity base: it tells its lifecycle to RxJava streams bound to it, and
 * activityScope holds the subscriptions that end with the activity.
 */
public abstract class RxLifeActivity extends AppCompatActivity implements ActivityLifecycleProvider {
    /**
     * A BehaviorSubject replays the latest event to a new subscriber, so a stream bound after
     * onResume still learns that the activity is resumed.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    protected final CompositeSubscription activityScope = new CompositeSubscription();

    @Override
    public Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    @Override
    public <T> Observable.Transformer<T, T> bindUntilEvent(ActivityEvent event) {
        return RxLifecycle.bindUntilActivityEvent(lifecycleSubject, event);
    }

    @Override
    public <T> Observable.Transformer<T, T> bindToLifecycle() {
        return RxLifecycle.bindActivity(lifecycleSubject);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        // clear() unsubscribes everything added so far but leaves the composite usable.
        activityScope.clear();
        super.onDestroy();
    }
}

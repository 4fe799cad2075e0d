/*
 * Covers RxBus, an app-wide stream of events that carry an action code and optional params. It
 * tests the two ways a subscription ends: disposal through Disposables keyed by an owner object,
 * and binding to an activity's lifecycle. The last test checks that the sticky stream replays the
 * latest event of each action to a new subscriber and then passes on live posts.
 */
package com.qualeno.framework.rx;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.Disposable;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    @Test
    public void eventReachesSubscriberUntilItsOwnerDisposes() {
        Object owner = new Object();
        List<Object> got = new ArrayList<>();
        // addTo files the subscription under owner, so disposing owner ends it. The filter keeps
        // only action 777, which drops the 778 post.
        RxExtensionsKt.addTo(RxBus.toObservable().filter(e -> e.getAction() == 777)
                .subscribe(e -> got.add(e.getParams())), owner);

        RxBus.post(777, "first");
        RxBus.post(778, "other action");
        Disposables.INSTANCE.dispose(owner);
        RxBus.post(777, "after dispose");

        assertEquals(Collections.singletonList("first"), got);
    }

    @Test
    public void actionPostedWithoutParamsReachesActionSubscribers() {
        List<Integer> got = new ArrayList<>();
        Disposable d = RxBus.toObservable().subscribe(e -> got.add(e.getAction()));
        // Posting an action with no params still emits an event, and subscribers see it by its
        // action code.
        RxBus.post(779);
        d.dispose();

        assertEquals(Collections.singletonList(779), got);
    }

    @Test
    public void subscriptionBoundToScreenEndsWhenScreenIsDestroyed() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        List<String> got = new ArrayList<>();
        // The typed stream hands over the posted object itself, as got holds the plain string.
        // bindLifecycle ties the subscription to the activity.
        RxExtensionsKt.bindLifecycle(RxBus.toObservable(String.class).subscribe(got::add), controller.get());

        RxBus.post("while shown");
        // Destroying the activity disposes the bound subscription, so the later post never reaches
        // got.
        controller.pause().stop().destroy();
        RxBus.post("after destroy");

        assertEquals(Collections.singletonList("while shown"), got);
    }

    @Test
    public void stickyStreamReplaysLastEventOfEachAction() {
        // The second post to 92001 replaces the first, so 5 is what gets replayed. 92002 is
        // replayed too but is filtered out below.
        RxBus.post(92001, 3);
        RxBus.post(92001, 5);
        RxBus.post(92002, "x");
        List<Object> got = new ArrayList<>();
        Disposable d = RxBus.toStickyObservable().filter(e -> e.getAction() == 92001).subscribe(e -> got.add(e.getParams()));
        RxBus.post(92001, 7);
        d.dispose();

        // The 5 comes from the replay and the 7 from the live post, in that order.
        assertEquals(Arrays.<Object>asList(5, 7), got);
    }
}

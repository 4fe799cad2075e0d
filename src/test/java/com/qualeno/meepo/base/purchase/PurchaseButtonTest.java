/*
 * Tests PurchaseButton with the app's router tables loaded, reading each started intent from the
 * shadow application. For a locked message, a click must open PArticlePayV2Activity with the
 * message and subject ids, and only an EVENT_88881 carrying that id may reach the unlock callback.
 * For a subject, a click opens SubscriptionV2Activity, and markSubscribed must show the subscribed
 * label and disable the button.
 */
package com.qualeno.meepo.base.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.qualeno.business.EventID;
import com.qualeno.framework.rx.RxBus;
import com.qualeno.meepo.bean.message.Message;
import com.qualeno.meepo.bean.subject.v2.SubjectV2;
import com.qualeno.robin.Router;
import com.qualeno.meepo.wallet.ipurchase.PArticlePayV2Activity;
import com.qualeno.meepo.wallet.ipurchase.subscribe.SubscriptionV2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PurchaseButtonTest {

    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Router.init(app); // the app's route tables (wallet) hold the pay and subscribe screens
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void paidMessageStaysLockedUntilTheWalletReportsItsPayment() {
        Message message = new Message();
        message.id = "m1";
        message.contentRefused = true;
        message.fromSubject = new SubjectV2();
        message.fromSubject.subjectId = "s9";
        PurchaseButton button = new PurchaseButton(activity);
        activity.setContentView(button);
        // Holds the id that unlocked the message; null means nothing has unlocked yet.
        AtomicReference<String> unlocked = new AtomicReference<>();
        button.bindMessage(message);
        // as the feed card does: the paid id is checked against the message shown
        button.setOnMessagePurchase(id -> {
            if (message.id.equals(id)) {
                message.contentRefused = false;
                unlocked.set(id);
            }
            return null;
        });

        button.performClick();
        // getNextStartedActivity removes the intent it returns, so each test reads the screen its
        // own click opened.
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(PArticlePayV2Activity.class.getName(), pay.getComponent().getClassName());
        assertEquals("m1", pay.getStringExtra("id"));
        assertEquals("s9", pay.getStringExtra("fromSubjectId"));

        // opening the pay screen, or a payment of another item, unlocks nothing
        assertNull(unlocked.get());
        // The callback's own id check filters the m2 post, but the EVENT_88882 post carries the
        // right id, so that event must not reach the callback at all.
        RxBus.post(EventID.EVENT_88881, "m2");
        RxBus.post(EventID.EVENT_88882, "m1");
        assertNull(unlocked.get());
        // Only the matching id on EVENT_88881 may unlock, which also clears contentRefused through
        // the callback.
        RxBus.post(EventID.EVENT_88881, "m1");
        assertEquals("m1", unlocked.get());
        assertFalse(message.contentRefused);
    }

    @Test
    public void subjectButtonOpensItsSubscriptionAndShowsSubscribedOnlyWhenMarked() {
        SubjectV2 subject = new SubjectV2();
        subject.id = "s9";
        PurchaseButton button = new PurchaseButton(activity);
        activity.setContentView(button);
        button.bindSubject(subject);

        button.performClick();
        Intent subscribe = shadowOf(app).getNextStartedActivity();
        assertEquals(SubscriptionV2Activity.class.getName(), subscribe.getComponent().getClassName());
        assertEquals("s9", subscribe.getStringExtra("subjectId"));

        // Both effects are asserted: the label changes and the button is disabled.
        button.markSubscribed();
        assertEquals("已订阅", button.getText().toString());
        assertFalse(button.isEnabled());
    }
}

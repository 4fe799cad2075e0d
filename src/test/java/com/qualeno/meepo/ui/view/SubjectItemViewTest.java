/*
 * Drives one SubjectItemView instance through three states. An unsubscribed paid subject shows its
 * discount price in place of the follow button. A subscribed subject with negative remaining days
 * shows the expired label. A subscribe event posted on RxBus for the bound subject's id turns the
 * label to subscribed, while events for other ids leave the row unchanged.
 */
package com.qualeno.meepo.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.qualeno.business.EventID;
import com.qualeno.framework.rx.RxBus;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.subject.v2.SubjectV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A paid column's row: price until subscribed, then subscribed or expired by the days left. */
@RunWith(RobolectricTestRunner.class)
public class SubjectItemViewTest {

    @Test
    public void subscribeButtonShowsPriceSubscribedOrExpired() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Set before the view is constructed, so its inflation resolves AppCompat attributes
        // against this theme.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        SubjectItemView view = new SubjectItemView(activity);
        TextView subscribe = view.findViewById(R.id.btn_subscribe);

        SubjectV2 subject = subject("s1");
        view.setData(subject);
        assertEquals(View.VISIBLE, subscribe.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.btn_follow).getVisibility());
        // discount_price 9.5f is shown with two decimals and the 起 suffix: 9.5 becomes ¥9.50起.
        assertEquals("¥9.50起", subscribe.getText().toString());

        SubjectV2 expired = subject("s2");
        expired.isSubscribed = true;
        // Subscribed, but remainingDays is -1, below zero, so the row shows expired rather than
        // subscribed.
        expired.remainingDays = -1;
        view.setData(expired);
        assertEquals("已过期", subscribe.getText().toString());

        // Rebinding the first subject resets the label to the price and makes s1 the id that
        // posted events are compared with.
        view.setData(subject);
        RxBus.post(EventID.EVENT_88882, "other");
        // Idling the main looper delivers the posted event before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("¥9.50起", subscribe.getText().toString());
        RxBus.post(EventID.EVENT_88882, "s1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已订阅", subscribe.getText().toString());
    }

    private static SubjectV2 subject(String id) {
        SubjectV2 subject = new SubjectV2();
        subject.id = id;
        subject.title = "题材";
        subject.image = "https://img.example/cover.png";
        subject.isSubscribable = true;
        subject.discount_price = 9.5f;
        return subject;
    }
}

/*
 * Checks that BaseMessageItemView, given a paid message whose content is refused, shows the
 * purchase button with the unlock copy and hides its stock row and its empty summary. After an
 * EVENT_88881 carrying the message id is posted on RxBus, the button must be hidden and the stock
 * row shown. The assertions follow the post with no looper run, so the card must react as the
 * event is delivered.
 */
package com.qualeno.meepo.base.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qualeno.business.EventID;
import com.qualeno.framework.rx.RxBus;
import com.qualeno.meepo.base.R;
import com.qualeno.meepo.bean.message.Message;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.bean.subject.v2.SubjectV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MessageCardTest {

    @Test
    public void paidMessageShowsItsUnlockButtonUntilThePaymentArrives() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Message message = new Message();
        message.id = "m1";
        message.title = "龙头复盘";
        // An empty summary is expected to hide the summary view, as the assertion below requires.
        message.summary = "";
        message.contentRefused = true;
        message.unlock_copy_writing = "解锁全文";
        message.fromSubject = new SubjectV2();
        message.fromSubject.subjectId = "s9";
        message.fromSubject.title = "龙头战法";
        Stock stock = new Stock();
        stock.symbol = "600000.SS";
        stock.name = "浦发银行";
        message.stocks = new ArrayList<>();
        // With one stock the stock group has content, so its GONE state must come from the lock
        // and not from an empty list.
        message.stocks.add(stock);

        BaseMessageItemView card = new BaseMessageItemView(activity);
        activity.setContentView(card);
        card.setData(message);

        TextView purchase = card.findViewById(R.id.btn_message_purchase);
        assertEquals(View.VISIBLE, purchase.getVisibility());
        // startsWith lets the button add text after the unlock copy.
        assertTrue(purchase.getText().toString().startsWith("解锁全文"));
        assertEquals(View.GONE, card.findViewById(R.id.message_group_stock).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.tv_message_summary).getVisibility());

        // The posted id matches message.id, which is what turns the card from locked to unlocked.
        RxBus.post(EventID.EVENT_88881, "m1");

        assertEquals(View.GONE, purchase.getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.message_group_stock).getVisibility());
    }
}

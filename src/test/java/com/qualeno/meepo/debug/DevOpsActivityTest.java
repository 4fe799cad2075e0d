/*
 * Checks DevOpsActivity through its views, AppOption and the services it starts. The article row's
 * tip shows the stored article_version as V plus the number; confirming the reload dialog zeroes
 * the version and starts ConfService, and the outcome comes back on RxBus as EVENT_12 with a
 * boolean that the screen turns into a toast and a fresh read of the version. The number test
 * types keys one at a time to exercise the field's digit filter.
 */
package com.qualeno.meepo.debug;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.qualeno.business.EventID;
import com.qualeno.framework.app.AppOption;
import com.qualeno.framework.rx.RxBus;
import com.qualeno.meepo.R;
import com.qualeno.meepo.config.ConfService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kotlin.Pair;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The developer options (route /app/devOps): the article template version and its reload, the number field. */
@RunWith(RobolectricTestRunner.class)
public class DevOpsActivityTest {

    /**
     * Scoped to the setting_article row so it reads that row's tip and no other setting_tips view.
     */
    private static String tips(DevOpsActivity activity) {
        return ((TextView) activity.findViewById(R.id.setting_article).findViewById(R.id.setting_tips)).getText().toString();
    }

    @Test
    public void templateReloadResetsTheArticleVersionAndAsksForTheConfig() {
        // Stored before the activity is built because the tip is already filled after setup; 3
        // gives "V3".
        AppOption.INSTANCE.putInt(new Pair<>("article_version", 3));
        DevOpsActivity activity = Robolectric.buildActivity(DevOpsActivity.class).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.tv_display_info)).getText().toString().startsWith("density: "));
        assertEquals("V3", tips(activity));

        // Drops services started during setup so getNextStartedService below can only return the
        // one the reload started.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        activity.findViewById(R.id.setting_article).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog is the latest one shown, the one the row click opened; its positive button
        // runs the reset.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The stored 3 is now 0.
        assertEquals(0, AppOption.INSTANCE.getInt("article_version"));
        assertEquals(ConfService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void templateResultIsToldAndTheVersionReRead() {
        DevOpsActivity activity = Robolectric.buildActivity(DevOpsActivity.class).setup().get();
        // Written after setup, so "V7" in the tip can only come from the re-read the true event
        // triggers.
        AppOption.INSTANCE.putInt(new Pair<>("article_version", 7));
        RxBus.post(EventID.EVENT_12, true);
        shadowOf(getMainLooper()).idle();
        assertEquals("模板配置成功，您可以重新打开文章试试！", ShadowToast.getTextOfLatestToast());
        assertEquals("V7", tips(activity));

        // false gives the failure toast; the tip is not checked in this case.
        RxBus.post(EventID.EVENT_12, false);
        shadowOf(getMainLooper()).idle();
        assertEquals("模板配置失败，点击重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void numberFieldTakesDigitsOnlyAndConvertsThem() {
        DevOpsActivity activity = Robolectric.buildActivity(DevOpsActivity.class).setup().get();
        EditText edit = activity.findViewById(R.id.edit_number);
        edit.requestFocus();
        // Minus, 1 and 0 go to the focused field as down and up pairs; the minus is dropped and
        // the digits stay, giving "10".
        for (int code : new int[]{KeyEvent.KEYCODE_MINUS, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_0}) {
            edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        shadowOf(getMainLooper()).idle();
        assertEquals("10", edit.getText().toString());
        // Only the prefix is checked, since an sp-to-px value depends on the screen's scaled
        // density.
        assertTrue(((TextView) activity.findViewById(R.id.tv_number)).getText().toString().startsWith("sp2px: "));
    }
}

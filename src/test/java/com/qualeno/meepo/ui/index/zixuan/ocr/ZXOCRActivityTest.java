/*
 * Covers importing a watchlist from a screenshot under Robolectric. The upload button starts a
 * photo picker for a result. The done screen then sends the picture at extra_path as a multipart
 * upload to the address in OCR, lists the stocks that come back and starts with all of them
 * selected. Confirming hands group id 7 and the symbols to the group sheet, while an empty result
 * opens a failure dialog that offers another upload. start() builds the done screen's intent
 * around an empty file, and waitFor polls the main looper.
 */
package com.qualeno.meepo.ui.index.zixuan.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualeno.framework.image.photo.PickPhotoActivity;
import com.qualeno.meepo.R;
import com.qualeno.meepo.ui.index.zixuan.edit.ZXGroupBottom;
import com.qualeno.standin.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Importing a watchlist from a screenshot: pick the picture, the OCR service names the stocks, import them. */
@RunWith(RobolectricTestRunner.class)
public class ZXOCRActivityTest {

    /**
     * One key is used both to register the answer and to await the upload, so both name the same
     * method and full address.
     */
    private static final String OCR = "POST https://ocr-api.app.example/stock-ocr";

    @Rule
    public final StandIn server = new StandIn();

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void uploadOpensThePicker() {
        ZXOCRActivity activity = Robolectric.buildActivity(ZXOCRActivity.class).setup().get();

        activity.findViewById(R.id.btn_origin_upload).performClick();
        // The picker is started for a result, so it is read from the started-for-result queue.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PickPhotoActivity.class.getName(), pick.getComponent().getClassName());
    }

    @Test
    public void recognisedStocksAreAllSelectedAndGoToTheGroupSheet() throws IOException {
        server.raw(OCR, "{\"stocks\":[{\"symbol\":\"600000.SS\",\"name\":\"浦发银行\"},"
                + "{\"symbol\":\"000001.SZ\",\"name\":\"平安银行\"}]}");
        ZXOCRDoneActivity activity = start();

        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Two rows appear once the OCR answer has been handled.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The multipart body must carry a part named upload.
        assertTrue(StandIn.body(server.await(OCR)).contains("name=\"upload\""));
        assertEquals("已为您识别出 2 只股票", ((TextView) activity.findViewById(R.id.tv_ocr_result_tip)).getText().toString());
        TextView confirm = activity.findViewById(R.id.txt_confirm);
        // The count 2 in front of the label shows that every recognised stock starts selected.
        assertEquals("2 确定导入", confirm.getText().toString());

        confirm.performClick();
        Intent sheet = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZXGroupBottom.class.getName(), sheet.getComponent().getClassName());
        // getIntExtra defaults to 0 here, so a value of 7 proves the group id from the intent was
        // passed on.
        assertEquals(7, sheet.getIntExtra("extra_group_id", 0));
        // The symbols go as a JSON array string, in the order the service returned them.
        assertEquals("[\"600000.SS\",\"000001.SZ\"]", sheet.getStringExtra("extra_symbols"));
    }

    @Test
    public void noStockFoundOffersAnotherUpload() throws IOException {
        // An empty stocks array is the case that opens the failure dialog.
        server.raw(OCR, "{\"stocks\":[]}");
        start();

        // Waits for a latest alert dialog to exist and carry the failure title.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "股票识别失败".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("重新上传", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    private ZXOCRDoneActivity start() throws IOException {
        // An empty file is enough for the upload. TemporaryFolder removes it after each test.
        File shot = folder.newFile("shot.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZXOCRDoneActivity.class)
                .putExtra("extra_path", shot.getAbsolutePath())
                .putExtra("extra_group_id", 7)
                .putExtra("extra_group_name", "新能源");
        return Robolectric.buildActivity(ZXOCRDoneActivity.class, intent).setup().get();
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}

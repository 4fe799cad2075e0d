package com.qualeno.meepo.base.share;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.qualeno.meepo.R;
import com.qualeno.meepo.comment.ui.CommentCardPreviewFragment;
import com.qualeno.meepo.comment.view.CommentShareCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share card preview (route /business-share/card-preview, the comment menu's "分享评论"). */
@RunWith(RobolectricTestRunner.class)
public class CardSharePreviewActivityTest {

    @Test
    public void previewShowsTheNamedPageAndShareOpensTheScreenshotSheet() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardSharePreviewActivity.class)
                .putExtra("fragment", CommentCardPreviewFragment.class.getName()).putExtra("cid", "12");
        CardSharePreviewActivity preview = Robolectric.buildActivity(CardSharePreviewActivity.class, intent).setup().get();
        ViewGroup card = preview.findViewById(R.id.layout_card);
        assertTrue(card.getChildAt(0) instanceof CommentShareCardView);

        preview.findViewById(R.id.btn_card_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(preview.getSupportFragmentManager().findFragmentByTag("ScreenshotShareFragment"));
    }
}

/*
 * Opens the single-image viewer with big and small image URLs on StandIn.BASE, waits for the
 * thumbnail request, then clicks the image and expects the activity to be finishing. The
 * activity-context property is set only around this build and is cleared in finally. Later tests
 * in the same process therefore run without it, even when an assertion throws.
 */
package com.qualeno.meepo.ui.galley;

import android.content.Intent;

import com.qualeno.standin.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** The single image of /gallery-scale: its thumbnail is fetched while the image loads, and a tap on it closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class GalleySingleScaleActivityTest {
    @Rule
    public final StandIn server = new StandIn();

    @Test
    public void showsTheImageAndATapCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleySingleScaleActivity.class)
                .putExtra("image_url", StandIn.BASE + "/img/big.png")
                .putExtra("thumbnail_url", StandIn.BASE + "/img/small.png");
        // the gesture view reads the display of its Activity, which Robolectric gives only to activity contexts
        System.setProperty("robolectric.createActivityContexts", "true");
        try {
            GalleySingleScaleActivity activity = Robolectric.buildActivity(GalleySingleScaleActivity.class, intent).setup().get();
            // Only the thumbnail request is awaited; the click does not wait for the big image.
            server.await("GET /img/small.png");
            activity.findViewById(com.qualeno.meepo.R.id.gallery_image).performClick();
            assertTrue(activity.isFinishing());
        } finally {
            System.clearProperty("robolectric.createActivityContexts");
        }
    }
}

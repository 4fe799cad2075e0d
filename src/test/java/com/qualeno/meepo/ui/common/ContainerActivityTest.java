/*
 * Builds the container activity with a fragment class name and a title in its extras and checks
 * both: the action bar title and the exact class of the fragment placed in the contain view. A
 * plain androidx Fragment is named, so the check relies on no app fragment and its arguments.
 */
package com.qualeno.meepo.ui.common;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.qualeno.meepo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The v2 container: it hosts the fragment named in its intent under the given title. */
@RunWith(RobolectricTestRunner.class)
public class ContainerActivityTest {
    @Test
    public void hostsTheNamedFragmentUnderTheTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class)
                .putExtra(ContainerActivity.EXTRA_NAME, Fragment.class.getName())
                .putExtra(ContainerActivity.EXTRA_TITLE, "我的活动");
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        assertEquals("我的活动", activity.getSupportActionBar().getTitle().toString());
        assertEquals(Fragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.contain).getClass());
    }
}

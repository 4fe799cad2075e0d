/*
 * Robolectric test that builds EditTextBar from an attribute set holding only cet_label. It checks
 * that edit_label shows that text and is VISIBLE. No icon attribute is set, so the test covers a
 * label that stands without a left icon.
 */
package com.qualeno.meepo.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.qualeno.meepo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A bar declared in XML with a label and no left icon shows its label. */
@RunWith(RobolectricTestRunner.class)
public class EditTextBarTest {

    @Test
    public void aLabelWithoutAnIconShows() {
        EditTextBar bar = new EditTextBar(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.cet_label, "手机号").build());
        TextView label = (TextView) bar.findViewById(R.id.edit_label);
        assertEquals("手机号", label.getText().toString());
        assertEquals(View.VISIBLE, label.getVisibility());
    }
}

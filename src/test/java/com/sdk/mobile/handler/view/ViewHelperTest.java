/*
 * Robolectric test for ViewHelper.setViewsOffsetY, which takes a map of views to vertical offsets
 * and sets each offset as the view's top margin. It uses a view in a LinearLayout with a weight, a
 * left margin and a gravity, and a view in a FrameLayout with bottom gravity. It checks that each
 * view keeps its parent's LayoutParams class and its other settings after the change.
 */
package com.sdk.mobile.handler.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ViewHelperTest {

    @Test
    public void anOffsetKeepsTheOtherMarginsAndTheParentsKindOfParams() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout row = new LinearLayout(context);
        View inRow = new View(context);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(0, 40, 1f);
        rowParams.leftMargin = 12;
        rowParams.gravity = Gravity.CENTER;
        row.addView(inRow, rowParams);
        FrameLayout frame = new FrameLayout(context);
        View inFrame = new View(context);
        frame.addView(inFrame, new FrameLayout.LayoutParams(40, 40, Gravity.BOTTOM));

        Map<View, Integer> offsets = new HashMap<>();
        offsets.put(inRow, 20);
        offsets.put(inFrame, 30);
        // ViewHelper is built with null and an empty map; only the offsets map takes part here.
        new ViewHelper(null, new HashMap<>()).setViewsOffsetY(offsets);

        LinearLayout.LayoutParams inRowParams = (LinearLayout.LayoutParams) inRow.getLayoutParams();
        assertEquals(20, inRowParams.topMargin);
        assertEquals(12, inRowParams.leftMargin);
        // Weight 1 and CENTER gravity survive only if the LinearLayout params are kept rather than
        // replaced by plain margin params.
        assertEquals(1f, inRowParams.weight, 0f);
        assertEquals(Gravity.CENTER, inRowParams.gravity);
        FrameLayout.LayoutParams inFrameParams = (FrameLayout.LayoutParams) inFrame.getLayoutParams();
        assertEquals(30, inFrameParams.topMargin);
        assertEquals(Gravity.BOTTOM, inFrameParams.gravity);
    }
}

/*
 * Adds nothing to the library's SmartTabLayout. The constructors pass straight through, and the
 * two-argument one is the one layout inflation calls.
 */
package com.qualeno.framework.widget.tab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip over a ViewPager: SmartTabLayout (com.ogaclejapan.smarttablayout), under the name
 * the app's screens and layouts use.
 */
public class SmartTabLayout extends com.ogaclejapan.smarttablayout.SmartTabLayout {
    /** Makes the view of each tab. */
    public interface TabProvider extends com.ogaclejapan.smarttablayout.SmartTabLayout.TabProvider {
    }

    /**
     * For tab strips built in code.
     */
    public SmartTabLayout(Context context) {
        super(context);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

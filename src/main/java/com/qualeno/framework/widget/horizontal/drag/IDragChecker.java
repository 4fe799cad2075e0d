/*
 * Lets callers veto the overscroll drag beyond the scroll-end test.
 */
package com.qualeno.framework.widget.horizontal.drag;

import android.view.View;

/** Says whether the content may be dragged past its end now. */
public interface IDragChecker {
	boolean canDrag(View view);
}

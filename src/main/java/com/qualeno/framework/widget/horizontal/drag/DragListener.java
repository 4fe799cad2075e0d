/*
 * Callback DragContainer invokes on a qualifying release.
 */
package com.qualeno.framework.widget.horizontal.drag;

/** Told when the content was dragged past its end far enough and let go. */
public interface DragListener {
	void onDragEvent();
}

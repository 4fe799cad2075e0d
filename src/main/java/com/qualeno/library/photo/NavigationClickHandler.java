/*
 * Click listener that detaches its PhotoCropView, whichever view was clicked.
 */
package com.qualeno.library.photo;

import android.view.View;

/**
 * The preview toolbar's back arrow: takes the preview off the screen.
 */
final class NavigationClickHandler implements View.OnClickListener {
    private final PhotoCropView view;

    NavigationClickHandler(PhotoCropView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.detachFromParent();
    }
}

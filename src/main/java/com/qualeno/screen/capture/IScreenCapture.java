/*
 * Adds captureScreen to view capture and declares the inherited capture as possibly returning
 * null.
 */
package com.qualeno.screen.capture;

import android.graphics.Bitmap;

import org.jetbrains.annotations.Nullable;

public interface IScreenCapture extends IViewCapture {
    @Override
    @Nullable
    Bitmap capture();

    Bitmap captureScreen();
}

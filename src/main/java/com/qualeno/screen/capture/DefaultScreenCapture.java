/*
 * Delegates capturing to an IViewCapture and caches the last bitmap it produced.
 */
package com.qualeno.screen.capture;

import android.graphics.Bitmap;

import org.jetbrains.annotations.NotNull;

public class DefaultScreenCapture implements IScreenCapture {
    public IViewCapture viewCapture;
    private Bitmap bitmap = null;

    public DefaultScreenCapture(IViewCapture viewCapture) {
        this.viewCapture = viewCapture;
    }

    @Override
    public Bitmap captureScreen() {
        bitmap = viewCapture.capture();
        return bitmap;
    }

    @NotNull
    @Override
    public Bitmap capture() {
        // Returns the bitmap from the latest captureScreen call without capturing again. It stays
        // null until captureScreen has run.
        return bitmap;
    }
}

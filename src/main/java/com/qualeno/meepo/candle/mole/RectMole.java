/*
 * Base for rectangle marks whose draw is empty, so a subclass that doesn't override it paints
 * nothing.
 */
package com.qualeno.meepo.candle.mole;

import android.graphics.Canvas;

public abstract class RectMole extends AbstractMole {

    @Override
    public void draw(Canvas canvas) {

    }
}

/*
 * Base for clickable spans that keep a pressed flag. After a click, a Handler clears the static
 * TouchableMovementMethod.pressActive 500 ms later.
 */
package com.qualeno.framework.utilities.link;

import android.os.Handler;
import android.text.style.ClickableSpan;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;


public abstract class TouchableBaseSpan extends ClickableSpan {
    public boolean pressed = false;

    public TouchableBaseSpan(){
    }

    @Override
    @Instrumented
    public void onClick(View widget) {
        VdsAgent.onClick(this, widget);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TouchableMovementMethod.pressActive = false;
            }
        }, 500);
    }

    /**
     * Runs the same delayed reset as onClick without the VdsAgent report; widget is not used.
     */
    public void scheduleReset(View widget) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TouchableMovementMethod.pressActive = false;
            }
        }, 500);
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }
}

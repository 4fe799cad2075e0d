/*
 * A button that keeps its text case as given and drops to half opacity while disabled.
 */
package com.qualeno.meepo.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The v2 screens' flat button: rounded, filled, without the platform's capitals; dimmed while
 * disabled.
 */
public class IOSButton extends AppCompatButton {

    public IOSButton(Context context) {
        this(context, null);
    }

    public IOSButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAllCaps(false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Each call to setEnabled overwrites any alpha set elsewhere on the button.
        setAlpha(enabled ? 1f : 0.5f);
    }

    /** Shows the button as pressed (e.g. "following") or not. */
    public void setPressStatus(boolean pressed) {
        // This uses the selected state rather than pressed, so the look persists after the finger
        // lifts. The background's state list decides how that state looks.
        setSelected(pressed);
    }

    /** The button's icon, drawn before its text. */
    public void setDrawableCenter(int drawableRes) {
        // A resource id of 0 removes the icon, as setCompoundDrawablesWithIntrinsicBounds treats 0
        // as no drawable.
        setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }
}

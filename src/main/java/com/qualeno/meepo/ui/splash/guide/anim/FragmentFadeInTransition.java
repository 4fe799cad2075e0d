/*
 * Transition set that animates bounds, transforms and image matrices together over 1000 ms, a
 * duration the set passes to each part.
 */
package com.qualeno.meepo.ui.splash.guide.anim;

import androidx.transition.ChangeBounds;
import androidx.transition.ChangeImageTransform;
import androidx.transition.ChangeTransform;
import androidx.transition.TransitionSet;

public class FragmentFadeInTransition
        extends TransitionSet{
    public FragmentFadeInTransition() {
        setDuration(1000);
        addTransition(new ChangeBounds());
        addTransition(new ChangeTransform());
        addTransition(new ChangeImageTransform());
    }
}

/*
 * Fade transition adding nothing to the library's default fade.
 */
package com.qualeno.meepo.ui.splash.guide.anim;

import androidx.transition.Fade;

public class FragmentFadeOutTransition extends Fade {

}

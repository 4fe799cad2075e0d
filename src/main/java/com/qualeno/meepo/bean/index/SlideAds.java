/*
 * Declares no fields or methods, so it carries no data.
 */
package com.qualeno.meepo.bean.index;

public class SlideAds {
}

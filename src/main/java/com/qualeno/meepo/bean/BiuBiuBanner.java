/*
 * Declares accessors for a banner's id, background and ticket URLs, plus a boxed Boolean flag that
 * may be null.
 */
package com.qualeno.meepo.bean;

public interface BiuBiuBanner {

    String getId();

    String backgroundUrl();

    String ticketUrl();

    Boolean openExternally();

}

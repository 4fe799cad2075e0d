/*
 * Marker for theme support, defaulting to true for any implementer.
 */
package com.qualeno.meepo.base.share.business;

/**
 * 是否支持主题
 */
@SuppressWarnings("unused")
public interface IBusinessShareThemeSupport {
    default boolean isThemeSupported() {
        return true;
    }
}

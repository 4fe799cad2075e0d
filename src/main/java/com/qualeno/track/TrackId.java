/*
 * Marks a field with a set of ids; it is written to class files but cannot be read by reflection
 * at runtime.
 */
package com.qualeno.track;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD})
public @interface TrackId {

    int[] ids() default {};
}

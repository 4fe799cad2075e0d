/*
 * Marks a field with a set of ids; it is kept only in source, so runtime code cannot read it.
 */
package com.qualeno.track;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
public @interface TInterceptId {

    int[] ids() default {};
}

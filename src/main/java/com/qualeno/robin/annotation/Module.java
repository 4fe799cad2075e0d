/*
 * Declares a module name on a type; CLASS retention keeps it in the class file but out of reach of
 * reflection at run time.
 */
package com.qualeno.robin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the module whose routes go into RouterTable&lt;name&gt;.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Module {
    String value();
}

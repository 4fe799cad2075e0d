/*
 * Lists route URLs on a type; with CLASS retention it is recorded in the class file and cannot be
 * read by reflection while the app runs.
 */
package com.qualeno.robin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The route URLs an Activity answers to; the module tables (RouterTable*) list the same keys.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RouterMap {
    String[] value();
}

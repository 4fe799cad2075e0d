/*
 * Runtime-retained class annotation that carries a page's route strings and an optional inner-name
 * key, which defaults to empty.
 */
package com.qualeno.taotie.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface TBindPage {
    /**
     * 页面路由
     */
    String[] routes();

    String pageInnerNameKey() default "";
}

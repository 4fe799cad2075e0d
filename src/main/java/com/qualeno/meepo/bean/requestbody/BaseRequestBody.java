/*
 * Base for request bodies; its protected constructor limits creation to subclasses and code in the
 * same package.
 */
package com.qualeno.meepo.bean.requestbody;

public class BaseRequestBody {

    protected BaseRequestBody() {

    }

}

/*
 * Serializable, cloneable base model; clone() returns a shallow copy, so mutable fields in
 * subclasses stay shared with the copy.
 */
package com.qualeno.lib.module;

import java.io.Serializable;

public class BusinessBean implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 浅拷贝
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        BusinessBean bussinessBean = (BusinessBean) super.clone();

        return bussinessBean;
    }
}

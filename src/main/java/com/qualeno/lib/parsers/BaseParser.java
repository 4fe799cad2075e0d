/*
 * A parser turns a raw result string into a typed value T and may throw on bad input.
 */
package com.qualeno.lib.parsers;

public abstract class BaseParser<T> {
    
    public abstract T parse(String rawResult) throws Exception;
}

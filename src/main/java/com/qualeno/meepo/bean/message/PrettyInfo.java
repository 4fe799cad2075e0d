/*
 * Holds two display values: whether stocks are linked, and an author string.
 */
package com.qualeno.meepo.bean.message;

public class PrettyInfo {

    public boolean stocks_linked;
    public String display_author;
}

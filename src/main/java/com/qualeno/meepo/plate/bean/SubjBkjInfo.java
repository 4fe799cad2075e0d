/*
 * Serializable id and name pair, so it can be passed through Intent or Bundle extras.
 */
package com.qualeno.meepo.plate.bean;

import java.io.Serializable;

public class SubjBkjInfo implements Serializable {
    public String bkjId;
    public String bkjName;

}

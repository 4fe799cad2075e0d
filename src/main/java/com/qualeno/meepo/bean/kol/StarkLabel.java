/*
 * Pairs a label name with an image string, as listed in profile label lists.
 */
package com.qualeno.meepo.bean.kol;

public class StarkLabel {
    public String label_name;
    public String image;
}

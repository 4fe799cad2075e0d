/*
 * Adds only plate_reason to BasePlate. Stock holds these in its related_plates lists.
 */
package com.qualeno.meepo.bean.stock;

import com.qualeno.meepo.bean.plate.BasePlate;

/**
 * A plate linked to a stock's move, with the reason the plate moved.
 */
public class RelatedPlate extends BasePlate {
    public String plate_reason;
}

/*
 * Lint-checked set of plate id strings, in two groups of short and eight-digit ids. Because of
 * source retention, nothing stops other strings at runtime. A new id needs both a constant and an
 * entry in the StringDef list, or lint flags its uses.
 */
package com.qualeno.meepo.plate.business;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Every constant listed here must also be declared below, and a constant left off this list is
 * rejected by lint at annotated sites.
 */
@StringDef({
        PlateSetType.PLATE_ID_51,
        PlateSetType.PLATE_ID_63,
        PlateSetType.PLATE_ID_101,
        PlateSetType.PLATE_ID_152,
        PlateSetType.PLATE_ID_259,
        PlateSetType.PLATE_ID_267,

        PlateSetType.PLATE_ID_17864537,
        PlateSetType.PLATE_ID_24291465,
        PlateSetType.PLATE_ID_24898553,
        PlateSetType.PLATE_ID_17290881,
        PlateSetType.PLATE_ID_17136297,
        PlateSetType.PLATE_ID_19322062,
})
@Retention(RetentionPolicy.SOURCE)
public @interface PlateSetType {

    String PLATE_ID_51 = "51";
    String PLATE_ID_63 = "63";
    String PLATE_ID_101 = "101";
    String PLATE_ID_152 = "152";
    String PLATE_ID_259 = "259";
    String PLATE_ID_267 = "267";


    String PLATE_ID_17864537 = "17864537";
    String PLATE_ID_24291465 = "24291465";
    String PLATE_ID_24898553 = "24898553";
    String PLATE_ID_17290881 = "17290881";
    String PLATE_ID_17136297 = "17136297";

    String PLATE_ID_19322062 = "19322062";
}

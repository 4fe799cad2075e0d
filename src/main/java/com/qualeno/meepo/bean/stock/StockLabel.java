/*
 * Public-field bean. Both effect fields default to 0, which reads as neutral when neither is set.
 */
package com.qualeno.meepo.bean.stock;

import java.io.Serializable;

/**
 * A tag on a stock; the effect is -1 bad, 0 neutral, 1 good (sent as label_effect or affect).
 */
public class StockLabel implements Serializable {
    public String label_name;
    public int label_effect;
    public int affect;
}

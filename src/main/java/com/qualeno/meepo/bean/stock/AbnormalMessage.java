/*
 * Public-field bean, Serializable so it can go into an Intent or Bundle as a whole. Every field is
 * a String, long, int or double, all of which serialize directly.
 */
package com.qualeno.meepo.bean.stock;

import java.io.Serializable;

/**
 * One abnormal-move message of a stock. type: 1 news flash, 2 warning, 3 event; good_or_bad picks
 * the warning colour. price, pcp and mtm are fractions from the quote at the time.
 */
public class AbnormalMessage implements Serializable {
    public int type;
    public String stock_symbol;
    public String title;
    public String desc;
    public String image;
    public long updated_at;
    public int good_or_bad;
    public String smart_alarm_type;
    public double price;
    public double pcp;
    public double mtm;
}

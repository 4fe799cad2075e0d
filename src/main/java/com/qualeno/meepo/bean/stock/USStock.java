/*
 * Extends NormalStock with ex_-prefixed price fields, an update time, eps values, beta and a
 * currency code.
 */
package com.qualeno.meepo.bean.stock;

public class USStock extends NormalStock {

    public String ex_type;
    public double ex_px_change;
    public double ex_last_px;
    public long ex_update_time;
    public double ex_px_change_rate;
    public double eps;
    public double eps_ttm;
    public double beta;
    /**
     * CNY - 人民币， USD - 美元(美股代码不带后缀)，代表价格含义
     */
    public String currency;
}

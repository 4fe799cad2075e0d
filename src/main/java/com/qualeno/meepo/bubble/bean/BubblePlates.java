/*
 * Plate row for the bubble screen, with a related score, a normal change and its representative
 * stocks.
 */
package com.qualeno.meepo.bubble.bean;

import com.qualeno.meepo.bean.plate.BasePlate;
import com.qualeno.meepo.bean.stock.Stock;

import java.io.Serializable;
import java.util.List;

public class BubblePlates extends BasePlate implements Serializable {
    public double related_score;//相关度得分
    public double pcp_normal;//普通涨跌幅
    public List<Stock> stocks;

    /**
     * Stores pcp_core times 100, so 0.0123 becomes 1.23; parsePlates assigns the field directly
     * and skips this scaling.
     */
    @Override
    public void setPcp_core(double pcp_core) {
        this.pcp_core = pcp_core * 100;
    }
}

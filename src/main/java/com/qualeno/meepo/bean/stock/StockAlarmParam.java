/*
 * options starts empty. Each option is a loose map rather than a typed class, so the runtime type
 * of "val" depends on whatever put it there.
 */
package com.qualeno.meepo.bean.stock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Alarm settings of one stock: each option is a map with "type" (1 price up, 2 price down, 3 rise,
 * 4 fall) and "val".
 */
public class StockAlarmParam {
    public String symbol;
    public List<Map<String, Object>> options = new ArrayList<>();
}

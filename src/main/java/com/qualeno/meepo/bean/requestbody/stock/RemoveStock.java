/*
 * Request body that carries the stock symbols to remove. getBody stores the given array itself in
 * Symbols, without copying it.
 */
package com.qualeno.meepo.bean.requestbody.stock;

import com.qualeno.meepo.bean.requestbody.BaseRequestBody;

public class RemoveStock extends BaseRequestBody {
    public String[] Symbols;

    public static RemoveStock getBody(String[] symbols) {
        RemoveStock removeStock = new RemoveStock();
        removeStock.Symbols = symbols;
        return removeStock;
    }
}

/*
 * Public-field bean, Serializable like the AbnormalMessage items in its list. message_count is
 * read as sent and is not taken from the list's size.
 */
package com.qualeno.meepo.bean.stock;

import java.io.Serializable;
import java.util.List;

/**
 * The abnormal moves of one watchlist stock, newest message first.
 */
public class StockAbnormal implements Serializable {
    public String stock_symbol;
    public String stock_name;
    public long updated_at;
    public boolean has_chosen;
    public int message_count;
    public List<AbnormalMessage> messages;
}

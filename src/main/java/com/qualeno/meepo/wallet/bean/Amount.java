/*
 * Balance record with its ids, status, timestamps and attached read tickets. hasTickets is true
 * only when the list is non-null and non-empty.
 */
package com.qualeno.meepo.wallet.bean;

import androidx.annotation.Keep;

import com.qualeno.meepo.bean.tickets.ReadTicket;

import java.util.List;

@Keep
public class Amount {
    public String id;
    public String amount;
    public long createdAt;
    public long updatedAt;
    public int status;
    public String userId;
    public List<ReadTicket> readTickets;

    public boolean hasTickets(){
        return readTickets != null && readTickets.size() > 0;
    }
}

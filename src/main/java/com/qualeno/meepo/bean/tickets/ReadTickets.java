/*
 * Deprecated list of read tickets, with a count and a next_mark string alongside it.
 */
package com.qualeno.meepo.bean.tickets;

import java.util.ArrayList;

@Deprecated
public class ReadTickets {
    public int count;
    public ArrayList<ReadTicket> read_tickets;
    public String next_mark;
}

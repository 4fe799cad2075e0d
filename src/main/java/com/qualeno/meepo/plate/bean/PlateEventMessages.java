/*
 * Holds a plate id together with its list of Message objects, as returned by the good and bad
 * events endpoint.
 */
package com.qualeno.meepo.plate.bean;

import com.qualeno.meepo.bean.message.Message;

import java.util.List;

public class PlateEventMessages {
    public String plate_id;
    public List<Message> messages;

}

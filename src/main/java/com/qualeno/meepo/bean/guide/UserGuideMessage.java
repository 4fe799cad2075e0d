/*
 * Holds one guide message with its title, flags and list of plates.
 */
package com.qualeno.meepo.bean.guide;

import java.util.List;

public class UserGuideMessage {
    public int msg_id;
    public String msg_title;
    public boolean is_vip;
    public int impact;
    public long updated_at;
    public List<UserGuidePlate> plates;
}

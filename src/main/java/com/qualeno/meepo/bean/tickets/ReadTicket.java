/*
 * Deprecated data holder for one read ticket linked to a user and a subject, with value, used
 * flag, timestamps, validity end and day count. @Keep stops code shrinking from removing or
 * renaming it.
 */
package com.qualeno.meepo.bean.tickets;

import androidx.annotation.Keep;

@Deprecated
@Keep
public class ReadTicket {
    public String id;
    public String userId;
    public String subjectId;
    public float valueAmount;
    public boolean isUsed;
    public long createdAt;
    public long updatedAt;
    //yyyyMMdd
    public long validityEnd;
    public String subjectTitle;
    public String subjectImage;
    public String baobiOrderId;
    public int days;
    /**
     * 即将过期
     */
    public boolean overDue;


}

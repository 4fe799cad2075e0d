/*
 * Data holder for one distribution entry: user id, nickname, portrait, level and total amount. Its
 * toString puts string fields in single quotes and prints numbers bare.
 */
package com.qualeno.meepo.bean.user;

public class Distribution {
    public String userId;
    public String nickName;
    public String portrait;
    public int level;
    public float totalAmount;

    @Override
    public String toString() {
        return "Distribution{" +
                "userId='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", portrait='" + portrait + '\'' +
                ", level=" + level +
                ", totalAmount=" + totalAmount +
                '}';
    }
}

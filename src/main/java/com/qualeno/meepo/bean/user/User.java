/*
 * Data holder pairing a token with the user's profile info.
 */
package com.qualeno.meepo.bean.user;

public class User {
    public String Token;
    public UserInfo userInfo;
}

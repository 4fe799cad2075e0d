/*
 * Flat holder of a user's account profile. It carries identifiers for several sign-in channels, a
 * session token, display and location data, and flags for multiple accounts and new sign-ups.
 * Every field is public, with no checks, and defaults to null, 0 or false until set.
 */
package com.qualeno.meepo.bean.wscnuser;

public class WscnUserInfo {
    public String username;
    public String mobile;
    public String email;
    public String weibo_id;
    public String unionid;
    public String wechat_open_id;
    public String wechat_union_id;
    public String openid;
    public String accounts;
    public String tencent_open_id;
    public String tencent_union_id;
    public String uid;
    public String token;
    public String app_type;
    public String display_name;
    public int sex;//0:女 1:男
    public String city;
    public String avatar;
    public String country;
    public String province;
    public boolean multi_user;
    public String signup_code;
    public boolean is_new;

    public long last_login_time;
}

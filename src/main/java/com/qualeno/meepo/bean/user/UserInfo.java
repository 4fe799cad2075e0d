/*
 * Data holder for a user profile: identity, mobile, nickname, portrait, credentials, sex, creation
 * time, balance string, follow, like and subscription counts, distribution info, an
 * opend_id_status map from string to integer, and a share key.
 */
package com.qualeno.meepo.bean.user;

import java.util.Map;

public class UserInfo {
    public String id;
    public String mobile;
    public String nickname;
    public String portrait;
    public String password;
    public String token;
    public int sex;
    public String created_at;
    public String balance;
    public boolean first_charge;
    public String weixin;
    public DistributionInfo distribution_info;
    //关注数
    public int follow_count;
    //点赞数
    public int like_count;
    //订阅数
    public int subs_count;
    public Map<String, Integer> opend_id_status;
    public String share_key;
    /**
     * Private constants that name the sex codes 1 and 2. The value 1 matches MobileRegister's
     * default Sex.
     */
    private static final int MAN = 1;
    private static final int WOMAN = 2;

    /**
     * Prints every field except opend_id_status and share_key, including password and token.
     * distribution_info prints through its own toString.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "id='" + id + '\'' +
                ", mobile='" + mobile + '\'' +
                ", nickname='" + nickname + '\'' +
                ", portrait='" + portrait + '\'' +
                ", password='" + password + '\'' +
                ", token='" + token + '\'' +
                ", sex=" + sex +
                ", created_at='" + created_at + '\'' +
                ", balance='" + balance + '\'' +
                ", first_charge=" + first_charge +
                ", weixin='" + weixin + '\'' +
                ", distribution_info=" + distribution_info +
                ", follow_count=" + follow_count +
                ", like_count=" + like_count +
                ", subs_count=" + subs_count +
                '}';
    }
}

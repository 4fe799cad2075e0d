/*
 * Plain data holder for a profile: identity, images and introduction text, two separate StarkLabel
 * lists, and nested follow state.
 */
package com.qualeno.meepo.bean.kol;

import com.qualeno.meepo.bean.other.FollowInfo;

import java.util.List;

public class StarkProfileInfo {

    public long id;
    public String account_name;
    public String account_back_image;
    public String image;
    public String introduction;
    public List<StarkLabel> id_labels;
    public List<StarkLabel> investment_labels;
    public FollowInfo follow_info;
}

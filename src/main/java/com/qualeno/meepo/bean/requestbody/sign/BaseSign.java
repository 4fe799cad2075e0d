/*
 * Sign-in base body whose defaults, platform 2, provider leancloud and a placeholder push token,
 * are inherited by every subclass.
 */
package com.qualeno.meepo.bean.requestbody.sign;

import com.qualeno.meepo.bean.requestbody.BaseRequestBody;

public class BaseSign extends BaseRequestBody {

    public int Platform = 2;

    public String PushProvider = "leancloud";

    //需要推送的唯一id
    public String PushToken = "placeholder";
}

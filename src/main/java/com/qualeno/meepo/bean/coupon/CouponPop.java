/*
 * Content for a coupon pop-up: coupon items plus head, main and tail URL strings. Each getter
 * falls back to a fixed URL when its field is empty, and @Keep keeps code shrinking from removing
 * or renaming the class.
 */
package com.qualeno.meepo.bean.coupon;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CouponPop
{
    public List<CouponV2> items;
    public String head;
    public String main;
    public String tail;

    public String getHead()
    {
        // The default is written back into the field, so after the first call the public field
        // holds it. If the field is later set to empty, the next get replaces it again.
        if (TextUtils.isEmpty(head))
        {
            head = "https://baoimage-wscn.xuangubao.cn/FmP6AhSfgO1YvQuJgl68D6t4k1wB";
        }
        return head;
    }

    public String getMain()
    {
        if (TextUtils.isEmpty(main))
        {
            main = "https://baoimage-wscn.xuangubao.cn/FixaTCTJCV2XlvUeRvcH0BwdVhRd";
        }
        return main;
    }

    public String getTail()
    {
        if (TextUtils.isEmpty(tail))
        {
            tail = "https://baoimage-wscn.xuangubao.cn/FtJhVGo6aJm8EBSBPWI1uFrZ7--r";
        }
        return tail;
    }
}

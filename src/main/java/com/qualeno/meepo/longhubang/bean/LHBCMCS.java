/*
 * Bean holding an unlocked flag, department rows, a header stock, and a local showAll toggle that
 * defaults to false.
 */
package com.qualeno.meepo.longhubang.bean;

import java.util.List;

public class LHBCMCS {

    public int unlocked;
    public List<CMCDDepart> items;

    public boolean showAll = false;


    /**
     * Only the value 1 counts as unlocked, and 0 or any other number reads as locked. The boxed
     * Boolean it returns is never null.
     */
    public Boolean isUnlocked() {
        return unlocked == 1;
    }


    public LHBStock header;

    public static class CMCDDepart {
        public String dept_id;
        public String dept_name;
        public double avg_price;
        public double total_net_buy_sum;
        public String abbr_name;
        public List<String> labels;
    }
}

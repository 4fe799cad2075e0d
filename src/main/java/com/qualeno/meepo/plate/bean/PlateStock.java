/*
 * Stock subclass that adds plate-related fields, such as fund flow, industrial chain membership,
 * bonus and transfer share ratios, and event dates with their price changes since. Dates are
 * stored as long values whose unit is not fixed here. Flags such as core_flag, stock_list_type and
 * hang_ye_long_tou are plain ints.
 */
package com.qualeno.meepo.plate.bean;

import com.qualeno.meepo.bean.stock.Stock;

public class PlateStock extends Stock {
    public double fund_flow;
    public String industrial_chain_name;
    public int industrial_chain_id;
    public double accumulated_pcp;
    public String desc;
    public double latest_net_profit;
    public String plate_id;
    public int bonus_share_ratio;
    public long ex_divi_date;
    public int tran_add_share_ratio;
    public long resumption_date;
    public long revoked_date;
    public double circulation_value;

    public long special_treated_date;
    public int open_board_day;
    public double pcp_after_advance;
    public double pcp_after_divi;
    public double pcp_since_resume;
    public double pcp_since_revoked;
    public int core_flag;
    public boolean is_new;
    public int stock_list_type;
    public int hang_ye_long_tou;
}

/*
 * Plate detail model filled from the server, holding counts, fund flow, leader id lists,
 * industrial chains and member stocks. It is Parcelable, but only id through fund_flow cross a
 * parcel. The lists, flags after fund_flow, display_after_at and stocks come back as defaults
 * (null, false or 0).
 */
package com.qualeno.meepo.plate.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PlateSetsDetail implements Parcelable {
    /**
     * Starts as an empty string rather than null for objects built with the no-arg constructor.
     */
    public String id = "";

    public String name;
    public String desc;
    public boolean is_fav;
    public String subjectId;
    public double core_avg_pcp;
    public int fall_count;
    public int rise_count;
    public int stay_count;
    public double fund_flow;
    public int core_stocks_count;
    public boolean allow_comment;
    public Long display_after_at;
    public ArrayList<String> coreleads;
    public ArrayList<String> today_coreleads;
    public ArrayList<String> industry_leads;
    public int hang_ye_long_tou_stocks_count;
    public ArrayList<IndustrialChainsBean> industrial_chains;
    public String premium_desc;
    public boolean whether_display_plate_stock_portfolio;
    public boolean need_pay;


    public List<PlateStock> stocks;






    /**
     * Scales the input by 100, so passing 0.0123 stores 1.23. Writing the public field directly
     * skips this scaling.
     */
    public void setCore_avg_pcp(double core_avg_pcp) {
        this.core_avg_pcp = core_avg_pcp*100;
    }


    public PlateSetsDetail() {
    }



    /**
     * Reads values in exactly the order writeToParcel writes them. A field added to one must be
     * added at the same position in the other, or every later value is misread.
     */
    protected PlateSetsDetail(Parcel in) {
        id = in.readString();
        name = in.readString();
        desc = in.readString();
        is_fav = in.readByte() != 0;
        subjectId = in.readString();
        core_avg_pcp = in.readDouble();
        fall_count = in.readInt();
        rise_count = in.readInt();
        stay_count = in.readInt();
        fund_flow = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeByte(is_fav ? (byte) 1 : (byte) 0);
        dest.writeString(subjectId);
        dest.writeDouble(core_avg_pcp);
        dest.writeInt(fall_count);
        dest.writeInt(rise_count);
        dest.writeInt(stay_count);
        dest.writeDouble(fund_flow);
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to size typed arrays.
     */
    public static final Creator<PlateSetsDetail> CREATOR = new Creator<PlateSetsDetail>() {
        @Override
        public PlateSetsDetail createFromParcel(Parcel in) {
            return new PlateSetsDetail(in);
        }

        @Override
        public PlateSetsDetail[] newArray(int size) {
            return new PlateSetsDetail[size];
        }
    };

    /**
     * A non-static inner class, so each instance is tied to an enclosing PlateSetsDetail and
     * cannot be created without one.
     */
    public class IndustrialChainsBean {

        public int id;
        public String name;
        public int order;
        public List<String> stocks;
        public List<PlateStock> stock_premium_infos;

    }
}

/*
 * Live room model that Android passes between components as a Parcelable. writeToParcel and the
 * Parcel constructor handle the same fields in the same order, and CREATOR connects that
 * constructor to the framework. getYuanBaoPrice and isStartBeforeOver5Min derive a display price
 * and a timing check from price and start_time. Status lists the string values for status, and
 * LiveRoomType groups further string constants.
 */
package com.qualeno.meepo.bean.streamer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Streamer implements Parcelable {

    public String status;
    public List<String> mobiles;
    public List<String> tags;
    public String host_name;
    public String description;
    public String commodity_type;
    public String commodity_name;
    public String commodity_image;
    public long commodity_id;
    public String platform;
    public String examine_type;
    public long id;
    public int audience_num;
    public String host_image;
    public String created_at;
    public boolean is_push;
    public String resource_type;
    public String title;
    public String outline_title;
    public String outline;
    /**
     * 付费直播间价格（精确到分）
     */
    public double price;
    public String host_introduction;
    public String background_image;
    public String square_background_image;
    public boolean reserved;
    public int reservation_num;
    public long start_time;
    public long end_time;
    public boolean is_paid;
    public StreamMessage last_message;
    public List<String> subscriber_images;
    public long product_id;

    /**
     * 状态
     * {@link Status#STATUS_ON}  开播
     * {@link Status#STATUS_OFF} 未开播
     * {@link Status#STATUS_DELETED} 已删除
     */
    public @interface Status {
        String STATUS_ON = "on";
        String STATUS_OFF = "off";
        String STATUS_DELETED = "deleted";
    }

    public @interface LiveRoomType {
        String STREAMER = "streamer";
        String STREAMER_INFLUENCER = "streamer_influencer";
        String STREAMER_THEME = "streamer_theme";
    }


    /**
     * Leaves every field at its default. The Parcel constructor is the other way to build a
     * Streamer.
     */
    public Streamer() {
    }

    /**
     * Divides the stored price by 100 in double arithmetic, so 1999 becomes 19.99.
     */
    public double getYuanBaoPrice() {
        return price / 100;
    }

    public boolean isStartBeforeOver5Min() {
        // start_time is compared in epoch seconds, so the clock reading is converted from
        // milliseconds.
        long now = System.currentTimeMillis() / 1000;
        // True only when the start is more than 300 s away. A start exactly 300 s away, or one
        // already past, gives false.
        return start_time - now > 300;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the parcel layout, and the Parcel constructor must read the same
        // types in the same order or every later field is misread. last_message and
        // subscriber_images are not written, so a copy rebuilt from a parcel has them null.
        dest.writeStringList(this.mobiles);
        dest.writeStringList(this.tags);
        dest.writeString(this.host_name);
        dest.writeString(this.description);
        dest.writeString(this.commodity_type);
        dest.writeString(this.commodity_name);
        dest.writeString(this.commodity_image);
        dest.writeLong(this.commodity_id);
        dest.writeString(this.status);
        dest.writeString(this.platform);
        dest.writeString(this.examine_type);
        dest.writeLong(this.id);
        dest.writeInt(this.audience_num);
        dest.writeString(this.host_image);
        dest.writeString(this.created_at);
        // Booleans are written as one byte, 1 for true, and the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.is_push ? (byte) 1 : (byte) 0);
        dest.writeString(this.resource_type);
        dest.writeString(this.title);
        dest.writeString(this.outline_title);
        dest.writeString(this.outline);
        dest.writeDouble(this.price);
        dest.writeString(this.host_introduction);
        dest.writeString(this.background_image);
        dest.writeString(this.square_background_image);
        dest.writeByte(this.reserved ? (byte) 1 : (byte) 0);
        dest.writeInt(this.reservation_num);
        dest.writeLong(this.start_time);
        dest.writeLong(this.end_time);
        dest.writeByte(this.is_paid ? (byte) 1 : (byte) 0);
        dest.writeLong(this.product_id);
    }

    /**
     * Mirrors writeToParcel step for step, so a new field must be added at the same position in
     * both.
     */
    protected Streamer(Parcel in) {
        this.mobiles = in.createStringArrayList();
        this.tags = in.createStringArrayList();
        this.host_name = in.readString();
        this.description = in.readString();
        this.commodity_type = in.readString();
        this.commodity_name = in.readString();
        this.commodity_image = in.readString();
        this.commodity_id = in.readLong();
        this.status = in.readString();
        this.platform = in.readString();
        this.examine_type = in.readString();
        this.id = in.readLong();
        this.audience_num = in.readInt();
        this.host_image = in.readString();
        this.created_at = in.readString();
        this.is_push = in.readByte() != 0;
        this.resource_type = in.readString();
        this.title = in.readString();
        this.outline_title = in.readString();
        this.outline = in.readString();
        this.price = in.readDouble();
        this.host_introduction = in.readString();
        this.background_image = in.readString();
        this.square_background_image = in.readString();
        this.reserved = in.readByte() != 0;
        this.reservation_num = in.readInt();
        this.start_time = in.readLong();
        this.end_time = in.readLong();
        this.is_paid = in.readByte() != 0;
        this.product_id = in.readLong();
    }

    /**
     * The framework uses CREATOR to rebuild Streamer objects from a Parcel. newArray returns an
     * array of nulls for the framework to fill.
     */
    public static final Creator<Streamer> CREATOR = new Creator<Streamer>() {
        @Override
        public Streamer createFromParcel(Parcel source) {
            return new Streamer(source);
        }

        @Override
        public Streamer[] newArray(int size) {
            return new Streamer[size];
        }
    };
}

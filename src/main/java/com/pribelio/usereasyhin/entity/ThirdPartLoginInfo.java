/*
 * Collects the details of a third-party login, set one at a time through the setters and carried
 * between screens as a Parcelable. writeToParcel and the Parcel constructor handle the eight
 * fields in one fixed order, with six strings and two ints mixed together. Adding or moving a
 * field means changing both in step, or later values are read into the wrong fields.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A new third-party (WeChat, QQ, Weibo) user on the way to binding a phone.
 */
public class ThirdPartLoginInfo implements Parcelable {
    private String userId;
    /**
     * Has a setter and travels in the Parcel, but has no getter.
     */
    private String unionId;
    private String userName;
    private String userHead;
    /**
     * Like unionId, it is only set and parceled.
     */
    private String city;
    private int thirdPartUserNew;
    private int clientSource;
    private String mobile;

    /**
     * Needed to build an empty object that the setters then fill, since the Parcel constructor
     * removes the implicit default one.
     */
    public ThirdPartLoginInfo() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getThirdPartUserNew() {
        return thirdPartUserNew;
    }

    public void setThirdPartUserNew(int thirdPartUserNew) {
        this.thirdPartUserNew = thirdPartUserNew;
    }

    public int getClientSource() {
        return clientSource;
    }

    public void setClientSource(int clientSource) {
        this.clientSource = clientSource;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.unionId);
        dest.writeString(this.userName);
        dest.writeString(this.userHead);
        dest.writeString(this.city);
        // The two ints sit between the strings, so the reader must call readInt at exactly these
        // two positions.
        dest.writeInt(this.thirdPartUserNew);
        dest.writeInt(this.clientSource);
        dest.writeString(this.mobile);
    }

    /**
     * Reads the fields in the write order above, because a Parcel holds only values by position,
     * not field names.
     */
    protected ThirdPartLoginInfo(Parcel in) {
        this.userId = in.readString();
        this.unionId = in.readString();
        this.userName = in.readString();
        this.userHead = in.readString();
        this.city = in.readString();
        this.thirdPartUserNew = in.readInt();
        this.clientSource = in.readInt();
        this.mobile = in.readString();
    }

    public static final Creator<ThirdPartLoginInfo> CREATOR = new Creator<ThirdPartLoginInfo>() {
        @Override
        public ThirdPartLoginInfo createFromParcel(Parcel source) {
            return new ThirdPartLoginInfo(source);
        }

        @Override
        public ThirdPartLoginInfo[] newArray(int size) {
            return new ThirdPartLoginInfo[size];
        }
    };
}

/*
 * Holds one comment's type, timestamps, text, author name and avatar address, and moves it between
 * Android components as a Parcelable: writeToParcel flattens the fields, and the Parcel
 * constructor, reached through CREATOR, rebuilds them in the same order.
 */
package com.pribelio.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Comment implements Parcelable
{
    private int type;// 类型
    private long createTime;// 评论时间
    private String content;// 评论文本
    private String userName;// 用户昵称
    private String avatar;// 用户头像地址
    private long updateTime;
	
	public void setType(int type)
    {
        this.type = type;
    }


    public long getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }
    
    public long getUpdateTime()
    {
        return updateTime;
    }

    public void setUpdateTime(long updateTime)
    {
        this.updateTime = updateTime;
    }
	
	
	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format: the Parcel constructor reads int, long, string,
        // string, string, long in exactly this sequence, so adding or moving a field means
        // changing both places together, or every later value is read from the wrong slot.
        dest.writeInt(this.type);
        dest.writeLong(this.createTime);
        dest.writeString(this.content);
        dest.writeString(this.userName);
        dest.writeString(this.avatar);
        dest.writeLong(this.updateTime);
    }

    public Comment() {
    }

    protected Comment(Parcel in) {
        this.type = in.readInt();
        this.createTime = in.readLong();
        this.content = in.readString();
        this.userName = in.readString();
        this.avatar = in.readString();
        this.updateTime = in.readLong();
    }

    /**
     * Android calls createFromParcel to rebuild a Comment and newArray to size arrays when
     * unparcelling collections; the constructor it uses is protected, so CREATOR is the public way
     * back from a Parcel.
     */
    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}

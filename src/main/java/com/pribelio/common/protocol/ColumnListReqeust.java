/*
 * Requests column articles (command 367) and parses them into EssayEntity objects. The constructor
 * takes the login user id from the application and the update type. The column ids and maxWeight
 * are set afterwards, and all of these go out in onPacket. parserResponse reads knowledge_list in
 * order. EssayEntity can be sorted by weight and moved through a Parcel or Java serialization.
 */
package com.pribelio.common.protocol;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.pribelio.common.ui.BasePribeLioApp;

import java.io.Serializable;
import java.util.ArrayList;

public class ColumnListReqeust extends Request<ArrayList<ColumnListReqeust.EssayEntity>> {
    private String userId;
    private int updateType;
    private int father_column_id;
    private int columnId;
    private long maxWeight;

    /**
     * The update type given here can be replaced by setUpdateType before sending.
     */
    public ColumnListReqeust(Context mContext, int updateType) {
        super(mContext);
        setCmdId(367);
        // The application context must be a BasePribeLioApp or this cast throws. userId is read
        // only once here, so a later change of user needs a new request.
        userId = ((BasePribeLioApp) mContext.getApplicationContext()).getLoginUserId();
        this.updateType = updateType;
    }

    @Override
    public int onPacket(PacketBuff packetBuff) {
        // Column ids and maxWeight that were never set go out as 0; maxWeight is sent under the
        // same weight_num key that each returned entry carries.
        packetBuff.putString("user_id", userId);
        packetBuff.putInt("father_column_id", father_column_id);
        packetBuff.putInt("column_id", columnId);
        packetBuff.putLong("weight_num", maxWeight);
        packetBuff.putInt("update_type", updateType);
        return 0;
    }

    @Override
    public ArrayList<EssayEntity> parserResponse(PacketBuff packetBuff) throws Request.ErrorResponse, InvalidProtocolBufferException {
        ArrayList<EssayEntity> list = new ArrayList<EssayEntity>();
        ProtocolEntityArray arrays = packetBuff.getEntityArray("knowledge_list");
        // An empty knowledge_list gives an empty list; a protocol error on any entry propagates
        // out of the loop, so no partial list is returned.
        int num = arrays.length();
        for (int i = 0; i < num; i++) {
            ProtocolEntity pe = arrays.get(i);
            EssayEntity essayEntity = new EssayEntity();
            essayEntity.setId(pe.getInt("knowledge_id"));
            essayEntity.setEssayTitle(pe.getString("knowledge_title"));
            essayEntity.setEssayCreateTime(pe.getString("knowledge_create_time"));
            essayEntity.setSummaryImgUrl(pe.getString("summary_pic"));
            essayEntity.setEssaySummary(pe.getString("knowledge_summary"));
            essayEntity.setEssayUrl(pe.getString("knowledge_addr"));
            essayEntity.setReviewNum(pe.getInt("comment_cnt"));
            essayEntity.setPraiseNum(pe.getInt("good_cnt"));
            essayEntity.setRead_cnt(pe.getInt("read_cnt"));
            essayEntity.setShare_cnt(pe.getInt("share_cnt"));
            // Kept per entry because compareTo orders entries by this value.
            essayEntity.setWeight_num(pe.getLong("weight_num"));
            list.add(essayEntity);
        }
        return list;
    }

    public void setFather_column_id(int father_column_id) {
        this.father_column_id = father_column_id;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public void setMaxWeight(long maxWeight) {
        this.maxWeight = maxWeight;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    /**
     * One article with its counts and weight. It is Serializable with a fixed serialVersionUID,
     * Parcelable through the paired writeToParcel and Parcel constructor, and Comparable by
     * weight.
     */
    public static class EssayEntity implements Serializable,Comparable<EssayEntity>,Parcelable{
        /**
         * Changing this value makes instances serialized under the old value fail to deserialize.
         */
        private static final long serialVersionUID = 1L;
        
        int id; // 专栏文章id
        String essayTitle; // 文章标题
        String essayCreateTime; // 文章创建时间
        String summaryImgUrl; // 文章摘要图片地址
        String essaySummary; // 文章摘要
        String essayUrl; // 文章地址
        int reviewNum; // 文章评论数
        int praiseNum; // 点赞数目
        int read_cnt;   //阅读数
        int share_cnt;  //分享数
        long weight_num;   //权重
        
        /**
         * Shows only weight, id and title.
         */
        @Override
        public String toString() {
            return "EssayEntity{" +
                    "weight_num=" + weight_num +
                    ", id=" + id +
                    ", essayTitle='" + essayTitle + '\'' +
                    '}';
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getEssayTitle() {
            return essayTitle;
        }

        public void setEssayTitle(String essayTitle) {
            this.essayTitle = essayTitle;
        }

        public String getEssayCreateTime() {
            return essayCreateTime;
        }

        public void setEssayCreateTime(String essayCreateTime) {
            this.essayCreateTime = essayCreateTime;
        }

        public String getSummaryImgUrl() {
            return summaryImgUrl;
        }

        public void setSummaryImgUrl(String summaryImgUrl) {
            this.summaryImgUrl = summaryImgUrl;
        }

        public String getEssaySummary() {
            return essaySummary;
        }

        public void setEssaySummary(String essaySummary) {
            this.essaySummary = essaySummary;
        }

        public String getEssayUrl() {
            return essayUrl;
        }

        public void setEssayUrl(String essayUrl) {
            this.essayUrl = essayUrl;
        }

        public int getReviewNum() {
            return reviewNum;
        }

        public void setReviewNum(int reviewNum) {
            this.reviewNum = reviewNum;
        }

        public int getRead_cnt() {
            return read_cnt;
        }

        public void setRead_cnt(int read_cnt) {
            this.read_cnt = read_cnt;
        }

        public int getShare_cnt() {
            return share_cnt;
        }

        public void setShare_cnt(int share_cnt) {
            this.share_cnt = share_cnt;
        }

        public long getWeight_num() {
            return weight_num;
        }

        public void setWeight_num(long weight_num) {
            this.weight_num = weight_num;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        public void setPraiseNum(int praiseNum) {
            this.praiseNum = praiseNum;
        }

        public EssayEntity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * This field order is the layout of the Parcel. The Parcel constructor reads the same
         * eleven fields in the same order, so a change to one must be mirrored in the other.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(essayTitle);
            dest.writeString(essayCreateTime);
            dest.writeString(summaryImgUrl);
            dest.writeString(essaySummary);
            dest.writeString(essayUrl);
            dest.writeInt(reviewNum);
            dest.writeInt(praiseNum);
            dest.writeInt(read_cnt);
            dest.writeInt(share_cnt);
            dest.writeLong(weight_num);
        }

        /**
         * Package-private, so outside code reaches it through CREATOR; reading a field out of
         * order would shift every field after it.
         */
        EssayEntity(Parcel in) {
            id = in.readInt();
            essayTitle = in.readString();
            essayCreateTime = in.readString();
            summaryImgUrl = in.readString();
            essaySummary = in.readString();
            essayUrl = in.readString();
            reviewNum = in.readInt();
            praiseNum = in.readInt();
            read_cnt = in.readInt();
            share_cnt = in.readInt();
            weight_num = in.readLong();
        }

        /**
         * Standard Parcelable factory; newArray lets Android build typed arrays of the entity.
         */
        public static final Parcelable.Creator<EssayEntity> CREATOR = new Parcelable.Creator<EssayEntity>() {
            public EssayEntity createFromParcel(Parcel source) {
                return new EssayEntity(source);
            }

            public EssayEntity[] newArray(int size) {
                return new EssayEntity[size];
            }
        };

        // higher weight sorts first
        @Override
        public int compareTo(EssayEntity essayEntity) {
            // Compares with > and == rather than subtracting, so large long weights cannot
            // overflow and flip the sign. Example: for weights 9 and 4 the entry with 9 returns
            // -1, so sorting yields [9, 4]. Equal weights return 0, and Collections.sort, being
            // stable, keeps their parsed order.
            return getWeight_num() > essayEntity.getWeight_num() ? -1 : getWeight_num() == essayEntity.getWeight_num() ? 0 : 1;
        }
    }
}

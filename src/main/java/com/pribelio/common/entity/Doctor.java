/*
 * Carries one doctor's profile, pricing and availability, filled from server JSON by Gson through
 * the @SerializedName keys or by the setters, and passed between Android components as a
 * Parcelable. Two setters, setServerPermission and setServerOnline, also derive public boolean
 * flags from their integer code, so those flags are current only when the value came in through
 * the setter. writeToParcel and the Parcel constructor must list the fields in the same order, and
 * toString dumps every field, the derived flags included, for logging.
 */
package com.pribelio.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.pribelio.common.utils.Tools;
import com.google.gson.annotations.SerializedName;

/**
 * Only the fields declared in this class are parcelled; writeToParcel calls no superclass method,
 * so anything ValueHolder keeps does not travel with the parcel.
 */
public class Doctor extends ValueHolder implements Parcelable {


    /**
     * alternate lets Gson fill uin from either user_uin or doctor_uin, so one class parses both
     * payload shapes; when Gson writes JSON it uses only the value key, user_uin. userId and name
     * below follow the same pattern.
     */
    @SerializedName(value = "user_uin",alternate = "doctor_uin")
    private int uin;
    @SerializedName(value = "user_id",alternate ="doctor_phone")
    private String userId;
    @SerializedName(value = "user_name",alternate = "doctor_name")
    private String name;
    @SerializedName("doctor_title")
    private String title;
    @SerializedName("doctor_headimg")
    private String avatar;
    @SerializedName("doctor_desc")
    private String desc;
    @SerializedName("doctor_dep")
    private String department;
    @SerializedName("doctor_dep_id")
    private int departmentId;
    @SerializedName("doctor_addr")
    private String address;
    @SerializedName("doctor_specialty")
    private String specialty;
    @SerializedName("doctor_summary")
    private String summary;
    @SerializedName("doctor_praise_rate")
    private String praiseRate;
    @SerializedName("state")
    private int state;
    @SerializedName("doctor_emergency_state")
    private int emergencyState;
    @SerializedName("essay_count")
    private int essayCount;
    @SerializedName("comment_count")
    private int commentCount;
    @SerializedName("doctor_profile_url")
    private String profileUrl;
    @SerializedName("doctor_score")
    private String score;
    @SerializedName("doctor_platform_title")
    private String platformTitle;
    @SerializedName("recommend_cause")
    private String recommendCause;
    @SerializedName("doctor_emergency_price")
    private int emergencyPrice;//急救价格
    @SerializedName("doctor_chat_fee")
    private int normalPrice;//一般价格
    @SerializedName("doctor_chat_free_left")
    private int freeCount;//剩余免费问题数
    @SerializedName("doctor_chat_free_count")
    private int freeMaxCount;//最大免费问题数
    @SerializedName("online_state")
    private int onlineState;//在线状态
    /**
     * The decoded form of this code lives in hasEmergencyPermission, hasFreePermission and
     * hasTelPermission, which only setServerPermission sets.
     */
    @SerializedName("server_permission")
    private int serverPermission;//具备的服务权限 1位：急救 2位：免费 3位：电话
    /**
     * Decoded the same way as serverPermission, into the has*ServerOnLine flags, by
     * setServerOnline.
     */
    @SerializedName("server_online")
    private int serverOnline;//当前可服务类型
    /**
     * addrLevel is read from doctor_addr_level, while doctorAddrLevel below has no JSON key and is
     * set only through its setter; the two are parcelled as separate values.
     */
    @SerializedName("doctor_addr_level")
    private String addrLevel;

    /**
     * doctorId comes from the id key and is separate from uin and userId; it has no accessor here,
     * so only Gson or the Parcel constructor assigns it, and the same holds for doctorSheet.
     */
    @SerializedName("id")
    private String doctorId;
    @SerializedName("doctor_sheet")
    private String doctorSheet;

    // 非gson生成字段
    private int isStarDoctor;//专家医生判断
    private String doctorAddrLevel;
    private int Price;//价格
    private int originPrice;//原始价格
    private String priceDetails;//价格详情
    private String expectReplyTime;//预期响应时间
    private int isQuickTextOnline;//快速文本医生是否在线 0:不在线 1:在线
    private int isQuickTelOnline;//快速电话医生是否在线 0:不在线 1:在线
    private int serviceTime;//医生服务时间
    private int doctorPage;
    @SerializedName("leave_price")
    private int leavePrice;
    @SerializedName("eme_price")
    private int emePrice;
    @SerializedName("phone_price")
    private int phonePrice;
    @SerializedName("leave_price_details")
    private String leavePriceDetails;
    @SerializedName("eme_price_details")
    private String emePriceDetails;
    @SerializedName("phone_price_details")
    private String phonePriceDetails;
    @SerializedName("is_visiable")
    private int isVisiable;
    @SerializedName("is_full")
    private int isFull;
    /**
     * These three pair with emePrice, leavePrice and phonePrice; the emergency one is read from
     * original_mem_price rather than from a key beginning with eme_.
     */
    @SerializedName("original_mem_price")
    private int emeOriginPrice;
    @SerializedName("original_leave_price")
    private int leaveOriginPrice;
    @SerializedName("original_phone_price")
    private int phoneOriginPrice;

    /**
     * Gson uses this no-argument constructor when present, so any key missing from the JSON leaves
     * its field at the Java default of 0, null or false.
     */
    public Doctor() {
    }

    public void setEmeOriginPrice(int emeOriginPrice) {
        this.emeOriginPrice = emeOriginPrice;
    }

    public int getEmeOriginPrice() {
        return emeOriginPrice;
    }

    public void setLeaveOriginPrice(int leaveOriginPrice) {
        this.leaveOriginPrice = leaveOriginPrice;
    }

    public int getLeaveOriginPrice() {
        return leaveOriginPrice;
    }

    public void setPhoneOriginPrice(int phoneOriginPrice) {
        this.phoneOriginPrice = phoneOriginPrice;
    }

    public int getPhoneOriginPrice() {
        return phoneOriginPrice;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    public int getUin() {
        return uin;
    }

    public void setUin(int uin) {
        this.uin = uin;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPraiseRate() {
        return praiseRate;
    }

    public void setPraiseRate(String praiseRate) {
        this.praiseRate = praiseRate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setEmergencyState(int emergencyState) {
        this.emergencyState = emergencyState;
    }

    public int getEssayCount() {
        return essayCount;
    }

    public void setEssayCount(int essayCount) {
        this.essayCount = essayCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getPlatformTitle() {
        return platformTitle;
    }

    public void setPlatformTitle(String platformTitle) {
        this.platformTitle = platformTitle;
    }

    public String getRecommendCause() {
        return recommendCause;
    }

    public void setRecommendCause(String recommendCause) {
        this.recommendCause = recommendCause;
    }

    public void setEmergencyPrice(int emergencyPrice) {
        this.emergencyPrice = emergencyPrice;
    }

    public void setNormalPrice(int normalPrice) {
        this.normalPrice = normalPrice;
    }

    public void setFreeCount(int freeCount) {
        this.freeCount = freeCount;
    }

    public void setFreeMaxCount(int freeMaxCount) {
        this.freeMaxCount = freeMaxCount;
    }

    /**
     * Stores the raw code, then reads the last three entries of
     * Tools.intToByteArray(serverPermission): an entry equal to 1 sets its flag true, any other
     * value sets it false. Example: an array ending {…, 1, 0, 1} gives hasTelPermission true,
     * hasFreePermission false and hasEmergencyPermission true.
     */
    public void setServerPermission(int serverPermission) {
        this.serverPermission = serverPermission;
        byte[] arr = Tools.intToByteArray(serverPermission);

        int arrLen = arr.length;
        // An empty array changes no flag, and an array shorter than three updates only the flags
        // it reaches, so values from an earlier call can remain; the length checks keep
        // arr[arrLen-k] from indexing below zero.
        if(arrLen != 0){
            if(arrLen >= 3){
                hasTelPermission = (arr[arrLen-3] == 1);
            }
            if(arrLen >= 2){
                hasFreePermission = (arr[arrLen-2] == 1);
            }
            if(arrLen >= 1){
                hasEmergencyPermission = (arr[arrLen -1] == 1);
            }
        }
    }

    /**
     * Derived only by setServerPermission and not parcelled. The Parcel constructor assigns
     * serverPermission directly, and Gson sets fields without calling setters, so on such an
     * object these stay false until setServerPermission runs.
     */
    public boolean hasEmergencyPermission;
    public boolean hasFreePermission;
    public boolean hasTelPermission;
    /**
     * Same decoding as setServerPermission, applied to serverOnline: the last entry feeds
     * hasEmergencyServerOnLine, the second-last hasFreeServerOnLine and the third-last
     * hasTelServerOnLine, each true only for an entry equal to 1; the two methods share their
     * logic, so a change to one usually belongs in both.
     */
    public void setServerOnline(int serverOnline) {
        this.serverOnline = serverOnline;
        byte[] arr = Tools.intToByteArray(serverOnline);
        int arrLen = arr.length;
        if(arrLen != 0){
            if(arrLen >= 3){
                hasTelServerOnLine = (arr[arrLen-3] == 1);
            }
            if(arrLen >= 2){
                hasFreeServerOnLine = (arr[arrLen-2] == 1);
            }
            if(arrLen >= 1){
                hasEmergencyServerOnLine = (arr[arrLen -1] == 1);
            }
        }
    }
    /**
     * Derived flags for serverOnline with the same lifetime as the permission flags: not
     * parcelled, and false on a Doctor rebuilt from a Parcel until setServerOnline runs.
     */
    public boolean hasEmergencyServerOnLine;
    public boolean hasFreeServerOnLine;
    public boolean hasTelServerOnLine;

    public int getIsStarDoctor() {
        return isStarDoctor;
    }

    public void setIsStarDoctor(int isStarDoctor) {
        this.isStarDoctor = isStarDoctor;
    }

    public String getDoctorAddrLevel() {
        return doctorAddrLevel;
    }

    public void setDoctorAddrLevel(String doctorAddrLevel) {
        this.doctorAddrLevel = doctorAddrLevel;
    }

    public int getPrice() {
        return Price;
    }

    /**
     * The field is named Price with a capital P, so this assignment needs no this. to tell it from
     * the parameter.
     */
    public void setPrice(int price) {
        Price = price;
    }
    
    public void setOriginPrice(int oriprice){
    	this.originPrice = oriprice;
    }
    
    public int getOriginPrice(){
    	return originPrice;
    }

    public String getPriceDetails() {
        return priceDetails;
    }

    public void setPriceDetails(String priceDetails) {
        this.priceDetails = priceDetails;
    }

    public String getExpectReplyTime() {
        return expectReplyTime;
    }

    public void setExpectReplyTime(String expectReplyTime) {
        this.expectReplyTime = expectReplyTime;
    }

    public int getIsQuickTextOnline() {
        return isQuickTextOnline;
    }

    public void setIsQuickTextOnline(int isQuickTextOnline) {
        this.isQuickTextOnline = isQuickTextOnline;
    }

    public int getIsQuickTelOnline() {
        return isQuickTelOnline;
    }

    public void setIsQuickTelOnline(int isQuickTelOnline) {
        this.isQuickTelOnline = isQuickTelOnline;
    }

    public void setServiceTime(int serviceTime) {
        this.serviceTime = serviceTime;
    }

    public int getDoctorPage() {
        return doctorPage;
    }

    public void setDoctorPage(int doctorPage) {
        this.doctorPage = doctorPage;
    }

    public void setLeavePrice(int leavePrice) {
        this.leavePrice = leavePrice;
    }

    public int getLeavePrice() {
        return leavePrice;
    }
    
    public int getEmePrice() {
        return emePrice;
    }

    public void setEmePrice(int emePrice) {
        this.emePrice = emePrice;
    }
    
    public void setPhonePrice(int phonePrice) {
        this.phonePrice = phonePrice;
    }

    public int getPhonePrice() {
        return phonePrice;
    }

    public void setLeavePriceDetails(String leavePriceDetails) {
        this.leavePriceDetails = leavePriceDetails;
    }

    public String getLeavePriceDetails() {
        return leavePriceDetails;
    }
    
    public void setEmePriceDetails(String emePriceDetails) {
        this.emePriceDetails = emePriceDetails;
    }

    public String getEmePriceDetails() {
        return emePriceDetails;
    }
    
    public void setPhonePriceDetails(String phonePriceDetails) {
        this.phonePriceDetails = phonePriceDetails;
    }

    public String getPhonePriceDetails() {
        return phonePriceDetails;
    }

    public void setIsVisiable(int isVisiable) {
        this.isVisiable = isVisiable;
    }
    
    public int getIsVisiable() {
        return isVisiable;
    }
    
    public void setIsFull(int isFull) {
        this.isFull = isFull;
    }
    
    public int getIsFull() {
        return isFull;
    }

    /**
     * Reads values in the exact order writeToParcel writes them; each readInt or readString must
     * line up with its matching write, so a new field has to be inserted at the same position in
     * both methods. Fields are assigned directly, so no setter runs here.
     */
    protected Doctor(Parcel in) {
        this.uin = in.readInt();
		this.userId = in.readString();
        this.doctorId = in.readString();
        this.doctorSheet = in.readString();
        this.name = in.readString();
        this.title = in.readString();
        this.avatar = in.readString();
        this.desc = in.readString();
        this.department = in.readString();
        this.departmentId = in.readInt();
        this.address = in.readString();
        this.specialty = in.readString();
        this.summary = in.readString();
        this.praiseRate = in.readString();
        this.state = in.readInt();
        this.emergencyState = in.readInt();
        this.essayCount = in.readInt();
        this.commentCount = in.readInt();
        this.profileUrl = in.readString();
        this.score = in.readString();
        this.platformTitle = in.readString();
        this.recommendCause = in.readString();
        this.emergencyPrice = in.readInt();
        this.normalPrice = in.readInt();
        this.freeCount = in.readInt();
        this.freeMaxCount = in.readInt();
        this.onlineState = in.readInt();
        // Only the raw codes are restored; the has*Permission and has*ServerOnLine flags are not
        // recomputed from them.
        this.serverPermission = in.readInt();
        this.serverOnline = in.readInt();
        this.addrLevel = in.readString();
        this.isStarDoctor = in.readInt();
        this.doctorAddrLevel = in.readString();
        this.Price = in.readInt();
        this.originPrice = in.readInt();
        this.priceDetails = in.readString();
        this.expectReplyTime = in.readString();
        this.isQuickTextOnline = in.readInt();
        this.isQuickTelOnline = in.readInt();
        this.serviceTime = in.readInt();
        this.doctorPage = in.readInt();
        this.leavePrice = in.readInt();
        this.emePrice = in.readInt();
        this.phonePrice = in.readInt();
        this.leavePriceDetails = in.readString();
        this.emePriceDetails = in.readString();
        this.phonePriceDetails = in.readString();
        // isFull precedes isVisiable here and in writeToParcel, unlike their declaration order;
        // only the match between the two methods matters.
        this.isFull = in.readInt();
        this.isVisiable = in.readInt();
        this.emeOriginPrice = in.readInt();
        this.leaveOriginPrice = in.readInt();
        this.phoneOriginPrice = in.readInt();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The derived boolean flags are not written. String fields may be null, which
     * Parcel.writeString accepts and readString returns as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uin);
    	dest.writeString(this.userId);
        dest.writeString(this.doctorId);
        dest.writeString(this.doctorSheet);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.avatar);
        dest.writeString(this.desc);
        dest.writeString(this.department);
        dest.writeInt(this.departmentId);
        dest.writeString(this.address);
        dest.writeString(this.specialty);
        dest.writeString(this.summary);
        dest.writeString(this.praiseRate);
        dest.writeInt(this.state);
        dest.writeInt(this.emergencyState);
        dest.writeInt(this.essayCount);
        dest.writeInt(this.commentCount);
        dest.writeString(this.profileUrl);
        dest.writeString(this.score);
        dest.writeString(this.platformTitle);
        dest.writeString(this.recommendCause);
        dest.writeInt(this.emergencyPrice);
        dest.writeInt(this.normalPrice);
        dest.writeInt(this.freeCount);
        dest.writeInt(this.freeMaxCount);
        dest.writeInt(this.onlineState);
        dest.writeInt(this.serverPermission);
        dest.writeInt(this.serverOnline);
        dest.writeString(this.addrLevel);
        dest.writeInt(this.isStarDoctor);
        dest.writeString(this.doctorAddrLevel);
        dest.writeInt(this.Price);
        dest.writeInt(this.originPrice);
        dest.writeString(this.priceDetails);
        dest.writeString(this.expectReplyTime);
        dest.writeInt(this.isQuickTextOnline);
        dest.writeInt(this.isQuickTelOnline);
        dest.writeInt(this.serviceTime);
        dest.writeInt(this.doctorPage);
        dest.writeInt(this.leavePrice);
        dest.writeInt(this.emePrice);
        dest.writeInt(this.phonePrice);
        dest.writeString(this.leavePriceDetails);
        dest.writeString(this.emePriceDetails);
        dest.writeString(this.phonePriceDetails);
        dest.writeInt(this.isFull);
        dest.writeInt(this.isVisiable);
        dest.writeInt(this.emeOriginPrice);
        dest.writeInt(this.leaveOriginPrice);
        dest.writeInt(this.phoneOriginPrice);
    }

    /**
     * Android's hook for rebuilding a Doctor from a Parcel; it is how code outside the package
     * reaches the protected Parcel constructor.
     */
    public static final Parcelable.Creator<Doctor> CREATOR = new Parcelable.Creator<Doctor>() {
        public Doctor createFromParcel(Parcel source) {
            return new Doctor(source);
        }

        public Doctor[] newArray(int size) {
            return new Doctor[size];
        }
    };

    /**
     * Some labels differ from field names, such as id for userId, price for Price and doctorScore
     * for score, so logs must be searched by these labels; the has* values shown are whatever the
     * setters last derived.
     */
    @Override
    public String toString() {
        return "Doctor{" +
                "uin=" + uin +
                ", id='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", avatar='" + avatar + '\'' +
                ", desc='" + desc + '\'' +
                ", department='" + department + '\'' +
                ", departmentId=" + departmentId +
                ", address='" + address + '\'' +
                ", specialty='" + specialty + '\'' +
                ", summary='" + summary + '\'' +
                ", praiseRate='" + praiseRate + '\'' +
                ", state=" + state +
                ", emergencyState=" + emergencyState +
                ", essayCount=" + essayCount +
                ", commentCount=" + commentCount +
                ", doctorProfileUrl='" + profileUrl + '\'' +
                ", doctorScore='" + score + '\'' +
                ", doctorPlatformTitle='" + platformTitle + '\'' +
                ", doctorRecommendCause='" + recommendCause + '\'' +
                ", doctorEmergencyPrice=" + emergencyPrice +
                ", doctorNormalPrice=" + normalPrice +
                ", doctorFreeCount=" + freeCount +
                ", doctorFreeMaxCount=" + freeMaxCount +
                ", onlineState=" + onlineState +
                ", serverPermission=" + serverPermission +
                ", serverOnline=" + serverOnline +
                ", addrLevel='" + addrLevel + '\'' +
                ", doctorId='" + doctorId + '\'' +
                ", doctorSheet='" + doctorSheet + '\'' +
                ", isStarDoctor=" + isStarDoctor +
                ", doctorAddrLevel='" + doctorAddrLevel + '\'' +
                ", price=" + Price +
                ", originPrice=" + originPrice +
                ", priceDetails='" + priceDetails + '\'' +
                ", expectReplyTime='" + expectReplyTime + '\'' +
                ", isQuickTextOnline=" + isQuickTextOnline +
                ", isQuickTelOnline=" + isQuickTelOnline +
                ", serviceTime=" + serviceTime +
                ", doctorPage=" + doctorPage +
                ", leavePrice=" + leavePrice +
                ", emeprice=" + emePrice +
                ", phonePrice=" + phonePrice +
                ", leavePriceOrigin=" + leaveOriginPrice +
                ", emepriceOrigin=" + emeOriginPrice +
                ", phonePriceOrigin=" + phoneOriginPrice +
                ", leavePriceDetails='" + leavePriceDetails + '\'' +
                ", emePriceDetails='" + emePriceDetails + '\'' +
                ", phonePriceDetails='" + phonePriceDetails + '\'' +
                ", isVisiable=" + isVisiable +
                ", isFull=" + isFull +
                ", hasEmergencyPermission=" + hasEmergencyPermission +
                ", hasFreePermission=" + hasFreePermission +
                ", hasTelPermission=" + hasTelPermission +
                ", hasEmergencyServerOnLine=" + hasEmergencyServerOnLine +
                ", hasFreeServerOnLine=" + hasFreeServerOnLine +
                ", hasTelServerOnLine=" + hasTelServerOnLine +
                '}';
    }
}

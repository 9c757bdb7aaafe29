/*
 * Holds a parsed response with two lists: banners under "banner_list" and content sections under
 * "content_list". Gson fills the tree from the top down. Each HomeTypeBean section has an int type
 * and a list of HomeBean cards, and each card is a flat set of optional strings and objects.
 * HomeTypeBean and HomeBean are non-static inner classes, so every instance keeps a reference to
 * its enclosing object. Code outside the class must create them as outer.new HomeTypeBean() and
 * section.new HomeBean().
 */
package com.pribelio.usereasyhin.entity;

import com.pribelio.common.entity.Doctor;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;


/**
 * It extends HttpCommonEntity, so the common response fields sit beside the two lists. Either list
 * stays null when its key is missing from the JSON, so check before iterating.
 */
public class HomeDataBean extends HttpCommonEntity {
    /**
     * Each element is parsed straight from the "banner_list" array into an EncyRecommendBanner.
     */
    @SerializedName("banner_list")
    private List<EncyRecommendBanner> bannerList;
    /**
     * The field and its accessors are named homeTypeBeen while the key is "content_list". Renaming
     * the field is harmless as long as this annotation stays.
     */
    @SerializedName("content_list")
    private List<HomeTypeBean> homeTypeBeen;

    public List<EncyRecommendBanner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<EncyRecommendBanner> bannerList) {
        this.bannerList = bannerList;
    }

    public void setHomeTypeBeen(List<HomeTypeBean> homeTypeBeen) {
        this.homeTypeBeen = homeTypeBeen;
    }

    public List<HomeTypeBean> getHomeTypeBeen() {
        return homeTypeBeen;
    }

    /**
     * Represents one content section. type comes from "type" and is 0 when the key is absent,
     * because a primitive int that Gson leaves unset keeps its default.
     */
    public class HomeTypeBean implements Serializable {
        /**
         * The type is the only thing that tells sections apart. Every element of list has the same
         * HomeBean shape whatever the type is.
         */
        @SerializedName("type")
        private int type;
        /**
         * Null when "list" is missing and an empty list when the JSON has [], so callers must
         * handle both cases.
         */
        @SerializedName("list")
        private List<HomeBean> list;

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setList(List<HomeBean> list) {
            this.list = list;
        }

        public List<HomeBean> getList() {
            return list;
        }

        /**
         * Represents one card. Every field is optional and nothing is derived: each getter returns
         * exactly what was parsed, or null for a string whose key was absent.
         */
        public class HomeBean implements Serializable {

            private HomeTopicArticle homeTopicArticle;
            private TodayArticle todayArticle;
            private BabyFood babyFood;
            private DiseaseCase diseaseCase;
            private Doctor doctor;

            /**
             * Generic title, picture and link keys. The prefixed groups below carry the more
             * specific data.
             */
            @SerializedName("title")
            private String title;
            @SerializedName("pic_url")
            private String picUrl;
            @SerializedName("url")
            private String url;
            @SerializedName("knowledge_title")
            private String knowledgeTitle;
            @SerializedName("knowledge_url")
            private String knowledgeUrl;
            /**
             * The key is "knowledge_creater_headimg", but the field and its accessors say Heading.
             * Searching the JSON by the accessor name will not find it.
             */
            @SerializedName("knowledge_creater_headimg")
            private String knowledgeCreaterHeading;
            @SerializedName("knowledge_creater_desc")
            private String knowledgeCreaterDesc;
            @SerializedName("knowledge_summary_pic_url")
            private String knowledgeSummaryPicUrl;
            /**
             * The field name differs from the key. The same holds for foodTime, which comes from
             * "production_length". Keep the annotations when renaming.
             */
            @SerializedName("big_cover_url")
            private String coverUrl;
            @SerializedName("production_length")
            private String foodTime;
            @SerializedName("cooking_difficulty")
            private String cookingDifficulty;
            /**
             * moomAge maps "moon_age" and is kept as a String. Any numeric comparison has to parse
             * it first.
             */
            @SerializedName("moon_age")
            private String moomAge;
            @SerializedName("food_material")
            private String foodMaterial;

            /**
             * Stores "dia_text" as one raw string. Gson reads it with its String adapter, so a
             * JSON array or object under this key fails parsing instead of being kept as text.
             * Nothing in this class turns it into DiaText objects.
             */
            @SerializedName("dia_text")
            private String diaText_json;
            /**
             * The user question and doctor answer fields below are all plain strings, with no
             * conversion of ages, dates or sex codes.
             */
            @SerializedName("nickname")
            private String nickName;
            @SerializedName("user_question")
            private String userQuestion;
            @SerializedName("doctor_answer")
            private String doctorAnswer;
            @SerializedName("doctor_headimg")
            private String doctorHeading;
            @SerializedName("example_type")
            private String exampleType;
            @SerializedName("user_age")
            private String userAge;
            @SerializedName("user_date")
            private String userDate;
            @SerializedName("user_day")
            private String userDay;
            @SerializedName("user_sex")
            private String userSex;


            /**
             * timeName, doctorTitle, doctorDep and exampleName come from their own keys and are
             * independent of the "doctor_" profile group further down.
             */
            @SerializedName("time_name")
            private String timeName;
            @SerializedName("doctor_title")
            private String doctorTitle;
            @SerializedName("doctor_dep")
            private String doctorDep;
            @SerializedName("example_name")
            private String exampleName;


            /**
             * Doctor profile values, including doctorScore, stay strings. Any number formatting or
             * parsing is left to the caller.
             */
            @SerializedName("doctor_name")
            private String doctorName;
            /**
             * This is the only mapping of the key "id" in HomeBean. A card's id lands in doctorId
             * whatever kind of card it is.
             */
            @SerializedName("id")
            private String doctorId;
            @SerializedName("doctor_addr")
            private String doctorAddr;
            @SerializedName("doctor_specialty")
            private String doctorSpecialty;
            @SerializedName("doctor_score")
            private String doctorScore;
            @SerializedName("doctor_sheet")
            private String doctorSheet;
            @SerializedName("doctor_platform_title")
            private String doctorPlatformTitle;


            public void setExampleName(String exampleName) {
                this.exampleName = exampleName;
            }

            public String getExampleName() {
                return exampleName;
            }

            public String getDoctorAddr() {
                return doctorAddr;
            }

            public void setDoctorAddr(String doctorAddr) {
                this.doctorAddr = doctorAddr;
            }

            public String getDoctorSpecialty() {
                return doctorSpecialty;
            }

            public void setDoctorSpecialty(String doctorSpecialty) {
                this.doctorSpecialty = doctorSpecialty;
            }

            public String getDoctorScore() {
                return doctorScore;
            }

            public void setDoctorScore(String doctorScore) {
                this.doctorScore = doctorScore;
            }

            public String getDoctorPlatformTitle() {
                return doctorPlatformTitle;
            }

            public void setDoctorPlatformTitle(String doctorPlatformTitle) {
                this.doctorPlatformTitle = doctorPlatformTitle;
            }

            public void setDoctorId(String doctorId) {
                this.doctorId = doctorId;
            }

            public String getDoctorId() {
                return doctorId;
            }

            public void setDoctorSheet(String doctorSheet) {
                this.doctorSheet = doctorSheet;
            }

            public String getDoctorSheet() {
                return doctorSheet;
            }

            public void setDoctorName(String doctorName) {
                this.doctorName = doctorName;
            }

            public String getDoctorName() {
                return doctorName;
            }

            public String getExampleType() {
                return exampleType;
            }

            public String getUserAge() {
                return userAge;
            }

            public void setUserAge(String userAge) {
                this.userAge = userAge;
            }

            public String getUserDate() {
                return userDate;
            }

            public void setUserDate(String userDate) {
                this.userDate = userDate;
            }

            public String getUserDay() {
                return userDay;
            }

            public void setUserDay(String userDay) {
                this.userDay = userDay;
            }

            public String getUserSex() {
                return userSex;
            }

            public void setUserSex(String userSex) {
                this.userSex = userSex;
            }

            public String getTimeName() {
                return timeName;
            }

            public void setTimeName(String timeName) {
                this.timeName = timeName;
            }

            public String getDoctorTitle() {
                return doctorTitle;
            }

            public void setDoctorTitle(String doctorTitle) {
                this.doctorTitle = doctorTitle;
            }

            public String getDoctorDep() {
                return doctorDep;
            }

            public void setDoctorDep(String doctorDep) {
                this.doctorDep = doctorDep;
            }

            public void setExampleType(String exampleType) {
                this.exampleType = exampleType;
            }

            /**
             * Returns the unparsed "dia_text" string exactly as received. The accessor drops the
             * _json suffix that the field name carries.
             */
            public String getDiaText() {
                return diaText_json;
            }

            public void setDiaText(String diaText) {
                this.diaText_json = diaText;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getUserQuestion() {
                return userQuestion;
            }

            public void setUserQuestion(String userQuestion) {
                this.userQuestion = userQuestion;
            }

            public String getDoctorAnswer() {
                return doctorAnswer;
            }

            public void setDoctorAnswer(String doctorAnswer) {
                this.doctorAnswer = doctorAnswer;
            }

            public String getDoctorHeading() {
                return doctorHeading;
            }

            public void setDoctorHeading(String doctorHeading) {
                this.doctorHeading = doctorHeading;
            }

            public String getCoverUrl() {
                return coverUrl;
            }

            public void setCoverUrl(String coverUrl) {
                this.coverUrl = coverUrl;
            }

            public String getFoodTime() {
                return foodTime;
            }

            public void setFoodTime(String foodTime) {
                this.foodTime = foodTime;
            }

            public String getCookingDifficulty() {
                return cookingDifficulty;
            }

            public void setCookingDifficulty(String cookingDifficulty) {
                this.cookingDifficulty = cookingDifficulty;
            }

            public String getMoomAge() {
                return moomAge;
            }

            public void setMoomAge(String moomAge) {
                this.moomAge = moomAge;
            }

            public String getFoodMaterial() {
                return foodMaterial;
            }

            public void setFoodMaterial(String foodMaterial) {
                this.foodMaterial = foodMaterial;
            }

            public HomeTopicArticle getHomeTopicArticle() {
                return homeTopicArticle;
            }

            public void setHomeTopicArticle(HomeTopicArticle homeTopicArticle) {
                this.homeTopicArticle = homeTopicArticle;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getKnowledgeTitle() {
                return knowledgeTitle;
            }

            public void setKnowledgeTitle(String knowledgeTitle) {
                this.knowledgeTitle = knowledgeTitle;
            }

            public String getKnowledgeUrl() {
                return knowledgeUrl;
            }

            public void setKnowledgeUrl(String knowledgeUrl) {
                this.knowledgeUrl = knowledgeUrl;
            }

            public String getKnowledgeCreaterHeading() {
                return knowledgeCreaterHeading;
            }

            public void setKnowledgeCreaterHeading(String knowledgeCreaterHeading) {
                this.knowledgeCreaterHeading = knowledgeCreaterHeading;
            }

            public String getKnowledgeCreaterDesc() {
                return knowledgeCreaterDesc;
            }

            public void setKnowledgeCreaterDesc(String knowledgeCreaterDesc) {
                this.knowledgeCreaterDesc = knowledgeCreaterDesc;
            }

            public String getKnowledgeSummaryPicUrl() {
                return knowledgeSummaryPicUrl;
            }

            public void setKnowledgeSummaryPicUrl(String knowledgeSummaryPicUrl) {
                this.knowledgeSummaryPicUrl = knowledgeSummaryPicUrl;
            }

            /**
             * Lists every scalar and object field in declaration order. A null value prints as
             * null, and string values are wrapped in single quotes, so a title "A" gives
             * title='A'.
             */
            @Override
            public String toString() {
                // The five object fields are printed through their own toString methods, so the
                // output depends on those classes.
                return "HomeBean{" +
                        "homeTopicArticle=" + homeTopicArticle +
                        ", todayArticle=" + todayArticle +
                        ", babyFood=" + babyFood +
                        ", diseaseCase=" + diseaseCase +
                        ", doctor=" + doctor +
                        ", title='" + title + '\'' +
                        ", picUrl='" + picUrl + '\'' +
                        ", url='" + url + '\'' +
                        ", knowledgeTitle='" + knowledgeTitle + '\'' +
                        ", knowledgeUrl='" + knowledgeUrl + '\'' +
                        ", knowledgeCreaterHeading='" + knowledgeCreaterHeading + '\'' +
                        ", knowledgeCreaterDesc='" + knowledgeCreaterDesc + '\'' +
                        ", knowledgeSummaryPicUrl='" + knowledgeSummaryPicUrl + '\'' +
                        ", coverUrl='" + coverUrl + '\'' +
                        ", foodTime='" + foodTime + '\'' +
                        ", cookingDifficulty='" + cookingDifficulty + '\'' +
                        ", moomAge='" + moomAge + '\'' +
                        ", foodMaterial='" + foodMaterial + '\'' +
                        ", diaText_json='" + diaText_json + '\'' +
                        ", nickName='" + nickName + '\'' +
                        ", userQuestion='" + userQuestion + '\'' +
                        ", doctorAnswer='" + doctorAnswer + '\'' +
                        ", doctorHeading='" + doctorHeading + '\'' +
                        ", exampleType='" + exampleType + '\'' +
                        ", userAge='" + userAge + '\'' +
                        ", userDate='" + userDate + '\'' +
                        ", userDay='" + userDay + '\'' +
                        ", userSex='" + userSex + '\'' +
                        ", timeName='" + timeName + '\'' +
                        ", doctorTitle='" + doctorTitle + '\'' +
                        ", doctorDep='" + doctorDep + '\'' +
                        ", doctorName='" + doctorName + '\'' +
                        ", doctorId='" + doctorId + '\'' +
                        ", doctorAddr='" + doctorAddr + '\'' +
                        ", doctorSpecialty='" + doctorSpecialty + '\'' +
                        ", doctorScore='" + doctorScore + '\'' +
                        ", doctorSheet='" + doctorSheet + '\'' +
                        ", doctorPlatformTitle='" + doctorPlatformTitle + '\'' +
                        '}';
            }

            /**
             * A type/text string pair mapped from the "type" and "text" keys. It is a further
             * inner class, so creating one needs an enclosing HomeBean.
             */
            public class DiaText implements Serializable {
                @SerializedName("type")
                private String type;
                @SerializedName("text")
                private String text;

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getText() {
                    return text;
                }

                public void setText(String text) {
                    this.text = text;
                }
            }
        }
    }
}

/*
 * Serves as the Gson target for a three-level tree. Top-level ListBean groups carry an int type id
 * and a name, each holds SymbolsCaseListGroupBean groups with a string id and a name, and each of
 * those holds CaseListBean entries with ids, a URL, an avatar URL and a disease name. Reading a
 * case means walking getList, then getSymbolsCaseListGroup, then getCaseList, and any of these
 * lists is null when its key is missing. The classes only hold data and do no ordering or
 * filtering.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EncyclopediaCaseLabelEntity extends HttpCommonEntity {

    @SerializedName("err_msg")
    private String errMsg;

    /**
     * The Java name list differs from the JSON key case_list_body_department, and only the
     * annotation ties them. Renaming the field is harmless, but editing the key string leaves this
     * list null without any error.
     */
    @SerializedName("case_list_body_department")
    private List<ListBean> list;

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * This id is an int, while the id one level down is a String. Gson leaves it at 0 when the
         * key is missing, so 0 cannot be told apart from an absent value.
         */
        @SerializedName("symbols_type_id")
        private int symbolsTypeId;
        @SerializedName("symbols_type_name")
        private String symbolsTypeName;
        @SerializedName("symbols_case_list_group")
        private List<SymbolsCaseListGroupBean> symbolsCaseListGroup;

        public int getSymbolsTypeId() {
            return symbolsTypeId;
        }

        public void setSymbolsTypeId(int symbolsTypeId) {
            this.symbolsTypeId = symbolsTypeId;
        }

        public String getSymbolsTypeName() {
            return symbolsTypeName;
        }

        public void setSymbolsTypeName(String symbolsTypeName) {
            this.symbolsTypeName = symbolsTypeName;
        }

        public List<SymbolsCaseListGroupBean> getSymbolsCaseListGroup() {
            return symbolsCaseListGroup;
        }

        public void setSymbolsCaseListGroup(List<SymbolsCaseListGroupBean> symbolsCaseListGroup) {
            this.symbolsCaseListGroup = symbolsCaseListGroup;
        }

        /**
         * The class is nested static inside ListBean, so code outside refers to it as
         * EncyclopediaCaseLabelEntity.ListBean.SymbolsCaseListGroupBean.
         */
        public static class SymbolsCaseListGroupBean {
            @SerializedName("item_list_id")
            private String itemListId;
            @SerializedName("item_list_name")
            private String itemListName;
            @SerializedName("case_list")
            private List<CaseListBean> caseList;

            public String getItemListName() {
                return itemListName;
            }

            public void setItemListName(String itemListName) {
                this.itemListName = itemListName;
            }

            public String getItemListId() {
                return itemListId;
            }

            public void setItemListId(String itemListId) {
                this.itemListId = itemListId;
            }

            public List<CaseListBean> getCaseList() {
                return caseList;
            }

            public void setCaseList(List<CaseListBean> caseList) {
                this.caseList = caseList;
            }

            /**
             * This is the innermost level. Every id here is a String, so ids must be compared with
             * equals, not ==.
             */
            public static class CaseListBean {
                @SerializedName("item_id")
                private String itemId;
                @SerializedName("case_id")
                private String caseId;
                @SerializedName("case_url")
                private String caseUrl;
                @SerializedName("doctor_avatar")
                private String doctorAvatar;
                /**
                 * The field name starts with a lowercase f before a capital, which gives the
                 * accessors the names getfDiseaseName and setfDiseaseName. The JSON key comes from
                 * the annotation, not from these names.
                 */
                @SerializedName("f_disease_name")
                private String fDiseaseName;

                public String getItemId() {
                    return itemId;
                }

                public void setItemId(String itemId) {
                    this.itemId = itemId;
                }

                public String getfDiseaseName() {
                    return fDiseaseName;
                }

                public void setfDiseaseName(String fDiseaseName) {
                    this.fDiseaseName = fDiseaseName;
                }

                public String getCaseId() {
                    return caseId;
                }

                public void setCaseId(String caseId) {
                    this.caseId = caseId;
                }

                public String getCaseUrl() {
                    return caseUrl;
                }

                public void setCaseUrl(String caseUrl) {
                    this.caseUrl = caseUrl;
                }

                public String getDoctorAvatar() {
                    return doctorAvatar;
                }

                public void setDoctorAvatar(String doctorAvatar) {
                    this.doctorAvatar = doctorAvatar;
                }
            }
        }
    }
}

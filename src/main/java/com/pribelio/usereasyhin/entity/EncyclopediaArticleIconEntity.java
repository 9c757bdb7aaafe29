/*
 * Parses the article-tab category reply. The inherited HttpCommonEntity supplies err_code, and
 * classify_list becomes a list of ClassifyListBean, each holding an id, a name and an image. Every
 * field is read-only after Gson fills it.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The article categories shown as icons on the article tab.
 */
public class EncyclopediaArticleIconEntity extends HttpCommonEntity {
    /**
     * This is null when the reply omits "classify_list", so it should not be iterated before a
     * null check.
     */
    @SerializedName("classify_list")
    private List<ClassifyListBean> classifyList;

    public List<ClassifyListBean> getClassifyList() {
        return classifyList;
    }

    /**
     * Implements Serializable on its own because the outer class's Serializable status does not
     * cover a static nested class's fields.
     */
    public static class ClassifyListBean implements Serializable {
        @SerializedName("classify_id")
        private String classifyId;
        @SerializedName("classify_name")
        private String classifyName;
        @SerializedName("classify_img")
        private String classifyImg;

        public String getClassifyId() {
            return classifyId;
        }

        public String getClassifyName() {
            return classifyName;
        }

        public String getClassifyImg() {
            return classifyImg;
        }
    }
}

/*
 * Carries one article hit between Android components as a Parcelable: the setters fill it,
 * writeToParcel flattens its four fields, and the protected Parcel constructor, reached through
 * CREATOR, rebuilds it in the same field order.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An article hit of the encyclopedia search (SearchEncyclopediaRequest).
 */
public class ArticleEntity implements Parcelable {
    private int articleId;
    private String articleTitle;
    private String articleDes;
    private String articleLink;

    /**
     * The no-arg constructor lets the setters build an entity from nothing; the Parcel constructor
     * is a separate path used only when unparcelling.
     */
    public ArticleEntity() {
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleDes() {
        return articleDes;
    }

    public void setArticleDes(String articleDes) {
        this.articleDes = articleDes;
    }

    public String getArticleLink() {
        return articleLink;
    }

    public void setArticleLink(String articleLink) {
        this.articleLink = articleLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the read order of the Parcel constructor: int id, then title, description
        // and link; changing one side without the other shifts every later field.
        dest.writeInt(this.articleId);
        dest.writeString(this.articleTitle);
        dest.writeString(this.articleDes);
        dest.writeString(this.articleLink);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a string written as null
     * comes back as null.
     */
    protected ArticleEntity(Parcel in) {
        this.articleId = in.readInt();
        this.articleTitle = in.readString();
        this.articleDes = in.readString();
        this.articleLink = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild the class from a Parcel,
     * so it must stay public, static and named this way.
     */
    public static final Creator<ArticleEntity> CREATOR = new Creator<ArticleEntity>() {
        @Override
        public ArticleEntity createFromParcel(Parcel source) {
            return new ArticleEntity(source);
        }

        @Override
        public ArticleEntity[] newArray(int size) {
            return new ArticleEntity[size];
        }
    };
}

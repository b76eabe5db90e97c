/*
 * News item used both as a Room row and as the server's JSON object. Most fields map to snake_case
 * keys through SerializedName. Room takes column names from the field names, except linkId, which
 * is stored as link_id. The class declares a foreign key from categoryId to Category.id. A row
 * read back from the database has a fresh empty Category and a null rssFeed, because both fields
 * are Ignore'd. Java serialization of an item includes both, since Category and RssFeed are
 * Serializable.
 */
package com.rallerel.news.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * News item; Room table NewsData and a server object. category and rssFeed are no columns.
 */
@Entity(foreignKeys = @ForeignKey(entity = Category.class, parentColumns = "id", childColumns = "categoryId"))
public class NewsData implements Serializable {
    /**
     * The primary key is the server's id and is not generated by Room.
     */
    @PrimaryKey
    private int id;
    @SerializedName("site_title")
    private String siteTitle;
    @SerializedName("site_link")
    private String siteLink;
    @SerializedName("new_title")
    private String newTitle;
    @SerializedName("new_link")
    private String newLink;
    @SerializedName("new_image")
    private String newImage;
    @SerializedName("new_description")
    private String newDescription;
    /**
     * Kept as the server's string; no date parsing happens here.
     */
    @SerializedName("new_date")
    private String newDate;
    /**
     * Has no SerializedName, so the JSON key must equal the field name exactly.
     */
    private double timeinmin;
    /**
     * Child column of the foreign key declared on the class.
     */
    @SerializedName("category_id")
    private String categoryId;
    /**
     * ColumnInfo names the column link_id to match the JSON key; the other fields use their Java
     * names as columns.
     */
    @ColumnInfo(name = "link_id")
    @SerializedName("link_id")
    private String linkId;
    private int share;
    @SerializedName("created_at")
    private String createdAt;
    private int views;
    @SerializedName("country_id")
    private String countryId;
    private int likes;
    private int dislikes;
    /**
     * Raw 0/1 ints; unlike CommentsResponse.Comment, the getters below return the int unchanged.
     */
    @SerializedName("is_liked")
    private int isLiked;
    @SerializedName("is_disliked")
    private int isDisliked;
    /**
     * Importance flags are kept as the ints they are read as.
     */
    private int important;
    @SerializedName("very_important")
    private int veryImportant;
    private int comments;
    /**
     * Starts as an empty Category, so getCategory returns non-null unless something sets it to
     * null.
     */
    @Ignore
    private Category category = new Category();
    /**
     * Read from rss_feed; null when the key is absent and after a database read.
     */
    @Ignore
    @SerializedName("rss_feed")
    private CategoryNewsModel.RssFeed rssFeed;

    public int getId() {
        return id;
    }

    /**
     * Setters let Room fill the private fields when it reads rows.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getSiteTitle() {
        return siteTitle;
    }

    public void setSiteTitle(String siteTitle) {
        this.siteTitle = siteTitle;
    }

    public String getSiteLink() {
        return siteLink;
    }

    public void setSiteLink(String siteLink) {
        this.siteLink = siteLink;
    }

    public String getNewTitle() {
        return newTitle;
    }

    public void setNewTitle(String newTitle) {
        this.newTitle = newTitle;
    }

    public String getNewLink() {
        return newLink;
    }

    public void setNewLink(String newLink) {
        this.newLink = newLink;
    }

    public String getNewImage() {
        return newImage;
    }

    public void setNewImage(String newImage) {
        this.newImage = newImage;
    }

    public String getNewDescription() {
        return newDescription;
    }

    public void setNewDescription(String newDescription) {
        this.newDescription = newDescription;
    }

    public String getNewDate() {
        return newDate;
    }

    public void setNewDate(String newDate) {
        this.newDate = newDate;
    }

    public double getTimeinmin() {
        return timeinmin;
    }

    /**
     * A double, so fractional values are kept.
     */
    public void setTimeinmin(double timeinmin) {
        this.timeinmin = timeinmin;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getDislikes() {
        return dislikes;
    }

    public void setDislikes(int dislikes) {
        this.dislikes = dislikes;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public int getIsDisliked() {
        return isDisliked;
    }

    public void setIsDisliked(int isDisliked) {
        this.isDisliked = isDisliked;
    }

    public int getImportant() {
        return important;
    }

    public void setImportant(int important) {
        this.important = important;
    }

    public int getVeryImportant() {
        return veryImportant;
    }

    public void setVeryImportant(int veryImportant) {
        this.veryImportant = veryImportant;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public Category getCategory() {
        return category;
    }

    /**
     * After a database read, this field holds the empty default until it is set here.
     */
    public void setCategory(Category category) {
        this.category = category;
    }

    public CategoryNewsModel.RssFeed getRssFeed() {
        return rssFeed;
    }

    /**
     * Not stored by Room, so an item loaded from the database has no feed until one is set here.
     */
    public void setRssFeed(CategoryNewsModel.RssFeed rssFeed) {
        this.rssFeed = rssFeed;
    }
}

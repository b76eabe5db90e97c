package com.rallerel.news.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<Datum> data;

        public List<Datum> getData() {
            return data;
        }
    }

    public static class Datum {
        private int id;
        @SerializedName("social_id")
        private String socialId;
        private String name;
        private String image;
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
        @SerializedName("new_date")
        private String newDate;
        @SerializedName("category_id")
        private String categoryId;
        @SerializedName("link_id")
        private String linkId;
        @SerializedName("created_at")
        private String createdAt;
        private int likes;
        private int dislikes;
        @SerializedName("is_liked")
        private int isLiked;
        @SerializedName("is_disliked")
        private int isDisliked;
        @SerializedName("very_important")
        private int veryImportant;
        private Category category = new Category();
        private CategoryNewsModel.RssFeed rss;

        public int getId() {
            return id;
        }

        public String getSocialId() {
            return socialId;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getSiteTitle() {
            return siteTitle;
        }

        public String getSiteLink() {
            return siteLink;
        }

        public String getNewTitle() {
            return newTitle;
        }

        public String getNewLink() {
            return newLink;
        }

        public String getNewImage() {
            return newImage;
        }

        public String getNewDescription() {
            return newDescription;
        }

        public String getNewDate() {
            return newDate;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getLinkId() {
            return linkId;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public int getLikes() {
            return likes;
        }

        public int getDislikes() {
            return dislikes;
        }

        public int getIsLiked() {
            return isLiked;
        }

        public int getIsDisliked() {
            return isDisliked;
        }

        public int getVeryImportant() {
            return veryImportant;
        }

        public Category getCategory() {
            return category;
        }

        public CategoryNewsModel.RssFeed getRss() {
            return rss;
        }
    }
}

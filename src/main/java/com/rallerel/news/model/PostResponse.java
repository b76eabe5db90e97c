package com.rallerel.news.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        @SerializedName("current_page")
        private int currentPage;
        private List<Datum> data;

        public int getCurrentPage() {
            return currentPage;
        }

        public List<Datum> getData() {
            return data;
        }
    }

    public static class Datum {
        private int id;
        @SerializedName("user_id")
        private int userId;
        private User user;
        @SerializedName("new_description")
        private String newDescription;
        @SerializedName("new_image")
        private String newImage;
        @SerializedName("new_date")
        private String newDate;
        private String location;
        private int likes;
        private int dislikes;
        private int share;
        @SerializedName("is_liked")
        private int isLiked;
        @SerializedName("is_disliked")
        private int isDisliked;

        public int getId() {
            return id;
        }

        public int getUserId() {
            return userId;
        }

        public User getUser() {
            return user;
        }

        public String getNewDescription() {
            return newDescription;
        }

        public String getNewImage() {
            return newImage;
        }

        public String getNewDate() {
            return newDate;
        }

        public String getLocation() {
            return location;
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

        public int getShare() {
            return share;
        }

        public void setShare(int share) {
            this.share = share;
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
    }

    public static class User {
        private int id;
        private String name;
        private String image;
        @SerializedName("is_followered")
        private String isFollowered;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getIsFollowered() {
            return isFollowered;
        }

        public void setIsFollowered(String isFollowered) {
            this.isFollowered = isFollowered;
        }
    }

    /** A post the user shared: the shared news or post itself. */
    public static class SharePost extends NewsData {
    }
}

/*
 * Decodes a page of wall posts. Result carries the current page number and a list of Datum
 * entries, each a NewsData extended with the author's id, a User and a location string. User adds
 * a follow flag to CommentsResponse.User, and SharePost gives shared items the NewsData shape with
 * nothing added.
 */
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

    /** A wall post: a NewsData with its author and location. */
    public static class Datum extends NewsData {
        @SerializedName("user_id")
        private int userId;
        private User user;
        private String location;

        public int getUserId() {
            return userId;
        }

        public User getUser() {
            return user;
        }

        public String getLocation() {
            return location;
        }
    }

    public static class User extends CommentsResponse.User {
        /**
         * The flag stays the String from the is_followered key, and its setter lets code change it
         * in place after decoding.
         */
        @SerializedName("is_followered")
        private String isFollowered;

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

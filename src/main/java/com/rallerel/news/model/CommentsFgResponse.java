/*
 * List of comment entries, each with its text, like and dislike counts as strings, and the news
 * item it belongs to.
 */
package com.rallerel.news.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentsFgResponse {
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public static class Result {
        private String comment;
        private String likes;
        private String dislikes;
        /**
         * The JSON key is new, a Java keyword, so the field has another name and SerializedName
         * maps it; the getter is named getNew.
         */
        @SerializedName("new")
        private NewsData news;

        public String getComment() {
            return comment;
        }

        public String getLikes() {
            return likes;
        }

        public String getDislikes() {
            return dislikes;
        }

        public NewsData getNew() {
            return news;
        }
    }
}

/*
 * Reply for a news item's comments: a status flag and a list of Result entries. Each Result is
 * itself a Comment (id, user, text, like state and counts) plus the news id, its replies as plain
 * Comments, and totals in UserCounts. Comment, UserCounts and User implement Serializable, and
 * Result inherits it.
 */
package com.rallerel.news.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CommentsResponse {
    private boolean status;
    private List<Result> result;

    public boolean getStatus() {
        return status;
    }

    public List<Result> getResult() {
        return result;
    }

    /**
     * Because Result extends Comment, a top-level entry has every field a reply has; replies are
     * plain Comments with no comments list, so nesting stops one level down.
     */
    public static class Result extends Comment {
        @SerializedName("news_id")
        private int newsId;
        private List<Comment> comments;
        private UserCounts counts;

        public int getNewsId() {
            return newsId;
        }

        public List<Comment> getComments() {
            return comments;
        }

        public UserCounts getCounts() {
            return counts;
        }
    }

    public static class Comment implements Serializable {
        private int id;
        private User user;
        private String comment;
        /**
         * Read as an int; getIsLiked returns true only for exactly 1. For example, setIsLiked(2)
         * then reads back false.
         */
        @SerializedName("is_liked")
        private int isLiked;
        @SerializedName("is_disliked")
        private int isDisliked;
        private int likes;
        private int dislikes;

        public int getId() {
            return id;
        }

        public User getUser() {
            return user;
        }

        public String getComment() {
            return comment;
        }

        public boolean getIsLiked() {
            return isLiked == 1;
        }

        public void setIsLiked(int isLiked) {
            this.isLiked = isLiked;
        }

        public boolean getIsDisliked() {
            return isDisliked == 1;
        }

        public void setIsDisliked(int isDisliked) {
            this.isDisliked = isDisliked;
        }

        public int getLikes() {
            return likes;
        }

        /**
         * Nothing here keeps likes in step with isLiked; a caller toggling a like updates both
         * itself.
         */
        public void setLikes(int likes) {
            this.likes = likes;
        }

        public int getDislikes() {
            return dislikes;
        }

        public void setDislikes(int dislikes) {
            this.dislikes = dislikes;
        }
    }

    /**
     * Totals attached to a Result, kept apart from the likes and dislikes fields that Result
     * inherits from Comment.
     */
    public static class UserCounts implements Serializable {
        @SerializedName("likes_count")
        private int likesCount;
        @SerializedName("dislikes_count")
        private int dislikesCount;
        @SerializedName("comments_count")
        private int commentsCount;

        public int getLikesCount() {
            return likesCount;
        }

        public int getDislikesCount() {
            return dislikesCount;
        }

        public int getCommentsCount() {
            return commentsCount;
        }
    }

    /**
     * Minimal user record, also reused by ConversationResponse and InboxResponse.
     */
    public static class User implements Serializable {
        private int id;
        private String name;
        private String image;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }
}

/*
 * Holds a Gson-decoded notifications reply: a status flag and a list of entries, each with the
 * acting user, the type and action strings, the created_at string and the NewsData item involved.
 */
package com.rallerel.news.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationResponse {
    private boolean status;
    private List<Result> result;

    public boolean getStatus() {
        return status;
    }

    public List<Result> getResult() {
        return result;
    }

    public static class Result {
        private CommentsResponse.User user;
        private String type;
        private String action;
        private String created_at;
        /**
         * Binds the JSON key new_data to the camel-case field; the other fields match their keys
         * by name.
         */
        @SerializedName("new_data")
        private NewsData newData;

        public CommentsResponse.User getUser() {
            return user;
        }

        public String getType() {
            return type;
        }

        public String getAction() {
            return action;
        }

        public String getCreated_at() {
            return created_at;
        }

        public NewsData getNewData() {
            return newData;
        }
    }
}

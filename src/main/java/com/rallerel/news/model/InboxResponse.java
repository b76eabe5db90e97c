/*
 * Inbox listing: each result pairs the other user with the last message of that conversation,
 * including its conversation id.
 */
package com.rallerel.news.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InboxResponse {
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public static class Result {
        private CommentsResponse.User user;
        @SerializedName("last_message")
        private LastMessage lastMessage;

        public CommentsResponse.User getUser() {
            return user;
        }

        public LastMessage getLastMessage() {
            return lastMessage;
        }
    }

    public static class LastMessage {
        private String message;
        /**
         * The field name matches the JSON key directly, without SerializedName, which gives the
         * getter its underscore.
         */
        private int conversation_id;

        public String getMessage() {
            return message;
        }

        public int getConversation_id() {
            return conversation_id;
        }
    }
}

/*
 * Reply with a status flag and a list of results, each carrying only a conversation id.
 */
package com.rallerel.news.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatResponse {
    private boolean status;
    private List<Result> result;

    public boolean getStatus() {
        return status;
    }

    public List<Result> getResult() {
        return result;
    }

    public static class Result {
        /**
         * Read from conversation_id; stays 0 when the key is absent.
         */
        @SerializedName("conversation_id")
        private int conversationId;

        public int getConversationId() {
            return conversationId;
        }
    }
}

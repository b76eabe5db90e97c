/*
 * One conversation: result holds the other user and a Messages wrapper, whose list holds each
 * message's text and sender. The wrapper adds a level, so the list is reached through
 * getResult().getMessages().getMessages().
 */
package com.rallerel.news.model;

import java.util.List;

public class ConversationResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private CommentsResponse.User user;
        private Messages messages;

        public CommentsResponse.User getUser() {
            return user;
        }

        public Messages getMessages() {
            return messages;
        }
    }

    public static class Messages {
        private List<Message> messages;

        public List<Message> getMessages() {
            return messages;
        }
    }

    public static class Message {
        private String message;
        private String from;

        /**
         * The no-argument constructor is there for deserialization; the two-argument one builds a
         * message in code.
         */
        public Message() {
        }

        public Message(String message, String from) {
            this.message = message;
            this.from = from;
        }

        public String getMessage() {
            return message;
        }

        public String getFrom() {
            return from;
        }
    }
}

/*
 * Decodes a friend entry: the fields of CommentsResponse.User plus an InboxResponse.LastMessage
 * read from the last_message key.
 */
package com.rallerel.news.model;

import com.google.gson.annotations.SerializedName;

/**
 * A friend in the friends list.
 */
public class UserProfile extends CommentsResponse.User {
    @SerializedName("last_message")
    private InboxResponse.LastMessage lastMessage;

    public InboxResponse.LastMessage getLastMessage() {
        return lastMessage;
    }
}

package com.rallerel.news.model;

import com.google.gson.annotations.SerializedName;

/**
 * A friend in the friends list.
 */
public class UserProfile {
    private int id;
    private String name;
    private String image;
    @SerializedName("last_message")
    private InboxResponse.LastMessage lastMessage;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public InboxResponse.LastMessage getLastMessage() {
        return lastMessage;
    }
}

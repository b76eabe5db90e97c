/*
 * Reply with a status flag and a message text.
 */
package com.rallerel.news.model;

public class MessageResponse {
    private boolean status;
    private String message;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}

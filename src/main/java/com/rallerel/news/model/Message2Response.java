/*
 * Reply whose status is an int, unlike the boolean status of the other replies, plus a message and
 * a data string.
 */
package com.rallerel.news.model;

public class Message2Response {
    private int status;
    private String message;
    private String data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}

/*
 * Decodes a reply made of a status flag and one result string, both returned unchanged by getters.
 */
package com.rallerel.news.model;

public class PrivacyModel {
    private boolean status;
    private String result;

    public boolean getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }
}

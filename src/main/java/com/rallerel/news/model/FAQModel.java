/*
 * Reply with a status flag and the whole document as one string in result.
 */
package com.rallerel.news.model;

public class FAQModel {
    private boolean status;
    private String result;

    public boolean getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }
}

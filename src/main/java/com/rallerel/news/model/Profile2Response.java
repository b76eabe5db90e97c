/*
 * Decodes a reply of a status flag and a list of NewsData items, which the getters return as Gson
 * filled them.
 */
package com.rallerel.news.model;

import java.util.List;

public class Profile2Response {
    private boolean status;
    private List<NewsData> result;

    public boolean getStatus() {
        return status;
    }

    public List<NewsData> getResult() {
        return result;
    }
}

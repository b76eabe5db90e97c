/*
 * One page of category news: result holds the current page number and the NewsData items on that
 * page. RssFeed is nested here and held by NewsData for its rss_feed description.
 */
package com.rallerel.news.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CategoryNewsModel {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        @SerializedName("current_page")
        private int currentPage;
        private List<NewsData> data;

        public int getCurrentPage() {
            return currentPage;
        }

        public List<NewsData> getData() {
            return data;
        }
    }

    /**
     * Serializable because a Serializable NewsData holds one; a non-serializable field would make
     * serializing that NewsData fail.
     */
    public static class RssFeed implements Serializable {
        private String description;

        public String getDescription() {
            return description;
        }
    }
}

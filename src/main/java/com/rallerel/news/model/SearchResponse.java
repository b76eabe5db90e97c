/*
 * Decodes a search reply whose result wraps a list of Datum rows. Each row is a NewsData plus
 * social_id, name, image and a CategoryNewsModel.RssFeed, so news and user hits share one list
 * type.
 */
package com.rallerel.news.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<Datum> data;

        public List<Datum> getData() {
            return data;
        }
    }

    /** A news row, or a user row when socialId is set. */
    public static class Datum extends NewsData {
        /**
         * A null socialId means the row had no social_id key.
         */
        @SerializedName("social_id")
        private String socialId;
        private String name;
        private String image;
        private CategoryNewsModel.RssFeed rss;

        public String getSocialId() {
            return socialId;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public CategoryNewsModel.RssFeed getRss() {
            return rss;
        }
    }
}

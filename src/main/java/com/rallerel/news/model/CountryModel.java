/*
 * List of countries, each with an id, an English name and an image string.
 */
package com.rallerel.news.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CountryModel {
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public static class Result {
        /**
         * The id is an int here, while NewsData holds its country id as a String.
         */
        private int id;
        @SerializedName("en_name")
        private String enName;
        private String image;

        public int getId() {
            return id;
        }

        public String getEnName() {
            return enName;
        }

        public String getImage() {
            return image;
        }
    }
}

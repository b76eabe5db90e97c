/*
 * Decodes a list of sidebar entries, each with an id, an ar_name string and an image.
 */
package com.rallerel.news.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SidebarFollowResponse {
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public static class Result {
        private int id;
        /**
         * The key is ar_name, not arName, so without this annotation the field would stay null.
         */
        @SerializedName("ar_name")
        private String arName;
        private String image;

        public int getId() {
            return id;
        }

        public String getArName() {
            return arName;
        }

        public String getImage() {
            return image;
        }
    }
}

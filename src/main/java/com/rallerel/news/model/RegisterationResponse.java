/*
 * Decodes a registration reply: data holds the client record and the api_token string, and Client
 * carries an id, name, image and country id. Only the two snake_case keys need annotations,
 * because the rest match their field names.
 */
package com.rallerel.news.model;

import com.google.gson.annotations.SerializedName;

public class RegisterationResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Client client;
        @SerializedName("api_token")
        private String apiToken;

        public Client getClient() {
            return client;
        }

        public String getApiToken() {
            return apiToken;
        }
    }

    public static class Client {
        /**
         * The int fields stay 0 when their key is absent from the JSON.
         */
        private int id;
        private String name;
        private String image;
        @SerializedName("country_id")
        private int countryId;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public int getCountryId() {
            return countryId;
        }
    }
}

/*
 * Decodes a user's account details: result holds the name, contact, birthday, location, education,
 * work, hobbies and relationship fields, and every one is kept as a raw String. Nothing is parsed
 * or checked here, so a missing key just leaves its field null.
 */
package com.rallerel.news.model;

import com.google.gson.annotations.SerializedName;

public class UserAccountResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String name;
        private String email;
        private String image;
        private String phone;
        private String gender;
        /**
         * The birthday stays as text, so any date parsing falls to the code that reads it.
         */
        private String birthday;
        private String bio;
        private String country;
        private String city;
        private String education;
        private String work;
        private String hobbies;
        /**
         * The annotation must match the key releationship_status letter for letter, or Gson leaves
         * the field null.
         */
        @SerializedName("releationship_status")
        private String releationshipStatus;

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getImage() {
            return image;
        }

        public String getPhone() {
            return phone;
        }

        public String getGender() {
            return gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getBio() {
            return bio;
        }

        public String getCountry() {
            return country;
        }

        public String getCity() {
            return city;
        }

        public String getEducation() {
            return education;
        }

        public String getWork() {
            return work;
        }

        public String getHobbies() {
            return hobbies;
        }

        public String getReleationshipStatus() {
            return releationshipStatus;
        }
    }
}

/*
 * Decodes a profile reply: result holds a list of Profile entries, each with follower and friend
 * counts, the NewsData posts and the PostResponse.SharePost items shared.
 */
package com.rallerel.news.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserProfileResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<Profile> profile;

        public List<Profile> getProfile() {
            return profile;
        }
    }

    public static class Profile {
        /**
         * Both counts arrive as Strings, so callers must show or parse them; no number conversion
         * happens here.
         */
        @SerializedName("count_followeres")
        private String countFolloweres;
        @SerializedName("count_friends")
        private String countFriends;
        private List<NewsData> posts;
        @SerializedName("share_posts")
        private List<PostResponse.SharePost> sharePosts;

        public String getCountFolloweres() {
            return countFolloweres;
        }

        public String getCountFriends() {
            return countFriends;
        }

        public List<NewsData> getPosts() {
            return posts;
        }

        public List<PostResponse.SharePost> getSharePosts() {
            return sharePosts;
        }
    }
}

/*
 * Models a user-profile API response that Gson reads from JSON: the outer object carries msg and
 * status, and Result holds follower and friend counts plus a Profile. Profile nests lists of
 * Comment and SharedPost. Each @SerializedName maps a snake_case JSON key onto a camelCase
 * property; unannotated properties must match their JSON key exactly.
 */
package com.rallerel.news.model

import com.google.gson.annotations.SerializedName

data class UserProfileDataResponse(
    val msg: String,
    val result: Result,
    val status: Boolean
) {
    /**
     * These follower and friend counts come from the result level, apart from the profile's own
     * count fields.
     */
    data class Result(
        val followers: Int,
        val friends: Int,
        val profile: Profile
    )

    /**
     * Properties typed Any take whatever Gson builds for that JSON value: a String, Double,
     * Boolean, map, list or null. The is_followered, is_friend and request_friend flags are read
     * as Strings, not Booleans.
     */
    data class Profile(
        val address: String,
        @SerializedName("api_token")
        val apiToken: String,
        val birthday: Any,
        @SerializedName("chat_id")
        val chatId: Int,
        val comments: List<Comment>,
        @SerializedName("count_followeres")
        val countFolloweres: Int,
        @SerializedName("count_friends")
        val countFriends: Int,
        val country: Any,
        @SerializedName("country_id")
        val countryId: Int,
        @SerializedName("created_at")
        val createdAt: String,
        val email: String,
        val gender: Any,
        val id: Int,
        val image: String,
        @SerializedName("is_followered")
        val isFollowered: String,
        @SerializedName("is_friend")
        val isFriend: String,
        val name: String,
        val phone: String,
        @SerializedName("request_friend")
        val requestFriend: String,
        @SerializedName("shared_posts")
        val sharedPosts: List<SharedPost>,
        @SerializedName("social_id")
        val socialId: String,
        val type: String
    )

    /**
     * Holds the same news-item fields as SharedPost, plus the comment text and when it was
     * written.
     */
    data class Comment(
        val comment: String,
        @SerializedName("commented_at")
        val commentedAt: String,
        @SerializedName("shares_count")
        val sharesCount: Int,
        @SerializedName("comments_count")
        val commentsCount: Int,
        val dislikes: Int,
        val likes: Int,
        @SerializedName("new_image")
        val newImage: String,
        @SerializedName("new_link")
        val newLink: String,
        @SerializedName("new_title")
        val newTitle: String,
        @SerializedName("news_created_at")
        val newsCreatedAt: String,
        @SerializedName("news_id")
        val newsId: Int
    )

    /**
     * Holds the same news-item fields as Comment, with sharedAt as the share time in place of the
     * comment.
     */
    data class SharedPost(
        @SerializedName("comments_count")
        val commentsCount: Int,
        @SerializedName("shares_count")
        val sharesCount: Int,
        val dislikes: Int,
        val likes: Int,
        @SerializedName("new_image")
        val newImage: String,
        @SerializedName("new_link")
        val newLink: String,
        @SerializedName("new_title")
        val newTitle: String,
        @SerializedName("news_created_at")
        val newsCreatedAt: String,
        @SerializedName("news_id")
        val newsId: Int,
        @SerializedName("shared_at")
        val sharedAt: String
    )
}

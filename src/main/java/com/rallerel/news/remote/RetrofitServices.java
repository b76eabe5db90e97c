/*
 * Describes the remote HTTP API as a Retrofit interface. Each method maps to one relative endpoint
 * path and returns an unexecuted Call, which the caller must execute or enqueue exactly once to
 * get the parsed response model. Requests go out in three shapes: a HashMap turned into the body
 * by the converter configured on the Retrofit instance, form-encoded fields, or multipart parts
 * for image uploads. Many endpoints identify the user by an api_token field, while some pass
 * user_id or profile_id instead. Several paths appear twice with different request shapes or
 * response types, and the argument types pick the variant.
 */
package com.rallerel.news.remote;

import com.rallerel.news.model.AboutUSModel;
import com.rallerel.news.model.AddPostResponse;
import com.rallerel.news.model.CategoriesModel;
import com.rallerel.news.model.CategoryNewsModel;
import com.rallerel.news.model.ChatResponse;
import com.rallerel.news.model.CommentsFgResponse;
import com.rallerel.news.model.CommentsResponse;
import com.rallerel.news.model.ContactUsModel;
import com.rallerel.news.model.ConversationResponse;
import com.rallerel.news.model.CountryModel;
import com.rallerel.news.model.FAQModel;
import com.rallerel.news.model.FriendMessageResponse;
import com.rallerel.news.model.FriendsResponse;
import com.rallerel.news.model.InboxResponse;
import com.rallerel.news.model.Message2Response;
import com.rallerel.news.model.MessageResponse;
import com.rallerel.news.model.NotificationResponse;
import com.rallerel.news.model.PostResponse;
import com.rallerel.news.model.PrivacyModel;
import com.rallerel.news.model.Profile2Response;
import com.rallerel.news.model.Register;
import com.rallerel.news.model.RegisterationResponse;
import com.rallerel.news.model.SearchResponse;
import com.rallerel.news.model.SidebarFollowResponse;
import com.rallerel.news.model.TokenModel;
import com.rallerel.news.model.TredsModel;
import com.rallerel.news.model.UserAccountResponse;
import com.rallerel.news.model.UserProfileDataResponse;
import com.rallerel.news.model.UserProfileResponse;
import com.rallerel.news.model.WorkerNewsModel;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface RetrofitServices {
    /**
     * The map's entries become the request body through the Retrofit converter, so its keys must
     * match what the server reads; nothing here checks them.
     */
    @POST("register")
    Call<Register> register(@Body HashMap<String, Object> map);


    /**
     * Same path as privacy() below but sent as POST with no parameters, so Retrofit sends an empty
     * body.
     */
    @POST("privacy")
    Call<PrivacyModel> postprivacy();


    /**
     * Both ids go out as form text; Retrofit leaves a null argument out of the form instead of
     * sending an empty value.
     */
    @FormUrlEncoded
    @POST("profile")
    Call<UserProfileDataResponse> profile(@Field("profile_id") String profile_id, @Field("user_id") String user_id);


    /**
     * The email argument is sent under the form key address, not email.
     */
    @FormUrlEncoded
    @POST("register_social")
    Call<RegisterationResponse> registerSocial(@Field("social_id") String social_id,
                                               @Field("type") String type, @Field("image") String image,
                                               @Field("name") String name, @Field("address") String email);


    @POST("rss_feeds")
    Call<TredsModel> getTrends(@Body HashMap<String, Object> map);

    /**
     * getNews, the map-based latestNews and veryImportant all decode into CategoryNewsModel and
     * differ only in path, so one response model serves all three feeds.
     */
    @POST("new_category_news")
    Call<CategoryNewsModel> getNews(@Body HashMap<String, Object> map);

    /**
     * Overloaded with the form-based latestNews further down: passing a HashMap picks the top
     * path, passing two Strings picks latest-news and a WorkerNewsModel.
     */
    @POST("top")
    Call<CategoryNewsModel> latestNews(@Body HashMap<String, Object> map);

    @POST("very-important")
    Call<CategoryNewsModel> veryImportant(@Body HashMap<String, Object> map);

    /**
     * GET variant of the privacy path; it carries no body at all.
     */
    @GET("privacy")
    Call<PrivacyModel> privacy();

    /**
     * Like aboutUs and faq, a POST with no parameters, so the request body is empty.
     */
    @POST("contact_us")
    Call<ContactUsModel> contact_us();


    @POST("about_us")
    Call<AboutUSModel> aboutUs();

    @POST("faq")
    Call<FAQModel> faq();

    /**
     * The sidebar endpoints take only api_token and return different response models per path.
     */
    @FormUrlEncoded
    @POST("sidebar-comments")
    Call<CommentsFgResponse> sidebar_comments(@Field("api_token") String api_token);

    @FormUrlEncoded
    @POST("notifications")
    Call<NotificationResponse> notifications(@Field("api_token") String api_token);



    /**
     * conversation_id is an int and is sent as its decimal text, e.g. 42 goes out as "42".
     */
    @FormUrlEncoded
    @POST("conversation-messages")
    Call<ConversationResponse> conversationMessages(@Field("api_token") String api_token, @Field("conversation_id") int conversation_id);



    @FormUrlEncoded
    @POST("friend-messages")
    Call<FriendMessageResponse> friend_messages(@Field("api_token") String api_token, @Field("friend_id") int friend_id);
    /**
     * from is a String while to is an int, so sender and recipient ids are typed differently here,
     * though both travel as form text.
     */
    @FormUrlEncoded
    @POST("message")
    Call<ChatResponse> message(@Field("api_token") String api_token,
                               @Field("from") String from,
                               @Field("to") int to,
                               @Field("message") String message);

    @FormUrlEncoded
    @POST("sidebar-follow")
    Call<SidebarFollowResponse> sidebar_follow(@Field("api_token") String api_token);



    @FormUrlEncoded
    @POST("sidebar-conversations")
    Call<InboxResponse> sidebar_conversations(@Field("api_token") String api_token);




    /**
     * This and sendToken share the storedevicetoken path: this one posts form fields and reads
     * MessageResponse, sendToken posts a map body and reads TokenModel.
     */
    @FormUrlEncoded
    @POST("storedevicetoken")
    Call<MessageResponse> storedevicetoken(@Field("device_token") String device_token,
                                           @Field("type") String type,
                                           @Field("address") String address);


    @POST("storedevicetoken")
    Call<TokenModel> sendToken(@Body HashMap<String, Object> map);


    /**
     * Carries both new_id and comment_id; either may be null and is then omitted from the form.
     */
    @FormUrlEncoded
    @POST("like")
    Call<MessageResponse> addLike(@Field("new_id") String new_id,
                                  @Field("comment_id") String comment_id,
                                  @Field("api_token") String api_token,
                                  @Field("like") String like,
                                  @Field("type") String type);



    /**
     * As with addLike, a null comment_id is dropped from the form, so the server sees only the
     * fields that were set.
     */
    @FormUrlEncoded
    @POST("comment")
    Call<MessageResponse> addComment(@Field("comment") String comment,
                                     @Field("new_id") String new_id,
                                     @Field("api_token") String api_token,
                                     @Field("comment_id") String comment_id);


    /**
     * page is sent as its decimal value, e.g. page 2 as "2", alongside the two String ids.
     */
    @FormUrlEncoded
    @POST("wall")
    Call<PostResponse> wall(@Field("user_id") String user_id, @Field("country_id") String country_id, @Field("page") int page);


    @FormUrlEncoded
    @POST("comments")
    Call<CommentsResponse> getComments(@Field("new_id") String new_id, @Field("api_token") String api_token,
                                       @Field("user_id") String user_id);



    /**
     * friend_id is an int while status is free text passed through unchanged.
     */
    @FormUrlEncoded
    @POST("acceptFriend")
    Call<MessageResponse> acceptFriend(@Field("api_token") String api_token,
                                       @Field("friend_id") int friend_id, @Field("status") String status);

    @FormUrlEncoded
    @POST("addFriend")
    Call<MessageResponse> addFriend(@Field("api_token") String api_token, @Field("friend_id") int friend_id);


    @FormUrlEncoded
    @POST("latest-news")
    Call<WorkerNewsModel> latestNews(@Field("country_id") String country_id, @Field("user_id") String user_id);



    /**
     * reportPost and reportUser send the same fields (token, int id, text) and differ only in
     * path.
     */
    @FormUrlEncoded
    @POST("reportPost")
    Call<MessageResponse> reportPost(@Field("api_token") String api_token, @Field("id") int id, @Field("text") String text);


    @FormUrlEncoded
    @POST("report")
    Call<MessageResponse> reportUser(@Field("api_token") String api_token, @Field("id") int id, @Field("text") String text);



    @FormUrlEncoded
    @POST("interestCategory")
    Call<MessageResponse> interest(@Field("api_token") String api_token, @Field("category_id") int category_id);



    @FormUrlEncoded
    @POST("userAccount")
    Call<UserAccountResponse> userAccount(@Field("api_token") String api_token);



    /**
     * All profile fields go in one request and any null argument is left out; relationship is sent
     * under the key releationship_status exactly as spelled.
     */
    @FormUrlEncoded
    @POST("updateProfile")
    Call<Message2Response> updateProfile(@Field("api_token") String api_token,
                                         @Field("name") String name, @Field("email") String email,
                                         @Field("phone") String phone,
                                         @Field("gender") String gender,
                                         @Field("birthday") String birthday, @Field("bio") String bio,
                                         @Field("country") String country, @Field("city") String city,
                                         @Field("education") String education,
                                         @Field("work") String work, @Field("hobbies") String hobbies,
                                         @Field("releationship_status") String relationship);


    @Multipart
    @POST("changePhoto")
    Call<Message2Response> changePhoto(@Part("api_token") RequestBody api_token,
                                       @Part MultipartBody.Part image);


    @FormUrlEncoded
    @POST("my_profile")
    Call<Profile2Response> myProfile(@Field("profile_id") String profile_id);



    @FormUrlEncoded
    @POST("userProfile")
    Call<UserProfileResponse> userProfile(@Field("api_token") String token);



    /**
     * Form version of addPost with a location field; the multipart overload below sends an image
     * part and no location.
     */
    @FormUrlEncoded
    @POST("addPost")
    Call<AddPostResponse> addPost(@Field("api_token") String api_token, @Field("new_description") String new_description,
                                  @Field("country_id") String country_id, @Field("location") String location);


    /**
     * Every text value here must be wrapped in a RequestBody, because multipart parts are sent as
     * bodies rather than form strings.
     */
    @Multipart
    @POST("addPost")
    Call<AddPostResponse> addPost(@Part("api_token")  RequestBody api_token,
                                  @Part("new_description")  RequestBody new_description,
                                  @Part("country_id")   RequestBody country_id,
                                  @Part MultipartBody.Part image);


    /**
     * The block, friend and follower endpoints below all pair api_token with one int id under the
     * key each path expects.
     */
    @FormUrlEncoded
    @POST("addToBlocked")
    Call<MessageResponse> addToBlocked(@Field("api_token") String api_token,
                                       @Field("id") int id);


    @FormUrlEncoded
    @POST("removeBlocked")
    Call<MessageResponse> removeBlocked(@Field("api_token") String api_token,
                                        @Field("id") int id);


    @FormUrlEncoded
    @POST("removeFriend")
    Call<MessageResponse> removeFriend(@Field("api_token") String api_token,
                                       @Field("friend_id") int friend_id);


    @FormUrlEncoded
    @POST("addToFollowers")
    Call<MessageResponse> addToFollowers(@Field("api_token") String api_token,
                                         @Field("follower_id") int follower_id);


    @FormUrlEncoded
    @POST("removeFromFollowers")
    Call<MessageResponse> removeFromFollowers(@Field("api_token") String api_token,
                                              @Field("follower_id") int follower_id);



    /**
     * Sends the user's email separately from the token, so the reply address need not be the
     * account's.
     */
    @FormUrlEncoded
    @POST("support")
    Call<MessageResponse> support(@Field("api_token") String api_token, @Field("text") String text,
                                  @Field("email") String email);


    /**
     * Takes no token, only the search text and a country id.
     */
    @FormUrlEncoded
    @POST("search")
    Call<SearchResponse> search(@Field("text") String text,
                                @Field("country_id") String country_id);


    /**
     * new_id is a double, so Retrofit sends its Double.toString text, e.g. 12 goes out as "12.0".
     */
    @FormUrlEncoded
    @POST("share")
    Call<MessageResponse> share(@Field("api_token") String api_token,
                                @Field("new_id") double new_id);


    /**
     * Same double encoding as share: an id of 7 is sent as "7.0".
     */
    @FormUrlEncoded
    @POST("view")
    Call<MessageResponse> view(@Field("new_id") double new_id);


    /**
     * POST with no parameters, so the body is empty.
     */
    @POST("countries")
    Call<CountryModel> getCountries();

    /**
     * Call<Void> discards the response body; only the HTTP status reaches the caller.
     */
    @FormUrlEncoded
    @POST("report-comment")
    Call<Void> reportComment(@Field("comment_id") int comment_id, @Field("user_id") String user_id);


    @FormUrlEncoded
    @POST("add-country")
    Call<Void> addCountry(@Field("country_id") String country_id, @Field("api_token") String api_token);


    /**
     * Like the other map-based calls, the keys are serialized as given by the converter.
     */
    @POST("country_categories")
    Call<CategoriesModel> getCategories(@Body HashMap<String, Object> map);



    /**
     * Sends both api_token and user_id, unlike the other sidebar calls, which send only the token.
     */
    @FormUrlEncoded
    @POST("sidebar-friends")
    Call<FriendsResponse> sidebarFriends(@Field("api_token") String api_token, @Field("user_id") String user_id);
}

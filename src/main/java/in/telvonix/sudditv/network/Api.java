/*
 * Retrofit description of the server's REST endpoints; each method returns a Call that the caller
 * runs with execute or enqueue, and relative paths resolve against the base URL of the Retrofit
 * instance that builds it. AccessTokenHelper obtains an implementation through
 * ServiceGenerator.createService. Form-encoded methods send their Field values as the request
 * body, and each {name} segment is filled from the matching Path argument.
 */
package in.telvonix.sudditv.network;

import in.telvonix.sudditv.comment.model.CommentResponse;
import in.telvonix.sudditv.comment.model.CommentsListResponse;
import in.telvonix.sudditv.gcm.model.DeleteResponse;
import in.telvonix.sudditv.gcm.model.DeviceRegistrationResponse;
import in.telvonix.sudditv.home.model.CategoriesResponse;
import in.telvonix.sudditv.home.model.NewsItemsResponse;
import in.telvonix.sudditv.login.model.LoginResponse;
import in.telvonix.sudditv.menu.model.MenuItemResponse;
import in.telvonix.sudditv.news.model.LikeResponse;
import in.telvonix.sudditv.news.model.NewsDetailResponse;
import in.telvonix.sudditv.video.model.DataPostResponse;
import in.telvonix.sudditv.video.model.VideoDetailResponse;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface Api {

    @FormUrlEncoded
    @POST("auth/refreshToken")
    Call<LoginResponse>  refreshToken(@Field("refreshToken") String  string);


    @FormUrlEncoded
    @POST("auth/facebook/token")
    Call<LoginResponse> facebookLogin(@Field("access_token") String access_token);

    @FormUrlEncoded
    @POST("auth/twitter/token")
    Call<LoginResponse> twitterLogin(@Field("user_id") long id, @Field("oauth_token") String oauth_token, @Field("oauth_token_secret") String oauth_token_secret);

    @FormUrlEncoded
    @POST("devices")
    Call<DeviceRegistrationResponse> registerDevice(@Field("deviceId") String deviceId, @Field("service") String service);

    /**
     * Deletes the registration whose id fills the path segment.
     */
    @DELETE("devices/{deviceId}")
    Call<DeleteResponse> unregisterDevice(@Path("deviceId") String deviceId);

    /**
     * Takes a full or relative URL from the caller, so one method serves every news list; skip and
     * limit page through it, so skip 20 with limit 10 asks for items 21 to 30.
     */
    @GET
    Call<NewsItemsResponse> getNewsItems(@Url String url, @Query("skip") int skip, @Query("limit") int limit);

    @GET("categories")
    Call<CategoriesResponse> getCategories(@Query("type") String category);

    @GET("stories/{storyId}")
    Call<NewsDetailResponse> getNewsDetail(@Path("storyId") String storyId);

    @GET("videos/{videoId}/related")
    Call<NewsItemsResponse> getRelatedVideos(@Path("videoId") String videoId);

    @POST("videos/{videoId}/like")
    Call<LikeResponse> likeVideo(@Path("videoId") String videoId);

    @POST("stories/{storyId}/like")
    Call<LikeResponse> likeStory(@Path("storyId") String storyId);

    @POST("videos/{videoId}/dislike")
    Call<LikeResponse> disLikeVideo(@Path("videoId") String videoId);

    @POST("stories/{storyId}/dislike")
    Call<LikeResponse> disLikeStory(@Path("storyId") String storyId);

    @POST("videos/{videoId}/view")
    Call<DataPostResponse> incrementViewCount(@Path("videoId") String videoId);

    @GET("videos/{videoId}")
    Call<VideoDetailResponse> getVideoDetail(@Path("videoId") String videoId);

    @GET("menuitems")
    Call<MenuItemResponse> getMenuItems();

    /**
     * Retrofit leaves out null query values, so callers pass only the id of the content they want
     * and null for the others.
     */
    @GET("comments")
    Call<CommentsListResponse> getStoryComments(@Query("story") String storyId, @Query("photo") String photoId, @Query("video") String videoId);

    @FormUrlEncoded
    @POST("comments")
    Call<CommentResponse> postComment(@Field("contentType") String contentType, @Field("story") String storyId, @Field("photo") String photoId, @Field("video") String videoId, @Field("comment") String commentMessage);
}

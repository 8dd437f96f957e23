/*
 * Retrofit interface for accounts: login, social login, the username and email checks,
 * registration, password reset and password change go without an Authorization header, while the
 * calls about the signed-in user or others pass it. Most calls are asynchronous and hand the
 * parsed answer to the callback; registerDevice alone blocks and returns its answer.
 */
package co.selvenix.web;

import co.selvenix.models.ChangePasswordGson;
import co.selvenix.models.GcmGson;
import co.selvenix.models.GcmResponseGson;
import co.selvenix.models.LoginAccountGson;
import co.selvenix.models.MigrateAuthorListGson;
import co.selvenix.models.RegisterAccountGson;
import co.selvenix.models.SocialLoginResponse;
import co.selvenix.models.UserGson;
import co.selvenix.models.UserListGson;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedString;

/**
 * Accounts, profiles and follows. The auth argument is the header value AppUtils.buildAuthToken
 * makes from the stored token.
 */
public interface BackendUserService {

    /**
     * The same LoginAccountGson type carries the credentials out and the answer back.
     */
    @POST("/users/login")
    void login(@Body LoginAccountGson account, Callback<LoginAccountGson> callback);

    /**
     * Social login sends a UserGson and reads back a SocialLoginResponse, unlike the plain login.
     */
    @POST("/users/social_login")
    void socialLogin(@Body UserGson user, Callback<SocialLoginResponse> callback);

    /**
     * The username and email checks post a RegisterAccountGson and read the same type back, as
     * register does.
     */
    @POST("/users/verify_username")
    void verifyUsername(@Body RegisterAccountGson account, Callback<RegisterAccountGson> callback);

    @POST("/users/verify_email")
    void verifyEmail(@Body RegisterAccountGson account, Callback<RegisterAccountGson> callback);

    @POST("/users/register")
    void register(@Body RegisterAccountGson account, Callback<RegisterAccountGson> callback);

    /**
     * Callback<Object> accepts any answer body without a model of its own.
     */
    @POST("/users/reset_password")
    void resetPassword(@Body RegisterAccountGson account, Callback<Object> callback);

    /**
     * The answer fills the id and token fields of a ChangePasswordGson.
     */
    @POST("/users/change_password")
    void changePassword(@Body ChangePasswordGson passwords, Callback<ChangePasswordGson> callback);

    /**
     * Callback<Response> hands over the raw response; the empty body is there because the call is
     * a POST.
     */
    @POST("/users/logout")
    void logout(@Header("Authorization") String auth, @Body String empty, Callback<Response> callback);

    /**
     * Multipart: parts left null are not sent and keep their stored value.
     */
    @Multipart
    @PUT("/users/me")
    void editProfile(@Header("Authorization") String auth, @Part("profile_pic") TypedFile profilePic,
                     @Part("username") TypedString username, @Part("email") TypedString email,
                     @Part("name") TypedString name, @Part("bio") TypedString bio,
                     @Part("website") TypedString website, @Part("gender") TypedString gender,
                     Callback<UserGson> callback);

    /**
     * The cover picture goes up as its own multipart request, and the answer is parsed as a
     * UserGson.
     */
    @Multipart
    @PUT("/users/me/cover")
    void uploadCoverPic(@Header("Authorization") String auth, @Part("cover_pic") TypedFile coverPic,
                        Callback<UserGson> callback);

    /**
     * Synchronous: the push-token service calls it on its own thread.
     */
    @POST("/users/me/devices")
    GcmResponseGson registerDevice(@Header("Authorization") String auth, @Body GcmGson device);

    /**
     * User ids are Strings in this interface, unlike the long author ids of BackendService.
     */
    @GET("/users/{id}")
    void getProfileById(@Header("Authorization") String auth, @Path("id") String userId,
                        Callback<UserGson> callback);

    /**
     * Follow and unfollow mirror likePost and unlikePost: POST with an empty body, DELETE without
     * one.
     */
    @POST("/users/{id}/follow")
    void follow(@Header("Authorization") String auth, @Path("id") String userId, @Body String empty,
                Callback<Object> callback);

    @DELETE("/users/{id}/follow")
    void unfollow(@Header("Authorization") String auth, @Path("id") String userId,
                  Callback<Object> callback);

    /**
     * Same endpoint as BackendPostsService.getFriends, without the filter parameters.
     */
    @GET("/users/{id}/friends")
    void getFriends(@Header("Authorization") String auth, @Path("id") String userId,
                    @Query("cursor") String cursor, Callback<UserListGson> callback);

    /**
     * Followers of a user, paged by cursor.
     */
    @GET("/users/{id}/followers")
    void getFollowers(@Header("Authorization") String auth, @Path("id") String userId,
                      @Query("cursor") String cursor, Callback<UserListGson> callback);

    /**
     * The users catalogue, ordered as asked ("-followers_count", "-date_joined"), or matching a
     * name when query is given.
     */
    @GET("/users")
    void getUsers(@Header("Authorization") String auth, @Query("order_by") String orderBy,
                  @Query("q") String query, @Query("cursor") String cursor,
                  Callback<UserListGson> callback);

    /**
     * Body: {"names": [author name, ...]} of the authors followed in the old version.
     */
    @POST("/users/me/old_authors")
    void followOldAuthors(@Header("Authorization") String auth, @Body TypedInput names,
                          Callback<MigrateAuthorListGson> callback);
}

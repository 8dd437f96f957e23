/*
 * Retrofit interface for posts: each void method with a Callback runs asynchronously and hands the
 * parsed body to that callback, path arguments fill the {id} segments, and query arguments left
 * null are left out of the URL. Lists page through a cursor or, for newer items, through since.
 */
package co.selvenix.web;

import co.selvenix.models.CommentsListGson;
import co.selvenix.models.PostsListGson;
import co.selvenix.models.UserListGson;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Posts, the feed, likes and comments. The auth argument is the header value
 * AppUtils.buildAuthToken makes from the stored token; an empty one reads as a guest.
 */
public interface BackendPostsService {

    /**
     * A single post comes back as the nested PostGson type rather than a list.
     */
    @GET("/posts/{id}")
    void getPostById(@Header("Authorization") String auth, @Path("id") String postId,
                     Callback<PostsListGson.PostGson> callback);

    /**
     * Posts of the followed users, newest first, one page after the cursor.
     */
    @GET("/feed")
    void getFeedPosts(@Header("Authorization") String auth, @Query("cursor") String cursor,
                      Callback<PostsListGson> callback);

    /**
     * Posts of the followed users newer than the given create_date.
     */
    @GET("/feed")
    void getLatestFeedPosts(@Header("Authorization") String auth, @Query("since") String since,
                            Callback<PostsListGson> callback);

    /**
     * Same cursor paging as the feed, over the posts the given user has liked.
     */
    @GET("/users/{id}/liked_posts")
    void getUserLikedPosts(@Header("Authorization") String auth, @Path("id") String userId,
                           @Query("cursor") String cursor, Callback<PostsListGson> callback);

    /**
     * Liked posts newer than since, the counterpart of getLatestFeedPosts.
     */
    @GET("/users/{id}/liked_posts")
    void getLatestUserLikedPosts(@Header("Authorization") String auth, @Path("id") String userId,
                                 @Query("since") String since, Callback<PostsListGson> callback);

    /**
     * The users a user follows, with filters: includeFeeds and includeFriends are "True" or
     * "False" (keep those with a feed / those who are authors), orderBy a field name, "-" first
     * for descending.
     */
    @GET("/users/{id}/friends")
    void getFriends(@Header("Authorization") String auth, @Path("id") String userId,
                    @Query("cursor") String cursor, @Query("include_feeds") String includeFeeds,
                    @Query("order_by") String orderBy, @Query("include_friends") String includeFriends,
                    Callback<UserListGson> callback);

    /**
     * The empty String body gives the POST a body, since OkHttp refuses a POST without one.
     */
    @POST("/posts/{id}/like")
    void likePost(@Header("Authorization") String auth, @Path("id") String postId, @Body String empty,
                  Callback<Object> callback);

    /**
     * Removing the like takes no body, so a plain DELETE is enough.
     */
    @DELETE("/posts/{id}/like")
    void unlikePost(@Header("Authorization") String auth, @Path("id") String postId,
                    Callback<Object> callback);

    /**
     * The users who like a post.
     */
    @GET("/posts/{id}/likes")
    void getLikes(@Header("Authorization") String auth, @Path("id") String postId,
                  @Query("cursor") String cursor, Callback<UserListGson> callback);

    /**
     * Comments on a post, one page per cursor; a null cursor sends no cursor parameter.
     */
    @GET("/posts/{id}/comments")
    void getComments(@Header("Authorization") String auth, @Path("id") String postId,
                     @Query("cursor") String cursor, Callback<CommentsListGson> callback);

    /**
     * The comment is serialized as the body, and the callback gets a CommentsGson parsed from the
     * answer.
     */
    @POST("/posts/{id}/comments")
    void postComment(@Header("Authorization") String auth, @Path("id") String postId,
                     @Body CommentsListGson.CommentsGson comment,
                     Callback<CommentsListGson.CommentsGson> callback);

    /**
     * The comment id is a long path value while the post id is a String.
     */
    @DELETE("/posts/{id}/comments/{comment_id}")
    void deleteComment(@Header("Authorization") String auth, @Path("id") String postId,
                       @Path("comment_id") long commentId, Callback<Object> callback);
}

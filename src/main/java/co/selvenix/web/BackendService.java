/*
 * Retrofit interface for authors, sent without an Authorization header: the list pages by page
 * number and size, getAuthor blocks and returns the parsed author directly, and following is a GET
 * paired with a DELETE to undo it.
 */
package co.selvenix.web;

import co.selvenix.models.AuthorGson;
import co.selvenix.models.AuthorListGson;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The old version's authors catalogue.
 */
public interface BackendService {

    /**
     * Both ints are always sent, since primitives can't be null.
     */
    @GET("/authors")
    void getAuthors(@Query("page_size") int pageSize, @Query("page") int page,
                    Callback<AuthorListGson> callback);

    /**
     * Synchronous: the sync adapter calls it on its own thread.
     */
    @GET("/authors/{id}")
    AuthorGson getAuthor(@Path("id") long authorId);

    /**
     * GET: the call has no body, and OkHttp refuses a POST without one.
     */
    @GET("/authors/{id}/follow")
    void followAuthor(@Path("id") long authorId, Callback<Object> callback);

    @DELETE("/authors/{id}/follow")
    void unfollowAuthor(@Path("id") long authorId, Callback<Object> callback);
}

/*
 * Both methods return the raw Response so the caller reads the feed body itself; encode = false
 * keeps the slashes of a path such as feeds/inkwell.atom unescaped.
 */
package co.selvenix.web;

import java.util.Map;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.QueryMap;

/**
 * Fetches a feed document relative to the feed host given to RssClient. Synchronous: feeds are
 * fetched on background threads.
 */
public interface RssService {

    @GET("/{path}")
    Response getRss(@Path(value = "path", encode = false) String path);

    /**
     * Each map entry is added as a query parameter.
     */
    @GET("/{path}")
    Response getRss(@Path(value = "path", encode = false) String path,
                    @QueryMap Map<String, String> query);
}

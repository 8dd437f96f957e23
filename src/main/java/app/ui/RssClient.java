/*
 * Creates a Retrofit RssService proxy for the given base URL, with no endpoint override and no
 * custom HTTP client.
 */
package app.ui;

import co.selvenix.web.RssService;

import retrofit.RestAdapter;

public final class RssClient {
    public RssService rssService;
    private String baseUrl;

    public RssClient(String str) {
        this.baseUrl = str;
        this.rssService = new RestAdapter.Builder().setEndpoint(this.baseUrl).build().create(RssService.class);
    }
}

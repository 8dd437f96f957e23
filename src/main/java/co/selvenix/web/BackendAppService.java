/*
 * Retrofit interface with one asynchronous call whose callback receives the settings parsed from
 * the response.
 */
package co.selvenix.web;

import co.selvenix.models.SettingsGson;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * App-wide settings published by the backend.
 */
public interface BackendAppService {

    @GET("/settings")
    void getSettings(Callback<SettingsGson> callback);
}

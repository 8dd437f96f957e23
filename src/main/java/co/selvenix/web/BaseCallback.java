/*
 * Subclasses implement the one-argument success and the two-argument failure; Retrofit calls the
 * standard overloads, which drop the Response or turn the RetrofitError into an ErrorGson before
 * forwarding.
 */
package co.selvenix.web;

import android.content.Context;

import co.selvenix.models.ErrorGson;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Retrofit callback that keeps the calling screen's context and reports every failure as an
 * ErrorGson: the server's own error body for HTTP errors, otherwise a message for the kind of
 * failure.
 */
public abstract class BaseCallback<T> implements Callback<T> {
    /**
     * Held for the callback's whole life, so the screen it belongs to stays reachable until
     * Retrofit is done with the call.
     */
    private final Context context;

    public BaseCallback(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract void success(T t);

    public abstract void failure(ErrorGson errorGson, RetrofitError error);

    @Override
    public void success(T t, Response response) {
        success(t);
    }

    /**
     * An HTTP error body that can't be read as ErrorGson is reported as a plain "HTTP error".
     */
    @Override
    public void failure(RetrofitError error) {
        if (error.getKind() == RetrofitError.Kind.HTTP) {
            try {
                if (error.getResponse() != null) {
                    // getBodyAs converts the error body with Retrofit's converter; it gives null
                    // for a response without a body, so errorGson can be null here, and it wraps a
                    // conversion failure in the RuntimeException caught below.
                    failure((ErrorGson) error.getBodyAs(ErrorGson.class), error);
                } else {
                    failure(new ErrorGson("HTTP error"), error);
                }
            } catch (RuntimeException e) {
                failure(new ErrorGson("HTTP error"), error);
            }
        } else if (error.getKind() == RetrofitError.Kind.NETWORK) {
            // NETWORK covers IO failures such as no connection or a timeout.
            failure(new ErrorGson("No Internet Connection"), error);
        } else if (error.getKind() == RetrofitError.Kind.CONVERSION) {
            failure(new ErrorGson("Conversion error"), error);
        } else {
            failure(new ErrorGson("Unexpected error"), error);
        }
    }
}

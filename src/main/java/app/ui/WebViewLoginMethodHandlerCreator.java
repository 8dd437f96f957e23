/*
 * Parcelable.Creator that rebuilds WebViewLoginMethodHandler instances through their Parcel
 * constructor and makes typed arrays of the requested size.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.login.WebViewLoginMethodHandler;

public final class WebViewLoginMethodHandlerCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        return new WebViewLoginMethodHandler(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new WebViewLoginMethodHandler[size];
    }
}

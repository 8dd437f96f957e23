/*
 * Rebuilds AccessToken objects from a Parcel and allocates typed AccessToken arrays, acting as the
 * Parcelable.Creator for that class.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.AccessToken;

public final class AccessTokenCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        return new AccessToken(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AccessToken[size];
    }
}

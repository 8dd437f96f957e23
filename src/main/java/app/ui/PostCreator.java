/*
 * Parcelable creator for Post. It rebuilds each Post through its Parcel constructor and allocates
 * typed Post arrays of the requested length.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import co.selvenix.Post;

public final class PostCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        return new Post(parcel);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new Post[i];
    }
}

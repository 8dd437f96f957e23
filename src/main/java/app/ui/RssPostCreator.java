/*
 * Parcelable.Creator for RssPost: reading hands the parcel to RssPost's parcel constructor, and
 * writing arrays needs only the typed allocation below.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import co.selvenix.RssPost;

/**
 * Parcelable factory that rebuilds RssPost objects from a parcel and allocates RssPost arrays.
 */
public final class RssPostCreator implements Parcelable.Creator<RssPost> {
    @Override
    public final RssPost createFromParcel(Parcel parcel) {
        return new RssPost(parcel);
    }

    @Override
    public final RssPost[] newArray(int i) {
        return new RssPost[i];
    }
}

/*
 * A Parcelable creator for RatingCompat that hands reading to RatingCompat.CREATOR. The
 * Object-typed interface methods forward to the typed fromParcel and createArray; createArray
 * returns n empty slots.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.RatingCompat;

public final class RatingCompatCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return this.fromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int n) {
        return this.createArray(n);
    }

    public final RatingCompat fromParcel(Parcel parcel) {
        return RatingCompat.CREATOR.createFromParcel(parcel);
    }

    public final RatingCompat[] createArray(int n) {
        return new RatingCompat[n];
    }
}

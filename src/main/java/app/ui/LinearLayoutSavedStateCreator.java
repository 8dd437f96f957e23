/*
 * A Parcelable.Creator that rebuilds LinearLayoutManager.SavedState by delegating to that class's
 * own CREATOR. The parcel must therefore have been written by SavedState.writeToParcel, and it is
 * read back in the same order.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Rebuilds LinearLayoutManager.SavedState from a parcel. newArray returns an array of i null
 * slots.
 */
public final class LinearLayoutSavedStateCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        // Typed as SavedState[], so callers may cast the result to that array type.
        return new LinearLayoutManager.SavedState[i];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        return LinearLayoutManager.SavedState.CREATOR.createFromParcel(parcel);
    }
}

/*
 * Raw Parcelable.Creator that rebuilds RecyclerView.SavedState by handing the parcel to that
 * class's own CREATOR, and allocates SavedState arrays for array reads.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;

/**
 * Read order in the SavedState parcel constructor must match the order its fields were written.
 */
public final class RecyclerViewSavedStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel paramParcel) {
        // Delegating keeps the field reading in SavedState itself, so this creator needs no change
        // when those fields change.
        return RecyclerView.SavedState.CREATOR.createFromParcel(paramParcel);
    }

    @Override
    public final Object[] newArray(int paramInt) {
        return new RecyclerView.SavedState[paramInt];
    }
}

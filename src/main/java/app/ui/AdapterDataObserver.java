package app.ui;

import android.database.DataSetObserver;
import android.support.v7.widget.ActivityChooserView;

final class AdapterDataObserver extends DataSetObserver {
    final ActivityChooserView chooserView;

    AdapterDataObserver(ActivityChooserView chooserView) {
        this.chooserView = chooserView;
    }

    @Override
    public final void onChanged() {
        super.onChanged();
        // Every adapter data change would be forwarded to the owning view's updateAppearance,
        // which ActivityChooserView keeps private; no public member does the same.
    }
}

package app.ui;

import android.database.DataSetObserver;

final class AdapterDataObserver extends DataSetObserver {
    final DropDownSpinner spinner;

    AdapterDataObserver(DropDownSpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public final void onChanged() {
        super.onChanged();
        // Every adapter data change is forwarded to the owning spinner.
        DropDownSpinner.access$2000(this.spinner);
    }
}

/*
 * Wraps an accessibility record behind version-specific helpers, so callers can set scroll and
 * item fields without checking the SDK level. A static initializer picks one Impl each time the
 * class is loaded. obtain asks that Impl for a new record, and each setter passes the wrapped
 * object and the value to the same Impl. Below API 14 the record is null and every setter does
 * nothing. From API 14 the calls reach AccessibilityRecord, and the max scroll setters take effect
 * from API 15. equals and hashCode compare the wrapped object.
 */
package app.ui;

import android.os.Build;
import android.view.accessibility.AccessibilityRecord;

public class ItemCompat {
    /**
     * Shared by all instances and fixed for the process once the class is loaded.
     */
    private static Impl impl;
    /**
     * The wrapped record. It is null below API 14, and from API 14 up every setter casts it to
     * AccessibilityRecord.
     */
    private final Object object;

    static {
        // Checked from highest to lowest so the newest matching level wins: SDK 15 gets Api15Impl,
        // and SDK 21 gets Api16Impl.
        if (Build.VERSION.SDK_INT >= 16) {
            impl = new Api16Impl();
        } else if (Build.VERSION.SDK_INT >= 15) {
            impl = new Api15Impl();
        } else if (Build.VERSION.SDK_INT >= 14) {
            impl = new Api14Impl();
        } else {
            impl = new BaseImpl();
        }
    }

    /**
     * Operations on a record passed in as an untyped first argument; create supplies that record.
     */
    interface Impl {
        Object create();

        void setScrollY(Object obj, int i);

        void setToIndex(Object obj, int i);

        void setMaxScrollY(Object obj, int i);

        void setScrollable(Object obj, boolean z);

        void setItemCount(Object obj, int i);

        void setScrollX(Object obj, int i);

        void setMaxScrollX(Object obj, int i);

        void setFromIndex(Object obj, int i);
    }

    /**
     * Used from API 14. setMaxScrollX and setMaxScrollY stay the BaseImpl no-ops at this level.
     */
    static class Api14Impl extends BaseImpl {
        Api14Impl() {
        }

        @Override // app.ui.ItemCompat.BaseImpl, app.ui.ItemCompat.Impl
        public Object create() {
            // AccessibilityRecord.obtain may hand back an instance from the platform's pool rather
            // than a new allocation.
            return AccessibilityRecord.obtain();
        }

        @Override // app.ui.ItemCompat.BaseImpl, app.ui.ItemCompat.Impl
        public void setFromIndex(Object obj, int i) {
            ((AccessibilityRecord) obj).setFromIndex(i);
        }

        @Override // app.ui.ItemCompat.BaseImpl, app.ui.ItemCompat.Impl
        public void setScrollable(Object obj, boolean z) {
            ((AccessibilityRecord) obj).setScrollable(z);
        }

        @Override // app.ui.ItemCompat.BaseImpl, app.ui.ItemCompat.Impl
        public void setItemCount(Object obj, int i) {
            ((AccessibilityRecord) obj).setItemCount(i);
        }

        @Override // app.ui.ItemCompat.BaseImpl, app.ui.ItemCompat.Impl
        public void setToIndex(Object obj, int i) {
            ((AccessibilityRecord) obj).setToIndex(i);
        }

        @Override // app.ui.ItemCompat.BaseImpl, app.ui.ItemCompat.Impl
        public void setScrollX(Object obj, int i) {
            ((AccessibilityRecord) obj).setScrollX(i);
        }

        @Override // app.ui.ItemCompat.BaseImpl, app.ui.ItemCompat.Impl
        public void setScrollY(Object obj, int i) {
            ((AccessibilityRecord) obj).setScrollY(i);
        }
    }

    /**
     * Adds setMaxScrollX and setMaxScrollY on top of the API 14 behaviour.
     */
    static class Api15Impl extends Api14Impl {
        Api15Impl() {
        }

        @Override // app.ui.ItemCompat.Api14Impl, app.ui.ItemCompat.BaseImpl, app.ui.ItemCompat.Impl
        public void setMaxScrollX(Object obj, int i) {
            ((AccessibilityRecord) obj).setMaxScrollX(i);
        }

        @Override // app.ui.ItemCompat.Api14Impl, app.ui.ItemCompat.BaseImpl, app.ui.ItemCompat.Impl
        public void setMaxScrollY(Object obj, int i) {
            ((AccessibilityRecord) obj).setMaxScrollY(i);
        }
    }

    /**
     * It adds no overrides, so API 16 and later behave exactly like Api15Impl.
     */
    static class Api16Impl extends Api15Impl {
        Api16Impl() {
        }
    }

    /**
     * Fallback below API 14: create returns null and every setter ignores its arguments, so calls
     * through ItemCompat have no effect.
     */
    static class BaseImpl implements Impl {
        BaseImpl() {
        }

        @Override // app.ui.ItemCompat.Impl
        public Object create() {
            return null;
        }

        @Override // app.ui.ItemCompat.Impl
        public void setFromIndex(Object obj, int i) {
        }

        @Override // app.ui.ItemCompat.Impl
        public void setScrollable(Object obj, boolean z) {
        }

        @Override // app.ui.ItemCompat.Impl
        public void setItemCount(Object obj, int i) {
        }

        @Override // app.ui.ItemCompat.Impl
        public void setMaxScrollX(Object obj, int i) {
        }

        @Override // app.ui.ItemCompat.Impl
        public void setMaxScrollY(Object obj, int i) {
        }

        @Override // app.ui.ItemCompat.Impl
        public void setToIndex(Object obj, int i) {
        }

        @Override // app.ui.ItemCompat.Impl
        public void setScrollX(Object obj, int i) {
        }

        @Override // app.ui.ItemCompat.Impl
        public void setScrollY(Object obj, int i) {
        }
    }

    /**
     * Wraps any object, but from API 14 up every setter casts it, so there it has to be an
     * AccessibilityRecord.
     */
    public ItemCompat(Object obj) {
        this.object = obj;
    }

    /**
     * Each call makes a new wrapper around a newly obtained record.
     */
    public static ItemCompat obtain() {
        return new ItemCompat(impl.create());
    }

    public void setScrollable(boolean z) {
        impl.setScrollable(this.object, z);
    }

    public void setFromIndex(int i) {
        impl.setFromIndex(this.object, i);
    }

    public void setItemCount(int i) {
        impl.setItemCount(this.object, i);
    }

    public void setScrollX(int i) {
        impl.setScrollX(this.object, i);
    }

    public void setScrollY(int i) {
        impl.setScrollY(this.object, i);
    }

    public void setToIndex(int i) {
        impl.setToIndex(this.object, i);
    }

    public void setMaxScrollX(int i) {
        impl.setMaxScrollX(this.object, i);
    }

    public void setMaxScrollY(int i) {
        impl.setMaxScrollY(this.object, i);
    }

    @Override // java.lang.Object
    public int hashCode() {
        // A null record, as on the pre-14 path, hashes to 0 so such wrappers still work as map
        // keys.
        if (this.object == null) {
            return 0;
        }
        return this.object.hashCode();
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Using getClass rather than instanceof keeps subclass instances unequal to ItemCompat.
        // Two wrappers around null compare equal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ItemCompat itemCompat = (ItemCompat) obj;
        return this.object == null ? itemCompat.object == null : this.object.equals(itemCompat.object);
    }
}

package app.ui;

import android.os.Build;
import android.os.Trace;

/**
 * Helper for writing {@link android.os.Trace} sections that does nothing before API level 18.
 */
public class TraceCompat {

    /**
     * Writes a trace message to indicate that a given section of code has begun. This call must be followed
     * by a corresponding call to {@link #endSection()} on the same thread.
     *
     * @param sectionName The name of the code section to appear in the trace.
     */
    public static void beginSection(final String sectionName) {
        // android.os.Trace needs API 18, so on older levels both calls do nothing and begin/end
        // pairs stay balanced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.beginSection(sectionName);
        }
        // No-op for older devices.
    }

    /**
     * Writes a trace message to indicate that a given section of code has ended.
     */
    public static void endSection() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.endSection();
        }
        // No-op for older devices.
    }
}

/*
 * Casts an untyped node-info object to AccessibilityNodeInfo and marks it as the label for the
 * given view.
 */
package app.ui;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

class AccessibilityHelper {
    public static void setLabelFor(Object obj, View view) {
        ((AccessibilityNodeInfo) obj).setLabelFor(view);
    }
}

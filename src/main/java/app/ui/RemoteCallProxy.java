/*
 * AccessibilityNodeProvider that forwards each framework call to a
 * RemoteCallFactory.RemoteCallback, passing the virtual view id, text, action, arguments or focus
 * type through unchanged. The callback returns untyped results, which the proxy casts back to the
 * framework's types.
 */
package app.ui;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

/**
 * The node provider RemoteCallFactory.createProxy hands out: each call of the framework goes to
 * the RemoteCallback, keyed by virtual view id.
 */
final class RemoteCallProxy extends AccessibilityNodeProvider {
    private final RemoteCallFactory.RemoteCallback target;

    RemoteCallProxy(RemoteCallFactory.RemoteCallback target) {
        this.target = target;
    }

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        // A result that is not an AccessibilityNodeInfo throws ClassCastException here.
        return (AccessibilityNodeInfo) target.getFallback(virtualViewId);
    }

    @Override
    public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
        // The double cast changes only the compile-time type; the elements are not checked until a
        // caller reads them.
        return (List<AccessibilityNodeInfo>) (List<?>) target.queryList(text, virtualViewId);
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        // The boolean tells the framework whether the action was handled.
        return target.dispatch(virtualViewId, action, arguments);
    }

    @Override
    public AccessibilityNodeInfo findFocus(int focus) {
        return (AccessibilityNodeInfo) target.getValue(focus);
    }
}

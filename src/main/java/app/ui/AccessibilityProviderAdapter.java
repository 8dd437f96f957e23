/*
 * Forwards each of the framework's node-provider calls to the AccessibilityBridge given at
 * construction and returns the delegate's result. Node results are cast to the framework's
 * AccessibilityNodeInfo type, and the delegate is fixed for the adapter's lifetime.
 */
package app.ui;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

/**
 * Adapts the {@link android.view.accessibility.AccessibilityNodeProvider} to a
 * {@link NodeInfoBridgeHolder.AccessibilityBridge}.
 */
final class AccessibilityProviderAdapter extends AccessibilityNodeProvider {

    /**
     * Delegate implementation which is called by the adapter.
     */
    final NodeInfoBridgeHolder.AccessibilityBridge delegate;

    /**
     * Creates a new adapter instance.
     *
     * @param delegate The delegated implementation.
     */
    AccessibilityProviderAdapter(NodeInfoBridgeHolder.AccessibilityBridge delegate) {
        this.delegate = delegate;
    }

    @Override
    public final AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        return (AccessibilityNodeInfo) delegate.createAccessibilityNodeInfo(virtualViewId);
    }

    @Override
    public final List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text,
                                                                              int virtualViewId) {
        // The cast through List<?> reinterprets the delegate's list without copying it; its
        // elements are checked as AccessibilityNodeInfo only when a caller reads them.
        return (List<AccessibilityNodeInfo>) (List<?>) delegate.findAccessibilityNodeInfosByText(text, virtualViewId);
    }

    @Override
    public final boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return delegate.performAction(virtualViewId, action, arguments);
    }

}

/*
 * Holds the AccessibilityBridge interface, which one host view implements to answer the
 * framework's virtual-view node queries.
 */
package app.ui;

import android.os.Bundle;

import java.util.List;

/**
 * Holds the bridge that AccessibilityProviderAdapter hands the framework's node-provider calls
 * to.
 */
final class NodeInfoBridgeHolder {

    private NodeInfoBridgeHolder() {
    }

    /**
     * Answers for the virtual views of one host view; node infos are passed as plain objects.
     */
    interface AccessibilityBridge {
        /**
         * Node infos are typed as Object, so implementers return the framework's node-info
         * instance and callers cast it.
         */
        Object createAccessibilityNodeInfo(int virtualViewId);

        List<Object> findAccessibilityNodeInfosByText(String text, int virtualViewId);

        /**
         * True when the action was handled. arguments carries any action-specific values.
         */
        boolean performAction(int virtualViewId, int action, Bundle arguments);
    }
}

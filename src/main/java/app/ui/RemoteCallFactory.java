/*
 * Wraps a RemoteCallback in a RemoteCallProxy returned as a plain Object; the nested interface
 * declares the calls such a target answers.
 */
package app.ui;

import android.os.Bundle;

import java.util.List;

class RemoteCallFactory {
    public static Object createProxy(RemoteCallback target) {
        return new RemoteCallProxy(target);
    }

    interface RemoteCallback {
        boolean dispatch(int methodCode, int opId, Bundle args);

        Object getFallback(int methodCode);

        Object getValue(int methodCode);

        List<Object> queryList(String methodName, int proxyId);
    }
}

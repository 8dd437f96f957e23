/*
 * Installs a support-library LayoutInflaterFactory on a platform LayoutInflater by wrapping it in
 * an adapter that implements the platform Factory interface.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

class LayoutInflaterCompat {

    /**
     * Adapts a support LayoutInflaterFactory to the one-method LayoutInflater.Factory.
     */
    static class LayoutInflaterFactory implements LayoutInflater.Factory {
        final android.support.v4.view.LayoutInflaterFactory delegate;

        LayoutInflaterFactory(android.support.v4.view.LayoutInflaterFactory delegate) {
            this.delegate = delegate;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            // The platform Factory supplies no parent view, so the delegate always receives null
            // as the parent.
            return this.delegate.onCreateView(null, name, context, attrs);
        }

        @Override
        public String toString() {
            return getClass().getName() + "{" + this.delegate + "}";
        }
    }

    static void installFactory(LayoutInflater inflater,
                               android.support.v4.view.LayoutInflaterFactory factory) {
        // A null factory is passed through as null rather than wrapped.
        inflater.setFactory(factory != null ? new LayoutInflaterFactory(factory) : null);
    }
}

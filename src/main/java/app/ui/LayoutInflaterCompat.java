package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

class LayoutInflaterCompat {

    /**
     * Adapts ViewCreator to the one-method LayoutInflater.Factory.
     */
    static class LayoutInflaterFactory implements LayoutInflater.Factory {
        final ViewCreator delegate;

        LayoutInflaterFactory(ViewCreator delegate) {
            this.delegate = delegate;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            // LayoutInflater.Factory gives no parent view, so the delegate always gets null for
            // it.
            return this.delegate.createView(null, name, context, attrs);
        }

        @Override
        public String toString() {
            return getClass().getName() + "{" + this.delegate + "}";
        }
    }

    /**
     * A null factory is passed through as null. LayoutInflater accepts a factory only once per
     * inflater.
     */
    static void installFactory(LayoutInflater inflater, ViewCreator factory) {
        inflater.setFactory(factory != null ? new LayoutInflaterFactory(factory) : null);
    }
}

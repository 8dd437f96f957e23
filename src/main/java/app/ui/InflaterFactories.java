/*
 * Adapts a support LayoutInflaterFactory to the platform LayoutInflater.Factory2 so it can be
 * installed on a LayoutInflater. Both creation calls forward to the factory's single four-argument
 * method. Whatever it returns, null included, goes straight back to the inflater, which falls back
 * to its own creation on null.
 */
package app.ui;

import android.content.Context;
import android.support.v4.view.LayoutInflaterFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * LayoutInflater factories that hand each view creation to a support LayoutInflaterFactory.
 */
final class InflaterFactories {

    private InflaterFactories() {
    }

    /**
     * A LayoutInflater.Factory2 over a LayoutInflaterFactory; the one-method form passes no
     * parent.
     */
    static final class Factory2Wrapper implements LayoutInflater.Factory2 {
        private final LayoutInflaterFactory factory;

        Factory2Wrapper(LayoutInflaterFactory factory) {
            this.factory = factory;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            // The single-argument form has no parent view, so null stands for it. Name, context
            // and attributes pass through unchanged.
            return factory.onCreateView(null, name, context, attrs);
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            return factory.onCreateView(parent, name, context, attrs);
        }
    }
}

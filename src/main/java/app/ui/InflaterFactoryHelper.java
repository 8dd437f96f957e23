/*
 * Installs a support LayoutInflaterFactory on an inflater by wrapping it in Factory2Wrapper, and a
 * null factory installs null. LayoutInflater accepts a factory only once per inflater.
 */
package app.ui;

import android.support.v4.view.LayoutInflaterFactory;
import android.view.LayoutInflater;

class InflaterFactoryHelper {
    static void setInflaterFactory(LayoutInflater layoutInflater, LayoutInflaterFactory factory) {
        InflaterFactories.Factory2Wrapper wrapper;
        if (factory != null) {
            wrapper = new InflaterFactories.Factory2Wrapper(factory);
        } else {
            wrapper = null;
        }
        layoutInflater.setFactory2(wrapper);
    }
}

/*
 * Adapts framework action providers to the support library's ActionProvider type, so that a
 * support menu item can hold them. The base keeps the context and the menu item. createWrapper
 * builds a BaseProviderImpl, which forwards view creation to the framework provider it wraps.
 */
package app.ui;

import android.content.Context;
import android.support.v4.internal.view.SupportMenuItem;
import android.view.ActionProvider;
import android.view.View;

/**
 * A support menu item's wrapper: turns the framework action providers set on it into support
 * ones. API 16 and above use ActionProviderWrapperApi16.
 */
class ActionProviderBase {
    final Context context;
    final SupportMenuItem host;

    ActionProviderBase(Context context, SupportMenuItem host) {
        this.context = context;
        this.host = host;
    }

    /**
     * Wraps a framework action provider for the support menu item.
     */
    BaseProviderImpl createWrapper(ActionProvider provider) {
        // Each call makes a new wrapper, and the wrapper receives this base's stored context.
        return new BaseProviderImpl(context, provider);
    }

    /**
     * A support action provider that delegates to a framework one.
     */
    class BaseProviderImpl extends android.support.v4.view.ActionProvider {
        final ActionProvider actionProvider;

        BaseProviderImpl(Context context, ActionProvider actionProvider) {
            super(context);
            this.actionProvider = actionProvider;
        }

        @Override
        public View onCreateActionView() {
            return actionProvider.onCreateActionView();
        }
    }
}

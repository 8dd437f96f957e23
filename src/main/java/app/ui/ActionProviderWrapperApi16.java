package app.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.internal.view.SupportMenuItem;
import android.view.ActionProvider;
import android.view.MenuItem;
import android.view.View;

/**
 * {@link ActionProviderBase} for API 16 and above whose wrappers also forward the item
 * visibility of the framework {@link ActionProvider}.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ActionProviderWrapperApi16 extends ActionProviderBase {

    /**
     * @param context Context
     * @param host Menu host
     */
    public ActionProviderWrapperApi16(final Context context, final SupportMenuItem host) {
        super(context, host);
    }

    @Override
    ActionProviderBase.BaseProviderImpl createWrapper(final ActionProvider provider) {
        // Each framework provider gets its own wrapper, so visibility calls reach that provider
        // alone.
        return new ActionProviderImpl(context, provider);
    }

    /**
     * Provider that delegates calls to a framework {@link ActionProvider}.
     */
    class ActionProviderImpl extends ActionProviderBase.BaseProviderImpl implements ActionProvider.VisibilityListener {

        /**
         * Support-library listener to notify; null while none is registered.
         */
        android.support.v4.view.ActionProvider.VisibilityListener visibilityListener;

        /**
         * @param context Context for accessing resources.
         * @param actionProvider Action provider instance.
         */
        public ActionProviderImpl(final Context context, final ActionProvider actionProvider) {
            super(context, actionProvider);
        }

        @Override
        public View onCreateActionView(final MenuItem forItem) {
            return actionProvider.onCreateActionView(forItem);
        }

        @Override
        public boolean overridesItemVisibility() {
            return actionProvider.overridesItemVisibility();
        }

        @Override
        public boolean isVisible() {
            return actionProvider.isVisible();
        }

        @Override
        public void setVisibilityListener(final android.support.v4.view.ActionProvider.VisibilityListener listener) {
            visibilityListener = listener;
            // The wrapper registers itself with the framework provider only while a listener is
            // set, and passing null unregisters it.
            actionProvider.setVisibilityListener(listener != null ? this : null);
        }

        @Override
        public void onActionProviderVisibilityChanged(final boolean isVisible) {
            // A visibility change that arrives with no listener set is dropped.
            if (visibilityListener != null) {
                visibilityListener.onActionProviderVisibilityChanged(isVisible);
            }
        }
    }
}

/*
 * Stand-in for Google Play services' GoogleApiClient. The signed-in Google person is the device's
 * account of type "com.google": connect() succeeds when there is one and fails, with no
 * resolution, when there is none. Results arrive on the main thread.
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    public static final String ACCOUNT_TYPE = "com.google";

    private final Context context;
    private final ConnectionCallbacks connectionCallbacks;
    private final OnConnectionFailedListener failedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Account account;
    private boolean connecting;

    GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.connectionCallbacks = builder.connectionCallbacks;
        this.failedListener = builder.failedListener;
    }

    public void connect() {
        if (connecting || account != null) {
            return;
        }
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
                connecting = false;
                if (accounts.length > 0) {
                    account = accounts[0];
                    if (connectionCallbacks != null) {
                        connectionCallbacks.onConnected(new Bundle());
                    }
                } else if (failedListener != null) {
                    failedListener.onConnectionFailed(new ConnectionResult(null));
                }
            }
        });
    }

    public void disconnect() {
        account = null;
        connecting = false;
    }

    public boolean isConnected() {
        return account != null;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /** The connected account, or null. */
    public Account getAccount() {
        return account;
    }

    public Context getContext() {
        return context;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        /**
         * Never called by this stub; the real client calls it when its service connection is lost.
         */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private ConnectionCallbacks connectionCallbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Keeps only the last callbacks added, where the real builder registers every one it is
         * given.
         */
        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.connectionCallbacks = callbacks;
            return this;
        }

        /**
         * As with the callbacks, a later listener replaces the earlier one instead of joining it.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}

/*
 * Provides a minimal account authenticator that the system reaches through this service's binder.
 * onCreate creates the AccountAuthenticator, and onBind returns its binder. Of the authenticator's
 * operations, addAccount and confirmCredentials return null. The other five throw
 * UnsupportedOperationException, so editing properties, auth tokens, credential updates and
 * feature queries are not supported.
 */
package co.selvenix.syncAdapter;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class AuthenticatorService extends Service {
    /**
     * Created in onCreate, which the system runs before onBind, so onBind never sees null.
     */
    private AccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        authenticator = new AccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

    /**
     * The base class supplies the binder returned by getIBinder, and the account framework calls
     * these methods through it.
     */
    public final class AccountAuthenticator extends AbstractAccountAuthenticator {

        public AccountAuthenticator(AuthenticatorService service) {
            super(service);
        }

        @Override
        public final Bundle editProperties(
                AccountAuthenticatorResponse response, String accountType) {
            // Unsupported operations throw instead of returning, so a caller gets an exception
            // rather than a result Bundle.
            throw new UnsupportedOperationException();
        }

        @Override
        public final Bundle addAccount(
                AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options)
                throws NetworkErrorException {
            return null;
        }
        @Override
        public final Bundle confirmCredentials(
                AccountAuthenticatorResponse response, Account account, Bundle options)
                throws NetworkErrorException {
            return null;
        }

        @Override
        public final Bundle getAuthToken(
                AccountAuthenticatorResponse response, Account account, String authTokenType,
                Bundle options) throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }
        @Override
        public final String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException();
        }
        @Override
        public final Bundle updateCredentials(
                AccountAuthenticatorResponse response, Account account, String authTokenType,
                Bundle options) throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }
        @Override
        public final Bundle hasFeatures(
                AccountAuthenticatorResponse response, Account account, String[] features)
                throws NetworkErrorException {
            throw new UnsupportedOperationException();
        }
    }
}

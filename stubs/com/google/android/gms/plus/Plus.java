/*
 * Stand-in for Google+ sign-in: the person and account name come from the device's Google
 * account that the GoogleApiClient stand-in connected.
 */
package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final PeopleApi PeopleApi = new PeopleApi();
    public static final AccountApi AccountApi = new AccountApi();

    private Plus() {
    }

    public static final class PeopleApi {
        /** Null while the client is not connected. */
        public Person getCurrentPerson(GoogleApiClient client) {
            Account account = client.getAccount();
            if (account == null) {
                return null;
            }
            AccountManager manager = AccountManager.get(client.getContext());
            String id = manager.getUserData(account, "id");
            String name = manager.getUserData(account, "name");
            String gender = manager.getUserData(account, "gender");
            // Without user data the id is the account name, where the real Person id is the
            // Google+ profile id.
            return new Person(id != null ? id : account.name,
                    name != null ? name : account.name.split("@")[0],
                    manager.getUserData(account, "image"),
                    manager.getUserData(account, "cover"),
                    gender != null ? Integer.parseInt(gender) : 0);
        }
    }

    public static final class AccountApi {
        public String getAccountName(GoogleApiClient client) {
            Account account = client.getAccount();
            return account == null ? null : account.name;
        }

        /** Forgets the chosen account: the next connect picks it again. */
        public void clearDefaultAccount(GoogleApiClient client) {
            client.disconnect();
        }
    }
}

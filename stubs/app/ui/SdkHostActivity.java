/*
 * Stand-in for the Facebook SDK's FacebookActivity (its login screen). It signs in the device's
 * account of type "com.facebook.auth.login" and finishes with its token, or finishes cancelled
 * when the device has no such account. The account's password is the token; its user data give
 * the Graph profile ("id", "name", "email", "gender", "picture", "cover") and "declined", the
 * declined permissions, comma-separated.
 */
package app.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SdkHostActivity extends Activity {
    public static final String ACCOUNT_TYPE = "com.facebook.auth.login";
    public static final String EXTRA_PERMISSIONS = "permissions";
    private static final String[] GRAPH_FIELDS = {"id", "name", "email", "gender", "picture", "cover"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account[] accounts = AccountManager.get(this).getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length == 0) {
            setResult(RESULT_CANCELED);
        } else {
            AccountManager manager = AccountManager.get(this);
            // Only the first matching account is used and no screen is shown, whereas
            // FacebookActivity lets the user log in on its own login screen.
            Account account = accounts[0];
            Bundle graph = new Bundle();
            for (String field : GRAPH_FIELDS) {
                graph.putString(field, manager.getUserData(account, field));
            }
            if (graph.getString("id") == null) {
                graph.putString("id", account.name);
            }
            ArrayList<String> asked = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
            Set<String> declined = new HashSet<>();
            String declinedList = manager.getUserData(account, "declined");
            if (!TextUtils.isEmpty(declinedList)) {
                declined.addAll(Arrays.asList(declinedList.split(",")));
            }
            Intent data = new Intent();
            data.putExtra("token", manager.getPassword(account));
            data.putExtra("graph", graph);
            data.putStringArrayListExtra(EXTRA_PERMISSIONS, asked != null ? asked : new ArrayList<String>());
            data.putStringArrayListExtra("declined", new ArrayList<>(declined));
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /**
     * The token in a login result: the asked permissions less the declined ones.
     */
    public static AccessToken readToken(Intent data) {
        Bundle graph = data.getBundleExtra("graph");
        if (graph == null) {
            return null;
        }
        Set<String> granted = new HashSet<>(data.getStringArrayListExtra(EXTRA_PERMISSIONS));
        Set<String> declined = new HashSet<>(data.getStringArrayListExtra("declined"));
        declined.retainAll(granted);
        granted.removeAll(declined);
        return new AccessToken(data.getStringExtra("token"), graph.getString("id"), graph, granted, declined);
    }
}

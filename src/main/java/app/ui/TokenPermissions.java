/*
 * Holds an AccessToken with two raw HashSets, stored as passed: the second argument is granted
 * permissions, the third declined.
 */
package app.ui;

import com.facebook.AccessToken;

import java.util.HashSet;

public final class TokenPermissions {
	public final AccessToken accessToken;
    public final HashSet grantedPermissions;
    private final HashSet declinedPermissions;

    public TokenPermissions(AccessToken accessToken, HashSet hashSet, HashSet hashSet2) {
        this.accessToken = accessToken;
        this.grantedPermissions = hashSet;
        this.declinedPermissions = hashSet2;
    }
}

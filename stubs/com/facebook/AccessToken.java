/*
 * Stand-in for the Facebook SDK's AccessToken: the token of the device's Facebook account
 * (account type "com.facebook.auth.login") signed in through the LoginManager stand-in, with
 * the profile fields the Graph API stand-in answers for it.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Parcel;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final Bundle graphFields;
    private final Set<String> permissions;
    private final Set<String> declinedPermissions;

    public AccessToken(String token, String userId, Bundle graphFields, Set<String> permissions,
                       Set<String> declinedPermissions) {
        this.token = token;
        this.userId = userId;
        this.graphFields = graphFields;
        // A null permissions or declined permissions set throws here, unlike the SDK, which takes
        // null as empty.
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        this.declinedPermissions = Collections.unmodifiableSet(new HashSet<>(declinedPermissions));
    }

    /**
     * Reads a token from a parcel: token, user id, profile fields, permissions, declined
     * permissions, in that order.
     */
    public AccessToken(Parcel source) {
        this(source.readString(), source.readString(),
                source.readBundle(AccessToken.class.getClassLoader()),
                new HashSet<>(source.createStringArrayList()),
                new HashSet<>(source.createStringArrayList()));
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Here the current token is only kept in a static field, unlike the Facebook SDK, which
        // caches it on the device and broadcasts the change.
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    /** The permissions asked for and declined. */
    public Set<String> getDeclinedPermissions() {
        return declinedPermissions;
    }

    /** What the Graph API knows of the signed-in person: id, name, email, gender, picture, cover. */
    public Bundle getGraphFields() {
        return graphFields;
    }
}

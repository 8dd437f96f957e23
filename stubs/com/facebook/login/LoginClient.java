/*
 * Stand-in for the Facebook SDK's LoginClient: only its Request, the permissions of one login.
 */
package com.facebook.login;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Unlike the SDK's LoginClient, this class has no login flow of its own.
 */
public class LoginClient {

    public static class Request {
        private final ArrayList<String> permissions;

        Request(Collection<String> permissions) {
            this.permissions = new ArrayList<>(permissions);
        }

        public ArrayList<String> getPermissions() {
            return permissions;
        }
    }
}

/*
 * The current token lives only in memory; the real SDK also persists it.
 */
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/** Stand-in for the Facebook SDK's access token: the signed-in local user's permissions. */
public class AccessToken {
    private static AccessToken currentAccessToken;
    private final String token;
    private final Set<String> permissions;

    public AccessToken(String token, Collection<String> permissions) {
        this.token = token;
        this.permissions = new HashSet<>(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    /** The granted permissions. */
    public Set<String> getPermissions() {
        return permissions;
    }
}

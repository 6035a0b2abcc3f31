// Stand-in for the Facebook Android SDK's AccessToken. Sign-in never succeeds here, so there is
// never a current token.
package com.facebook;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

    private final String token;
    private final String userId;
    private final Date expires;
    private final Set<String> permissions;

    public AccessToken(String token, String userId, Date expires, Set<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
        this.permissions = permissions == null ? Collections.<String>emptySet()
                : Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    /**
     * Always null: nobody is signed in to Facebook.
     */
    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Date getExpires() {
        return expires;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}

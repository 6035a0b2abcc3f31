/*
 * Singleton-scoped bean exposing username and password getters, both of which return null.
 */
package me.torrenor.mobilecg.net;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class AuthStore {
    public String getUsername() {
        return null;
    }

    public String getPassword() {
        return null;
    }
}

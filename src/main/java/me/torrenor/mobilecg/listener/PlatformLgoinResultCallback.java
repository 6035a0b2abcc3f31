package me.torrenor.mobilecg.listener;

public interface PlatformLgoinResultCallback {
    void loginSuccess(int type, String userId, String token);

    /**
     * Failure carries no detail; only success returns the platform type, the user id and the token.
     */
    void loginFail();
}

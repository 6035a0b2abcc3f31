package me.torrenor.mobilecg.listener;

public interface PlatformLgoinResultCallback {
    void loginSuccess(int userId, String torreNorId, String userToken);

    /**
     * Failure carries no detail; only success returns the user id, chat id and token.
     */
    void loginFail();
}

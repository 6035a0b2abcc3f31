package me.torrenor.mobilecg.handler;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.constant.ThirdPartyConstants;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.ILoginHandler;
import me.torrenor.mobilecg.listener.PlatformLgoinResultCallback;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Facebook sign-in. One instance serves the whole app; its CallbackManager must be handed the
 * activity result of the login screen, so login returns it to the caller.
 */
@EBean(scope = EBean.Scope.Singleton)
public class FacebookActionHandler implements ILoginHandler {

    @App
    MainApp app;

    @Bean(ConfigHandler.class)
    IConfig config;

    private CallbackManager callbackManager;

    /**
     * The callback of the latest login call; each login replaces it.
     */
    private PlatformLgoinResultCallback facebookLoginCallback;

    @AfterInject
    void afterInject() {
        FacebookSdk.sdkInitialize(app);
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken token = loginResult.getAccessToken();
                // The token is stored even when no callback is set.
                config.updateFacebookInfo(token.getUserId(), token.getToken(), token.getExpires().getTime());
                if (facebookLoginCallback != null) {
                    facebookLoginCallback.loginSuccess(ThirdPartyConstants.TYPE_FACEBOOK, token.getUserId(), token.getToken());
                }
            }

            @Override
            public void onCancel() {
                Utils.debug("Facebook login : onCancel");
                if (facebookLoginCallback != null) {
                    facebookLoginCallback.loginFail();
                }
            }

            @Override
            public void onError(FacebookException error) {
                Utils.debug("Facebook login error : " + error);
                if (facebookLoginCallback != null) {
                    facebookLoginCallback.loginFail();
                }
            }
        });
    }

    /**
     * Opens Facebook's login with read permission for the profile and the friend list, and
     * returns the CallbackManager the activity result must go to.
     */
    @Override
    public CallbackManager login(Activity activity, PlatformLgoinResultCallback callback) {
        facebookLoginCallback = callback;
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
        return callbackManager;
    }
}

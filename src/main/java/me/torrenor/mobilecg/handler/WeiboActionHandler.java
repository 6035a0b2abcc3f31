/*
 * Starts a Sina Weibo single sign-on authorization and handles what comes back. login keeps the
 * caller's callback, builds an AuthInfo from the application, and gives an SsoHandler bound to the
 * activity a new AuthListener. When the authorization finishes, AuthListener parses the token,
 * tells the kept callback, saves the token through the injected config and shows a success toast.
 * An invalid session or a cancellation logs the event and shows a failure toast, while an SDK
 * exception is only logged.
 */
package me.torrenor.mobilecg.handler;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.constant.ThirdPartyConstants;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.ILoginHandler;
import me.torrenor.mobilecg.listener.PlatformLgoinResultCallback;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class WeiboActionHandler implements ILoginHandler {

    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // The token is built from the result Bundle, and isSessionValid on it decides between
            // the success branch and the failure branch.
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);

            // 从 Bundle 中解析 Token
            if (mAccessToken.isSessionValid()) {
                // The callback is optional. With a null callback nobody is notified, but the token
                // is still saved and the success toast still shown.
                if (weiboLoginCallback != null) {
                    weiboLoginCallback.loginSuccess(ThirdPartyConstants.TYPE_WEIBO, mAccessToken.getUid(), mAccessToken.getToken());
                }
                // The expiry that is stored adds the current time in milliseconds to
                // getExpiresTime(). For example, 1000 at a clock of 5000 stores 6000.
                config.updateWeiboToken(mAccessToken.getToken(), mAccessToken.getUid(), mAccessToken.getExpiresTime() + System.currentTimeMillis());
                app.toast(R.string.sina_auth_succ);
            } else {
                // On an invalid session only the Bundle's code entry is logged. Neither the
                // callback nor config is touched.
                String code = values.getString("code");
                Utils.debug("SinaWeibo auth fail : " + code);
                app.toast(R.string.sina_auth_fail);
            }
        }

        @Override
        public void onCancel() {
            // 失败
            Utils.debug("SinaWeibo auth fail : onCancel");
            app.toast(R.string.sina_auth_fail);
        }

        /**
         * An SDK exception is logged with a stack trace but gives no toast and no callback.
         */
        @Override
        public void onWeiboException(WeiboException e) {
            Utils.debug("AuthListener onWeiboException error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    @App
    MainApp app;

    @Bean(ConfigHandler.class)
    IConfig config;

    private SsoHandler mSsoHandler;
    /**
     * This is overwritten on every login call, so only the most recent caller receives the result.
     */
    private PlatformLgoinResultCallback weiboLoginCallback;

    private AuthInfo mAuthInfo;
    @Override
    public SsoHandler login(Activity activity, PlatformLgoinResultCallback callback) {
        weiboLoginCallback = callback;
        mAuthInfo = new AuthInfo(app, "YOUR_WEIBO_APP_KEY", "http://www.app.example/",
            "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // 引导用户通过应用微博客户端登录授权我们的应用
        mSsoHandler = new SsoHandler(activity, mAuthInfo);
        // The result arrives later and asynchronously through AuthListener, not through this
        // method's return value.
        mSsoHandler.authorizeClientSso(new AuthListener());

        // The SsoHandler is returned so the caller holds the handler that the authorization runs
        // through.
        return mSsoHandler;
    }
}

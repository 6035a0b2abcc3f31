/*
 * Chooses a push provider, starts its service and keeps the server's copy of the push token
 * current. initPushProvider picks the provider from device checks or a country lookup, stores it
 * in config and calls startPushService, which asks for a token while none is uploaded. A token
 * arriving through updateToken(provider, token) clears the uploaded flag and triggers the upload
 * path. That path posts the token and sets the flag only on a 2000 result code. The stored
 * provider and the uploaded flag in config are the shared state these steps read.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IPushHandler;
import me.torrenor.mobilecg.handler.interfaces.IPushService;
import me.torrenor.mobilecg.handler.pushservice.PushServiceFactory;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.protocol.BaseResult;
import me.torrenor.mobilecg.net.protocol.CountryCodeResult;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.UtilsImpl;
import me.torrenor.mobilecg.util.interfaces.IUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class PushHandler implements IPushHandler
{
    @Bean(invocationHandler = NetHandlerRetryInvocationHandler.class, value = NetHandler.class)
    INetHandler netHandler;
    @App
    MainApp app;
    @RootContext
    Context context;
    @Bean(ConfigHandler.class)
    IConfig config;

    @Bean(UtilsImpl.class)
    IUtils utils;

    /**
     * Stores a newly received token and uploads it if it differs from the current one.
     */
    @Override
    public void updateToken(String provider, String token)
    {
        String oldProvider = config.getPushProvider();
        IPushService pushService = PushServiceFactory.getPushService(oldProvider, context.getApplicationContext());
        Utils.debug("Push update token "
                + (pushService == null ? null : pushService.getName()) + " "
                + token);
        // A missing service for the stored provider and a different token both count as a change;
        // an equal token leaves the uploaded flag as it is.
        if (pushService == null || !pushService.getToken().equals(token))
        {
            // The token is stored on the service for the provider argument. The upload that
            // follows looks up its service and provider from config, not from this argument.
            PushServiceFactory.getPushService(provider, context.getApplicationContext()).setToken(token);
            config.setTokenUploaded(false);
            updateToken();
        }
    }

    /**
     * Chooses the push provider and starts its service, re-uploading the token if needed.
     */
    @Override
    @Background
    public void initPushProvider()
    {
        Utils.debug("Push init push provider");

        // getProvider may make a network request, which is why this method runs in the background.
        String provider = getProvider();
        Utils.debug("Push use push " + provider);

        // provider changed or token not uploaded yet
        if (!provider.equals(config.getPushProvider()) || !config.hasUploadToken())
        {
            // Stored before startPushService so that the factory lookup there finds the new
            // provider.
            config.putPushProvider(provider);
            config.setTokenUploaded(false);
            Utils.debug("Push provider changed ");
            updateToken();
        }

        startPushService();
    }

    private String getProvider()
    {
        String provider;

        // The device checks run first and skip the network lookup entirely.
        if (utils.isXiaomiPhone())
        {
            provider = "7";
        }
        else if (utils.isHuaweiPhone())
        {
            provider = "6";
        }
        else
        {
            // country detected by the server from the client IP
            boolean isChina = doRequestCountryCodeByIP().equals("0086");

            if (!isChina)
            {
                Utils.debug("Push not in China");
                if (checkPlayServices(context))
                {
                    Utils.debug("Push use google service");
                    return "1";
                }
            }

            Utils.debug("Push in China 默认用华为");
            provider = "6";
        }

        return provider;
    }

    /**
     * check if google play services is installed.
     */
    private boolean checkPlayServices(Context context)
    {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(context);
        return resultCode == ConnectionResult.SUCCESS;
    }

    private String doRequestCountryCodeByIP()
    {
        // Never returns null: a null result or a null code becomes "", so the caller's equals call
        // always has a receiver.
        CountryCodeResult countryCodeResult = netHandler.getForCountryCodeResult();
        if (countryCodeResult == null)
        {
            return "";
        }
        else if (countryCodeResult.countryCode == null)
        {
            return "";
        }

        return countryCodeResult.countryCode;

    }

    /**
     * Uploads the current push token to the server if it has not been uploaded yet.
     */
    @Override
    @Background
    public void updateToken()
    {
        final IPushService pushService = PushServiceFactory.getPushService(config.getPushProvider(),
                context.getApplicationContext());
        if (pushService != null)
        {
            final String token = pushService.getToken();
            final String provider = config.getPushProvider();
            // Uploads only with a non-empty token, no earlier successful upload and a non-empty
            // session id. Otherwise the flag is unchanged, so a later call tries again.
            if (!TextUtils.isEmpty(token)
                    && !config.hasUploadToken()
                    && !TextUtils.isEmpty(config.getSessionId()))
            {

                Utils.debug("uploadPushToken : " + token + ", " + provider);

                BaseResult result = netHandler.postForTokenUpdateResult(token,
                        provider);
                // A null result also leaves the flag false, so the next call repeats the upload.
                if (result == null)
                {
                    Utils.debug("uploadPushToken result is null");
                    return;
                }

                Utils.debug("uploadPushToken result : " + result.toString());

                if (result != null && result.getResultCode() == 2000)
                {
                    config.setTokenUploaded(true);
                }

            }
        }
    }

    @Override
    public void startPushService()
    {
        Utils.debug("Push start push service");
        IPushService pushService = PushServiceFactory.getPushService(config.getPushProvider(),
                context.getApplicationContext());
        if (pushService != null)
        {
            // Runs on the caller's thread, and the service is started before any token request.
            pushService.startService(context);

            if (!config.hasUploadToken())
            {
                pushService.requestToken(context);
            }
        }
    }

}

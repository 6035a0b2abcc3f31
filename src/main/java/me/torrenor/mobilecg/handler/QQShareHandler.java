/*
 * Shares the title, description, link and thumbnail from the bundle field through the Tencent SDK.
 * The target is QZone when the bundle's is_qzone flag is true and a QQ chat otherwise. A new SDK
 * instance is created for each share, and the listener only logs completion, errors and
 * cancellation.
 */
package me.torrenor.mobilecg.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class QQShareHandler extends BaseShareHandler
{
    @RootContext
    Context context;

    @Override
    void shareImpl()
    {
        // A missing key reads as false, so the QQ chat path is the default.
        boolean isQZone = bundle.getBoolean("is_qzone");

        String title = getTitle();
        String content = getDesc();
        String url = getUrl();
        String thumb = getThumb();

        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());

        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object response)
            {
                Utils.debug("QQShareHandler onComplete : " + response.toString());

            }

            @Override
            public void onError(UiError uiError)
            {
                Utils.debug("QQShareHandler onError : " + uiError.errorCode + ", " + uiError.errorMessage + ", " + uiError.errorDetail);

            }

            @Override
            public void onCancel()
            {
                Utils.debug("QQShareHandler onCancel : ");

            }
        };

        Bundle params = new Bundle();
        if (isQZone)
        {
            // image-and-text share
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", content);
            params.putString("targetUrl", url);
            ArrayList<String> imgList = new ArrayList<>();
            imgList.add(thumb);
            // The QZone request takes a list of image URLs, so the single thumbnail is wrapped in
            // one. The QQ path below passes it as a plain string and adds the app name.
            params.putStringArrayList("imageUrl", imgList);

            // The context is cast to Activity, so this handler needs an Activity as its root
            // context; any other context makes the cast throw ClassCastException.
            mTencent.shareToQzone((Activity) context, params, listener);
        }
        else
        {
            // default share type
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", content);
            params.putString("targetUrl", url);
            params.putString("appName", context.getString(R.string.app_name));
            params.putString("imageUrl", thumb);

            mTencent.shareToQQ((Activity) context, params, listener);
        }
    }

}

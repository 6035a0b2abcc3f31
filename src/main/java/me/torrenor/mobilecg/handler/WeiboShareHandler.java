/*
 * Shares a web page to Sina Weibo as the shareImpl step of BaseShareHandler. It reads the title,
 * description, URL and thumbnail path from the base-class getters and packs them into a
 * WebpageObject inside a WeiboMessage. It then sends that message through a share API that it
 * creates and registers on every call.
 */
package me.torrenor.mobilecg.handler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

import me.torrenor.mobilecg.activity.MainActivity;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class WeiboShareHandler extends BaseShareHandler {

    @RootContext
    Context context;

    @Bean(ImageUtils.class)
    IImageUtils imageUtils;

    @Override
    void shareImpl() {
        // Sending needs an Activity, so a null context or any context other than MainActivity
        // turns the share into a silent no-op.
        if (context == null || !(context instanceof MainActivity)) {
            return;
        }
        String title = getTitle();
        String desc = getDesc();
        String url = getUrl();
        String thumb = getThumb();

        // 初始化微博的分享消息
        IWeiboShareAPI weiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
        weiboShareAPI.registerApp();

        WeiboMessage weiboMessage = new WeiboMessage();
        WebpageObject webpageObj = new WebpageObject();
        webpageObj.title = title;
        webpageObj.description = desc;
        // Each share gets a newly generated GUID as the object's identifier.
        webpageObj.identify = Utility.generateGUID();
        webpageObj.actionUrl = url;

        // The thumbnail is optional. Only when the path passes Utils.isNotNull is the file decoded
        // and turned into bytes by imageUtils; otherwise thumbData stays unset.
        if (Utils.isNotNull(thumb)) {
            Bitmap bmp = BitmapFactory.decodeFile(thumb);
            webpageObj.thumbData = imageUtils.getBitmapData(bmp);
        }

        weiboMessage.mediaObject = webpageObj;

        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // The transaction id is the current time in milliseconds, so two shares get the same id
        // only when they are sent within the same millisecond.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        // The cast depends on the MainActivity check at the top of the method.
        weiboShareAPI.sendRequest((Activity) context, request);
    }
}

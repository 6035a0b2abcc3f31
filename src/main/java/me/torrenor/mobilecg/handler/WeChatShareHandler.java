/*
 * Shares a webpage link through WeChat, either to a chat or to the timeline, based on a bundle
 * flag. It gets the title, description, URL and thumbnail path from the base class getters, builds
 * the message and sends it through a freshly registered API object.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class WeChatShareHandler extends BaseShareHandler {

    @RootContext
    Context context;

    @Bean(ImageUtils.class)
    IImageUtils imageUtils;

    @Override
    void shareImpl() {
        // Bundle.getBoolean returns false for a missing key, so the share then goes to a chat.
        boolean isFriendCircle = bundle.getBoolean("is_friend_circle");
        // Creates and registers a new API object for every share.
        final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // 初始化一个WXWebpageObject对象
        String title = getTitle();
        String desc = getDesc();
        WXWebpageObject webObj = new WXWebpageObject(getUrl());
        WXMediaMessage msg = new WXMediaMessage(webObj);
        // The timeline message uses the description as its title and has no separate description;
        // a chat share sends both.
        msg.title = isFriendCircle ? desc : title;
        if (!isFriendCircle) {
            msg.description = desc;
        }
        String thumb = getThumb();
        // The thumbnail is treated as a file path and is skipped when Utils.isNotNull rejects it.
        if (Utils.isNotNull(thumb)) {
            Bitmap bitmap = BitmapFactory.decodeFile(thumb);
            msg.thumbData = imageUtils.getBitmapData(bitmap);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = isFriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Makes the type followed by the current time in milliseconds, or just the time when type
        // is null.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}

/*
 * Turns a share target's settings into the data for an invite share. setItem stores the target's
 * icon, name, next resource and context, and the getters return them. toShareMoreData first picks
 * a share type from the object's runtime subclass. It then derives the description and thumbnail
 * from that type and builds an invite URL from a fixed base and the URL-encoded user id. Except
 * for Messenger, the thumbnail is a logo PNG written once to the image cache and reused by every
 * item after that.
 */
package me.torrenor.mobilecg.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.constant.ShareMoreType;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.model.ShareMoreData;
import me.torrenor.mobilecg.util.ImageUtils_;

public class ThirdPartyItem {
    /**
     * Protected so subclasses can read these. setPackageName and setContent fill the first two,
     * and setItem fills context.
     */
    protected String packageName;
    protected String resultContent;
    protected Context context;

    private int thirdPartyIconResource;
    private String thirdPartyName;
    private int nextResource;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setContent(String content) {
        this.resultContent = content;
    }

    /**
     * Until this is called, the getters return 0 for both resources and null for the name. The
     * stored context is only kept here: toShareMoreData reads strings and config through the
     * application instance instead.
     */
    public void setItem(Context context, int thirdPartyIconResource, String thirdPartyName, int nextResource) {
        this.context = context;
        this.thirdPartyIconResource = thirdPartyIconResource;
        this.thirdPartyName = thirdPartyName;
        this.nextResource = nextResource;
    }

    public int getNextResource() {
        return nextResource;
    }

    public int getThirdPartyIconResource() {
        return thirdPartyIconResource;
    }

    public String getThirdPartyName() {
        return thirdPartyName;
    }

    /**
     * The type is set first because the description and thumbnail are both derived from it.
     */
    public ShareMoreData toShareMoreData() {
        ShareMoreData shareMoreData = new ShareMoreData();
        shareMoreData.setType(getShareType());
        // The title is the same for every type. Only the description and thumbnail vary with the
        // type set above.
        shareMoreData.setTitle(MainApp_.getInstance().getString(R.string.share_invite_title));
        shareMoreData.setDesc(getShareDescString(shareMoreData.getType()));
        shareMoreData.setThumb(getThumb(shareMoreData.getType()));

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://api.videochat.example");
        urlBuilder.append("/ivt/");
        // The id comes from the stored config at each call, so a changed id shows up in the next
        // URL built. The URL is the base, then "/ivt/", then the encoded id.
        String myId = ConfigHandler_.getInstance_(MainApp_.getInstance()).getTorreNorId();
        try {
            // Encodes the id for use in a URL path segment, e.g. "a b" becomes "a+b". If encoding
            // throws, the raw id is appended.
            myId = URLEncoder.encode(myId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        urlBuilder.append(myId);

        shareMoreData.setUrl(urlBuilder.toString());
        return shareMoreData;
    }

    private String getThumb(int type) {
        String thumb = null;
        switch (type) {
            // FACEBOOK_MESSENGER shares a remote logo URL. Every other type uses a local PNG
            // generated once and reused afterwards.
            case ShareMoreType.FACEBOOK_MESSENGER: {
                thumb = "http://www.videochat.example/m/images/logo.png";
                break;
            }
            default: {
                MainApp app = MainApp_.getInstance();
                FileHandler fileHandler = FileHandler_.getInstance_(app);
                // The file name is fixed and shared by all non-Messenger types. While the file
                // exists, a changed logo drawable is not picked up.
                File f = new File(fileHandler.getCacheDirByType(IFileHandler.CacheDir.IMAGE),
                        "cg_resource_logo_1.png");
                if (f.exists()) {
                    thumb = f.getAbsolutePath();
                } else {

                    Bitmap bmpLogo = BitmapFactory.decodeResource(app.getResources(), R.drawable.ic_about_logo);

                    // 去掉透明背景，填充为白色
                    Bitmap bmpLogoNoTransparent = Bitmap.createBitmap(bmpLogo.getWidth(), bmpLogo.getHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bmpLogoNoTransparent);
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(bmpLogo, 0, 0, new Paint());

                    // The squared bitmap is what gets saved, and it becomes the cached thumbnail
                    // for later calls.
                    Bitmap squareLogo = ImageUtils_.getInstance_(app).getSquareBitmap(bmpLogoNoTransparent);
                    ImageUtils_.getInstance_(app).saveBitmap(f, squareLogo, Bitmap.CompressFormat.PNG);
                    // Recycled only after the PNG has been written, since saving still needs the
                    // pixels.
                    squareLogo.recycle();
                    bmpLogo.recycle();
                    // thumb stays null if saving the PNG failed.
                    if (f.exists()) {
                        thumb = f.getAbsolutePath();
                    }
                }
                break;
            }
        }
        return thumb;
    }

    private String getShareDescString(int shareType) {
        boolean isPlainText = false;
        switch (shareType) {
            // WHATSAPP and MORE get the plain-text invite; all others get the rich content string.
            case ShareMoreType.WHATSAPP:
            case ShareMoreType.MORE: {
                isPlainText = true;
                break;
            }
            default: {
                break;
            }
        }
        // Both branches read a string resource, so the wording of each variant lives in the app's
        // resources.
        return MainApp_.getInstance().getString(isPlainText ? R.string.share_invite_content_plain : R.string.share_invite_content);
    }

    /**
     * Unknown subclasses get -1, which leads to the local thumbnail and the rich description.
     */
    private int getShareType() {
        int shareType;
        // The type follows the runtime class alone. The package name and content set on the item
        // play no part in choosing it.
        if (this instanceof QQItem) {
            shareType = ShareMoreType.QQ;
        } else if (this instanceof WeChatItem) {
            shareType = ShareMoreType.WECHAT;
        } else if (this instanceof WhatsAppItem) {
            shareType = ShareMoreType.WHATSAPP;
        } else if (this instanceof MessengerItem) {
            shareType = ShareMoreType.FACEBOOK_MESSENGER;
        } else if (this instanceof MoreItem) {
            shareType = ShareMoreType.MORE;
        } else {
            shareType = ShareMoreType.NONE;
        }
        return shareType;
    }
}

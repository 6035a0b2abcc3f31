/*
 * Shows a blurred copy of the user's avatar in an ImageView and caches it locally under "blur"
 * plus the avatar URL. getBlurBitmap tries that cached copy first, then the plain avatar, and
 * downloads the avatar when neither is local; a finished download calls getBlurBitmap again.
 * Bitmaps and flags live in fields shared across calls, and isAvatarChanged, set through
 * setAvatarChanged, decides whether the lookup is redone or the held bitmap reused.
 */
package me.torrenor.mobilecg.handler;

import android.graphics.Bitmap;
import android.widget.ImageView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.handler.interfaces.IBlurAvatarHandler;
import me.torrenor.mobilecg.net.image.AsyncImageViewLoader;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 头像加磨砂样式
 * 
 */
@EBean
public class BlurAvatarHandler implements IBlurAvatarHandler {

    @Pref
    UserInfoSP_ userInfoSp;

    @App
    MainApp app;

    @Bean(ImageUtils.class)
    IImageUtils imageUtils;

    private Bitmap bmpAvatar;// 用户头像的bitmap
    private Bitmap bmpAvatarBlur; // 磨砂效果的bitmap;

    private boolean isAvatarChanged = true;// 用户头像 修改为 新的，需要重新下载，生成 磨砂效果的bitmap

    /**
     * Downloads started since the last setBlurAvatarBitmap; capped at three, and bLoadingAvatar
     * keeps a second download from starting during one.
     */
    private int nLoadImageTimes = 0;
    private boolean bLoadingAvatar = false;

    @Override
    public void setBlurAvatarBitmap(ImageView iv) {

        nLoadImageTimes = 0;
        getBlurBitmap(iv);
    }

    @Background
    void getBlurBitmap(ImageView iv) {

        if (isAvatarChanged) {
            String avatarUrl = userInfoSp.avatarUrl().get();
            bmpAvatarBlur = app.imageLoader.getBitmapFromLocal("blur" + avatarUrl);

            if (bmpAvatarBlur != null) {
                setImageBitmap(iv, bmpAvatarBlur);
                avatarUrl = userInfoSp.avatarUrl().get();
                Utils.debug("debug:loadBmpAvatarBlur...");
                isAvatarChanged = false;
            } else {
                bmpAvatar = app.imageLoader.getBitmapFromLocal(avatarUrl);

                // Example: with nothing local, the first call sets the count to 1 and starts a
                // download; calls made during it skip this branch.
                if (bmpAvatar == null && nLoadImageTimes < 3 && false == bLoadingAvatar) {
                    nLoadImageTimes++;
                    bLoadingAvatar = true;
                    app.imageLoader.load(avatarUrl, iv, 0, 0, false, new AsyncImageViewLoader.ProgressCallBack() {
                        @Override
                        public void onProgress(long haveRead, long contentLength) {
                        }

                        @Override
                        public void onFinished(Bitmap loadedImage) {
                            bLoadingAvatar = false;
                            // Runs the lookup again so the downloaded avatar can be blurred; if it
                            // is still not local, another download starts while the count is under
                            // three.
                            getBlurBitmap(iv);
                        }

                        @Override
                        public void onError() {
                            // Only the flag is reset; no retry starts from here.
                            bLoadingAvatar = false;
                        }
                    });
                }
                else if (bmpAvatar != null) {
                    bmpAvatarBlur = imageUtils.getGaussBlurBitmap(bmpAvatar, true, 30, false);
                    // Cleared even if blurring fails, so later calls reuse the plain avatar.
                    isAvatarChanged = false;
                    if (bmpAvatarBlur != null) {
                        setImageBitmap(iv, bmpAvatarBlur);
                        avatarUrl = userInfoSp.avatarUrl().get();
                        // 检查头像修改后，才保存磨砂后的图片到文件
                        app.imageLoader.saveBitmap("blur" + avatarUrl, bmpAvatarBlur);
                    } else {
                        setImageBitmap(iv, bmpAvatar);
                    }
                }
            }

        } else if (bmpAvatarBlur != null || bmpAvatar != null) {
            // The avatar is unchanged: the bitmap made before is set on this view too.
            setImageBitmap(iv, bmpAvatarBlur != null ? bmpAvatarBlur : bmpAvatar);
        }
    }

    /**
     * Views change only through here so the subclass can post the update to the main thread.
     */
    @UiThread
    void setImageBitmap(ImageView iv, Bitmap bm) {
        iv.setImageBitmap(bm);
    }

    @Override
    public void setAvatarChanged(boolean isAvatarChanged) {
        this.isAvatarChanged = isAvatarChanged;
    }
}

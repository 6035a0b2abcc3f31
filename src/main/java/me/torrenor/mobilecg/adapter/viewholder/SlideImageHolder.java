/*
 * Shows one slide page as a zoomable image with a drawing layer sized to match the image, and
 * syncs strokes with the other side of a chat. bind stores the page and role, then loads either
 * the local compressed image (uploading it if not ready) when this user started the slide, or the
 * remote URL otherwise. Image load callbacks and layout changes record the image and display
 * sizes, from which changePenViewShowSize derives a scale and resizes the pen view; strokes drawn
 * here are sent in image coordinates, and incoming paint events are drawn in screen coordinates or
 * saved when they are for another page. Upload results arrive over the event bus, which bind
 * registers for and detach unregisters.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.common.ResizeOptions;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.bean.SlideSceneResource;
import me.torrenor.mobilecg.events.PaintEvent;
import me.torrenor.mobilecg.events.SlideResourceUploadEvent;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.PaintHandler;
import me.torrenor.mobilecg.handler.SlideSceneHandler;
import me.torrenor.mobilecg.handler.SystemStatus;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IPaintHandler;
import me.torrenor.mobilecg.handler.interfaces.ISlideSceneHandler;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.views.ImageStateCallback;
import me.torrenor.mobilecg.views.painter.PaintLine;
import me.torrenor.mobilecg.views.painter.PenView;
import me.torrenor.mobilecg.views.photoview.PhotoView;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EViewGroup(R.layout.slide_img_preview)
public class SlideImageHolder extends RelativeLayout implements ImageStateCallback, PenView.PenCallback, View.OnLayoutChangeListener {

    @ViewById(R.id.img_preview)
    PhotoView imgPreview;

    @ViewById(R.id.btn_retry)
    TextView btnRetry;

    @ViewById(R.id.pen_view)
    PenView penView;

    @ViewById(R.id.pbar_loading)
    ProgressBar pbarLoading;

    @ViewById(R.id.rl_loading)
    RelativeLayout rlLoading;

    @ViewById(R.id.rl_load_fail)
    RelativeLayout rlLoadFail;

    @ViewById(R.id.view_uploading_background)
    View viewUploadingBackground;

    @Bean(SystemStatus.class)
    ISystemStatus systemStatus;
    @Bean(EventSender.class)
    IEventSender eventSender;
    @Bean(FileUtils.class)
    IFile fileUtils;
    @Bean(SlideSceneHandler.class)
    ISlideSceneHandler slideSceneHandler;
    @Bean(PaintHandler.class)
    IPaintHandler paintHandler;

    /**
     * The resource last loaded from the network, compared by URL in loadImage to skip reloading
     * the same remote image.
     */
    private SlideSceneResource previousResource;

    private int page;

    /**
     * Pixel size of the loaded image, reset to 0 before each fresh load; a zero value blocks
     * resizing, sending strokes and drawing incoming ones.
     */
    private int imageWidth;

    private int imageHeight;

    /**
     * Size the image view currently lays out to, updated from onSuccess and onLayoutChange.
     */
    private int displayWidth;

    private int displayHeight;

    /**
     * Ratio of image pixels to displayed pixels, 1.0 until both sizes are known; strokes are
     * converted with it in both directions.
     */
    private float scale = 1.0f;

    private boolean isLoading = false;

    private boolean isLoaded = false;

    private boolean isStartByMe;

    private boolean isGroupChat;

    /**
     * Kept so the draw setting can be reapplied to the pen view after each resize.
     */
    private boolean canDraw = false;

    public SlideImageHolder(Context context) {
        super(context);
        this.isLoading = false;
    }

    /**
     * The pen callback and page are set before loadImage so that size changes and strokes are tied
     * to this page; call bind only after the views and beans are injected, since it uses penView,
     * imgPreview and eventSender.
     */
    public void bind(int page, boolean isStartByMe, boolean isGroupChat) {
        this.page = page;
        this.isStartByMe = isStartByMe;
        this.isGroupChat = isGroupChat;
        penView.setPenCallback(this);
        penView.setPage(page);
        loadImage();

        // 注册EventBus
        eventSender.register(this);
    }

    /**
     * Clears the image callback and layout listener and unregisters from the event bus, undoing
     * what bind and loadImage attached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (imgPreview != null) {
            imgPreview.setImageStateCallback(null);
            imgPreview.removeOnLayoutChangeListener(this);
        }

        eventSender.unregister(this);
    }

    private void loadImage() {
        SlideSceneResource resource = slideSceneHandler.getOneResourceByPage(page);

        // The skip only applies to a viewer who already loaded the image and whose resource URL is
        // unchanged; the starter always reloads, so a new upload shows up.
        if (isLoaded && !isStartByMe && hasSameResourceImage(resource, previousResource)) {
            // 已加载过该图片，后续列表中滑动到此item时，无需再次加载，也无需显示loading
            if (isLoaded) {
                changePenViewShowSize();
            }
        } else {
            // 尚未加载过该图片，需要处理loading、加载等
            imageWidth = 0;
            imageHeight = 0;
            showFailView(false);
            isLoading = true;
            // The callback and layout listener are attached only on a fresh load; they feed
            // onSuccess, onFailure and onLayoutChange.
            imgPreview.setImageStateCallback(this);
            imgPreview.addOnLayoutChangeListener(this);

            if (isStartByMe) {
                // A resource not yet ready is uploaded in the background while the local
                // compressed copy is shown, so the starter sees the page without waiting for the
                // upload.
                if (!resource.isResourceReady()) {
                    uploadResource(resource, false);
                }
                loadCompressImage(resource);
            } else {
                showProgressView(true);
                loadImageFromNet(resource);
            }
        }
    }

    /**
     * Two resources match only when both URLs are non-empty and equal; empty URLs never count as
     * the same image.
     */
    private boolean hasSameResourceImage(SlideSceneResource resourceA, SlideSceneResource resourceB) {
        if (!TextUtils.isEmpty(resourceA.getUrl()) && !TextUtils.isEmpty(resourceB.getUrl())) {
            return resourceA.getUrl().equals(resourceB.getUrl());
        } else {
            return false;
        }
    }

    /**
     * Reads the compressed path off the UI thread, then loadImage(String) switches back to the UI
     * thread to hand it to the image view.
     */
    @Background
    void loadCompressImage(SlideSceneResource resource) {
        String path = resource.getCompressPath();
        loadImage(path);
    }

    @UiThread
    void loadImage(String path) {
        // Before the view has been laid out its size is 0, so no ResizeOptions are passed and the
        // decode is not capped to the view size.
        ResizeOptions options = (getWidth() > 0 && getHeight() > 0) ? new ResizeOptions(getWidth(), getHeight()) : null;
        imgPreview.load(path, options);
    }

    /**
     * Runs on a background thread; the outcome is reported later through updateUploadResult.
     */
    @Background
    void uploadResource(SlideSceneResource resource, boolean isForceUpload) {
        resource.uploadFile(isForceUpload);
    }

    private void loadImageFromNet(SlideSceneResource resource) {
        String url = getUrl(resource);
        previousResource = resource;

        ResizeOptions options = (getWidth() > 0 && getHeight() > 0) ? new ResizeOptions(getWidth(), getHeight()) : null;
        imgPreview.load(url, options);
    }

    private String getUrl(SlideSceneResource resource) {
        return resource == null ? "" : resource.getUrl();
    }

    /**
     * Group chats use the chatting group id, otherwise the single-chat id, as the channel for
     * sending strokes.
     */
    private String getCid() {
        return isGroupChat ? systemStatus.getChattingGroup() : systemStatus.getChatting();
    }

    private String getSceneId() {
        String sceneId = slideSceneHandler.getSceneId();
        if (sceneId == null) {
            sceneId = "";
        }
        return sceneId;
    }

    /**
     * Falls back to 0 when no resource exists for this page, and that value still passes the page
     * != -1 checks below.
     */
    private int getPageNumber() {
        SlideSceneResource resource = slideSceneHandler.getOneResourceByPage(page);
        return resource == null ? 0 : resource.getPageNumber();
    }

    public float getScale() {
        return scale;
    }

    @Override
    public void onFailure() {
        Utils.debugFormat("CallSceneResource load image fail page %d", page);
        isLoading = false;
        // The starter gets no fail view here; that user's failures are shown through the upload
        // result instead.
        if (!isStartByMe) {
            showProgressView(false);
            showFailView(true);
        }
    }

    private void showFailView(boolean show) {
        rlLoadFail.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            // The retry label matches the role: the starter retries the upload, a viewer retries
            // the download.
            btnRetry.setText(isStartByMe ? R.string.retry_upload : R.string.retry_download);
        }
    }

    @Override
    public void onSuccess(int displayWidth, int displayHeight, int imageWidth, int imageHeight) {
        isLoading = false;
        isLoaded = true;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
        changePenViewShowSize();
        if (!isStartByMe) {
            showProgressView(false);
            showFailView(false);
        }
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onProgress(int progress) {

    }

    /**
     * 按图片比例调整画板大小，scale为图片尺寸与显示尺寸之比
     */
    private void changePenViewShowSize() {
        // Example: image 2000x1000 in a 1000x1000 display has ratio 2 against 1, so width fills,
        // scale is 2000/1000 = 2, and the pen view becomes 1000 wide and 1000/2 = 500 high,
        // matching the letterboxed image.
        if (displayHeight > 0 && displayWidth > 0 && imageWidth > 0 && imageHeight > 0) {
            boolean isWidthFill = (imageWidth * 1.0f / imageHeight) >= (displayWidth * 1.0f / displayHeight);
            scale = isWidthFill ? imageWidth * 1.0f / displayWidth : imageHeight * 1.0f / displayHeight;

            float imageScale = imageWidth * 1.0f / imageHeight;

            RelativeLayout.LayoutParams lp = (LayoutParams) penView.getLayoutParams();
            lp.width = isWidthFill ? displayWidth : (int) (displayHeight * imageScale);
            lp.height = isWidthFill ? (int) (displayWidth / imageScale) : displayHeight;

            Utils.debugFormat("changePenViewShowSize page:%d display:%d*%d,image:%d*%d layout:%d*%d",
                    page, displayWidth, displayHeight, imageWidth, imageHeight, lp.width, lp.height);

            penView.setLayoutParams(lp);
            // Draw mode, scale and image size are pushed after every resize so strokes map to the
            // same image pixels at any display size.
            penView.setDrawEnable(canDraw);
            penView.setScale(scale);
            penView.setImageWidth(imageWidth);
            penView.setImageHeight(imageHeight);
            penView.refreshAll();
        }
    }

    private void showProgressView(boolean isShow) {
        rlLoading.setVisibility(isShow ? VISIBLE : GONE);
        pbarLoading.setVisibility(isShow ? VISIBLE : GONE);
        // The uploading background is shown only for the starter; for a viewer it is always
        // hidden.
        if (isStartByMe) {
            viewUploadingBackground.setVisibility(isShow ? VISIBLE : GONE);
        } else {
            viewUploadingBackground.setVisibility(GONE);
        }
    }

    /**
     * 重试
     */
    @Click(R.id.btn_retry)
    void downloadClick() {
        // Retry reruns the full load path, which for the starter also restarts the upload if the
        // resource is still not ready.
        showFailView(false);
        loadImage();
    }

    @Override
    public void onDown() {

    }

    @Override
    public void onUp(PaintLine line) {
        String cid = getCid();
        String sceneId = getSceneId();
        // This local page shadows the page field and holds the resource's page number, which is
        // what the server side uses.
        int page = getPageNumber();
        if (!Utils.isNull(cid) && !Utils.isNull(sceneId) && page != -1) {
            // A stroke needs at least two points, a known image size, and must not collapse to one
            // spot before it is converted to image coordinates with scale and sent.
            if (line != null && line.getPoints() != null && line.getPointsSize() >= 2) {
                if (imageWidth != 0 && imageHeight != 0) {
                    // 转换为原图上的坐标后再发送
                    if (!isAllInOnePoint(line)) {
                        PaintLine paintLine = paintHandler.getPaintLineOnImage(line, scale);
                        paintHandler.sendPaintLine(cid, sceneId, page, imageWidth, imageHeight, paintLine);
                    }
                }
            }
        }
    }

    /**
     * Returns true for a null line or one with fewer than two points, and for any line whose
     * points all equal the first point; one differing point makes it false.
     */
    private boolean isAllInOnePoint(PaintLine line) {
        if (line != null && line.getPointsSize() >= 2) {
            int mX = line.getOnePoint(0).x;
            int mY = line.getOnePoint(0).y;
            for (Point point : line.getPoints()) {
                if (point.x != mX || point.y != mY) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onMove(float x, float y) {

    }

    @Override
    public void onRevoke(int index) {
        String cid = getCid();
        String sceneId = getSceneId();
        int page = getPageNumber();
        if (!Utils.isNull(cid) && !Utils.isNull(sceneId) && page != -1) {
            // Sends the removal of the stroke at this index for the current channel, scene and
            // page.
            paintHandler.revokeOneLine(cid, sceneId, page, index);
        }
    }

    @Override
    public void onRedo(int index) {

    }

    public void revokeOneStep() {
        penView.revokeOneStepLocal();
    }

    public void setDrawEnable(boolean enable) {
        canDraw = enable;
        penView.setDrawEnable(canDraw);
    }

    /**
     * Applied only when the event's page and the hash of its scene id match this holder and the
     * pen view can show it; otherwise it is stored through paintHandler.
     */
    @UiThread
    public void handlePaintEvent(PaintEvent paintEvent) {
        int page = paintEvent.getPage();
        int sceneIdMd5Hash = paintEvent.getSceneIdMd5Hash();
        Utils.debug("PaintDebug SlideImageHolder handlePaintEvent");
        if (page == getPageNumber() && sceneIdMd5Hash == Utils.getMD5Hash(getSceneId()) &&
                penView != null && penView.getPaint() != null && penView.getVisibility() != GONE &&
                imageHeight != 0 && imageWidth != 0) {
            int type = paintEvent.getType();
            Utils.debugFormat("PaintDebug SlideImageHolder type %d, index %d", type, paintEvent.getIndex());
            switch (type) {
                // 绘制一笔
                case 18:
                    // The stroke arrives in image coordinates and is mapped back to screen
                    // coordinates using the current scale and image size.
                    PaintLine paintLine = paintHandler.getPaintLineOnScreen(paintEvent.getPaintLine(), scale,imageWidth,imageHeight);
                    penView.drawFromServer(paintLine, false, null);
                    break;
                // 撤销一笔
                case 19:
                    // Removes the stroke at the server's index, unlike revokeOneStep, which undoes
                    // only locally.
                    penView.revokeOneStepFromServer(paintEvent.getIndex());
                    break;
                default:
                    break;
            }
        } else {
            Utils.debug("PaintDebug SlideImageHolder save directly");
            paintHandler.savePaintEvent(paintEvent);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int width = right - left;
        int height = bottom - top;

        // Recomputes on the first real layout or whenever the view size changes, so a rotation or
        // resize refits the pen view.
        if (displayWidth <= 0 || displayHeight <= 0 ||
                displayWidth != width || displayHeight != height) {
            displayWidth = width;
            displayHeight = height;
            changePenViewShowSize();
        }
    }

    /**
     * Delivered on the main thread; events for resources of other pages are ignored by the
     * equality check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUploadResult(SlideResourceUploadEvent slideResourceUploadEvent) {
        Utils.debugFormat("CallSceneResource updateUploadResult page %d",
                slideResourceUploadEvent.getData().getPageNumber());
        SlideSceneResource resource = slideResourceUploadEvent.getData();
        if (resource != null && resource.equals(slideSceneHandler.getOneResourceByPage(page))) {
            showProgressView(false);
            // An empty URL after upload means the upload did not produce a link, so retry is
            // offered and drawing is turned off.
            if (TextUtils.isEmpty(resource.getUrl())) {
                showFailView(true);
                setDrawEnable(false);
            } else {
                showFailView(false);
            }
        }
    }
}

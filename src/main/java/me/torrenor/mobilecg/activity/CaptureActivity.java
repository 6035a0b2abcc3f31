/*
 * Runs a camera scanner that reads QR codes from the back camera or from a picked picture. When
 * the preview surface exists, openCamera has cameraHandler stop the camera, then opens the
 * back-facing camera, starts a buffered preview and maps the on-screen scan square into camera
 * coordinates. Each preview frame is copied, cropped, drawn by CameraPreviewRenderer on a
 * GLSurfaceView and, when no decode is pending, passed through GlobalData to qrcodeActions. A
 * decoded code ends the activity with the code as a result extra. Toggling the flash releases the
 * camera and reopens it 500 ms later, in torch mode when the flash is on.
 */
package me.torrenor.mobilecg.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

import me.torrenor.mobilecg.GlobalData;
import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.QRCodeActions;
import me.torrenor.mobilecg.actions.interfaces.IQRCode;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.handler.interfaces.VoipComplete;
import me.torrenor.mobilecg.opengl.CameraPreviewRenderer;
import me.torrenor.mobilecg.sp.ScreenSP_;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Scanner screen: it is its own SurfaceHolder callback, which controls when the camera may open,
 * and its own buffered preview callback, which receives every frame.
 */
@EActivity(R.layout.activity_capture)
public class CaptureActivity extends BaseActivity implements
        SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Open camera, or null after releaseCamera or a failed surface change.
     */
    private Camera camera;

    @ViewById(R.id.img_corner_lb)
    ImageView imgCornerLb;

    @ViewById(R.id.img_corner_rb)
    ImageView imgCornerRb;

    @ViewById(R.id.img_corner_rt)
    ImageView imgCornerRt;

    @ViewById(R.id.iv_flash_light)
    ImageView ivFlashLight;

    @ViewById(R.id.relative_btn_album)
    RelativeLayout layoutBtnAlbum;

    @ViewById(R.id.relative_window)
    RelativeLayout relativeWindow;

    @ViewById(R.id.surfaceview_camera_holder)
    SurfaceView surfaceviewCamera;

    @ViewById(R.id.img_title_back)
    ImageView imgTitleBack;

    @ViewById(R.id.relative_title)
    RelativeLayout layoutTitle;

    @ViewById(R.id.tv_back)
    TextView tvBack;

    @ViewById(R.id.txt_title)
    TextView txtTitle;

    @ViewById(R.id.title_bottom_line)
    View titleBottomLine;

    @ViewById(R.id.layout_main)
    RelativeLayout layoutMain;

    @Pref
    ScreenSP_ screenSp;

    @App
    MainApp app;

    @Bean(QRCodeActions.class)
    IQRCode qrcodeActions;

    /**
     * Tracks the flash icon state; surfaceCreated reopens the camera with this value so the torch
     * survives a surface rebuild.
     */
    private boolean isFlashLightOn;

    /** 扫描框在物理坐标系中的矩形大小 */
    private Rect qrCodeRect;

    /** 扫描框在屏幕坐标系中的矩形大小 */
    private Rect skyLightRect;

    /**
     * Draws the cropped preview frames together with the scan-center bitmap and the scan square.
     */
    CameraPreviewRenderer mojinRenderer;

    @Bean(ImageUtils.class)
    IImageUtils imageUtils;

    /** 最近一次camera预览数据 */
    private boolean firstFrame = true;
    /**
     * Starts empty, so the length check in onPreviewFrame allocates a real buffer on the first
     * frame.
     */
    private byte[] lastPreviewData = new byte[0];
    private Object lockPreviewData = new Object();

    /** 预览裁减后的数据 */
    byte[] cropData = null;

    /**
     * Screen size read from preferences; preview and show sizes are filled in by
     * updateCameraParameters, and the show sizes are multiples of 8.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    int previewWidth;
    int previewHeight;
    int showWidth;
    int showHeight;

    GLSurfaceView glsPreview;

    /** 是否处于解码过程 */
    boolean bChecking = false;

    /**
     * Together with lastFocus, limits autofocus to one run at a time and at most one new run every
     * 3000 ms.
     */
    boolean isFocusing = false;
    /** 上次focus时间戳 ms */
    long lastFocus = 0;

    SurfaceHolder surfaceHolder;

    /**
     * Blocks a second open while one is in progress; cleared by releaseCamera or when initCamera
     * throws.
     */
    private boolean openingCamera = false;
    /** surface创建好后才能打开camera */
    private boolean surfaceCreated = false;

    /**
     * skyLightRect must be built before the renderer receives it and before initDisplay sizes the
     * window from it.
     */
    @AfterViews
    public void afterViews() {
        setTitleText(R.string.title_qrcode_scan);
        screenWidth = screenSp.width().get();
        screenHeight = screenSp.height().get();

        surfaceHolder = surfaceviewCamera.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        glsPreview = new GLSurfaceView(this);
        Utils.setGlsurfaceView(getWindowManager().getDefaultDisplay()
                       .getPixelFormat(), glsPreview);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_qrcode_scan_center, options);

        mojinRenderer = new CameraPreviewRenderer(glsPreview, bitmap);

        initSkyLight();
        mojinRenderer.setSkyLightRect(skyLightRect);

        // The GL view is added as the last child of layoutMain, so it is drawn above the earlier
        // children.
        layoutMain.addView(glsPreview);

        initDisplay();
        setTitltStyle();
    }

    /**
     * Gives the title bar a transparent background with white back icon and title, so it sits over
     * the preview.
     */
    private void setTitltStyle() {
        layoutTitle.setBackgroundColor(0x00000000);
        imgTitleBack.setImageResource(R.drawable.ic_action_back_white);
        tvBack.setVisibility(View.GONE);
        txtTitle.setTextColor(Color.WHITE);
        titleBottomLine.setVisibility(View.GONE);
    }

    /** 初始化稍微向上偏移的正方形scanning 矩形 */
    private void initSkyLight() {
        // With a 1080x1920 screen: skyWidth = 1080*68/100 = 734 and offset = 240. top = 353,
        // bottom = 1087, left = 173, right = 907.
        int showHeight = screenHeight; // 因为camera竖屏显示，所以与屏幕的width、height刚好相反
        int skyWidth = Math.min(showHeight, screenWidth);// 取最短的作为正方形
        int offset = 68;
        skyWidth = (skyWidth * offset / 100);// 取最短的2/3

        skyLightRect = new Rect();
        // Moves the square up by an eighth of the screen height from the vertical center.
        offset = screenHeight / 8;
        skyLightRect.top = (showHeight - skyWidth) / 2 - offset;
        skyLightRect.bottom = skyLightRect.top + skyWidth;

        skyLightRect.left = (screenWidth - skyWidth) / 2;
        skyLightRect.right = skyLightRect.left + skyWidth;
    }

    @Click(R.id.img_title_back)
    void btnBackClick() {
        onBackPressed();
    }

    @Click(R.id.relative_btn_album)
    void btnAlbumClick() {
        // Opens a picture picker by custom action, asking it not to offer the camera; the answer
        // comes back in onResultOfGallery.
        Intent intent = new Intent("me.torrenor.mobilecg_ACTION_PICK_ONE");
        intent.putExtra("need_camera", false);
        startActivityForResult(intent, ReqCode.GALLERY);
    }

    @OnActivityResult(ReqCode.GALLERY)
    void onResultOfGallery(int resultCode, Intent data) {
        // Only a successful pick carries a "pic_path" extra; a path that Utils.isNull rejects is
        // ignored and nothing is decoded.
        if (resultCode == RESULT_OK) {
            String path = data.getStringExtra("pic_path");
            if (!Utils.isNull(path)) {
                qrcodeActions.decodeQrCodeFromFile(path);
            }
        }
    }

    /** 旋转四角图片，并按扫描框设置窗口大小和位置 */
    private void initDisplay() {
        // Rotates three corner images so that each faces its own corner; the fourth keeps its
        // unrotated orientation.
        imgCornerRt.setRotation(90);
        imgCornerLb.setRotation(-90);
        imgCornerRb.setRotation(180);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) relativeWindow
                .getLayoutParams();
        int delta = getResources().getDimensionPixelSize(
                R.dimen.qrcode_corner_delta);
        // The window is the scan square plus delta on each axis, and the margins shift by delta/2,
        // so the square stays centered in the window, e.g. a 734 px square with a 40 px delta
        // gives a 774 px window starting 20 px above and left of the square.
        int width = skyLightRect.width() + delta;
        lp.width = width;
        lp.height = width;

        lp.topMargin = skyLightRect.top - delta / 2;
        lp.leftMargin = skyLightRect.left - delta / 2;
    }

    @Click(R.id.relative_btn_myqrcode)
    void btnMyQRcodeClick() {
        Intent intent = new Intent(this, MyQRCodeActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.layout_flash_light)
    void flashLightClick() {
        // Both branches release the camera, because the torch mode is only applied when the camera
        // is reopened.
        if (isFlashLightOn) {
            ivFlashLight.setImageResource(R.drawable.ic_flash_light_off);
            isFlashLightOn = false;

            closeFlashLight();
        } else {
            ivFlashLight.setImageResource(R.drawable.ic_flash_light_on);
            isFlashLightOn = true;

            openFlashLight();
        }

    }

    private void openFlashLight() {
        releaseCamera();
        openCameraDelay(true);
    }

    private void closeFlashLight() {
        releaseCamera();
        openCameraDelay(false);
    }

    /** 释放camera后延迟重开 */
    @UiThread(delay = 500)
    void openCameraDelay(boolean isFlashLigth) {
        openCamera(isFlashLigth);
    }

    /**
     * Synchronized and guarded: it returns early when there is no surface or an open is already in
     * progress. The actual open happens in the stopCamera completion callback, and a stop error
     * finishes the activity.
     */
    private synchronized void openCamera(final boolean isFlashLight) {
        Utils.debug("Camera openCamera");
        if (!surfaceCreated) {
            Utils.debug("Camera opened fail,surface is not ready");
            return;
        }

        if (openingCamera) {
            Utils.debug("Camera opened,return");
            return;
        }
        openingCamera = true;

        cameraHandler.stopCamera(new VoipComplete() {

            @Override
            public void onComplete() {
                Utils.debug("Camera stop success");
                try {
                    initCamera(isFlashLight);
                } catch (Exception e) {
                    Utils.debug("Camera open error");
                    e.printStackTrace();
                    // Clears the guard so a later surface or resume event can try to open the
                    // camera again.
                    openingCamera = false;
                }
            }

            @Override
            public void onError(int errorCode) {
                Utils.debug("Stop camera error");
                finish();
            }
        });
    }

    @Override
    protected boolean needCamera() {
        return false;
    }

    /**
     * Finishes the activity when the device reports no cameras; otherwise the loop stops at the
     * first back-facing camera's index.
     */
    private void initCamera(boolean isFlashLight) throws Exception {
        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras == 0) {
            finish();
            return;
        }

        int cameraIndex;
        for (cameraIndex = 0; cameraIndex < numberOfCameras; cameraIndex++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraIndex, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                break;
            }
        }

        camera = Camera.open(cameraIndex);

        startCamera(getCameraFlashLightParameters(isFlashLight));

        // Starts the refocus clock, so onPreviewFrame waits 3000 ms before it starts another
        // autofocus.
        lastFocus = System.currentTimeMillis();
        setAutoFocus();
    }

    /**
     * Returns null when the torch is off, so startCamera leaves the freshly opened camera's
     * default parameters alone.
     */
    private Camera.Parameters getCameraFlashLightParameters(boolean isFlashLight) {
        Camera.Parameters parameters = null;
        if (isFlashLight) {
            parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }
        return parameters;
    }

    /**
     * isFocusing stays true until the autofocus callback runs, whatever the result, which keeps
     * onPreviewFrame from starting a second focus.
     */
    public void setAutoFocus() {
        isFocusing = true;
        camera.autoFocus(new Camera.AutoFocusCallback() {

            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                isFocusing = false;
            }
        });
    }

    /**
     * Publishes the latest frame through GlobalData, then asks for a decode of the preview-sized
     * image, limited to qrCodeRect in camera coordinates. Exceptions are only logged, so the
     * preview keeps running.
     */
    protected void checkQRCode() {
        try {
            if (lastPreviewData != null) {
                GlobalData.setCapture_data(lastPreviewData);
            }

            qrcodeActions.checkQRCode(previewWidth, previewHeight,
                    qrCodeRect.left, qrCodeRect.top, qrCodeRect.width(),
                    qrCodeRect.height());
        } catch (Exception e) {
            Utils.debug("checkQRCode exception : " + e.getMessage());
            e.printStackTrace();
        }

    }

    @UiThread
    @ViewInterfaceMethod
    public void showQRCodeScanResult(String code) {
        // Clearing the flag lets the next frame start another decode; a null code means no code
        // was found, and scanning goes on.
        bChecking = false;
        if (code != null) {
            getResultThenBack(code);
        }
    }

    private void getResultThenBack(String result) {
        Utils.debug("get qrcode:" + result);
        Intent data = new Intent();
        data.putExtra("qrcode", result);
        // The result code is 200, not RESULT_OK (-1), so callers must compare against 200.
        setResult(200, data);
        finish();
    }

    /**
     * The decoder also reports the picture's file and its kind; only the code is used here.
     */
    @UiThread
    @ViewInterfaceMethod
    public void showQRCodeDecodeResult(String code, String filePath, boolean isCenterCircle) {
        // Result of decoding a gallery picture: a failure shows a toast and stays on the scanner
        // instead of finishing.
        if (code == null) {
            app.toast(R.string.qrcode_decode_failed);
        } else {
            getResultThenBack(code);
        }
    }

    @Override
    protected void onPause() {
        // Frees the camera whenever the activity leaves the foreground.
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // If the surface does not exist yet, openCamera returns at once, and surfaceCreated opens
        // the camera later.
        openCamera(false);
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the shared capture data once the screen is no longer visible.
        GlobalData.clear();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        try {
            Utils.debug("SurfaceChanged");
            // Recomputes sizes, the scan rectangle and buffers for the current camera; if this
            // throws, the camera is released and left null.
            updateCameraParameters();
        } catch (Exception e) {
            if (camera != null)
                camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Utils.debug("Camera surfaceCreated");
        surfaceCreated = true;
        // Opening is only allowed from this point on.
        openCamera(isFlashLightOn);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Utils.debug("Camera ReleaseCamera");
        // Cleared before release so a delayed reopen that is still pending returns without
        // opening.
        surfaceCreated = false;
        releaseCamera();
    }

    private void initCropData(int width, int height) {
        // Buffer size for the 4:2:0 YUV show area, which uses 12 bits per pixel: e.g. 1080x1920
        // needs 1080*1920*3/2 = 3110400 bytes. It is reallocated only when that size changes.
        int newSize = (showWidth * showHeight) * 3 / 2;
        if (cropData == null || cropData.length != newSize) {
            Utils.debug("NewDatainitCropData");
            cropData = new byte[newSize];
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (firstFrame) {
            firstFrame = false;
        }

        // The frame is copied because the camera's buffer is handed back below and will be
        // overwritten by a later frame.
        synchronized (lockPreviewData) {
            try {
                if (lastPreviewData.length != data.length) {
                    lastPreviewData = new byte[data.length];
                }

                System.arraycopy(data, 0, lastPreviewData, 0, data.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        initCropData(previewWidth, previewHeight); // 准备好cropData

        // The crop starts at the frame origin; width and height are passed as showHeight by
        // showWidth because the callback frame stays in landscape even though the display is
        // rotated.
        imageUtils.cropYuv(lastPreviewData, cropData, previewWidth,
                previewHeight, 0, 0, showHeight, showWidth);

        mojinRenderer.render(cropData, showHeight, showWidth);
        // Returns the buffer to the camera's queue; with setPreviewCallbackWithBuffer, frames stop
        // arriving once every queued buffer is held.
        camera.addCallbackBuffer(data);

        // At most one decode is in flight; showQRCodeScanResult clears the flag when the result
        // comes back.
        if (!bChecking) // 完成一次解码后，可以做下一次解码
        {
            checkQRCode();
            bChecking = true;
        }

        long now = System.currentTimeMillis();
        if (!isFocusing) {
            // Starts a new autofocus after 3 s without one, provided no focus is running.
            if (now - lastFocus > 3000) {
                setAutoFocus();
                lastFocus = System.currentTimeMillis();
            }
        }
    }

    /*
     * 为了多分辨率+fullscreen显示。这里需要按照camera size，来计算出camera preview内容在opengl内的显示rect，以便显示出来的东西即能被容下，
     * 又尽量大
     */
    private void updateCameraParameters() {
        // Does nothing when called with no open camera, for example from surfaceChanged.
        if (camera == null) {
            return;
        }

        Camera.Parameters params = camera.getParameters();
        Utils.debug("Format:" + params.getPreviewFormat());
        previewWidth = params.getPreviewSize().width;
        previewHeight = params.getPreviewSize().height;
        // Scale from screen pixels to preview pixels, in percent.
        int ratio = 1;
        Utils.debugFormat("QRCODE findBest: width=%d height=%d", previewWidth,
                previewHeight);

        // 这个rect是从屏幕scanning矩形转成到camera坐标系的矩形
        qrCodeRect = new Rect();

        do {
            // 坐标系说明：图像坐标系在右上角
            if (previewHeight * screenHeight > previewWidth * screenWidth) {
                Utils.debug("Width\u4e0d\u53d8\uff0c\u5bf9Height\u8fdb\u884c\u7f29\u653e");

                showHeight = previewWidth;
                showWidth = (showHeight * screenWidth) / screenHeight;
                // 虽然width不变，但是x轴还是要从底下数，所以左上角坐标也对应地换了
                ratio = (showHeight * 100 / screenHeight);
                qrCodeRect.left = previewHeight - showWidth
                        + (skyLightRect.left * ratio / 100);

            } else {
                Utils.debug("Height\u4e0d\u53d8\uff0c\u5bf9Width\u8fdb\u884c\u7f29\u653e");

                // For a 1920x1080 preview on a 1080x1920 screen, the products are equal, which
                // leads here: showWidth = 1080, showHeight = 1920 and ratio = 100, so left = 173.
                showWidth = previewHeight;
                showHeight = (showWidth * screenHeight) / screenWidth;
                ratio = (showWidth * 100 / screenWidth);
                qrCodeRect.left = (skyLightRect.left * ratio / 100);
            }
        } while (false);

        Utils.debugFormat("QRCODE ratio:%d", ratio);

        // 取正
        showWidth = showWidth / 8 * 8;
        showHeight = showHeight / 8 * 8;

        // Top is scaled the same way in both branches; the side is rounded down to a multiple of
        // 8, e.g. 734*100/100 = 734 becomes 728, giving a square rectangle.
        qrCodeRect.top = (skyLightRect.top * ratio / 100);
        int w = (skyLightRect.width() * ratio / 100) / 8 * 8;
        qrCodeRect.right = qrCodeRect.left + w;
        qrCodeRect.bottom = qrCodeRect.top + w;

        // preview callback buffers
        int nbit = ImageFormat.getBitsPerPixel(params.getPreviewFormat());

        // Queues three callback buffers, each sized from the format's bits per pixel plus one
        // byte, e.g. 1920*1080*12/8 + 1 = 3110401 for a 12-bit format. If one fails, the method
        // stops with fewer buffers queued.
        for (int i = 0; i < 3; i++) {
            try {
                camera.addCallbackBuffer(new byte[previewWidth * previewHeight
                        * nbit / 8 + 1]);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Order matters: parameters, preview surface and orientation come first, then
     * updateCameraParameters queues buffers and sizes before the buffered callback is set and the
     * preview starts, so the first frames have buffers to fill.
     */
    private void startCamera(Camera.Parameters parameters) {
        if (parameters != null) {
            try {
                camera.setParameters(parameters);
            } catch (Exception e) {
                Utils.debug("Camera set parameter fail");
                e.printStackTrace();
            }
        }

        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Rotates only the on-screen preview to portrait; the callback data keeps the camera's
        // landscape layout.
        camera.setDisplayOrientation(90);

        updateCameraParameters();
        camera.setPreviewCallbackWithBuffer(this);
        camera.startPreview();
        Utils.debug("Camera started");
    }

    /**
     * Stops the preview and detaches the callback before release, so no frame reaches
     * onPreviewFrame for a camera that has been freed.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
            openingCamera = false;
        }
    }
}

package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.QRCodeActions_;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.sp.ScreenSP_;
import me.torrenor.mobilecg.util.ImageUtils_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the QR scan helpers and screen preferences, binds the scan window views, opens the camera
 * 500 ms late on the main thread, and passes the gallery result on.
 */
public class CaptureActivity_
    extends CaptureActivity
    implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate, so the base classes already see the extras and helpers.
        // The layout is set last: that binds the views and then runs the after-views methods.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_capture);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        screenSp = new ScreenSP_(this);
        app = MainApp_.getInstance();
        qrcodeActions = QRCodeActions_.getInstance_(this, this);
        imageUtils = ImageUtils_.getInstance_(this, this);
    }

    /**
     * Activity.findViewById is generic on this platform. This plain override gives HasViews the
     * View-returning method it declares and only passes the call on.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CaptureActivity_.IntentBuilder_ intent(Context context) {
        return new CaptureActivity_.IntentBuilder_(context);
    }

    public static CaptureActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new CaptureActivity_.IntentBuilder_(fragment);
    }

    public static CaptureActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CaptureActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imgCornerLb = ((ImageView) hasViews.findViewById(R.id.img_corner_lb));
        imgCornerRb = ((ImageView) hasViews.findViewById(R.id.img_corner_rb));
        imgCornerRt = ((ImageView) hasViews.findViewById(R.id.img_corner_rt));
        ivFlashLight = ((ImageView) hasViews.findViewById(R.id.iv_flash_light));
        layoutBtnAlbum = ((RelativeLayout) hasViews.findViewById(R.id.relative_btn_album));
        relativeWindow = ((RelativeLayout) hasViews.findViewById(R.id.relative_window));
        surfaceviewCamera = ((SurfaceView) hasViews.findViewById(R.id.surfaceview_camera_holder));
        imgTitleBack = ((ImageView) hasViews.findViewById(R.id.img_title_back));
        layoutTitle = ((RelativeLayout) hasViews.findViewById(R.id.relative_title));
        tvBack = ((TextView) hasViews.findViewById(R.id.tv_back));
        txtTitle = ((TextView) hasViews.findViewById(R.id.txt_title));
        titleBottomLine = hasViews.findViewById(R.id.title_bottom_line);
        layoutMain = ((RelativeLayout) hasViews.findViewById(R.id.layout_main));
        if (imgTitleBack!= null) {
            imgTitleBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CaptureActivity_.this.btnBackClick();
                }

            }
            );
        }
        if (layoutBtnAlbum!= null) {
            layoutBtnAlbum.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CaptureActivity_.this.btnAlbumClick();
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(R.id.relative_btn_myqrcode);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CaptureActivity_.this.btnMyQRcodeClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.layout_flash_light);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CaptureActivity_.this.flashLightClick();
                    }

                }
                );
            }
        }
        afterViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each code is the one the screen was started with; any other code is ignored here.
        switch (requestCode) {
            case  ReqCode.GALLERY :
                CaptureActivity_.this.onResultOfGallery(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    void openCameraDelay(final boolean isFlashLigth) {
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                CaptureActivity_.super.openCameraDelay(isFlashLigth);
            }

        }
        , 500);
    }

    @Override
    public void showQRCodeScanResult(final String code) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CaptureActivity_.super.showQRCodeScanResult(code);
            }

        }
        );
    }

    @Override
    public void showQRCodeDecodeResult(final String code, final String filePath, final boolean isCenterCircle) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                CaptureActivity_.super.showQRCodeDecodeResult(code, filePath, isCenterCircle);
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CaptureActivity_.IntentBuilder_>
    {
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CaptureActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), CaptureActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CaptureActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Started through the fragment when one was given, so the result goes back to it.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

    }

}

package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.IMService_;
import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.DuduMessageActions_;
import me.torrenor.mobilecg.constant.PreviewType;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.handler.IconFontHandler_;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.AnimUtils_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.SDCard_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the preview extras and the image, message and file helpers, binds the pager and the menu,
 * and posts the pager setup and send results to the main looper. Image-edit and forward
 * results go to their handlers.
 */
public class ImagePreviewActivity_
    extends ImagePreviewActivity
    implements HasViews, OnViewChangedListener
{

    public static final String IMG_URLS_EXTRA = "pic_url";
    public static final String IMAGE_H_EXTRA = "image_h";
    public static final String IMAGE_W_EXTRA = "image_w";
    public static final String ACTION_TEXT_EXTRA = "action_text";
    public static final String FROM_EXTRA = "from";
    public static final String MSG_UUID_EXTRA = "msg_uuid";
    public static final String TYPE_EXTRA = "preview_type";
    public static final String VIEW_XY_EXTRA = "view_xy";
    public static final String P_NOW_EXTRA = "position";
    public static final String ROOM_ID_EXTRA = "room_id";
    public static final String IS_GROUP_EXTRA = "is_group";
    public static final String NEED_SELECTED_PREVIEW_EXTRA = "need_selected_preview";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields are injected before the base onCreate runs, as the annotation processor orders it;
        // the layout is set last, and binding and the after-views methods run from there.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_image_preview);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        app = MainApp_.getInstance();
        animUtils = AnimUtils_.getInstance_(this, this);
        netHandler = NetHandler_.getInstance_(this, this);
        netHandler = ((INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler));
        dbHandler = DBHandler_.getInstance_(this, this);
        eventSender = EventSender_.getInstance_(this, this);
        iconFontHandler = IconFontHandler_.getInstance_(this, this);
        fileHandler = FileHandler_.getInstance_(this, this);
        duduMessageAction = DuduMessageActions_.getInstance_(this, this);
        sdcard = SDCard_.getInstance_(this, this);
        imService = IMService_.getInstance_(this, this);
        network = NetworkUtils_.getInstance_(this, this);
        fileUtils = FileUtils_.getInstance_(this, this);
        imageUtils = ImageUtils_.getInstance_(this, this);
    }

    // Activity.findViewById is generic on this platform; this plain override is the View-returning
    // method that HasViews declares.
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

    public static ImagePreviewActivity_.IntentBuilder_ intent(Context context) {
        return new ImagePreviewActivity_.IntentBuilder_(context);
    }

    public static ImagePreviewActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ImagePreviewActivity_.IntentBuilder_(fragment);
    }

    public static ImagePreviewActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ImagePreviewActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pagerImg = ((ViewPager) hasViews.findViewById(R.id.pager_img));
        txtIconMenu = ((TextView) hasViews.findViewById(R.id.txt_icon_menu));
        relativeTitle = ((RelativeLayout) hasViews.findViewById(R.id.relative_title));
        relativeBottom = ((RelativeLayout) hasViews.findViewById(R.id.relative_bottom));
        relativeBtnAll = ((RelativeLayout) hasViews.findViewById(R.id.relative_btn_all));
        rlRoot = ((RelativeLayout) hasViews.findViewById(R.id.rl_root));
        {
            View view = hasViews.findViewById(R.id.btn_action_back);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ImagePreviewActivity_.this.btnActionBackClick();
                    }

                });
            }
        }
        if (txtIconMenu != null) {
            txtIconMenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ImagePreviewActivity_.this.titleRightClick();
                }

            });
        }
        if (relativeBtnAll != null) {
            relativeBtnAll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ImagePreviewActivity_.this.btnAllImageClick();
                }

            });
        }
        // Runs last, once every view and listener is in place.
        afterViews();
    }

    // A key that is absent leaves the field at the default its declaration gives it.
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(IMG_URLS_EXTRA)) {
                imgUrls = extras_.getString(IMG_URLS_EXTRA);
            }
            if (extras_.containsKey(IMAGE_H_EXTRA)) {
                image_h = extras_.getInt(IMAGE_H_EXTRA);
            }
            if (extras_.containsKey(IMAGE_W_EXTRA)) {
                image_w = extras_.getInt(IMAGE_W_EXTRA);
            }
            if (extras_.containsKey(ACTION_TEXT_EXTRA)) {
                actionText = extras_.getString(ACTION_TEXT_EXTRA);
            }
            if (extras_.containsKey(FROM_EXTRA)) {
                from = extras_.getString(FROM_EXTRA);
            }
            if (extras_.containsKey(MSG_UUID_EXTRA)) {
                msg_uuid = extras_.getString(MSG_UUID_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = ((PreviewType) extras_.getSerializable(TYPE_EXTRA));
            }
            if (extras_.containsKey(VIEW_XY_EXTRA)) {
                view_xy = extras_.getIntArray(VIEW_XY_EXTRA);
            }
            if (extras_.containsKey(P_NOW_EXTRA)) {
                pNow = extras_.getInt(P_NOW_EXTRA);
            }
            if (extras_.containsKey(ROOM_ID_EXTRA)) {
                roomId = extras_.getString(ROOM_ID_EXTRA);
            }
            if (extras_.containsKey(IS_GROUP_EXTRA)) {
                isGroup = extras_.getBoolean(IS_GROUP_EXTRA);
            }
            if (extras_.containsKey(NEED_SELECTED_PREVIEW_EXTRA)) {
                needSelectedPreview = extras_.getBoolean(NEED_SELECTED_PREVIEW_EXTRA);
            }
        }
    }

    // A later setIntent, e.g. from onNewIntent, reads the new extras into the fields again.
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    // The base class sees every result first; request codes without a handler here go no further.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ReqCode.IMAGE_EDIT:
                ImagePreviewActivity_.this.onResultOfImageEdit(resultCode, data);
                break;
            case ReqCode.FORWARD:
                ImagePreviewActivity_.this.onResultOfForward(resultCode, data);
                break;
        }
    }

    @Override
    void delayToHideMenu() {
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                ImagePreviewActivity_.super.delayToHideMenu();
            }

        }, 400);
    }

    @Override
    void initPagerInUI() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ImagePreviewActivity_.super.initPagerInUI();
            }

        });
    }

    @Override
    void getConversationImages() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ImagePreviewActivity_.super.getConversationImages();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void loadFailAndFinish() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ImagePreviewActivity_.super.loadFailAndFinish();
            }

        });
    }

    @Override
    public void batchSendMessageResponse(final DuduMessage message, final String type, final String className, final Runnable callback) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ImagePreviewActivity_.super.batchSendMessageResponse(message, type, className, callback);
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ImagePreviewActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ImagePreviewActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ImagePreviewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ImagePreviewActivity_.class);
            fragmentSupport_ = fragment;
        }

        // start() arrives here with -1. A fragment starts the activity itself, so the result goes
        // back to that fragment.
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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

        public ImagePreviewActivity_.IntentBuilder_ imgUrls(String imgUrls) {
            return super.extra(IMG_URLS_EXTRA, imgUrls);
        }

        public ImagePreviewActivity_.IntentBuilder_ image_h(int image_h) {
            return super.extra(IMAGE_H_EXTRA, image_h);
        }

        public ImagePreviewActivity_.IntentBuilder_ image_w(int image_w) {
            return super.extra(IMAGE_W_EXTRA, image_w);
        }

        public ImagePreviewActivity_.IntentBuilder_ actionText(String actionText) {
            return super.extra(ACTION_TEXT_EXTRA, actionText);
        }

        public ImagePreviewActivity_.IntentBuilder_ from(String from) {
            return super.extra(FROM_EXTRA, from);
        }

        public ImagePreviewActivity_.IntentBuilder_ msg_uuid(String msg_uuid) {
            return super.extra(MSG_UUID_EXTRA, msg_uuid);
        }

        public ImagePreviewActivity_.IntentBuilder_ type(PreviewType type) {
            return super.extra(TYPE_EXTRA, type);
        }

        public ImagePreviewActivity_.IntentBuilder_ view_xy(int[] view_xy) {
            return super.extra(VIEW_XY_EXTRA, view_xy);
        }

        public ImagePreviewActivity_.IntentBuilder_ pNow(int pNow) {
            return super.extra(P_NOW_EXTRA, pNow);
        }

        public ImagePreviewActivity_.IntentBuilder_ roomId(String roomId) {
            return super.extra(ROOM_ID_EXTRA, roomId);
        }

        public ImagePreviewActivity_.IntentBuilder_ isGroup(boolean isGroup) {
            return super.extra(IS_GROUP_EXTRA, isGroup);
        }

        public ImagePreviewActivity_.IntentBuilder_ needSelectedPreview(boolean needSelectedPreview) {
            return super.extra(NEED_SELECTED_PREVIEW_EXTRA, needSelectedPreview);
        }

    }
}

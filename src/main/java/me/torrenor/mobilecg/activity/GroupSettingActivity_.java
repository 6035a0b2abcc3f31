package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GroupActions_;
import me.torrenor.mobilecg.actions.SystemActions_;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.GroupCacheManager_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.SDCard_;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;
import me.torrenor.mobilecg.views.crop.Crop;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Reads the group and owner extras, fills the group, file and system helpers, binds the settings
 * views and switches, posts the server replies to the main thread, passes the edit, gallery and crop
 * results on and reloads the members on the local refresh broadcast.
 */
public class GroupSettingActivity_
    extends GroupSettingActivity
    implements HasViews, OnViewChangedListener
{
    public static final String DUDU_GROUP_EXTRA = "group_id";
    public static final String IS_GROUP_OWNER_EXTRA = "group_owner";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver refreshContactsViewWhenChangedReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            GroupSettingActivity_.this.refreshContactsViewWhenChanged(intent);
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate, so the base classes already see the extras and helpers.
        // The layout is set last: that binds the views and then runs the after-views methods.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Registered until onDestroy, so broadcasts also arrive while the screen is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshContactsViewWhenChangedReceiver_, intentFilter1_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_group_setting);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        app = MainApp_.getInstance();
        groupActions = GroupActions_.getInstance_(this, this);
        groupCacheManager = GroupCacheManager_.getInstance_(this, this);
        systemActions = SystemActions_.getInstance_(this, this);
        dbHandler = DBHandler_.getInstance_(this, this);
        eventSender = EventSender_.getInstance_(this, this);
        fileHandler = FileHandler_.getInstance_(this, this);
        sdCard = SDCard_.getInstance_(this, this);
        fileUtils = FileUtils_.getInstance_(this, this);
        network = NetworkUtils_.getInstance_(this, this);
        faceUtils = FaceUtils_.getInstance_(this, this);
        intentFilter1_.addAction("me.torrenor.mobilecg_group_contact_refresh");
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

    public static GroupSettingActivity_.IntentBuilder_ intent(Context context) {
        return new GroupSettingActivity_.IntentBuilder_(context);
    }

    public static GroupSettingActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new GroupSettingActivity_.IntentBuilder_(fragment);
    }

    public static GroupSettingActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GroupSettingActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imgEdit = ((IconFontTextView) hasViews.findViewById(R.id.img_edit));
        imgChangeAvatar = ((IconFontTextView) hasViews.findViewById(R.id.img_change_avatar));
        ivGroupAvatar = ((CGImageView) hasViews.findViewById(R.id.iv_group_avatar));
        txtGroupName = ((TextView) hasViews.findViewById(R.id.txt_group_name));
        txtGroupId = ((TextView) hasViews.findViewById(R.id.txt_group_id));
        txtGroupDesp = ((TextView) hasViews.findViewById(R.id.txt_group_desp));
        checkNotDisturb = ((CheckBox) hasViews.findViewById(R.id.check_not_disturb));
        checkStickTop = ((CheckBox) hasViews.findViewById(R.id.check_stick_top));
        rlNeedValidate = ((RelativeLayout) hasViews.findViewById(R.id.rl_need_validate));
        checkNeedValidate = ((CheckBox) hasViews.findViewById(R.id.check_need_validate));
        txtQuit = ((TextView) hasViews.findViewById(R.id.txt_quit));
        rlGroupContactContainer = ((RelativeLayout) hasViews.findViewById(R.id.rl_group_contact_container));
        if (ivGroupAvatar!= null) {
            ivGroupAvatar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupSettingActivity_.this.groupAvatarClick();
                }

            }
            );
        }
        if (imgEdit!= null) {
            imgEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupSettingActivity_.this.editGroupInfoClick();
                }

            }
            );
        }
        if (imgChangeAvatar!= null) {
            imgChangeAvatar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupSettingActivity_.this.editGroupAvatarClick();
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(R.id.clear_history);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        GroupSettingActivity_.this.clearHistory();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_action_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        GroupSettingActivity_.this.backPress();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_not_disturb);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        GroupSettingActivity_.this.notDisturbClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.stick_top);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        GroupSettingActivity_.this.checkStickTop();
                    }

                }
                );
            }
        }
        if (rlNeedValidate!= null) {
            rlNeedValidate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupSettingActivity_.this.checkValidate();
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(R.id.rl_qrcode);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        GroupSettingActivity_.this.qrcodeClick();
                    }

                }
                );
            }
        }
        if (txtQuit!= null) {
            txtQuit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupSettingActivity_.this.quitGroup();
                }

            }
            );
        }
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(DUDU_GROUP_EXTRA)) {
                duduGroup = ((DuduGroup) extras_.getSerializable(DUDU_GROUP_EXTRA));
            }
            if (extras_.containsKey(IS_GROUP_OWNER_EXTRA)) {
                isGroupOwner = extras_.getBoolean(IS_GROUP_OWNER_EXTRA);
            }
        }
    }

    /**
     * A replaced intent brings new extras, so they are read into the fields again.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each code is the one the screen was started with; any other code is ignored here.
        switch (requestCode) {
            case  ReqCode.GROUP_INFO_EDIT :
                GroupSettingActivity_.this.onResultOfGroupInfoEdit(resultCode, data);
                break;
            case  ReqCode.GALLERY :
                GroupSettingActivity_.this.onResultOfGallery(resultCode, data);
                break;
            case  Crop.REQUEST_CROP :
                GroupSettingActivity_.this.onResultOfCropImage(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Mirrors the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshContactsViewWhenChangedReceiver_);
        super.onDestroy();
    }

    @Override
    public void uploadAvatarResp(final String url) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GroupSettingActivity_.super.uploadAvatarResp(url);
            }

        }
        );
    }

    @Override
    void modifyGroupAvatarResp(final String groupId, final int status) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GroupSettingActivity_.super.modifyGroupAvatarResp(groupId, status);
            }

        }
        );
    }

    @Override
    public void uploadAvatarProgress(final int percent) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GroupSettingActivity_.super.uploadAvatarProgress(percent);
            }

        }
        );
    }

    @Override
    void setNeedValidationResp(final String groupId, final int status, final boolean isNeedValidate) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GroupSettingActivity_.super.setNeedValidationResp(groupId, status, isNeedValidate);
            }

        }
        );
    }

    @Override
    void deleteGroupResult(final int status, final String groupId) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GroupSettingActivity_.super.deleteGroupResult(status, groupId);
            }

        }
        );
    }

    @Override
    void quitGroupResult(final int status, final String groupId) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GroupSettingActivity_.super.quitGroupResult(status, groupId);
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupSettingActivity_.IntentBuilder_>
    {
        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupSettingActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), GroupSettingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupSettingActivity_.class);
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

        public GroupSettingActivity_.IntentBuilder_ duduGroup(DuduGroup duduGroup) {
            return super.extra(DUDU_GROUP_EXTRA, duduGroup);
        }

        public GroupSettingActivity_.IntentBuilder_ isGroupOwner(boolean isGroupOwner) {
            return super.extra(IS_GROUP_OWNER_EXTRA, isGroupOwner);
        }

    }

}

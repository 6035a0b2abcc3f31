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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import me.torrenor.mobilecg.IMService_;
import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.actions.ConversationActions_;
import me.torrenor.mobilecg.actions.GameActions_;
import me.torrenor.mobilecg.actions.SystemActions_;
import me.torrenor.mobilecg.activity.view.CameraPreview_;
import me.torrenor.mobilecg.activity.view.MainGuideView_;
import me.torrenor.mobilecg.adapter.ContactListAdapter_;
import me.torrenor.mobilecg.adapter.ConversationListAdapter_;
import me.torrenor.mobilecg.adapter.TemplateListAdapter_;
import me.torrenor.mobilecg.adapter.ViewPagerAdapter_;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.database.entity.BaseConversation;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.AudioHandler_;
import me.torrenor.mobilecg.handler.BlurAvatarHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.SpeakerHandler_;
import me.torrenor.mobilecg.model.GameInfo;
import me.torrenor.mobilecg.sp.FaceBeautySP_;
import me.torrenor.mobilecg.sp.PeopleYouMayKnowSp_;
import me.torrenor.mobilecg.sp.PhoneSP_;
import me.torrenor.mobilecg.sp.RealTimeBackgroundSP_;
import me.torrenor.mobilecg.sp.ScreenSP_;
import me.torrenor.mobilecg.sp.ServerSP_;
import me.torrenor.mobilecg.sp.SettingSP_;
import me.torrenor.mobilecg.sp.StatusSP_;
import me.torrenor.mobilecg.sp.SystemCallingSP_;
import me.torrenor.mobilecg.sp.SystemSP_;
import me.torrenor.mobilecg.sp.TimestampSP_;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.sp.UserSettingSP_;
import me.torrenor.mobilecg.util.AnimUtils_;
import me.torrenor.mobilecg.util.CallUtils_;
import me.torrenor.mobilecg.util.ContactCacheManager_;
import me.torrenor.mobilecg.util.Device_;
import me.torrenor.mobilecg.util.GoogleAnalyticsUtils_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.views.CustomViewPager;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the main screen's extras, prefs and beans, binds its views and buttons, registers its
 * broadcast receivers for the life of the activity, and moves list and chat updates onto the main
 * looper. The search runs on the serial "searchTask" queue.
 */
public class MainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener
{

    public static final String IS_FROM_BLACK_LIST_EXTRA = "is_from_black_list";
    public static final String IS_GROUP_EXTRA = "is_group";
    public static final String GAME_INFO_EXTRA = "game_info";
    public static final String FROM_EXTRA = "from";
    public static final String NEED_SCROLL_EXTRA = "need_scroll";
    public static final String SCROLL_POSITION_EXTRA = "position";
    public static final String OFFSET_EXTRA = "offset";
    public static final String COME_FROM_EXTRA = "come_from";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver messageLoadingReceiverReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.messageLoadingReceiver(intent);
        }
    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver onContactDeletedReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.onContactDeleted(intent);
        }
    };
    private final IntentFilter intentFilter3_ = new IntentFilter();
    private final BroadcastReceiver onNewPeopleYouMayKnowReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.onNewPeopleYouMayKnow();
        }
    };
    private final IntentFilter intentFilter4_ = new IntentFilter();
    private final BroadcastReceiver receiveNewContactReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.receiveNewContact(intent);
        }
    };
    private final IntentFilter intentFilter5_ = new IntentFilter();
    private final BroadcastReceiver receiveChangeContactsReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.receiveChangeContacts(intent);
        }
    };
    private final IntentFilter intentFilter6_ = new IntentFilter();
    private final BroadcastReceiver changeMsgStatusReceiverReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.changeMsgStatusReceiver(intent);
        }
    };
    private final IntentFilter intentFilter7_ = new IntentFilter();
    private final BroadcastReceiver receiveChangeLocaleReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.receiveChangeLocale(intent);
        }
    };
    private final IntentFilter intentFilter8_ = new IntentFilter();
    private final BroadcastReceiver receiveModifyAvatarReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.receiveModifyAvatar(intent);
        }
    };
    private final IntentFilter intentFilter9_ = new IntentFilter();
    private final BroadcastReceiver receiveDisconnectTCPReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.receiveDisconnectTCP(intent);
        }
    };
    private final IntentFilter intentFilter10_ = new IntentFilter();
    private final BroadcastReceiver receiveLoginTCPReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.receiveLoginTCP(intent);
        }
    };
    private final IntentFilter intentFilter11_ = new IntentFilter();
    private final BroadcastReceiver receiveStartChatActivityReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.receiveStartChatActivity(intent);
        }
    };
    private final IntentFilter intentFilter12_ = new IntentFilter();
    private final BroadcastReceiver receiveRefreshReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.receiveRefresh(intent);
        }
    };
    private final IntentFilter intentFilter13_ = new IntentFilter();
    private final BroadcastReceiver gameRecevierReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.gameRecevier(intent);
        }
    };
    private final IntentFilter intentFilter14_ = new IntentFilter();
    private final BroadcastReceiver emptyTipReceiverReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.emptyTipReceiver(intent);
        }
    };
    private final IntentFilter intentFilter15_ = new IntentFilter();
    private final BroadcastReceiver bottomReceiverReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.bottomReceiver(intent);
        }
    };
    private final IntentFilter intentFilter16_ = new IntentFilter();
    private final BroadcastReceiver infoRefreshReceiverReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.infoRefreshReceiver(intent);
        }
    };
    private final IntentFilter intentFilter17_ = new IntentFilter();
    private final BroadcastReceiver finishReceiverReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.finishReceiver(intent);
        }
    };
    private final IntentFilter intentFilter18_ = new IntentFilter();
    private final BroadcastReceiver updateProgressReceiverReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.updateProgressReceiver(intent);
        }
    };
    private final IntentFilter intentFilter19_ = new IntentFilter();
    private final BroadcastReceiver messageRefreshReceiverReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.messageRefreshReceiver(intent);
        }
    };
    private final IntentFilter intentFilter20_ = new IntentFilter();
    private final BroadcastReceiver deleteMessageReceiverReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.deleteMessageReceiver(intent);
        }
    };
    private final IntentFilter intentFilter21_ = new IntentFilter();
    private final BroadcastReceiver hasOfflineMessageOverReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.hasOfflineMessageOver();
        }
    };
    private final IntentFilter intentFilter22_ = new IntentFilter();
    private final BroadcastReceiver receiveGameTimeUpdateReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.receiveGameTimeUpdate(intent);
        }
    };
    private final IntentFilter intentFilter23_ = new IntentFilter();
    private final BroadcastReceiver onEarphoneReceiverReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.onEarphoneReceiver(context, intent);
        }
    };
    private final IntentFilter intentFilter24_ = new IntentFilter();
    private final BroadcastReceiver updateMessageReceiverReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.updateMessageReceiver(intent);
        }
    };
    private final IntentFilter intentFilter25_ = new IntentFilter();
    private final BroadcastReceiver receiveGameTimeoutReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.receiveGameTimeout(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields are injected before the base onCreate runs, as the annotation processor orders it;
        // the layout is set last, and binding and the after-views methods run from there.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The receivers stay registered from here until onDestroy, so broadcasts also arrive while
        // the activity is in the background.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageLoadingReceiverReceiver_, intentFilter1_);
        LocalBroadcastManager.getInstance(this).registerReceiver(onContactDeletedReceiver_, intentFilter2_);
        LocalBroadcastManager.getInstance(this).registerReceiver(onNewPeopleYouMayKnowReceiver_, intentFilter3_);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiveNewContactReceiver_, intentFilter4_);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiveChangeContactsReceiver_, intentFilter5_);
        LocalBroadcastManager.getInstance(this).registerReceiver(changeMsgStatusReceiverReceiver_, intentFilter6_);
        // The locale and headset broadcasts come from the system, so these two go to the context
        // rather than the local manager.
        this.registerReceiver(receiveChangeLocaleReceiver_, intentFilter7_);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiveModifyAvatarReceiver_, intentFilter8_);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiveDisconnectTCPReceiver_, intentFilter9_);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiveLoginTCPReceiver_, intentFilter10_);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiveStartChatActivityReceiver_, intentFilter11_);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiveRefreshReceiver_, intentFilter12_);
        LocalBroadcastManager.getInstance(this).registerReceiver(gameRecevierReceiver_, intentFilter13_);
        LocalBroadcastManager.getInstance(this).registerReceiver(emptyTipReceiverReceiver_, intentFilter14_);
        LocalBroadcastManager.getInstance(this).registerReceiver(bottomReceiverReceiver_, intentFilter15_);
        LocalBroadcastManager.getInstance(this).registerReceiver(infoRefreshReceiverReceiver_, intentFilter16_);
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiverReceiver_, intentFilter17_);
        LocalBroadcastManager.getInstance(this).registerReceiver(updateProgressReceiverReceiver_, intentFilter18_);
        LocalBroadcastManager.getInstance(this).registerReceiver(messageRefreshReceiverReceiver_, intentFilter19_);
        LocalBroadcastManager.getInstance(this).registerReceiver(deleteMessageReceiverReceiver_, intentFilter20_);
        LocalBroadcastManager.getInstance(this).registerReceiver(hasOfflineMessageOverReceiver_, intentFilter21_);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiveGameTimeUpdateReceiver_, intentFilter22_);
        this.registerReceiver(onEarphoneReceiverReceiver_, intentFilter23_);
        LocalBroadcastManager.getInstance(this).registerReceiver(updateMessageReceiverReceiver_, intentFilter24_);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiveGameTimeoutReceiver_, intentFilter25_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_main);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        statusSp = new StatusSP_(this);
        systemCallingSp = new SystemCallingSP_(this);
        timestampSp = new TimestampSP_(this);
        phoneSp = new PhoneSP_(this);
        systemSp = new SystemSP_(this);
        userInfoSp = new UserInfoSP_(this);
        screenSp = new ScreenSP_(this);
        settingSP = new SettingSP_(this);
        serverSp = new ServerSP_(this);
        userSettingSp = new UserSettingSP_(this);
        realTimeBackgroundSP = new RealTimeBackgroundSP_(this);
        faceBeautySp = new FaceBeautySP_(this);
        peopleYouMayKnowSp = new PeopleYouMayKnowSp_(this);
        app = MainApp_.getInstance();
        adapterContact = ContactListAdapter_.getInstance_(this, this);
        adapterConversation = ConversationListAdapter_.getInstance_(this, this);
        adapterPager = ViewPagerAdapter_.getInstance_(this, this);
        templateListAdapter = TemplateListAdapter_.getInstance_(this, this);
        blurAvatarHandler = BlurAvatarHandler_.getInstance_(this, this);
        dbHandler = DBHandler_.getInstance_(this, this);
        audioHandler = AudioHandler_.getInstance_(this, this);
        contactActions = ContactsActions_.getInstance_(this, this);
        conversationAction = ConversationActions_.getInstance_(this, this);
        systemActions = SystemActions_.getInstance_(this, this);
        callUtils = CallUtils_.getInstance_(this, this);
        cameraPreview = CameraPreview_.getInstance_(this, this);
        animUtils = AnimUtils_.getInstance_(this, this);
        speakerHandler = SpeakerHandler_.getInstance_(this, this);
        googleAnalyticsUtils = GoogleAnalyticsUtils_.getInstance_(this, this);
        contactCacheManager = ContactCacheManager_.getInstance_(this, this);
        imageUtils = ImageUtils_.getInstance_(this, this);
        network = NetworkUtils_.getInstance_(this, this);
        gameActions = GameActions_.getInstance_(this, this);
        device = Device_.getInstance_(this, this);
        guideView = MainGuideView_.getInstance_(this, this);
        imService = IMService_.getInstance_(this, this);
        eventSender = EventSender_.getInstance_(this, this);
        intentFilter1_.addAction("me.torrenor.mobilecg_main_title_loading");
        intentFilter2_.addAction("me.torrenor.mobilecg_contact_delete_one");
        intentFilter3_.addAction("me.torrenor.mobilecg_people_you_may_know");
        intentFilter4_.addAction("me.torrenor.mobilecg_new_contact_number_change");
        intentFilter5_.addAction("me.torrenor.mobilecg_contact_refresh_all");
        intentFilter5_.addAction("me.torrenor.mobilecg_add_friend_success");
        intentFilter6_.addAction("me.torrenor.mobilecg_chat_msg_status");
        intentFilter7_.addAction(Intent.ACTION_LOCALE_CHANGED);
        intentFilter8_.addAction("me.torrenor.mobilecg_change_avatar");
        intentFilter9_.addAction("me.torrenor.mobilecg_tcp_disconnect");
        intentFilter10_.addAction("me.torrenor.mobilecg_login_tcp");
        intentFilter11_.addAction("me.torrenor.mobilecg_start_chat_activity");
        intentFilter12_.addAction("me.torrenor.mobilecg_conversation_refresh_all");
        intentFilter13_.addAction("me.torrenor.mobilecg_game_cancel");
        intentFilter13_.addAction("me.torrenor.mobilecg_game_result");
        intentFilter13_.addAction("me.torrenor.mobilecg_game_accept");
        intentFilter14_.addAction("me.torrenor.mobilecg_show_empty_tip_in_chat");
        intentFilter15_.addAction("me.torrenor.mobilecg_chat_list_bottom");
        intentFilter16_.addAction("me.torrenor.mobilecg_contact_refresh_one");
        intentFilter17_.addAction("me.torrenor.mobilecg_finish_chat_activity");
        intentFilter18_.addAction("me.torrenor.mobilecg_file_upload");
        intentFilter19_.addAction("me.torrenor.mobilecg_data_refresh_talklist");
        intentFilter20_.addAction("me.torrenor.mobilecg_delete_message_in_chat");
        intentFilter21_.addAction("me.torrenor.mobilecg_has_offline_msg");
        intentFilter22_.addAction("me.torrenor.mobilecg_game_time_update");
        intentFilter23_.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter24_.addAction("me.torrenor.mobilecg_update_message_in_chat");
        intentFilter25_.addAction("me.torrenor.mobilecg_game_timeout");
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

    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    public static MainActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new MainActivity_.IntentBuilder_(fragment);
    }

    public static MainActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MainActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        avatarBackground = ((ImageView) hasViews.findViewById(R.id.avatar_background));
        pagerMain = ((CustomViewPager) hasViews.findViewById(R.id.pager_main));
        layoutTitle = ((RelativeLayout) hasViews.findViewById(R.id.layout_title));
        imgSwitch = ((ImageView) hasViews.findViewById(R.id.img_switch));
        imgSwitchBg = ((ImageView) hasViews.findViewById(R.id.img_switch_bg));
        txtContacts = ((TextView) hasViews.findViewById(R.id.txt_contacts));
        txtNumber = ((TextView) hasViews.findViewById(R.id.txt_number));
        txtEdit = ((TextView) hasViews.findViewById(R.id.txt_edit));
        viewEdit = hasViews.findViewById(R.id.view_edit);
        viewSplit = hasViews.findViewById(R.id.view_split);
        relativeContent = ((RelativeLayout) hasViews.findViewById(R.id.relative_content));
        relativeRoot = ((RelativeLayout) hasViews.findViewById(R.id.relative_root));
        relativeCover = ((RelativeLayout) hasViews.findViewById(R.id.relative_cover));
        linearNetwork = ((LinearLayout) hasViews.findViewById(R.id.linear_network));
        relativeVideoBig = ((RelativeLayout) hasViews.findViewById(R.id.relative_video_big));
        imgBeautyEntry = ((ImageView) hasViews.findViewById(R.id.img_beauty_entry));
        imgWeakBrightnessOpen = ((ImageView) hasViews.findViewById(R.id.img_weak_brightness_open));
        imgWeakBrightnessClose = ((ImageView) hasViews.findViewById(R.id.img_weak_brightness_close));
        imgWeakBackground = ((ImageView) hasViews.findViewById(R.id.img_weak_background));
        imgWeakBackgroundTitle = ((ImageView) hasViews.findViewById(R.id.img_weak_background_title));
        ivMainLoading = ((ImageView) hasViews.findViewById(R.id.iv_main_loading));
        if (txtEdit != null) {
            txtEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.btnEditClick();
                }

            });
        }
        if (linearNetwork != null) {
            linearNetwork.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.networkDownClick();
                }

            });
        }
        {
            View view = hasViews.findViewById(R.id.button_game);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.buttonGameClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.button_setting);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.buttonSettingClick();
                    }

                });
            }
        }
        if (imgBeautyEntry != null) {
            imgBeautyEntry.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.buttonBeautyEntryClick();
                }

            });
        }
        if (imgWeakBrightnessOpen != null) {
            imgWeakBrightnessOpen.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.buttonWeakBrightnessOpenClick();
                }

            });
        }
        if (imgWeakBrightnessClose != null) {
            imgWeakBrightnessClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.buttonWeakBrightnessCloseClick();
                }

            });
        }
        {
            View view = hasViews.findViewById(R.id.button_add);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MainActivity_.this.buttonAddClick();
                    }

                });
            }
        }
        if (imgSwitch != null) {
            imgSwitch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.buttonContactsClick();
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
            if (extras_.containsKey(IS_FROM_BLACK_LIST_EXTRA)) {
                isFromBlackList = extras_.getBoolean(IS_FROM_BLACK_LIST_EXTRA);
            }
            if (extras_.containsKey(IS_GROUP_EXTRA)) {
                isGroup = extras_.getBoolean(IS_GROUP_EXTRA);
            }
            if (extras_.containsKey(GAME_INFO_EXTRA)) {
                gameInfo = ((GameInfo) extras_.getSerializable(GAME_INFO_EXTRA));
            }
            if (extras_.containsKey(FROM_EXTRA)) {
                from = extras_.getString(FROM_EXTRA);
            }
            if (extras_.containsKey(NEED_SCROLL_EXTRA)) {
                needScroll = extras_.getBoolean(NEED_SCROLL_EXTRA);
            }
            if (extras_.containsKey(SCROLL_POSITION_EXTRA)) {
                scrollPosition = extras_.getInt(SCROLL_POSITION_EXTRA);
            }
            if (extras_.containsKey(OFFSET_EXTRA)) {
                offset = extras_.getInt(OFFSET_EXTRA);
            }
            if (extras_.containsKey(COME_FROM_EXTRA)) {
                comeFrom = extras_.getString(COME_FROM_EXTRA);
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
            case ReqCode.GALLERY:
                MainActivity_.this.onResultOfGallery(resultCode, data);
                break;
            case ReqCode.FORWARD:
                MainActivity_.this.onResultOfForward(resultCode, data);
                break;
            case 509:
                MainActivity_.this.onResultOfAddContact(resultCode, data);
                break;
            case ReqCode.REQUEST_CODE_SETTING:
                MainActivity_.this.onSetting(resultCode);
                break;
        }
    }

    // Mirrors the registration in onCreate; the receivers go before the base class tears down.
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageLoadingReceiverReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onContactDeletedReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onNewPeopleYouMayKnowReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiveNewContactReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiveChangeContactsReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(changeMsgStatusReceiverReceiver_);
        this.unregisterReceiver(receiveChangeLocaleReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiveModifyAvatarReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiveDisconnectTCPReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiveLoginTCPReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiveStartChatActivityReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiveRefreshReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gameRecevierReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(emptyTipReceiverReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bottomReceiverReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(infoRefreshReceiverReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiverReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateProgressReceiverReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageRefreshReceiverReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deleteMessageReceiverReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(hasOfflineMessageOverReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiveGameTimeUpdateReceiver_);
        this.unregisterReceiver(onEarphoneReceiverReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateMessageReceiverReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiveGameTimeoutReceiver_);
        super.onDestroy();
    }

    @Override
    void loadChatDatas(final String cid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    MainActivity_.super.loadChatDatas(cid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void doSearch(final String keyWord) {
        // The serial queue runs one search at a time, in the order they were typed.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("searchTask", 0, "searchTask") {

            @Override
            public void execute() {
                try {
                    MainActivity_.super.doSearch(keyWord);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void hideWeakBrightnessButton() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.hideWeakBrightnessButton();
            }

        });
    }

    @Override
    void hideWeakBrightnessBackground() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.hideWeakBrightnessBackground();
            }

        });
    }

    @Override
    void turnOnCameraFromError() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.turnOnCameraFromError();
            }

        });
    }

    @Override
    public void showConversations(final BaseConversation[] convs) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.showConversations(convs);
            }

        });
    }

    @Override
    public void getDuduContactsResp(final DuduContact[] mobileAndDuduContacts) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.getDuduContactsResp(mobileAndDuduContacts);
            }

        });
    }

    @Override
    void bindTheListAndAdapter(final List<Object> cacheWithGroup) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.bindTheListAndAdapter(cacheWithGroup);
            }

        });
    }

    @Override
    public void showChatDatas(final DuduContact contact, final boolean more, final DuduMessage[] messages) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.showChatDatas(contact, more, messages);
            }

        });
    }

    @Override
    void delayToSetScrollDurationFactor() {
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.delayToSetScrollDurationFactor();
            }

        }, 300L);
    }

    @Override
    void delayToShowAllViews() {
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.delayToShowAllViews();
            }

        }, 300L);
    }

    @Override
    void syncLocalWithServer() {
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.syncLocalWithServer();
            }

        }, 1000L);
    }

    @Override
    void delayToFinishThis() {
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.delayToFinishThis();
            }

        }, 500L);
    }

    @Override
    void detactweakBright() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.detactweakBright();
            }

        });
    }

    @Override
    void delayToRemoveListener() {
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.delayToRemoveListener();
            }

        }, 600L);
    }

    @Override
    void initAfterViewDelay() {
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.initAfterViewDelay();
            }

        }, 300L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MainActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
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

        public MainActivity_.IntentBuilder_ isFromBlackList(boolean isFromBlackList) {
            return super.extra(IS_FROM_BLACK_LIST_EXTRA, isFromBlackList);
        }

        public MainActivity_.IntentBuilder_ isGroup(boolean isGroup) {
            return super.extra(IS_GROUP_EXTRA, isGroup);
        }

        public MainActivity_.IntentBuilder_ gameInfo(GameInfo gameInfo) {
            return super.extra(GAME_INFO_EXTRA, gameInfo);
        }

        public MainActivity_.IntentBuilder_ from(String from) {
            return super.extra(FROM_EXTRA, from);
        }

        public MainActivity_.IntentBuilder_ needScroll(boolean needScroll) {
            return super.extra(NEED_SCROLL_EXTRA, needScroll);
        }

        public MainActivity_.IntentBuilder_ scrollPosition(int scrollPosition) {
            return super.extra(SCROLL_POSITION_EXTRA, scrollPosition);
        }

        public MainActivity_.IntentBuilder_ offset(int offset) {
            return super.extra(OFFSET_EXTRA, offset);
        }

        public MainActivity_.IntentBuilder_ comeFrom(String comeFrom) {
            return super.extra(COME_FROM_EXTRA, comeFrom);
        }

        // The keys below are the ones NotifyReceiver and the fragments put by hand when they open a
        // chat; MainActivity itself opens the chat from "from".
        public MainActivity_.IntentBuilder_ fromEntity(Serializable fromEntity) {
            return super.extra("from_entity", fromEntity);
        }

        public MainActivity_.IntentBuilder_ chatType(String chatType) {
            return super.extra("chat_type", chatType);
        }

        public MainActivity_.IntentBuilder_ gameMode(String gameMode) {
            return super.extra("game_mode", gameMode);
        }

        public MainActivity_.IntentBuilder_ gameId(String gameId) {
            return super.extra("game_id", gameId);
        }

        public MainActivity_.IntentBuilder_ tabIndex(int tabIndex) {
            return super.extra("tab_index", tabIndex);
        }

    }
}

/*
 * Wires up ChatView for use. The constructor's init_ fills its helper fields and registers the
 * view for a view-changed callback. The first onFinishInflate inflates the chat layout into this
 * view. That callback, onViewChanged, then binds the child views, attaches click and text
 * listeners, and calls afterViews. Many overrides re-dispatch the superclass body instead of
 * running it in place: most are queued on the main thread, some after a fixed delay, and
 * loadChatDatas and doAfterViews run on BackgroundExecutor. The alreadyInflated_ flag keeps
 * repeated onFinishInflate calls from inflating or binding twice.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.actions.ConversationActions_;
import me.torrenor.mobilecg.actions.DuduMessageActions_;
import me.torrenor.mobilecg.actions.GameActions_;
import me.torrenor.mobilecg.adapter.ChatListAdapter_;
import me.torrenor.mobilecg.adapter.FaceSwitchAdapter_;
import me.torrenor.mobilecg.adapter.GameChooseAdapter_;
import me.torrenor.mobilecg.constant.GameUpdateType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.handler.AudioHandler_;
import me.torrenor.mobilecg.handler.AudioRecorder_;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.handler.SpeakerHandler_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.sp.KeyboardSP_;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.util.AnalyticsUtils_;
import me.torrenor.mobilecg.util.AnimUtils_;
import me.torrenor.mobilecg.util.CallUtils_;
import me.torrenor.mobilecg.util.CommViewHolderUtils_;
import me.torrenor.mobilecg.util.ContactCacheManager_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.GoogleAnalyticsUtils_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.util.MessageSnapUtils_;
import me.torrenor.mobilecg.util.SequenceGenerator_;
import me.torrenor.mobilecg.util.TimeUtils_;
import me.torrenor.mobilecg.util.UpdateGameCallUtils_;
import me.torrenor.mobilecg.views.WaterWaveView;
import me.torrenor.mobilecg.views.refresh.PullToRefreshRecyclerView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class ChatView_ extends ChatView implements HasViews, OnViewChangedListener {
    /**
     * Set by the first onFinishInflate. It stops a second call from inflating activity_chat again,
     * which would duplicate the children and re-run onViewChanged and afterViews.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Installed as the current notifier during init_, so listener registrations made then are
     * collected here. notifyViewChanged replays them once the layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every runnable posted below runs on the UI thread, whichever
     * thread called the override.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * init_ runs before any inflation, so the helper fields and the listener registration exist by
     * the time onViewChanged and afterViews run.
     */
    public ChatView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Builds the view and calls onFinishInflate itself, so the returned instance already has its
     * layout inflated and its fields bound. The return type is the base ChatView.
     */
    public static ChatView build(Context context) {
        ChatView_ instance = new ChatView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates and notifies. Later calls fall through to the superclass
        // call alone.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the inflated activity_chat hierarchy as children
            // of this view.
            inflate(getContext(), R.layout.activity_chat, this);
            // Calls onViewChanged on each listener registered in init_, including this view, which
            // binds fields and then calls afterViews.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, and after binding on the first, so the superclass sees populated
        // view fields.
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier installs this view's notifier and returns the one it displaced. That one
        // is restored at the end so registrations made here do not leak into whatever was being
        // built around this view. The swap must come before registerOnViewChangedListener and the
        // getInstance_ calls below.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        userInfoSp = new UserInfoSP_(getContext());
        keyboardSp = new KeyboardSP_(getContext());
        // Goes into onViewChangedNotifier_, the notifier just installed, so onFinishInflate's
        // notifyViewChanged will reach onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The application-wide instance, not a new object.
        app = MainApp_.getInstance();
        // Each helper comes from its getInstance_ factory with the context and this view. They are
        // all obtained while this view's notifier is installed.
        contactCacheManager = ContactCacheManager_.getInstance_(getContext(), this);
        animUtils = AnimUtils_.getInstance_(getContext(), this);
        chatListAdapterUtils = CommViewHolderUtils_.getInstance_(getContext(), this);
        duduMessageAction = DuduMessageActions_.getInstance_(getContext(), this);
        cameraHandler = CameraHandler_.getInstance_(getContext(), this);
        gameAction = GameActions_.getInstance_(getContext(), this);
        faceUtils = FaceUtils_.getInstance_(getContext(), this);
        timeUtils = TimeUtils_.getInstance_(getContext(), this);
        fileHandler = FileHandler_.getInstance_(getContext(), this);
        imageUtils = ImageUtils_.getInstance_(getContext(), this);
        dialogHandle = DialogHandle_.getInstance_(getContext(), this);
        contactsAction = ContactsActions_.getInstance_(getContext(), this);
        switchAdapter = FaceSwitchAdapter_.getInstance_(getContext(), this);
        conversationAction = ConversationActions_.getInstance_(getContext(), this);
        dbHandler = DBHandler_.getInstance_(getContext(), this);
        messageSnapUtils = MessageSnapUtils_.getInstance_(getContext(), this);
        audioHandler = AudioHandler_.getInstance_(getContext(), this);
        userHandler = UserHandler_.getInstance_(getContext(), this);
        analyticsUtils = AnalyticsUtils_.getInstance_(getContext(), this);
        sequenceGenerator = SequenceGenerator_.getInstance_(getContext(), this);
        googleAnalyticsUtils = GoogleAnalyticsUtils_.getInstance_(getContext(), this);
        gameAdapter = GameChooseAdapter_.getInstance_(getContext(), this);
        updateGameCallUtils = UpdateGameCallUtils_.getInstance_(getContext(), this);
        callUtils = CallUtils_.getInstance_(getContext(), this);
        adapter = ChatListAdapter_.getInstance_(getContext(), this);
        speakerHandler = SpeakerHandler_.getInstance_(getContext(), this);
        audioRecorder = AudioRecorder_.getInstance_(getContext(), this);
        // chatEvent is the outward callback channel. It is built by ReflectInterfaceProxy from the
        // IChatEvent interface and the context, so calls on it are routed to the hosting context
        // rather than handled here.
        chatEvent = ReflectInterfaceProxy.newInstance(IChatEvent.class, getContext());
        // Puts back the notifier displaced at the start. Skipping this would leave this view's
        // notifier current for unrelated views built later.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout lacks that id. The null checks below then skip
        // attaching a listener rather than failing.
        relativeVideo = (RelativeLayout) hasViews.findViewById(R.id.relative_video);
        tvNewMessage = (TextView) hasViews.findViewById(R.id.tv_new_message);
        relativeKeyboard = (RelativeLayout) hasViews.findViewById(R.id.relative_keyboard);
        pagerFaces = (ViewPager) hasViews.findViewById(R.id.pager_faces);
        btnChatImage = (ImageView) hasViews.findViewById(R.id.btn_chat_image);
        btnChatEmoji = (ImageView) hasViews.findViewById(R.id.btn_chat_emoji);
        groupIndicator = (RadioGroup) hasViews.findViewById(R.id.group_indicator);
        listDatas = (PullToRefreshRecyclerView) hasViews.findViewById(R.id.list_datas);
        layoutFaces = (RelativeLayout) hasViews.findViewById(R.id.layout_faces);
        imgEmpty = (ImageView) hasViews.findViewById(R.id.img_empty);
        imagePreBack = (ImageView) hasViews.findViewById(R.id.image_pre_back);
        layoutBottom = (RelativeLayout) hasViews.findViewById(R.id.layout_bottom);
        relativeNewMessage = (RelativeLayout) hasViews.findViewById(R.id.relative_new_message);
        moreItemGame = (ImageView) hasViews.findViewById(R.id.more_item_game);
        wwvAudio = (WaterWaveView) hasViews.findViewById(R.id.wwv_audio);
        listFaceSwitch = (RecyclerView) hasViews.findViewById(R.id.list_face_switch);
        // Kept as a plain View; only its presence in the layout is needed for the lookup.
        viewSplit = hasViews.findViewById(R.id.view_split);
        linearNewTip = (LinearLayout) hasViews.findViewById(R.id.linear_new_tip);
        ivAudioRecord = (ImageView) hasViews.findViewById(R.id.iv_audio_record);
        tvAudioRecordBorder = (TextView) hasViews.findViewById(R.id.tv_audio_record_border);
        layoutAudio = (RelativeLayout) hasViews.findViewById(R.id.layout_audio);
        layoutTitle = (RelativeLayout) hasViews.findViewById(R.id.layout_title);
        // Bound from more_item_input, so the field name and the id differ.
        itemInput = (ImageView) hasViews.findViewById(R.id.more_item_input);
        imgAvatar = (ImageView) hasViews.findViewById(R.id.img_avatar);
        tvRecordTimes = (TextView) hasViews.findViewById(R.id.tv_record_times);
        layoutMore = (RelativeLayout) hasViews.findViewById(R.id.layout_more);
        editChat = (EditText) hasViews.findViewById(R.id.edit_chat);
        txtTitle = (TextView) hasViews.findViewById(R.id.txt_title);
        btnChatAudio = (ImageView) hasViews.findViewById(R.id.btn_chat_audio);
        relativeContainer = (RelativeLayout) hasViews.findViewById(R.id.relative_container);
        ivChatLoading = (ImageView) hasViews.findViewById(R.id.iv_chat_loading);
        linearBottom = (LinearLayout) hasViews.findViewById(R.id.linear_bottom);
        rlStrangerContactsTips = (RelativeLayout) hasViews.findViewById(R.id.rl_stranger_contacts_tips);
        relativeTitleAvatar = (RelativeLayout) hasViews.findViewById(R.id.relative_title_avatar);
        relativeRoot = (RelativeLayout) hasViews.findViewById(R.id.relative_root);
        tvSlideUpCancel = (TextView) hasViews.findViewById(R.id.tv_slide_up_cancel);

        // Click handlers are attached only to views that were found. The base class methods hold
        // the behaviour; these listeners just forward to them.
        if (btnChatImage != null) {
            btnChatImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatView_.this.btnImageClick();
                }
            });
        }
        {
            // btn_add_stranger has no field in the class, so it is looked up locally just to
            // attach its listener. btn_block_stranger and relative_title_back below work the same
            // way.
            View view = hasViews.findViewById(R.id.btn_add_stranger);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatView_.this.btnAddStranger();
                    }
                });
            }
        }
        if (relativeTitleAvatar != null) {
            relativeTitleAvatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatView_.this.titleAvatarClick();
                }
            });
        }
        {
            View view = hasViews.findViewById(R.id.btn_block_stranger);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatView_.this.btnBlockStranger();
                    }
                });
            }
        }
        if (relativeKeyboard != null) {
            relativeKeyboard.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatView_.this.keyboardTipClick();
                }
            });
        }
        {
            View view = hasViews.findViewById(R.id.relative_title_back);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatView_.this.titleBackClick();
                    }
                });
            }
        }
        if (moreItemGame != null) {
            moreItemGame.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatView_.this.btnMoreItemGameClick();
                }
            });
        }
        if (relativeNewMessage != null) {
            relativeNewMessage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatView_.this.newMessageTipsClicked();
                }
            });
        }
        if (btnChatEmoji != null) {
            btnChatEmoji.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatView_.this.btnEmojiClick();
                }
            });
        }
        if (linearNewTip != null) {
            linearNewTip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatView_.this.newMessageTipClick();
                }
            });
        }
        if (itemInput != null) {
            itemInput.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatView_.this.btnMoreItemInputClick();
                }
            });
        }
        if (btnChatAudio != null) {
            btnChatAudio.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatView_.this.btnAudioLayoutClick();
                }
            });
        }
        {
            // This is the same edit_chat view already stored in editChat. Only onTextChanged
            // forwards, so onTextChange runs on every edit, typed or set in code. The before and
            // after hooks stay empty.
            TextView view = ((TextView) hasViews.findViewById(R.id.edit_chat));
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        ChatView_.this.onTextChange();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        }
        // Runs only after every field and listener above is in place, so afterViews can rely on
        // them.
        afterViews();
    }

    /**
     * Runs the superclass check on the main thread 200 ms later. Each call posts its own runnable
     * and nothing cancels earlier ones, so three quick calls run the check three times.
     */
    @Override
    public void delayToCheckEmptyTips() {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatView_.super.delayToCheckEmptyTips();
            }
        }, 200);
    }

    /**
     * post queues the superclass method on the main thread rather than running it now, even when
     * called from the main thread. The caller returns before the work happens.
     */
    @Override
    public void updateNewMessageTipsStatus() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChatView_.super.updateNewMessageTipsStatus();
            }
        });
    }

    /**
     * msg is captured as a final reference. Changes made to that message object before the
     * runnable runs will be seen by the superclass handler.
     */
    @Override
    public void sendMessageResponse(final DuduMessage msg) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChatView_.super.sendMessageResponse(msg);
            }
        });
    }

    /**
     * second is captured by value when the runnable is posted, so each tick of the recording timer
     * shows the value it was called with.
     */
    @Override
    public void showVoiceProgressText(final int second) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChatView_.super.showVoiceProgressText(second);
            }
        });
    }

    @Override
    public void showAudioNeedLongPressTips() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChatView_.super.showAudioNeedLongPressTips();
            }
        });
    }

    /**
     * Delayed by 500 ms on the main thread. A call at time 0 opens the chooser no earlier than 500
     * ms.
     */
    @Override
    public void delayToOpenImageChoose() {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatView_.super.delayToOpenImageChoose();
            }
        }, 500);
    }

    @Override
    public void showAudioTooShortTips() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChatView_.super.showAudioTooShortTips();
            }
        });
    }

    /**
     * Checks the keyboard 1000 ms after the call, on the main thread.
     */
    @Override
    public void delayToCheckKeyboard() {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatView_.super.delayToCheckKeyboard();
            }
        }, 1000);
    }

    /**
     * Posted for every call, so frequent volume updates from a recorder thread each become one
     * queued UI update, in call order.
     */
    @Override
    public void changeMicViewByVolume(final int volume) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChatView_.super.changeMicViewByVolume(volume);
            }
        });
    }

    /**
     * The longest delay here: the superclass reset runs 2000 ms after the call.
     */
    @Override
    public void delayToResetVideoCallButton() {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatView_.super.delayToResetVideoCallButton();
            }
        }, 2000);
    }

    /**
     * preview is captured at call time. The superclass stop runs 1000 ms later with that value,
     * regardless of state changes in between.
     */
    @Override
    public void stopRecordDelay(final boolean preview) {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatView_.super.stopRecordDelay(preview);
            }
        }, 1000);
    }

    @Override
    public void setMessageExtraResp(final DuduMessage message) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChatView_.super.setMessageExtraResp(message);
            }
        });
    }

    /**
     * Unlike stopRecordDelay, this stop is queued without delay, so it runs on the next main-loop
     * turn.
     */
    @Override
    public void stopRecord() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChatView_.super.stopRecord();
            }
        });
    }

    /**
     * The send runnable is passed through untouched. Whether and when it runs is decided by the
     * superclass, not here.
     */
    @Override
    public void batchSendMessageResponse(final DuduMessage msg, final String friendUid, final String random, final Runnable send) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChatView_.super.batchSendMessageResponse(msg, friendUid, random, send);
            }
        });
    }

    /**
     * All three arguments are captured at call time and handed to the superclass on the main
     * thread.
     */
    @Override
    public void responseOfGameUpdate(final int status, final GameUpdateType gameType, final GameInfoResult game) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChatView_.super.responseOfGameUpdate(status, gameType, game);
            }
        });
    }

    /**
     * The record tips are hidden 1000 ms after the call.
     */
    @Override
    public void delayToHideRecordTips() {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatView_.super.delayToHideRecordTips();
            }
        }, 1000);
    }

    /**
     * Shows the audio panel 500 ms after the call, on the main thread.
     */
    @Override
    public void delayToShowAudioView() {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatView_.super.delayToShowAudioView();
            }
        }, 500);
    }

    @Override
    public void showUnsendMsg(final String msgId) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChatView_.super.showUnsendMsg(msgId);
            }
        });
    }

    /**
     * Shows the emoji panel 500 ms after the call, matching the audio panel's delay.
     */
    @Override
    public void delayToShowEmojiView() {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatView_.super.delayToShowEmojiView();
            }
        }, 500);
    }

    @Override
    public void getUserInfoResultResp(final String uid, final DuduContact c) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChatView_.super.getUserInfoResultResp(uid, c);
            }
        });
    }

    /**
     * The superclass reset runs 500 ms after the call, not immediately.
     */
    @Override
    public void resetRecordWhenTimeout() {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatView_.super.resetRecordWhenTimeout();
            }
        }, 500);
    }

    /**
     * values is captured by reference, so edits made to that array before the runnable runs are
     * what the superclass displays.
     */
    @Override
    public void showChatDatas(final DuduContact contact, final boolean isloadAll, final DuduMessage[] values) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChatView_.super.showChatDatas(contact, isloadAll, values);
            }
        });
    }

    @Override
    public void processAddContactResp(final int statusCode) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChatView_.super.processAddContactResp(statusCode);
            }
        });
    }

    /**
     * Exits 300 ms after the call. Both flags are fixed when the call is made.
     */
    @Override
    public void delayToExitChat(final boolean forceExit, final boolean ignoreWindows) {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatView_.super.delayToExitChat(forceExit, ignoreWindows);
            }
        }, 300);
    }

    /**
     * endId is captured now and applied 500 ms later on the main thread.
     */
    @Override
    public void setPullToLoadMore(final int endId) {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatView_.super.setPullToLoadMore(endId);
            }
        }, 500);
    }

    /**
     * All four values are captured and applied on the main thread.
     */
    @Override
    public void setContactBlackResultResp(final DuduContact friend, final boolean isLoading, final boolean block, final int statusCode) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ChatView_.super.setContactBlackResultResp(friend, isLoading, block, statusCode);
            }
        });
    }

    /**
     * Requests focus 100 ms after the call, the shortest delay here.
     */
    @Override
    public void delayToRequestFocus() {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatView_.super.delayToRequestFocus();
            }
        }, 100);
    }

    /**
     * Runs the superclass load on a BackgroundExecutor thread instead of the caller's, so it
     * returns at once. Package-private, like the method it overrides.
     */
    @Override
    void loadChatDatas(final boolean more) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    ChatView_.super.loadChatDatas(more);
                } catch (Throwable e) {
                    // A Throwable from the load is handed to the process-wide default
                    // uncaught-exception handler instead of being dropped inside the executor
                    // task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The superclass doAfterViews body runs on a background thread. Failures are reported through
     * the default handler, as in loadChatDatas.
     */
    @Override
    public void doAfterViews() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    ChatView_.super.doAfterViews();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}

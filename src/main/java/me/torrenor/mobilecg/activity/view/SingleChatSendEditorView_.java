/*
 * Wraps SingleChatSendEditorView, the chat input bar, so that its collaborators, child views,
 * click handlers and thread hops are set up before its own logic runs. Construction runs init_,
 * which fills the service, helper and callback fields. Inflation then runs onViewChanged through
 * the view-change notifier. That method binds the child view fields, attaches click listeners, and
 * finally calls afterViews. Several overridden methods do not run the parent body at once. They
 * post it to the main thread, sometimes after a fixed delay, and one runs it on a background
 * executor instead.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.DuduMessageActions_;
import me.torrenor.mobilecg.actions.InitializeAction_;
import me.torrenor.mobilecg.activity.view.interfaces.IChatEvent;
import me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.FaceStatusHandler_;
import me.torrenor.mobilecg.handler.GroupVideoHandler_;
import me.torrenor.mobilecg.util.AnalyticsUtils_;
import me.torrenor.mobilecg.util.CallUtils_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.SequenceGenerator_;
import me.torrenor.mobilecg.util.ShareMoreUtils_;
import me.torrenor.mobilecg.views.MonitoringEditText;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class SingleChatSendEditorView_
    extends SingleChatSendEditorView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice. onFinishInflate can be reached both from a build
     * method and from the framework after XML inflation.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Private notifier that init_ registers this view on. onFinishInflate fires it once the layout
     * is in place, which leads to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Handler bound to the main looper. Every post and postDelayed below runs its parent call on
     * the UI thread, whichever thread called the override.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public SingleChatSendEditorView_(Context context) {
        super(context);
        init_();
    }

    public SingleChatSendEditorView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SingleChatSendEditorView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * A view created in code never gets the framework's onFinishInflate call. Each build method
     * therefore calls it directly, so the layout is inflated and the views are bound before the
     * instance is returned.
     */
    public static SingleChatSendEditorView build(Context context) {
        SingleChatSendEditorView_ instance = new SingleChatSendEditorView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The first call inflates view_chat_send_editor into this view and notifies listeners.
        // Later calls skip straight to the parent method, so child views are never added twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_chat_send_editor, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs after onViewChanged and afterViews when this is the
        // first call. Any parent logic there can rely on the bound view fields.
        super.onFinishInflate();
    }

    /**
     * Runs from every constructor, before inflation. Collaborator fields are therefore set by the
     * time afterViews uses them.
     */
    private void init_() {
        // Temporarily installs this view's own notifier, so the following registration attaches
        // this view to it and not to whatever notifier was active.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The input method service is looked up from the view's context. Callers in the parent can
        // use it to show or hide the soft keyboard.
        imm = ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        app = MainApp_.getInstance();
        // Each helper comes from its getInstance_ factory, called with the context and this view
        // as arguments.
        groupVideoHandler = GroupVideoHandler_.getInstance_(getContext(), this);
        sequenceGenerator = SequenceGenerator_.getInstance_(getContext(), this);
        faceStatusHandler = FaceStatusHandler_.getInstance_(getContext(), this);
        faceUtils = FaceUtils_.getInstance_(getContext(), this);
        dbHandler = DBHandler_.getInstance_(getContext(), this);
        mInitializeAction = InitializeAction_.getInstance_(getContext(), this);
        analyticsUtils = AnalyticsUtils_.getInstance_(getContext(), this);
        config = ConfigHandler_.getInstance_(getContext(), this);
        duduMessageAction = DuduMessageActions_.getInstance_(getContext(), this);
        dialogHandle = DialogHandle_.getInstance_(getContext(), this);
        eventSender = EventSender_.getInstance_(getContext(), this);
        shareMoreUtils = ShareMoreUtils_.getInstance_(getContext(), this);
        network = NetworkUtils_.getInstance_(getContext(), this);
        callUtils = CallUtils_.getInstance_(getContext(), this);
        // Obtains ILiveActivity and IChatEvent implementations backed by the context through
        // ReflectInterfaceProxy. The hosting context therefore serves as the target for these
        // callbacks.
        liveActivity = ReflectInterfaceProxy.newInstance(ILiveActivity.class, getContext());
        chatEvent = ReflectInterfaceProxy.newInstance(IChatEvent.class, getContext());
        // Puts back the notifier that was active before. Registrations made after construction go
        // where they went before this view was created.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static SingleChatSendEditorView build(Context context, AttributeSet attrs) {
        SingleChatSendEditorView_ instance = new SingleChatSendEditorView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SingleChatSendEditorView build(Context context, AttributeSet attrs, int defStyleAttr) {
        SingleChatSendEditorView_ instance = new SingleChatSendEditorView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @SuppressWarnings({
        "unchecked",
        "UnusedAssignment",
        "unused"
    })
    @Override
    public void onViewChanged(HasViews hasViews) {
        btnChatImage = ((TextView) hasViews.findViewById(R.id.btn_chat_image));
        funcInputSwitchView = hasViews.findViewById(R.id.func_input_switch);
        funcGameView = hasViews.findViewById(R.id.func_game);
        funcPptView = hasViews.findViewById(R.id.func_ppt);
        startPptBtn = ((TextView) hasViews.findViewById(R.id.more_item_start_ppt));
        functionRegion = hasViews.findViewById(R.id.id_editview_function_region);
        btnChatSend = ((TextView) hasViews.findViewById(R.id.btn_chat_send));
        editChat = ((MonitoringEditText) hasViews.findViewById(R.id.edit_chat));
        rlMyShareVideoRecord = ((RelativeLayout) hasViews.findViewById(R.id.rl_my_share_video_record));
        editRegion = hasViews.findViewById(R.id.id_edit_region);
        funcGameBtn = ((TextView) hasViews.findViewById(R.id.func_btn_game));
        btnAudio = ((TextView) hasViews.findViewById(R.id.btn_chat_audio));
        btnChatEmoji = ((ImageView) hasViews.findViewById(R.id.btn_chat_emoji));
        // Each listener is attached only when its id was found. A layout variant without that
        // child simply leaves the button inert and raises no exception.
        if (startPptBtn!= null) {
            startPptBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SingleChatSendEditorView_.this.btnStartPpt();
                }

            }
            );
        }
        if (btnChatImage!= null) {
            btnChatImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SingleChatSendEditorView_.this.btnImageClick();
                }

            }
            );
        }
        if (btnAudio!= null) {
            btnAudio.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SingleChatSendEditorView_.this.btnRecorderClick();
                }

            }
            );
        }
        {
            // The more_item_input and itv_my_share_video_record views are not kept in fields. They
            // are looked up only to receive a click listener.
            View view = hasViews.findViewById(R.id.more_item_input);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SingleChatSendEditorView_.this.btnMoreItemInputClick();
                    }

                }
                );
            }
        }
        if (btnChatEmoji!= null) {
            btnChatEmoji.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SingleChatSendEditorView_.this.btnEmojiClick();
                }

            }
            );
        }
        if (btnChatSend!= null) {
            btnChatSend.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SingleChatSendEditorView_.this.btnSendMsgClick();
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(R.id.itv_my_share_video_record);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SingleChatSendEditorView_.this.onMyShareVideoRecordClick();
                    }

                }
                );
            }
        }
        if (funcGameBtn!= null) {
            funcGameBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SingleChatSendEditorView_.this.clickFuncGame();
                }

            }
            );
        }
        // Called after all bindings and listeners are in place, so the parent's setup can read and
        // change any bound view.
        afterViews();
    }

    @Override
    public void delayToShowEmojiView() {
        // Delays the emoji panel by 200 ms on the UI thread. The caller returns at once, and the
        // parent method runs on a later main-loop pass.
        handler_.postDelayed(new Runnable() {


                @Override
                public void run() {
                    SingleChatSendEditorView_.super.delayToShowEmojiView();
                }

            }
        , 200);
    }

    @Override
    public void showUnsendMsg(final String unSendMsg) {
        // A zero-delay post still defers the parent call to the main queue. It runs after the
        // current message finishes, even when already on the UI thread.
        handler_.post(new Runnable() {


                @Override
                public void run() {
                    SingleChatSendEditorView_.super.showUnsendMsg(unSendMsg);
                }

            }
        );
    }

    @Override
    public void delayToRequestEditFocusAndSetSelectionCursor(final EditText et) {
        // Focus and cursor placement are delayed 100 ms. The final parameter lets the runnable
        // capture the same EditText.
        handler_.postDelayed(new Runnable() {


                @Override
                public void run() {
                    SingleChatSendEditorView_.super.delayToRequestEditFocusAndSetSelectionCursor(et);
                }

            }
        , 100);
    }

    @Override
    public void delayToRequestFocus(final EditText et) {
        handler_.postDelayed(new Runnable() {


                @Override
                public void run() {
                    SingleChatSendEditorView_.super.delayToRequestFocus(et);
                }

            }
        , 100);
    }

    @Override
    public void delayRestoreVideoButtonState(final View btn) {
        // The video button state is restored 800 ms after this call. It is the longest delay in
        // the view, and a second call within that window queues a second restore.
        handler_.postDelayed(new Runnable() {


                @Override
                public void run() {
                    SingleChatSendEditorView_.super.delayRestoreVideoButtonState(btn);
                }

            }
        , 800);
    }

    @Override
    public void setMessageExtraResp(final DuduMessage msg) {
        // Moves the message extra response onto the UI thread. The parent body can then touch
        // views even when the response arrives from another thread.
        handler_.post(new Runnable() {


                @Override
                public void run() {
                    SingleChatSendEditorView_.super.setMessageExtraResp(msg);
                }

            }
        );
    }

    @Override
    public void delayToOpenImageChoose() {
        // The image chooser opens 500 ms after this call returns.
        handler_.postDelayed(new Runnable() {


                @Override
                public void run() {
                    SingleChatSendEditorView_.super.delayToOpenImageChoose();
                }

            }
        , 500);
    }

    @Override
    public void getVideoShareUrlResp(final String shareUrl, final DuduMessage msg, final boolean isInteractive) {
        // All three arguments are captured as final values, so the parent receives exactly what
        // was passed even though it runs later.
        handler_.post(new Runnable() {


                @Override
                public void run() {
                    SingleChatSendEditorView_.super.getVideoShareUrlResp(shareUrl, msg, isInteractive);
                }

            }
        );
    }

    @Override
    public void sendMessageResponse(final DuduMessage msg) {
        // The send response is handed to the parent on the main thread.
        handler_.post(new Runnable() {


                @Override
                public void run() {
                    SingleChatSendEditorView_.super.sendMessageResponse(msg);
                }

            }
        );
    }

    @Override
    public void refreshAndHideShareMoreView() {
        // The share-more view is refreshed and hidden 300 ms later. refreshChatList uses the same
        // 300 ms delay.
        handler_.postDelayed(new Runnable() {


                @Override
                public void run() {
                    SingleChatSendEditorView_.super.refreshAndHideShareMoreView();
                }

            }
        , 300);
    }

    @Override
    public void refreshChatList(final DuduMessage msg) {
        // The chat list refresh for msg is deferred by 300 ms, and each call schedules its own
        // refresh.
        handler_.postDelayed(new Runnable() {


                @Override
                public void run() {
                    SingleChatSendEditorView_.super.refreshChatList(msg);
                }

            }
        , 300);
    }

    @Override
    public void testBatchSendMessage() {
        // Runs the parent's batch send on BackgroundExecutor instead of the main handler, with a
        // delay argument of 0, so it does not block the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


                @Override
                public void execute() {
                    // Any Throwable from the batch send is caught and passed to the thread's
                    // default uncaught-exception handler, so a failure reaches the same path as an
                    // uncaught crash.
                    try {
                        SingleChatSendEditorView_.super.testBatchSendMessage();
                    } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }

            }
        );
    }

}

/*
 * Extends GroupChatSendEditorView by filling its dependency fields, inflating its layout, binding
 * its child views and click listeners, and running several of its methods on the main thread,
 * after a delay or on a background executor. A constructor calls init_, which sets every injected
 * field and registers this view with its own notifier. onFinishInflate then inflates the layout
 * once and fires that notifier, which calls onViewChanged to bind the views and finish with
 * afterViews. The build factories run both steps for views created in code, where no layout
 * inflater calls onFinishInflate.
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
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.DuduMessageActions_;
import me.torrenor.mobilecg.actions.InitializeAction_;
import me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.FaceStatusHandler_;
import me.torrenor.mobilecg.handler.GroupVideoHandler_;
import me.torrenor.mobilecg.util.AnalyticsUtils_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.SequenceGenerator_;
import me.torrenor.mobilecg.views.MonitoringEditText;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class GroupChatSendEditorView_
    extends GroupChatSendEditorView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so the layout is inflated and bound at most once per
     * instance, even if both build and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Holds this view as its listener from init_ onward; onFinishInflate fires it to trigger
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so runnables posted from any thread run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public GroupChatSendEditorView_(Context context) {
        super(context);
        init_();
    }

    public GroupChatSendEditorView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public GroupChatSendEditorView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * A view created in code gets no onFinishInflate from an inflater, so this calls it directly;
     * the returned view already has its children and listeners in place.
     */
    public static GroupChatSendEditorView build(Context context) {
        GroupChatSendEditorView_ instance = new GroupChatSendEditorView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the inflated children directly to this view.
            inflate(getContext(), R.layout.view_chat_send_editor, this);
            // Calls onViewChanged(this), because init_ registered this view with this notifier.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs on every call, including ones that skip inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this view's notifier as the current one so the registration below lands in it;
        // the previous notifier is restored at the end of init_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These fields are set in the constructor, before inflation, so afterViews and the click
        // handlers can rely on them.
        imm = ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        app = MainApp_.getInstance();
        groupVideoHandler = GroupVideoHandler_.getInstance_(getContext(), this);
        sequenceGenerator = SequenceGenerator_.getInstance_(getContext(), this);
        duduMessageAction = DuduMessageActions_.getInstance_(getContext(), this);
        analyticsUtils = AnalyticsUtils_.getInstance_(getContext(), this);
        faceUtils = FaceUtils_.getInstance_(getContext(), this);
        config = ConfigHandler_.getInstance_(getContext(), this);
        dbHandler = DBHandler_.getInstance_(getContext(), this);
        faceStatusHandler = FaceStatusHandler_.getInstance_(getContext(), this);
        mInitializeAction = InitializeAction_.getInstance_(getContext(), this);
        // Builds a proxy typed as ILiveActivity over the hosting context.
        liveActivity = ReflectInterfaceProxy.newInstance(ILiveActivity.class, getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static GroupChatSendEditorView build(Context context, AttributeSet attrs) {
        GroupChatSendEditorView_ instance = new GroupChatSendEditorView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static GroupChatSendEditorView build(Context context, AttributeSet attrs, int defStyle) {
        GroupChatSendEditorView_ instance = new GroupChatSendEditorView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * A lookup returns null when the layout lacks that id; a listener is attached only to views
     * that were found. afterViews runs last, after every field is bound.
     */
    public void onViewChanged(HasViews hasViews) {
        funcGameView = hasViews.findViewById(R.id.func_game);
        funcPptView = hasViews.findViewById(R.id.func_ppt);
        btnChatImage = ((TextView) hasViews.findViewById(R.id.btn_chat_image));
        startPptBtn = ((TextView) hasViews.findViewById(R.id.more_item_start_ppt));
        funcInputSwitchView = hasViews.findViewById(R.id.func_input_switch);
        functionRegion = hasViews.findViewById(R.id.id_editview_function_region);
        btnAudio = ((TextView) hasViews.findViewById(R.id.btn_chat_audio));
        editRegion = hasViews.findViewById(R.id.id_edit_region);
        editChat = ((MonitoringEditText) hasViews.findViewById(R.id.edit_chat));
        btnChatSend = ((TextView) hasViews.findViewById(R.id.btn_chat_send));
        btnChatEmoji = ((ImageView) hasViews.findViewById(R.id.btn_chat_emoji));
        if (this.btnAudio != null) {
            this.btnAudio.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    GroupChatSendEditorView_.this.btnRecorderClick();
                }

            });
        }
        if (this.btnChatEmoji!= null) {
            this.btnChatEmoji.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    GroupChatSendEditorView_.this.btnEmojiClick();
                }

            });
        }
        if (this.startPptBtn!= null) {
            this.startPptBtn.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    GroupChatSendEditorView_.this.btnStartPpt();
                }

            });
        }
        // Not kept in a field; looked up only to attach its click listener.
        View viewMoreItemInput = hasViews.findViewById(R.id.more_item_input);
        if (viewMoreItemInput != null) {
            viewMoreItemInput.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    GroupChatSendEditorView_.this.btnMoreItemInputClick();
                }

            });
        }
        if (this.btnChatImage!= null) {
            this.btnChatImage.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    GroupChatSendEditorView_.this.btnImageClick();
                }

            });
        }
        if (this.btnChatSend!= null) {
            this.btnChatSend.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    GroupChatSendEditorView_.this.btnSendMsgClick();
                }

            });
        }
        // Runs once per inflation, because onFinishInflate guards the notify call.
        afterViews();
    }

    @Override
    public void setMessageExtraResp(final DuduMessage message) {
        // post always queues the call to the main thread, even when the caller is already on it,
        // so the superclass body runs later and not inline; callers on other threads can pass a
        // message safely.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GroupChatSendEditorView_.super.setMessageExtraResp(message);
            }

        }
        );
    }

    @Override
    public void delayRestoreVideoButtonState(final View button) {
        // The superclass body runs 800 ms after this call. Each call queues its own runnable and
        // none are cancelled, so two calls restore the button twice.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                GroupChatSendEditorView_.super.delayRestoreVideoButtonState(button);
            }

        }
        , 800);
    }

    @Override
    public void delayToShowEmojiView() {
        // Runs the superclass body 200 ms later on the main thread, which leaves time for other
        // pending UI work to run first.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                GroupChatSendEditorView_.super.delayToShowEmojiView();
            }

        }
        , 200);
    }

    @Override
    public void showUnsendMsg(final String unSendMsg) {
        // Queued to the main thread so the unsent text can be shown from any calling thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GroupChatSendEditorView_.super.showUnsendMsg(unSendMsg);
            }

        }
        );
    }

    @Override
    public void delayToOpenImageChoose() {
        // Runs the image chooser step 500 ms later on the main thread.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                GroupChatSendEditorView_.super.delayToOpenImageChoose();
            }

        }
        , 500);
    }

    @Override
    public void delayToRequestFocus(final EditText editText) {
        // Runs the focus request 100 ms later on the main thread.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                GroupChatSendEditorView_.super.delayToRequestFocus(editText);
            }

        }
        , 100);
    }

    @Override
    public void delayToRequestEditFocusAndSetSelectionCursor(final EditText editText) {
        // Same 100 ms main-thread delay as delayToRequestFocus, for the focus-and-cursor variant.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                GroupChatSendEditorView_.super.delayToRequestEditFocusAndSetSelectionCursor(editText);
            }

        }
        , 100);
    }

    @Override
    public void sendMessageResponse(final DuduMessage message) {
        // Queued to the main thread so a send response arriving on a worker thread can update the
        // views.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GroupChatSendEditorView_.super.sendMessageResponse(message);
            }

        }
        );
    }

    @Override
    public void testBatchSendMessage() {
        // Runs the superclass body on a BackgroundExecutor thread with zero delay, so it never
        // blocks the UI thread; it must not touch views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    GroupChatSendEditorView_.super.testBatchSendMessage();
                } catch (Throwable e) {
                    // Any Throwable from the task goes to the default uncaught-exception handler,
                    // together with the worker thread it was thrown on.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });

    }


}

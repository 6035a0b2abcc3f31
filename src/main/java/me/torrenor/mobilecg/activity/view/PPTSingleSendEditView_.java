/*
 * Completes a PPTSingleSendEditView in two steps with the AndroidAnnotations view API. At
 * construction, init_ assigns the inherited collaborators while its own OnViewChangedNotifier is
 * temporarily current. The first onFinishInflate inflates view_ppt_send_editor into this view and
 * fires that notifier, so onViewChanged stores child views, wires their click handlers and calls
 * afterViews. Overrides of inherited methods route the real work through a main-looper Handler,
 * either immediately or after 100 to 800 ms, or through a BackgroundExecutor task. The static
 * build methods run onFinishInflate themselves, which direct construction would not do.
 */
package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import me.torrenor.mobilecg.views.IconFontTextView;
import me.torrenor.mobilecg.views.MonitoringEditText;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("unchecked")
public class PPTSingleSendEditView_
    extends PPTSingleSendEditView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so a later call, from the framework or from build, neither
     * inflates the layout again nor rebinds views.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Holds only this view's listener registration and is fired from onFinishInflate once the
     * children exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Uses the main looper, so each delayed or posted superclass call executes on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * init_ runs after super so the superclass constructor completes before the inherited fields
     * are filled.
     */
    public PPTSingleSendEditView_(Context context) {
        super(context);
        init_();
    }

    public PPTSingleSendEditView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PPTSingleSendEditView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Calls onFinishInflate directly, because a view made with new is not inflated from XML and
     * would otherwise have no children or listeners.
     */
    public static PPTSingleSendEditView build(Context context) {
        PPTSingleSendEditView_ instance = new PPTSingleSendEditView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the editor layout with this view as its parent, so findViewById on this
            // view can reach the children.
            inflate(getContext(), R.layout.view_ppt_send_editor, this);
            // Must follow inflate; it drives onViewChanged, which looks the children up.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Called on every invocation, including repeats, after any binding has finished.
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this view's notifier while keeping the former one, so the listener registration
        // below is recorded on this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills inherited fields from the context: the input method service, the application
        // object and helper objects obtained per context.
        imm = ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        app = MainApp_.getInstance();
        duduMessageAction = DuduMessageActions_.getInstance_(getContext(), this);
        dbHandler = DBHandler_.getInstance_(getContext(), this);
        faceUtils = FaceUtils_.getInstance_(getContext(), this);
        faceStatusHandler = FaceStatusHandler_.getInstance_(getContext(), this);
        groupVideoHandler = GroupVideoHandler_.getInstance_(getContext(), this);
        config = ConfigHandler_.getInstance_(getContext(), this);
        mInitializeAction = InitializeAction_.getInstance_(getContext(), this);
        analyticsUtils = AnalyticsUtils_.getInstance_(getContext(), this);
        sequenceGenerator = SequenceGenerator_.getInstance_(getContext(), this);
        // Gives the view an ILiveActivity proxy over the hosting context, with calls forwarded by
        // reflection.
        liveActivity = ReflectInterfaceProxy.newInstance(ILiveActivity.class, getContext());
        // Puts the former notifier back, so other views being built keep their registrations apart
        // from this one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Same as build(Context), for callers that pass XML attributes; the base class type is
     * returned.
     */
    public static PPTSingleSendEditView build(Context context, AttributeSet attrs) {
        PPTSingleSendEditView_ instance = new PPTSingleSendEditView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PPTSingleSendEditView build(Context context, AttributeSet attrs, int defStyle) {
        PPTSingleSendEditView_ instance = new PPTSingleSendEditView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Binds the seven stored child fields first, then attaches click handlers, then calls
     * afterViews last, once every reference and listener is set.
     */
    public void onViewChanged(HasViews hasViews) {
        editText = ((MonitoringEditText) hasViews.findViewById(R.id.edit_chat));
        funcGameView = hasViews.findViewById(R.id.func_game);
        btnChatSend = ((IconFontTextView) hasViews.findViewById(R.id.btn_chat_send));
        funcInputSwitchView = hasViews.findViewById(R.id.func_input_switch);
        startPptBtn = ((TextView) hasViews.findViewById(R.id.more_item_start_ppt));
        funcPptView = hasViews.findViewById(R.id.func_ppt);
        btnChatImage = ((TextView) hasViews.findViewById(R.id.btn_chat_image));
        {
            // findViewById gives null for an id missing from the layout, so each handler is set
            // only when its view was found.
            if (startPptBtn != null) {
                startPptBtn.setOnClickListener(new OnClickListener() {

                    public void onClick(View view) {
                        PPTSingleSendEditView_.this.btnStartPpt();
                    }

                });
            }
        }
        {
            if (btnChatSend != null) {
                btnChatSend.setOnClickListener(new OnClickListener() {


                    public void onClick(View view) {
                        PPTSingleSendEditView_.this.btnSendMsgClick();
                    }

                });
            }
        }
        {
            // This view and the others found inside these blocks are not stored in fields; they
            // are looked up only to attach a click handler.
            View view = hasViews.findViewById(R.id.btn_chat_audio);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    public void onClick(View view) {
                        PPTSingleSendEditView_.this.btnRecorderClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_chat_emoji);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    public void onClick(View view) {
                        PPTSingleSendEditView_.this.btnEmojiClick();
                    }

                });
            }
        }
        {
            if (btnChatImage!= null) {
                btnChatImage.setOnClickListener(new OnClickListener() {


                    public void onClick(View view) {
                        PPTSingleSendEditView_.this.btnImageClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.more_item_input);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    public void onClick(View view) {
                        PPTSingleSendEditView_.this.btnMoreItemInputClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_place_click);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    public void onClick(View view) {
                        PPTSingleSendEditView_.this.closeKeyboard();
                    }

                });
            }
        }
        afterViews();
    }

    /**
     * Runs the superclass method 500 ms later on the UI thread. Pending calls are never cancelled
     * here, so repeated calls each run.
     */
    @Override
    public void delayToOpenImageChoose() {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                PPTSingleSendEditView_.super.delayToOpenImageChoose();
            }
        }, 500);
    }

    /**
     * Posts without delay, so the superclass method runs on the UI thread after this method
     * returns, in posting order with other immediate posts.
     */
    @Override
    public void setMessageExtraResp(final DuduMessage message) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                PPTSingleSendEditView_.super.setMessageExtraResp(message);
            }
        });
    }

    /**
     * Defers the superclass call by 100 ms, using the EditText captured at call time.
     */
    @Override
    public void delayToRequestEditFocusAndSetSelectionCursor(final EditText editText) {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                PPTSingleSendEditView_.super.delayToRequestEditFocusAndSetSelectionCursor(editText);
            }
        }, 100);
    }

    /**
     * Also waits 100 ms, so it runs after any earlier call on this handler that has the same or a
     * shorter delay.
     */
    @Override
    public void delayToRequestFocus(final EditText editText) {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                PPTSingleSendEditView_.super.delayToRequestFocus(editText);
            }
        }, 100);
    }

    /**
     * Waits 800 ms before the superclass acts on the given button, longer than any other delay
     * here.
     */
    @Override
    public void delayRestoreVideoButtonState(final View button) {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                PPTSingleSendEditView_.super.delayRestoreVideoButtonState(button);
            }
        }, 800);
    }

    /**
     * Posts immediately, handing the captured text to the superclass on the UI thread.
     */
    @Override
    public void showUnsendMsg(final String msgCon) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                PPTSingleSendEditView_.super.showUnsendMsg(msgCon);
            }
        });
    }

    /**
     * Defers the superclass call by 200 ms, after any 100 ms calls posted at the same moment.
     */
    @Override
    public void delayToShowEmojiView() {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                PPTSingleSendEditView_.super.delayToShowEmojiView();
            }
        }, 200);
    }

    /**
     * Moves the superclass body off the caller's thread into a BackgroundExecutor task, so it does
     * not run on the UI thread.
     */
    @Override
    public void testBatchSendMessage() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PPTSingleSendEditView_.super.testBatchSendMessage();
                } catch (Throwable e) {
                    // Throwables from the superclass body go to the process-wide default
                    // uncaught-exception handler, together with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),e);
                }
            }
        });
    }

}

/*
 * Prepares a PPTGroupSendEditView in two phases using the AndroidAnnotations view-binding API.
 * Each constructor runs init_, which fills the inherited service and helper fields while this
 * view's own notifier is installed. onFinishInflate then inflates view_ppt_send_editor one time
 * and fires that notifier, whose callback onViewChanged binds child views, attaches click handlers
 * and finally calls afterViews. Several inherited methods are overridden so their bodies run later
 * on the main thread, some after a fixed delay, and testBatchSendMessage is moved to a background
 * task. Code that creates the view directly should go through a build method so the inflation step
 * is not skipped.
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
public class PPTGroupSendEditView_
  extends PPTGroupSendEditView
  implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and views are bound only on the first call,
     * whether that call comes from XML inflation or from build.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier: init_ registers this view on it, and onFinishInflate fires it so that
     * onViewChanged runs against the inflated children.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so every Runnable posted through it runs on the UI thread,
     * whatever thread called the overriding method.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Each constructor lets the superclass finish first, then runs init_ so the inherited fields
     * are set before onFinishInflate can use them.
     */
    public PPTGroupSendEditView_(Context context) {
        super(context);
        init_();
    }

    public PPTGroupSendEditView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PPTGroupSendEditView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * For views created in code: onFinishInflate is called here so the layout exists and click
     * handlers are attached before the caller receives the view.
     */
    public static PPTGroupSendEditView build(Context context) {
        PPTGroupSendEditView_ instance = new PPTGroupSendEditView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_ppt_send_editor, this);
            // Calls onViewChanged with this view as the HasViews source; it must come after
            // inflate, or every findViewById there would return null.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs on every call, after binding, so it sees the bound child
        // fields.
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier the current one and keeps the former one, so the registration
        // below lands on this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The assignments that follow fill inherited fields: the input method service, the
        // application object, and helper and handler objects obtained with this context.
        imm = ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        app = MainApp_.getInstance();
        faceStatusHandler = FaceStatusHandler_.getInstance_(getContext(), this);
        analyticsUtils = AnalyticsUtils_.getInstance_(getContext(), this);
        groupVideoHandler = GroupVideoHandler_.getInstance_(getContext(), this);
        mInitializeAction = InitializeAction_.getInstance_(getContext(), this);
        dbHandler = DBHandler_.getInstance_(getContext(), this);
        duduMessageAction = DuduMessageActions_.getInstance_(getContext(), this);
        sequenceGenerator = SequenceGenerator_.getInstance_(getContext(), this);
        faceUtils = FaceUtils_.getInstance_(getContext(), this);
        config = ConfigHandler_.getInstance_(getContext(), this);
        // Wraps the hosting context in an ILiveActivity proxy, so the view reaches the context's
        // ILiveActivity methods through reflection.
        liveActivity = ReflectInterfaceProxy.newInstance(ILiveActivity.class, getContext());
        // Restores the former notifier so that views built afterwards, or an enclosing one still
        // being built, keep their own registrations.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PPTGroupSendEditView build(Context context, AttributeSet attrs) {
        PPTGroupSendEditView_ instance = new PPTGroupSendEditView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PPTGroupSendEditView build(Context context, AttributeSet attrs, int defStyle) {
        PPTGroupSendEditView_ instance = new PPTGroupSendEditView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Runs once per inflation: it looks up the stored child views, attaches listeners, and calls
     * afterViews last so the base class sees every field and handler in place.
     */
    public void onViewChanged(HasViews hasViews) {
        btnChatSend = ((IconFontTextView) hasViews.findViewById(R.id.btn_chat_send));
        funcGameView = hasViews.findViewById(R.id.func_game);
        editText = ((MonitoringEditText) hasViews.findViewById(R.id.edit_chat));
        funcInputSwitchView = hasViews.findViewById(R.id.func_input_switch);
        funcPptView = hasViews.findViewById(R.id.func_ppt);
        startPptBtn = ((TextView) hasViews.findViewById(R.id.more_item_start_ppt));
        btnChatImage = ((TextView) hasViews.findViewById(R.id.btn_chat_image));
        {
            // A lookup returns null when the layout lacks that id, so each listener is attached
            // only when its view exists.
            if (btnChatSend != null) {
                btnChatSend.setOnClickListener(new OnClickListener() {


                    public void onClick(View view) {
                        PPTGroupSendEditView_.this.btnSendMsgClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.more_item_input);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    public void onClick(View view) {
                        PPTGroupSendEditView_.this.btnMoreItemInputClick();
                    }

                });
            }
        }
        {
            if (btnChatImage!= null) {
                btnChatImage.setOnClickListener(new OnClickListener() {


                    public void onClick(View view) {
                        PPTGroupSendEditView_.this.btnImageClick();
                    }

                });
            }
        }
        {
            if (startPptBtn!= null) {
                startPptBtn.setOnClickListener(new OnClickListener() {


                    public void onClick(View view) {
                        PPTGroupSendEditView_.this.btnStartPpt();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_chat_audio);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    public void onClick(View view) {
                        PPTGroupSendEditView_.this.btnRecorderClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_chat_emoji);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    public void onClick(View view) {
                        PPTGroupSendEditView_.this.btnEmojiClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rl_place_click);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    public void onClick(View view) {
                        PPTGroupSendEditView_.this.closeKeyboard();
                    }

                });
            }
        }
        afterViews();
    }

    /**
     * Posts with no delay, so the superclass runs on the UI thread on a later loop turn, after
     * this method has returned.
     */
    @Override
    public void setMessageExtraResp(final DuduMessage message) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                PPTGroupSendEditView_.super.setMessageExtraResp(message);
            }
        });
    }

    /**
     * Defers the superclass call by 100 ms on the UI thread, using the EditText reference captured
     * when the call was made.
     */
    @Override
    public void delayToRequestEditFocusAndSetSelectionCursor(final EditText editText) {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                PPTGroupSendEditView_.super.delayToRequestEditFocusAndSetSelectionCursor(editText);
            }
        }, 100);
    }

    @Override
    public void delayToRequestFocus(final EditText editText) {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                PPTGroupSendEditView_.super.delayToRequestFocus(editText);
            }
        }, 100);
    }

    /**
     * Waits 500 ms before running the superclass method. All delays share one handler, so calls
     * with 100, 200, 500 and 800 ms run in order of due time, not in the order they were made.
     */
    @Override
    public void delayToOpenImageChoose() {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                PPTGroupSendEditView_.super.delayToOpenImageChoose();
            }
        }, 500);
    }

    /**
     * Defers the superclass call by 800 ms, the longest delay here, passing the given button.
     */
    @Override
    public void delayRestoreVideoButtonState(final View button) {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                PPTGroupSendEditView_.super.delayRestoreVideoButtonState(button);
            }
        }, 800);
    }

    /**
     * Defers the superclass call by 200 ms. Two quick calls schedule two runs, because nothing
     * here removes a Runnable that is still pending.
     */
    @Override
    public void delayToShowEmojiView() {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                PPTGroupSendEditView_.super.delayToShowEmojiView();
            }
        }, 200);
    }

    /**
     * Posts immediately to the UI thread, so the text reaches the superclass only after this
     * method returns.
     */
    @Override
    public void showUnsendMsg(final String unSendMsg) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                PPTGroupSendEditView_.super.showUnsendMsg(unSendMsg);
            }
        });
    }

    /**
     * Runs the superclass body on a BackgroundExecutor thread, so the caller, even the UI thread,
     * is not blocked while it runs.
     */
    @Override
    public void testBatchSendMessage() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PPTGroupSendEditView_.super.testBatchSendMessage();
                } catch (Throwable e) {
                    // Any Throwable from the superclass body is passed to the process-wide default
                    // handler, together with the worker thread, instead of ending inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),e);
                }
            }
        });
    }

}

/*
 * Runs the bottom input bar shared by chat and call screens: a text box with at-mention and emoji
 * spans, a lazily built emoji panel and a lazily built audio/video/face recorder panel, both
 * placed below the edit region. Keyboard state is inferred in onGlobalLayout from how much the
 * root view shrank. When the keyboard is up, the emoji and recorder buttons first close it and
 * then open their panel after a delay; when the keyboard appears, any open panel is closed without
 * animation. Panels slide by animating this view's bottom margin or its translationY. Text sends
 * build a DuduMessage that goes out through setMessageExtraResp, and onExit clears listeners and
 * removes both panels.
 */
package me.torrenor.mobilecg.activity.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.DuduMessageActions;
import me.torrenor.mobilecg.actions.InitializeAction;
import me.torrenor.mobilecg.actions.interfaces.IDuduMessageActions;
import me.torrenor.mobilecg.actions.interfaces.IInitializeAction;
import me.torrenor.mobilecg.activity.view.interfaces.ILiveActivity;
import me.torrenor.mobilecg.activity.view.interfaces.KeyboardStateListener;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.constant.RecorderMode;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.database.entity.ConversationType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.FaceStatusHandler;
import me.torrenor.mobilecg.handler.GroupVideoHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IFaceStatusHandler;
import me.torrenor.mobilecg.handler.interfaces.IGroupVideoHandler;
import me.torrenor.mobilecg.listener.OnAudioRecordedListener;
import me.torrenor.mobilecg.listener.OnVideoRecorderListener;
import me.torrenor.mobilecg.listener.SceneStatusListener;
import me.torrenor.mobilecg.richedit.TagAt;
import me.torrenor.mobilecg.richedit.spans.AtSpan;
import me.torrenor.mobilecg.spans.SizableImageSpan;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.AudioRecordHelper_;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.FuncList;
import me.torrenor.mobilecg.util.HexUtil;
import me.torrenor.mobilecg.util.SequenceGenerator;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IAudioRecordHelper;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.ISequenceGenerator;
import me.torrenor.mobilecg.views.MonitoringEditText;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

/**
 * 基本的消息发送界面
 * 用于包含基本的编辑框、按钮和录音界面
 */
@EViewGroup
public abstract class BaseSendEditorView extends BaseRelativeLayout implements OnAudioRecordedListener,
        EmojiPanel.DynamicEmojiSelectListener, OnVideoRecorderListener,
        MonitoringEditText.OnKeyPreImeListener, MonitoringEditText.OnSelectionChangeListener {
    /**
     * Duration in milliseconds of the slide animation used by animatePanel for both the emoji
     * panel and the recorder panel.
     */
    private static final int DUR_ANIM_OPEN = 200;

    @App
    MainApp app;
    @SystemService
    InputMethodManager imm;

    @Bean(AnalyticsUtils.class)
    static IAnalyticsUtils analyticsUtils;
    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;
    @Bean(InitializeAction.class)
    IInitializeAction mInitializeAction;
    @Bean(SequenceGenerator.class)
    ISequenceGenerator sequenceGenerator;
    @Bean(DBHandler.class)
    IDBHandler dbHandler;
    @Bean(GroupVideoHandler.class)
    IGroupVideoHandler groupVideoHandler;
    @Bean(FaceStatusHandler.class)
    IFaceStatusHandler faceStatusHandler;
    @Bean(DuduMessageActions.class)
    IDuduMessageActions duduMessageAction;
    @Bean(ConfigHandler.class)
    IConfig config;

    @ViewById(R.id.more_item_start_ppt)
    TextView startPptBtn;
    @ViewById(R.id.btn_chat_image)
    TextView btnChatImage;
    @ViewById(R.id.func_ppt)
    View funcPptView;
    @ViewById(R.id.func_game)
    View funcGameView;
    @ViewById(R.id.func_input_switch)
    View funcInputSwitchView;

    @ContextEvent
    protected ILiveActivity liveActivity;

    /**
     * Written only by onKeyBoardShow and onKeyBoardHide. The emoji, recorder and image buttons
     * read it to decide whether to close the keyboard first and open their target after a delay.
     */
    protected boolean isKeyboardShow = false;
    protected EmojiPanel baseEmojiPanel;
    protected MonitoringEditText baseEditChat; // 输入框
    protected TextView baseBtnSend; // 发送按钮
    protected TextView baseBtnRecorder; // 录音切换按钮
    protected RelativeLayout chatView;
    protected ImageView baseBtnEmoji; // 表情切换
    protected KeyboardStateListener keyboardStateListener;// 键盘状态监听  
    protected EmojiPnanelListener emojiPnanelListener;
    protected Activity activity;
    /**
     * Chooses which remembered tab the recorder panel reopens on: any mode other than NORMAL reads
     * getLastShareRecordTab, NORMAL reads getLastRecordTab.
     */
    protected RecorderMode recorderMode = RecorderMode.NORMAL;
    /**
     * Volatile because testBatchSendMessage reads it on a background thread while
     * onDetachedFromWindow writes it on the UI thread.
     */
    protected volatile boolean cancelBatch = false;
    protected MessageAddListener messageAddListener; // 消息添加监听器
    protected int editChatMaxHeight; // 文本输入框的最大高度

    /**
     * Set by onExit. Once set, the delayed recorder-show runnable does nothing, and a show
     * animation that ends afterwards takes the teardown branch.
     */
    boolean exit = false;

    private boolean videoChatMode = false; // 是否为视频聊天模式
    /**
     * Records the requested emoji state, which can run ahead of the panel's visibility.
     * onEmojiButtonClick sets it before the delayed show so that onKeyBoardHide keeps the function
     * bar hidden and multi-line mode on in the meantime.
     */
    private boolean isAddEmoji = false; // 是否添加表情
    private boolean isAddRecorderView = false;

    protected VideoAudioRecorderView videoAudioRecorderView;
    /**
     * 录音Helper类
     */
    IAudioRecordHelper audioRecordHelper;

    /**
     * base布局容器
     */
    protected View baseEditRegion;
    /**
     * 视频聊天界面表情等功能容器
     */
    protected View baseFunctionRegion;

    /**
     * Tab layout given to configTabs when the recorder panel is first built. configRecorderTabs
     * replaces it, but the change only takes effect if it happens before that first build.
     */
    private int[] recorderTabConfigArray = new int[]{0, 1};

    public void setKeyboardStateListener(KeyboardStateListener keyboardStateListener) {
        this.keyboardStateListener = keyboardStateListener;
    }

    public void setEmojiPanelStateListener(EmojiPnanelListener emojiPnanelListener) {
        this.emojiPnanelListener = emojiPnanelListener;
    }

    public void setSceneStatusListener(SceneStatusListener sceneStatusListener) {
        this.sceneStatusListener = sceneStatusListener;
    }

    public BaseSendEditorView(Context context) {
        super(context);
    }

    public BaseSendEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSendEditorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must run after baseEditChat is assigned, since every step here dereferences it.
     * editChatMaxHeight is read first because enableEditTextMultiLine uses it. getContext() is
     * cast to Activity, so this view must live directly in an Activity context.
     * setVideoChatMode(false) sets the starting visibility of the edit and function regions.
     */
    public void afterViews() {
        editChatMaxHeight = getResources().getDimensionPixelSize(R.dimen.chat_bottom_edit_h_max);
        initEditText(baseEditChat);
        enableEditTextMultiLine(false);
        setClickable(true);
        activity = (Activity) getContext();
        setVideoChatMode(false);
        isEditTextReady = false;
        baseEditChat.setSelectionChangeListener(this);
    }

    /**
     * Empty hook for subclasses.
     */
    protected void configFuncButtons() {
    }

    protected SceneStatusListener sceneStatusListener;

    /**
     * 插入图片
     */
    @Click(R.id.btn_chat_image)
    void btnImageClick() {
        // The click is dropped whenever Utils.isFastDoubleClick returns true for this key. The
        // other buttons pass their own keys.
        if (!Utils.isFastDoubleClick("ChatActivity_image_add_click")) {
            onChooseImageButtonClick();
        }
    }

    /**
     * 开始ppt分享
     */
    @Click(R.id.more_item_start_ppt)
    void btnStartPpt() {
        // During a game-mode call, a peer whose version is not bigger than 3.8.0 only gets a
        // toast. In every other case the scene listener, if one is set, is told to prepare scene
        // 1.
        CallState callState = CallState.getInstance();
        if (callState.isGameMode() && !callState.isVersionBigger("3.8.0", false)) {
            app.toast(R.string.tip_peer_version_not_support_ppt_from_game_call);
        } else {
            if (sceneStatusListener != null) {
                sceneStatusListener.onPrepareScene(1);
            }
        }
    }

    /**
     * 创建表情面板
     */
    protected void createEmojiPanel() {
        // Created once and then reused. It is added with a fixed height below R.id.id_edit_region
        // and starts GONE, so the first show can animate it in. onExit nulls the field, which
        // makes the next call build a fresh panel.
        if (baseEmojiPanel == null) {
            baseEmojiPanel = EmojiPanel_.build(getContext());
            baseEmojiPanel.setEditText(baseEditChat);
            baseEmojiPanel.setDynamicEmojiSelectListener(this);
            int height = getResources().getDimensionPixelSize(R.dimen.chat_face_out_h);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height);
            lp.addRule(RelativeLayout.BELOW, R.id.id_edit_region);
            addView(baseEmojiPanel, lp);
            baseEmojiPanel.setVisibility(View.GONE);
        }
    }

    /**
     * 添加录音按钮容器
     */
    protected void initVideoAudioRecorderView() {
        // Built only once. It is added GONE below the edit region and configured with
        // recorderTabConfigArray, and this view listens to its audio, video and face sub-views. If
        // setChatView was called earlier, the stored chat view is passed on here; later calls to
        // setChatView forward it directly.
        if (videoAudioRecorderView == null) {
            // init
            videoAudioRecorderView = VideoAudioRecorderView_.build(getContext());
            videoAudioRecorderView.setRecorderMode(recorderMode);
            int h = getResources().getDimensionPixelSize(R.dimen.video_audio_recorder_view_h);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, h);
            lp.addRule(RelativeLayout.BELOW, R.id.id_edit_region);
            addView(videoAudioRecorderView, lp);
            videoAudioRecorderView.setVisibility(View.GONE);

            // settings
            videoAudioRecorderView.configTabs(recorderTabConfigArray);
            AudioRecordView audioRecordView = videoAudioRecorderView.getAudioRecordView();
            if (audioRecordView != null) {
                audioRecordView.setOnAudioRecordedListener(this);
            }
            VideoRecorderView videoRecorderView = videoAudioRecorderView.getVideoRecorderView();
            if (videoRecorderView != null) {
                videoRecorderView.setOnVideoRecordeListener(this);
            }
            FaceRecorderView faceRecorderView = videoAudioRecorderView.getFaceRecorderView();
            if (faceRecorderView != null) {
                faceRecorderView.setOnVideoRecordeListener(this);
            }
            if (chatView != null) {
                videoAudioRecorderView.setChatView(chatView);
            }
            videoAudioRecorderView.setEditView(this);
        }
    }

    /**
     * Empty hooks for subclasses that style the video button while it is pressed and restore it
     * afterwards.
     */
    protected void onVideoButtonPressed(View videoButton) {
    }

    protected void onVideoButtonBeNormal(View videoButton) {

    }

    /**
     * Runs on the UI thread 800 ms after the call and restores the button through the subclass
     * hook.
     */
    @UiThread(delay = 800)
    void delayRestoreVideoButtonState(View videoButton) {
        onVideoButtonBeNormal(videoButton);
    }

    /**
     * 初始化录音按钮
     *
     * @param button 要添加事件的按钮
     */
    protected void initAudioRecorderButton(View button) {
        // Once this helper is set, stopRecord and isAudioRecording use it in preference to the
        // recorder panel's AudioRecordView.
        audioRecordHelper = AudioRecordHelper_.getInstance_(getContext());
        audioRecordHelper.initAudioRecorderButton(button);
        audioRecordHelper.setOnAudioRecordedListener(this);
    }

    @Override
    public void onAudioRecorded(int duration, String audioPath) {
        // The base class only logs the result. Subclasses override this to send the recording.
        Utils.debugFormat("onAudioRecorded duration: %d audio path: %s", duration, audioPath);
    }

    /**
     * 切换到输入状态
     */
    @Click(R.id.more_item_input)
    void btnMoreItemInputClick() {
        // Does nothing while the live activity reports a call in progress.
        if (!Utils.isFastDoubleClick("open_keyboard") && !liveActivity.isCalling()) {
            openKeyboard(baseEditChat);
        }
    }

    public void onAtContactsSelected(int resultCode, Intent data) {
        // 添加at的人之后,打开输入法
        delayOpenKeyboard(isVideoChatMode() ? 600 : 500);
        if (resultCode == Activity.RESULT_OK) {
            @SuppressWarnings("unchecked")
            List<DuduContact> contacts = (List<DuduContact>) data.getSerializableExtra("selected_contacts");
            if (contacts != null) {
                // Each selected contact is inserted at the current cursor in list order, and each
                // insert moves the cursor along, so the tags end up in sequence.
                FuncList.from(contacts).iterate(contact -> {
                    addAtContactInEditText(contact);
                });
            }
        }
    }

    /**
     * 延迟打开键盘
     *
     * @param delayTime 延迟时间
     */
    protected void delayOpenKeyboard(long delayTime) {
        // Posted on this view, so it runs on the UI thread after the delay. Nothing here cancels
        // it.
        postDelayed(() -> {
            openKeyboard();
        }, delayTime);
    }

    /**
     * 打开键盘，并延迟获取焦点
     */
    protected void openKeyboard() {
        if (baseEditChat != null) {
            // toggleSoftInputFromWindow flips the soft keyboard state, so calling this while the
            // keyboard is already up can hide it.
            imm.toggleSoftInputFromWindow(baseEditChat.getWindowToken(),
                    InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_NOT_ALWAYS);

            // Unlike openKeyboard(EditText), this keeps the cursor where it was instead of moving
            // it to the end.
            delayToRequestEditFocusAndSetSelectionCursor(baseEditChat);
        }
    }

    @UiThread(delay = 100)
    void delayToRequestEditFocusAndSetSelectionCursor(EditText editText) {
        // The caret position is read before requestFocus and put back afterwards, so gaining focus
        // does not move it.
        int cursorPos = editText.getSelectionStart();
        editText.requestFocus();
        editText.setSelection(cursorPos);
    }

    /**
     * If the character just before the cursor is '@', it is replaced by the tag XML. For example,
     * "hi @" with the cursor at 4 has index 3..4 replaced. Otherwise, including at cursor 0, the
     * tag is inserted at the cursor.
     */
    protected void addAtContactInEditText(DuduContact contact) {
        int cursorPos = baseEditChat.getSelectionStart();
        String text = baseEditChat.getText().toString();
        Editable editable = baseEditChat.getEditableText();
        String atStr = new TagAt().setContact(contact).getXml();
        if (cursorPos > 0) {
            int indexOfAt = cursorPos - 1;
            if (text.charAt(indexOfAt) == '@') {
                // replace the typed @ with the at tag
                editable.replace(indexOfAt, cursorPos, atStr);
            } else {
                // insert the at tag at the cursor
                editable.insert(cursorPos, atStr);
            }
        } else {
            editable.insert(cursorPos, atStr);
        }
    }

    /**
     * Opens the keyboard and, 100 ms later, focuses the field and moves the cursor to the end of
     * the text.
     */
    protected void openKeyboard(EditText editText) {
        if (editText != null) {
            imm.toggleSoftInputFromWindow(editText.getWindowToken(),
                    InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_NOT_ALWAYS);
            delayToRequestFocus(editText);
        }
    }

    @UiThread(delay = 100)
    void delayToRequestFocus(EditText editText) {
        editText.requestFocus();
        editText.setSelection(editText.length());
    }

    /**
     * 发送动态表情
     */
    @Override
    public void onDynamicEmojiSelected(String alias) {
        // A dynamic emoji is sent straight away as a text message carrying its alias. It never
        // goes into the edit box.
        sendTextMessage(alias);
    }

    /**
     * Kept in a field so that onExit can remove exactly this watcher.
     */
    private TextWatcher textWatcher;

    protected void initEditText(MonitoringEditText editText) {
        // The 5000-character limit here matches the cap that onTextChange enforces when text
        // arrives another way.
        faceUtils.filterEditTextWithLength(editText, 5000);
        editText.setKeyPreImeListener(this);
        // Only a hardware-keyboard Enter ACTION_UP is consumed, and it sends the text.
        // onEditTextKeyPreIme deliberately leaves that event unconsumed so that it reaches this
        // listener. Every other key returns false and is handled normally.
        editText.setOnKeyListener((v, keyCode, event) -> {
            boolean consumed = true;

            if (isHardKeyboard && keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                sendOneTextMessage(editText);
            } else {
                consumed = false;
            }

            return consumed;
        });

        editText.setCopyPasteListener(new MonitoringEditText.CopyPasteListener() {
            @Override
            public void onTextCopy() {
            }

            @Override
            public void onTextCut() {
            }

            @Override
            public void onTextPaste() {
                // After a paste, the whole text is run through faceUtils again so that pasted
                // codes turn into spans. The cursor then moves to the end, whatever the paste
                // position was.
                editText.setText(faceUtils.decodeTextInEditText(editText.getText(), editText, true));
                editText.setSelection(editText.getText().length());
            }
        });

        // Every text change, whether from typing, clearing or setText, goes through onTextChange
        // and then the afterTextChange hook.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextChange(editText);
            }

            @Override
            public void afterTextChanged(Editable s) {
                BaseSendEditorView.this.afterTextChange(editText);
            }
        };
        // 保存TextWatcher以便退出时移除
        editText.addTextChangedListener(textWatcher);
    }

    private boolean isHardKeyboard;

    public void setHardKeyboard(boolean isHardKeyboard) {
        this.isHardKeyboard = isHardKeyboard;
    }

    /**
     * Empty text only produces a toast. Otherwise the text is sent and the field cleared, which
     * fires the watcher and swaps the send button back. restartInput then makes the IME drop any
     * composing state it still holds for the old text.
     */
    protected void sendOneTextMessage(EditText editText) {
        if (editText != null) {
            String str = editText.getText().toString();
            if (TextUtils.isEmpty(str)) {
                app.toast(R.string.need_content);
            } else {
                sendTextMessage(str);
                editText.getText().clear();
                imm.restartInput(editText);
            }
        }
    }

    @Click(R.id.btn_chat_audio)
    void btnRecorderClick() {
        if (!Utils.isFastDoubleClick("group_send_recorder_click")) {
            onRecorderButtonClick();
        }
    }

    @Click(R.id.more_item_send)
    void btnSendMsgClick() {
        if (!Utils.isFastDoubleClick("ChatActivity_audio_add_click")) {
            sendOneTextMessage(baseEditChat);
        }
    }

    @Click(R.id.more_item_expression)
    void btnEmojiClick() {
        if (!Utils.isFastDoubleClick("ChatActivity_emoji_add_click")) {
            onEmojiButtonClick();
        }
    }

    @Background
    void testBatchSendMessage() {
        // Runs off the UI thread and sends up to 1000 messages of the form "<i>[smile][video]" 50
        // ms apart. cancelBatch is checked only after each send, and nothing resets it, so once it
        // is set a new run stops after its first message.
        for (int i = 0; i < 1000; i++) {
            Utils.debug("debug:sendMessage testBatchSendMessage : " + i);
            sendTextMessage(String.valueOf(i) + "[smile][video]");
            Utils.sleep(50);
            if (cancelBatch) {
                Utils.debug("debug:sendMessage testBatchSendMessage cancel : " + i);
                break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running testBatchSendMessage loop once this view leaves the window.
        cancelBatch = true;
    }

    /**
     * Empty hook. Subclasses turn text into a message, usually through the five-argument overload.
     */
    protected void sendTextMessage(String str) {
    }

    public void showOrHideFacesView(boolean show) {
        showOrHideFacesView(show, true);
    }

    /**
     * The panel is created if needed, emojis are checked, and isAddEmoji is updated before the
     * early return, so the flag follows the request even when the panel is already in that state.
     * Without animation only the visibility and translation change. With animation the bottom
     * margin is driven through animatePanel, and listeners are told before either path runs.
     */
    public void showOrHideFacesView(boolean show, boolean needAnim) {
        createEmojiPanel();

        // 检查动态表情
        mInitializeAction.checkEmoji();
        isAddEmoji = show;
        baseEmojiPanel.initEmojiPanel();
        boolean isFaceVisible = isFaceShow();

        if (show && isFaceVisible || (!show && !isFaceVisible)) {
            return;
        }

        doMoreWorkOnEmojiPanelShowOrHide(show);

        if (show && emojiPnanelListener != null) {
            emojiPnanelListener.onEmojiPannelShow();
        } else if (!show && emojiPnanelListener != null) {
            emojiPnanelListener.onEmojiPannelHide();
        }

        if (!needAnim) {
            setTranslationY(0);
            baseEmojiPanel.setVisibility(show ? View.VISIBLE : View.GONE);
            return;
        }

        // With h = 600 px, showing animates y from 0 to 600, and the default updater sets the
        // bottom margin to -(600 - y). The margin therefore rises from -600 to 0 and the panel
        // slides up into view. Hiding runs the same range in reverse.
        int h = app.getPxFromDp(R.dimen.chat_face_out_h);
        int tStart = show ? 0 : h, tEnd = show ? h : 0;
        animatePanel(tStart, tEnd, h, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                baseEmojiPanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After a hide, the panel is gone, the margin and translation are back to zero,
                // and the keyboard is reopened for typing.
                if (!show) {
                    if (baseEmojiPanel != null) {
                        baseEmojiPanel.setVisibility(View.GONE);
                    }
                    setChatMenuBottomMargin(0);
                    setTranslationY(0);

                    // 会话界面表情区域隐藏时，打开输入法，且需要重新获取焦点
                    openKeyboard(baseEditChat);
                }
            }
        }, null);
    }

    /**
     * Animates an int from start to end over DUR_ANIM_OPEN with deceleration. A custom update
     * listener replaces the default bottom-margin updater; the recorder panel uses one to drive
     * translationY instead.
     */
    private void animatePanel(int start, int end, final int height, Animator.AnimatorListener listener,
                              ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
        ValueAnimator anim = ValueAnimator.ofInt(start, end);
        anim.setDuration(DUR_ANIM_OPEN);
        anim.setInterpolator(new DecelerateInterpolator());
        if (animatorUpdateListener != null) {
            anim.addUpdateListener(animatorUpdateListener);
        } else {
            anim.addUpdateListener(value -> {
                int y = (Integer) value.getAnimatedValue();
                int bottom = -(height - y);
                setChatMenuBottomMargin(bottom);
            });
        }
        anim.addListener(listener);
        anim.start();
    }

    /**
     * Casts the layout params to RelativeLayout.LayoutParams, so this view must sit inside a
     * RelativeLayout. A negative value pushes the view below its parent's bottom edge.
     */
    final void setChatMenuBottomMargin(int bottom) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
        lp.bottomMargin = bottom;
        this.setLayoutParams(lp);
    }

    /**
     * setSingleLine can move the caret, so the position is saved first and restored afterwards.
     * The max height is applied only when multi-line is turned on.
     */
    protected void enableEditTextMultiLine(boolean enable) {
        EditText editText = baseEditChat;
        if (editText != null) {
            int cursorPos = editText.getSelectionStart();
            if (enable) {
                editText.setSingleLine(false);
                editText.setMaxHeight(editChatMaxHeight);
            } else {
                editText.setSingleLine(true);
            }
            editText.setSelection(cursorPos);
        }
    }

    /**
     * Swaps the emoji button icon between switch-to-input and emoji. On show it also enables
     * multi-line text and hides the function bar. On hide only the icon changes.
     */
    protected void doMoreWorkOnEmojiPanelShowOrHide(boolean show) {
        if (baseBtnEmoji != null) {
            int i = show ? R.drawable.ic_bottom_switch_input : R.drawable.ic_bottom_emoji;
            baseBtnEmoji.setBackgroundResource(i);
        }
        if (show) {
            enableEditTextMultiLine(true);
            showFunctionBar(false);
        }
    }

    /**
     * Cleared by afterViews, by onExit and when a non-empty draft is restored, and set by
     * onShowUnsendMsg when the draft is empty.
     */
    protected boolean isEditTextReady;

    @UiThread
    public void showUnsendMsg(String unSendMsg) {
        onShowUnsendMsg(unSendMsg);

        TextView btnSend = baseBtnSend;
        EditText editChat = baseEditChat;
        if (btnSend != null && editChat != null) {
            if (TextUtils.isEmpty(unSendMsg)) {
                btnSend.setEnabled(false);
                editChat.setText("");
            } else {
                editChat.getText().clear();
                isEditTextReady = false;
                editChat.getText().append(unSendMsg);
                btnSend.setEnabled(unSendMsg.length() > 0);
            }
        }
    }

    protected void onShowUnsendMsg(String unSendMsg) {
        if (TextUtils.isEmpty(unSendMsg)) {
            isEditTextReady = true;
        }
    }

    /**
     * The need_camera extra is true only when the call state is Idle.
     */
    protected void openImageChoose(Activity activity, Fragment fragment) {
        if (!Utils.isFastDoubleClick("openImageChoose")) {
            // The result is routed to onImageChooseResult. The activity
            // is used when present, otherwise the fragment. If nothing handles the action, the
            // error is logged and nothing else happens.
            Intent intent = new Intent("me.torrenor.mobilecg_ACTION_PICK_MULTI");
            intent.putExtra("need_camera", needCameraInImageChoose());
            try {
                if (activity != null) {
                    activity.startActivityForResult(intent, ReqCode.GALLERY);
                } else if (fragment != null) {
                    fragment.startActivityForResult(intent, ReqCode.GALLERY);
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean needCameraInImageChoose() {
        return CallState.getInstance().isStatus(CallState.Status.Idle);
    }

    /**
     * RESULT_OK with at least one path sends the images. RESULT_OK with no paths, or any unknown
     * result code, shows a load-failure toast. RESULT_CANCELED is silent.
     */
    public void onImageChooseResult(int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                String[] paths = data.getStringArrayExtra("all_path");
                if (paths != null && paths.length >= 1) {
                    sendImage(paths);
                } else {
                    app.toast(R.string.tips_image_load_fail);
                }
                break;
            case Activity.RESULT_CANCELED:
                break;
            default:
                app.toast(R.string.tips_image_load_fail);
                break;
        }
    }

    protected void sendImage(String[] files) {
    }

    /**
     * Uses the helper when one exists, which also dismisses its state window. Otherwise it stops
     * the recorder panel's audio view, if that panel and view exist.
     */
    public void stopRecord(boolean cancel) {
        if (audioRecordHelper != null) {
            audioRecordHelper.stopRecord(cancel);
            audioRecordHelper.dismissAudioRecordStateWindow();
        } else if (videoAudioRecorderView != null) {
            AudioRecordView audioRecordView = videoAudioRecorderView.getAudioRecordView();
            if (audioRecordView != null) {
                audioRecordView.stopRecord(cancel);
            }
        }
    }

    public boolean isAddEmoji() {
        return isAddEmoji;
    }

    protected void setIsAddEmoji(boolean isAddEmoji) {
        this.isAddEmoji = isAddEmoji;
    }

    public EditText getEditText() {
        return baseEditChat;
    }

    /**
     * Prefers the helper, the same way stopRecord does. Returns false when there is neither a
     * helper nor a panel audio view.
     */
    public boolean isAudioRecording() {
        if (audioRecordHelper != null) {
            return audioRecordHelper.isAudioRecording();
        } else if (videoAudioRecorderView != null) {
            AudioRecordView audioRecordView = videoAudioRecorderView.getAudioRecordView();
            if (audioRecordView != null) {
                return audioRecordView.isAudioRecording();
            }
        }

        return false;
    }

    public void setMessageAddListener(MessageAddListener messageAddListener) {
        this.messageAddListener = messageAddListener;
    }

    /**
     * Based on visibility, so it is already true while the show animation runs and stays true
     * until the hide animation ends.
     */
    public boolean isFaceShow() {
        return baseEmojiPanel != null && baseEmojiPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * The tallest root height seen so far, taken as the height with no keyboard open. It only ever
     * grows.
     */
    protected int rootHeight = 0;

    // 监听输入法 隐藏、展开
    public void onGlobalLayout(View rootView) {
        // Example: rootHeight is 1920 and the root is now 1100 px tall. deltaY is 820, which is
        // over 300, so the keyboard counts as shown and 820 is cached as its height. Nothing
        // happens unless the result differs from isKeyboardShow. When isProcessKeyboardShowOrHide
        // returns false the flag is not updated, so each later layout checks again.
        if (rootView.getHeight() > rootHeight) {
            rootHeight = rootView.getHeight();
        }

        int deltaY = rootHeight - rootView.getHeight();
        boolean isShowKeyboard = deltaY > 300;

        if (isShowKeyboard != isKeyboardShow) {
            if (isProcessKeyboardShowOrHide()) {
                if (isShowKeyboard) {
                    onKeyBoardShow();

                    // cache keyboard height
                    config.putEditKeyboardHeight(deltaY, System.currentTimeMillis());
                } else {
                    onKeyBoardHide();
                }
            }
        }
    }

    /**
     * Hook that lets subclasses suppress keyboard show and hide handling.
     */
    protected boolean isProcessKeyboardShowOrHide() {
        return true;
    }

    /**
     * Any open emoji or recorder panel is closed without animation so it does not sit under the
     * keyboard. The function bar is then hidden and multi-line input enabled.
     */
    public void onKeyBoardShow() {
        Utils.debug("Keyboard -----------> show");
        isKeyboardShow = true;

        if (isFaceShow()) {
            showOrHideFacesView(false, false);
        }
        if (isRecorderViewShow()) {
            showOrHideRecorderView(false, false);
        }

        if (keyboardStateListener != null) {
            keyboardStateListener.onKeyboardShow();
        }

        showFunctionBar(false);
        enableEditTextMultiLine(true);
    }

    // 隐藏键盘
    public void onKeyBoardHide() {
        Utils.debug("Keyboard -----------> hide");
        isKeyboardShow = false;

        if (keyboardStateListener != null) {
            keyboardStateListener.onKeyboardHide();
        }

        if (isAddEmoji()) {
            showFunctionBar(false);
        } else if (isVideoChatMode()) {
            showFunctionBar(true);
        } else {
            showFunctionBar(false);
        }

        enableEditTextMultiLine(isAddEmoji());
    }

    /**
     * The 200 ms delay gives the keyboard time to close before the panel animates in.
     */
    @UiThread(delay = 200)
    void delayToShowEmojiView() {
        showOrHideFacesView(true);
    }

    /**
     * 表情按钮的点击事件
     */
    protected void onEmojiButtonClick() {
        // With the keyboard up, it is closed, the emoji request is flagged and the panel opens 200
        // ms later. Otherwise the panel toggles with animation, and hiding it reopens the keyboard
        // when the animation ends.
        if (isKeyboardShow) {
            Utils.autoCloseKeyboard(activity, baseEditChat);
            setIsAddEmoji(true);
            delayToShowEmojiView();
        } else {
            showOrHideFacesView(!isFaceShow(), true);
        }
    }

    protected void onChooseImageButtonClick() {
        if (isKeyboardShow) {
            Utils.autoCloseKeyboard(activity, baseEditChat);

            // Waits 500 ms so the keyboard has closed before the picker starts.
            delayToOpenImageChoose();
        } else {
            openImageChoose(activity, null);
        }
    }

    @UiThread(delay = 500)
    void delayToOpenImageChoose() {
        openImageChoose(activity, null);
    }

    public boolean isKeyboardShow() {
        return isKeyboardShow;
    }

    /**
     * Builds an outgoing text message: a sequence number as msgId, a UUID, the send time, the
     * sender profile from config and status -1. It is not sent here; it goes to
     * duduMessageAction.setMessageExtra along with setting, and the send itself happens in
     * setMessageExtraResp.
     */
    protected void sendTextMessage(String str, String cid, int setting,
                                   ConversationType conversationType, int extraType) {
        // set message basic info
        long timestamp = System.currentTimeMillis();
        long pid = sequenceGenerator.getSequence();
        DuduMessage message = new DuduMessage()
                .setMsgUUID(Utils.getUUID())
                .setSendTime(timestamp)
                .setMsgType("text")
                .setSender(config.getUid())
                .setConversationId(cid)
                .setMsgRaw(str)
                .setMsgId(pid)
                .setConversationType(conversationType)
                .setMsgStatus(-1)
                .setNickname(config.getNickname())
                .setAvatarUrl(config.getAvatarUrl())
                .setExtraType(extraType);

        duduMessageAction.setMessageExtra(message, setting);
    }

    @UiThread
    @ViewInterfaceMethod
    public void setMessageExtraResp(DuduMessage message) {
        if (messageAddListener != null) {
            messageAddListener.onAddOneMessage(message);
        }

        if (message.getMsgType().equals("text")) {
            duduMessageAction.sendMessage(message);
        }
    }

    /**
     * 关闭正在显示的表情/录制布局
     *
     * @return true是退出了表情/语音布局，false则需要继续处理
     */
    public boolean isSpecialViewExist() {
        if (isFaceShow()) {
            showOrHideFacesView(false);
            if (baseEditChat != null) {
                baseEditChat.requestFocus();
            }

            return true;
        } else if (isRecorderViewShow()) {
            showOrHideRecorderView(false, true);
            return true;
        }

        return false;
    }

    /**
     * Empty hook for subclasses.
     */
    public void sendMessageResponse(DuduMessage message) {
    }

    public void dismissAudioRecordStateWindow() {
        if (audioRecordHelper != null) {
            audioRecordHelper.dismissAudioRecordStateWindow();
        }
    }

    /**
     * exit is set first so that a pending recorder runnable, or an animation that ends later, does
     * nothing further. The recorder panel is then hidden without animation and the pending show
     * cancelled. Every listener on the edit box is cleared, the watcher removed and the box
     * detached from its parent. Both panels are removed and nulled.
     */
    public void onExit() {
        exit = true;
        isEditTextReady = false;
        showOrHideRecorderView(false, false);
        removeCallbacks(showRecorderViewRunable);
        // 释放监听和子视图
        if (baseEditChat != null) {
            baseEditChat.setCopyPasteListener(null);
            baseEditChat.setOnKeyListener(null);
            baseEditChat.setOnClickListener(null);
            baseEditChat.setKeyPreImeListener(null);
            baseEditChat.setSelectionChangeListener(null);
            if (textWatcher != null) {
                baseEditChat.removeTextChangedListener(textWatcher);
                textWatcher = null;
            }

            ViewGroup parent = (ViewGroup) (baseEditChat.getParent());
            if (parent != null) {
                parent.removeView(baseEditChat);
            }
        }

        if (baseEmojiPanel != null) {
            removeView(baseEmojiPanel);
            baseEmojiPanel = null;
        }

        if (videoAudioRecorderView != null) {
            if (!videoAudioRecorderView.isDestroy()) {
                videoAudioRecorderView.destroy(false);
            }
            removeView(videoAudioRecorderView);
            videoAudioRecorderView = null;
        }
    }

    /**
     * There are three cases. With the keyboard up, it is closed and the recorder shows without
     * animation 200 ms later. With the emoji panel open, that panel is swapped for the recorder at
     * once without animation. Otherwise the recorder toggles with animation.
     */
    protected void onRecorderButtonClick() {
        if (isKeyboardShow) {
            Utils.autoCloseKeyboard(activity, baseEditChat);
            setIsAddRecorderView(true);
            delayToShowRecorderView();
        } else if (isFaceShow()) {
            showOrHideFacesView(false, false);
            setIsAddRecorderView(true);
            showOrHideRecorderView(true, false);
        } else {
            showOrHideRecorderView(!isRecorderViewShow(), true);
        }
    }

    /**
     * Kept as a field so removeCallbacks can cancel it, both in onExit and at the start of every
     * showOrHideRecorderView call.
     */
    Runnable showRecorderViewRunable = new Runnable() {
        @Override
        public void run() {
            if (!exit) {
                showOrHideRecorderView(true, false);
            }
        }
    };

    void delayToShowRecorderView() {
        postDelayed(showRecorderViewRunable, 200);
    }

    public void setIsAddRecorderView(boolean isAddRecorderView) {
        this.isAddRecorderView = isAddRecorderView;
    }

    public void showOrHideRecorderView(boolean show, boolean needAnimation) {
        showOrHideRecorderView(show, needAnimation, -1);
    }

    /**
     * Any pending delayed show is cancelled first, so an explicit call always wins. The panel is
     * then built if needed, and the call returns early if it is already in the requested state.
     * Hiding cancels whatever the panel is doing. targetRecorderTab -1 means no preferred tab, and
     * the remembered tab from config decides instead.
     */
    public void showOrHideRecorderView(boolean show, boolean needAnimation, int targetRecorderTab) {
        removeCallbacks(showRecorderViewRunable);
        initVideoAudioRecorderView();

        isAddRecorderView = show;

        boolean isRecorderViewVisible = isRecorderViewShow();
        if (show && isRecorderViewVisible
                || (!show && !isRecorderViewVisible)) {
            return;
        }

        doMoreWorkOnRecorderViewShowOrHide(show, needAnimation, targetRecorderTab);

        VideoAudioRecorderView videoAudioRecorderView = this.videoAudioRecorderView;
        if (!show && videoAudioRecorderView != null) {
            videoAudioRecorderView.cancel();
        }

        int lastTab = -1;
        if (!needAnimation) {
            setTranslationY(0);

            if (videoAudioRecorderView != null) {
                videoAudioRecorderView.setVisibility(show ? View.VISIBLE : View.GONE);
            }

            // The region visibility set here is partly overridden just below. In video chat mode,
            // showing leaves both regions hidden and hiding brings the function region back.
            // Otherwise showing hides the edit region and hiding shows it again.
            showFunctionBar(isVideoChatMode());

            if (isVideoChatMode()) {
                if (baseFunctionRegion != null) {
                    baseFunctionRegion.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            } else {
                if (baseEditRegion != null) {
                    baseEditRegion.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            }

            if (recorderMode != RecorderMode.NORMAL) {
                lastTab = config.getLastShareRecordTab();
            } else {
                lastTab = config.getLastRecordTab();
            }

            if (show && videoAudioRecorderView != null) {
                // Tab 0, whether requested or remembered, opens the video preview. If the
                // remembered tab was 2, the face view is hidden first. Any other tab shows the
                // face preview when faceStatusHandler allows it. These calls are posted so they
                // run after the visibility change.
                if (targetRecorderTab == 0 || lastTab == 0) {
                    if (lastTab == 2) {
                        post(() -> {
                            FaceRecorderView faceRecorderView = videoAudioRecorderView.getFaceRecorderView();
                            if (faceRecorderView != null) {
                                faceRecorderView.hideView(false);
                            }
                        });
                    }
                    post(() -> {
                        VideoRecorderView videoRecorderView = videoAudioRecorderView.getVideoRecorderView();
                        if (videoRecorderView != null) {
                            videoRecorderView.showPreviewView(true, true);
                        }
                    });
                } else {
                    if (faceStatusHandler.isShowFaceTab(targetRecorderTab, lastTab)) {
                        post(() -> {
                            FaceRecorderView faceRecorderView = videoAudioRecorderView.getFaceRecorderView();
                            if (faceRecorderView != null) {
                                faceRecorderView.showPreviewView(true, true);
                                faceRecorderView.showView();
                            }
                        });
                    }
                }
            }

            if (!show && videoAudioRecorderView != null) {
                FaceRecorderView faceRecorderView = videoAudioRecorderView.getFaceRecorderView();
                if (faceRecorderView != null) {
                    faceRecorderView.hideView(true);
                }
            }

            return;
        }

        // The show animation uses the fixed dimension height, and the hide animation uses the
        // panel's current measured height. The update listener sets translationY to h - y. With h
        // = 800, showing moves the view from 800 down to 0, sliding it up into place; hiding goes
        // from 0 to 800.
        int th = getResources().getDimensionPixelSize(R.dimen.video_audio_recorder_view_h);
        if (!show && videoAudioRecorderView != null) {
            th = videoAudioRecorderView.getHeight();
        }

        final int h = th;

        int tStart = show ? 0 : h, tEnd = show ? h : 0;
        animatePanel(tStart, tEnd, h, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (videoAudioRecorderView != null) {
                    videoAudioRecorderView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The remembered tab is read again when the animation ends. The video preview is
                // shown directly here, while hiding the face view is posted.
                if (show && !exit) {
                    int lastTabEnd = -1;
                    if (recorderMode != RecorderMode.NORMAL) {
                        lastTabEnd = config.getLastShareRecordTab();
                    } else {
                        lastTabEnd = config.getLastRecordTab();
                    }

                    if (videoAudioRecorderView != null) {
                        if (faceStatusHandler.needHideFaceRecordView(targetRecorderTab, lastTabEnd)) {
                            Utils.debugFormat("BaseSendEditorView onAnimationEnd targetRecorderTab %d, lastTab %d", targetRecorderTab, lastTabEnd);

                            post(() -> {
                                FaceRecorderView faceRecorderView = videoAudioRecorderView.getFaceRecorderView();
                                if (faceRecorderView != null) {
                                    faceRecorderView.hideView(false);
                                }
                            });
                        }

                        if (targetRecorderTab == 0 || lastTabEnd == 0) {
                            VideoRecorderView videoRecorderView = videoAudioRecorderView.getVideoRecorderView();
                            if (videoRecorderView != null) {
                                videoRecorderView.showPreviewView(true, true);
                            }
                        } else {
                            if (faceStatusHandler.isShowFaceTab(targetRecorderTab, lastTabEnd)) {
                                FaceRecorderView faceRecorderView = videoAudioRecorderView.getFaceRecorderView();
                                if (faceRecorderView != null) {
                                    faceRecorderView.showPreviewView(true, true);
                                    faceRecorderView.showView();
                                }
                            }
                        }
                    }
                } else {
                    // Handles a finished hide, and also a show that ended after onExit. The
                    // captured local panel is used, so it is still reached after onExit has nulled
                    // the field. The panel is destroyed and hidden, and the translation and margin
                    // are reset.
                    if (!show) {
                        FaceRecorderView faceRecorderView = videoAudioRecorderView.getFaceRecorderView();
                        if (faceRecorderView != null) {
                            faceRecorderView.hideView(true);
                        }
                    }
                    if (videoAudioRecorderView != null) {
                        videoAudioRecorderView.destroy(true);
                        videoAudioRecorderView.setVisibility(View.GONE);
                    }
                    showFunctionBar(isVideoChatMode());
                    setTranslationY(0);
                    setChatMenuBottomMargin(0);
                }
            }
        }, animator -> {
            int y = (Integer) animator.getAnimatedValue();
            setTranslationY(h - y);
        });
    }

    /**
     * Does nothing if the panel does not exist. Showing hides both regions and initializes the
     * panel on the preferred tab. An animated hide only drops the preview, and destruction waits
     * for the animation end. A hide without animation destroys the panel at once. Multi-line input
     * is turned off in every case.
     */
    protected void doMoreWorkOnRecorderViewShowOrHide(boolean show, boolean needAnimation, int preferRecordTab) {
        VideoAudioRecorderView videoAudioRecorderView = this.videoAudioRecorderView;
        if (videoAudioRecorderView != null) {
            if (show) {
                if (baseEditRegion != null) {
                    baseEditRegion.setVisibility(View.GONE);
                }
                if (baseFunctionRegion != null) {
                    baseFunctionRegion.setVisibility(View.GONE);
                }
            }

            if (show) {
                videoAudioRecorderView.initialize(preferRecordTab);
            } else {
                if (needAnimation) {
                    videoAudioRecorderView.hidePreviewView();
                } else {
                    videoAudioRecorderView.destroy(false);
                }
            }

            enableEditTextMultiLine(false);
        }
    }

    /**
     * Visibility based, so it is true for the whole time a show or hide animation is running.
     */
    public boolean isRecorderViewShow() {
        return videoAudioRecorderView != null && videoAudioRecorderView.getVisibility() == View.VISIBLE;
    }

    public boolean isRecording() {
        return videoAudioRecorderView == null ? false : videoAudioRecorderView.isRecording();
    }

    public boolean isShowingVideoPreview() {
        return videoAudioRecorderView == null ? false : videoAudioRecorderView.isShowingPreview();
    }

    /**
     * Stored for a panel built later, and passed on at once if the panel already exists.
     */
    public void setChatView(RelativeLayout chatView) {
        this.chatView = chatView;
        if (videoAudioRecorderView != null) {
            videoAudioRecorderView.setChatView(chatView);
        }
    }

    @Override
    public void onVideoRecorded(String file, String thumbPath, int videoTime, boolean isFromAlbum, int effectType, boolean isMirror) {
    }

    @Override
    public void onVideoPreviewThumbObtained(String path) {
    }

    /**
     * The recorder panel gets lifecycle callbacks only while it is visible.
     */
    @Override
    public void onResume() {
        if (isRecorderViewShow()) {
            videoAudioRecorderView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (isRecorderViewShow()) {
            videoAudioRecorderView.onPause();
        }
    }

    public void configRecorderTabs(int... argArray) {
        recorderTabConfigArray = argArray;
    }

    public void setRecorderMode(RecorderMode recorderMode) {
        this.recorderMode = recorderMode;
    }

    /**
     * Text longer than 5000 characters is cut back with setText. That change fires the watcher
     * again, and the second pass updates the buttons. Empty text brings back the record button
     * only when needShowRecordButtonOnTextChange allows it. The send button is enabled only for
     * non-empty text.
     */
    void onTextChange(EditText editText) {
        String str = editText.getText().toString();
        if (str.length() > 5000) {
            editText.setText(str.substring(0, 5000));
        } else {
            boolean enable = str.length() > 0;
            if (enable) {
                showTextSendButton(true);
            } else if (needShowRecordButtonOnTextChange()) {
                showTextSendButton(false);
            }

            if (baseBtnSend != null) {
                baseBtnSend.setEnabled(enable);
            }
        }
    }

    /**
     * In video chat mode the keyboard is opened even when contact is null and nothing was
     * inserted.
     */
    public void atOneContact(DuduContact contact) {
        if (contact != null) {
            addAtContactInEditText(contact);
        }

        if (isVideoChatMode()) {
            openKeyboard();
        }
    }

    /**
     * Hook that subclasses can override to keep the send button visible when the text becomes
     * empty.
     */
    protected boolean needShowRecordButtonOnTextChange() {
        return true;
    }

    /**
     * Existing text overrides show=false. With "a" in the box, showTextSendButton(false) still
     * shows send. INVISIBLE keeps the space both buttons occupy, so swapping them does not shift
     * the layout.
     */
    public void showTextSendButton(boolean show) {
        EditText editChat = baseEditChat;
        if (editChat != null) {
            String str = editChat.getText().toString();
            int length = str.length();
            if (length > 0 || show) {
                if (baseBtnSend != null) {
                    baseBtnSend.setVisibility(View.VISIBLE);
                }
                if (baseBtnRecorder != null) {
                    baseBtnRecorder.setVisibility(View.INVISIBLE);
                }
            } else {
                if (baseBtnSend != null) {
                    baseBtnSend.setVisibility(View.INVISIBLE);
                }
                if (baseBtnRecorder != null) {
                    baseBtnRecorder.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Empty hook run after each text change.
     */
    void afterTextChange(EditText editText) {
    }

    /**
     * True only when the character just before the cursor is '@' and it is either at index 0 or
     * preceded by something other than a letter, digit, '_', '.' or '-'. So "hi @" with the cursor
     * at 4 gives true, and "mail a@" with the cursor at 7 gives false because of the 'a'.
     */
    protected boolean needShowAtSelectPage(String text, int cursorPos) {
        if (cursorPos == 0) {
            return false;
        }
        int indexOfAt = cursorPos - 1;
        if (text.charAt(indexOfAt) != '@') {
            return false;
        }
        if (indexOfAt == 0) {
            return true;
        }
        char charBeforeAt = text.charAt(indexOfAt - 1);
        if ((charBeforeAt >= '0' && charBeforeAt <= '9') || (charBeforeAt >= 'A' && charBeforeAt <= 'Z')
                || (charBeforeAt >= 'a' && charBeforeAt <= 'z') || charBeforeAt == '_' || charBeforeAt == '.' || charBeforeAt == '-') {
            return false;
        }
        return true;
    }

    /**
     * A collapsed caret strictly inside the text moves one step right when it would sit inside an
     * at tag, image span or two-char emoji. A range first tries checkAndStepCursor. A range
     * running to the end moves its start right past a tag or span end. A one-char range at the
     * start of a tag or bracket collapses to its start. Each setSelection here fires this callback
     * again at the new position.
     */
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        String text = baseEditChat.getText().toString();
        if (selStart == selEnd && selStart > 0 && selStart < text.length()) {
            char c1 = text.charAt(selStart - 1);
            char c2 = text.charAt(selStart);
            ReplacementSpan[] spans = baseEditChat.getText().getSpans(selStart, selEnd, ReplacementSpan.class);

            if (needStepCursor(c1, c2, spans)) {
                baseEditChat.setSelection(selStart + 1);
            }
        } else if (selStart < selEnd) {
            if (checkAndStepCursor(baseEditChat, selStart, selEnd)) {
                // do nothing
            } else if (selEnd == text.length()) {
                if (selStart > 2) {
                    String leftText = text.substring(0, selStart + 1);
                    Editable editable = baseEditChat.getEditableText();
                    ReplacementSpan[] spans = editable.getSpans(selStart, selStart, ReplacementSpan.class);

                    if ((leftText.endsWith("/>")
                            || leftText.endsWith("]") && !leftText.endsWith("/>]") && !leftText.endsWith("]]"))
                            && spans != null && spans.length > 0) {
                        baseEditChat.setSelection(selStart + 1, selEnd);
                    }
                }
            } else if (selEnd - selStart == 1) {
                char charAfterEnd = text.charAt(selEnd);
                String rightText = text.substring(selStart);
                Editable editable = baseEditChat.getEditableText();
                ReplacementSpan[] spans = editable.getSpans(selStart, selStart, ReplacementSpan.class);

                if ((rightText.startsWith("<")
                        || rightText.startsWith("[") && !rightText.startsWith("[<") && !rightText.startsWith("[["))
                        && spans != null && spans.length > 0) {
                    baseEditChat.setSelection(selStart);
                }
            }
        }
    }

    /**
     * && binds tighter than ||, so this is three alternatives: a "/>" pair over an AtSpan, a "]"
     * over a SizableImageSpan, or the two chars forming an emoji that faceUtils recognises by its
     * hex code.
     */
    private boolean needStepCursor(char c1, char c2, ReplacementSpan[] spans) {
        return c1 == '/' && c2 == '>' && hasSpecifiedSpan(AtSpan.class, spans)
                || c2 == ']' && hasSpecifiedSpan(SizableImageSpan.class, spans)
                || faceUtils.containEmoji(HexUtil.charArrayToHexString(new char[]{c1, c2}));
    }

    /**
     * Only the first span is checked, and the class must match exactly, so a subclass of spanClass
     * does not count.
     */
    private boolean hasSpecifiedSpan(Class spanClass, ReplacementSpan[] spans) {
        return spans != null && spans.length != 0 && spans[0].getClass() == spanClass;
    }

    /**
     * Acts only when selEnd is at most length - 2. A selection starting at 0 can only extend its
     * end. Otherwise either end moves right by one where needStepCursor says it sits inside a span
     * or emoji. Returns true only when the selection was changed, which stops onSelectionChanged
     * from trying further adjustments.
     */
    private boolean checkAndStepCursor(EditText editText, int selStart, int selEnd) {
        String text = editText.getText().toString();
        if (selEnd < text.length() - 1) {
            char cStart = text.charAt(selStart);
            char cEnd = text.charAt(selEnd);

            ReplacementSpan[] spansEnd = editText.getText().getSpans(selEnd, selEnd, ReplacementSpan.class);
            char cEnd1 = text.charAt(selEnd - 1);
            boolean needStepEnd = needStepCursor(cEnd1, cEnd, spansEnd);

            if (selStart == 0) {
                if (needStepEnd) {
                    editText.setSelection(selStart, selEnd + 1);
                    return true;
                }
            } else {
                char cStart1 = text.charAt(selStart - 1);
                ReplacementSpan[] spansStart = editText.getText().getSpans(selStart, selStart, ReplacementSpan.class);
                boolean needStepStart = needStepCursor(cStart1, cStart, spansStart);

                if (needStepStart || needStepEnd) {
                    int newStart = needStepStart ? selStart + 1 : selStart;
                    editText.setSelection(newStart, needStepEnd ? selEnd + 1 : selEnd);
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean onEditTextKeyPreIme(int keyCode, KeyEvent event) {
        // Every key other than DEL and ENTER is left unconsumed and goes on to normal handling.
        boolean consumed = false;

        EditText editText = baseEditChat;
        if (editText != null) {
            // DEL and ENTER are handled here before the IME sees them. DEL removes whole spans or
            // emoji, and ENTER inserts a newline in place of the selection. With a hardware
            // keyboard, Enter inserts nothing and its ACTION_UP goes on to the key listener, which
            // sends. Otherwise the matching ACTION_UP is consumed too, so neither half of the key
            // pair reaches the default handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DEL:
                        deleteEmojiOrCharInEditText(editText);
                        consumed = true;
                        break;
                    case KeyEvent.KEYCODE_ENTER:
                        if (!isHardKeyboard) {
                            addEnterInText(editText);
                        }
                        consumed = true;
                        break;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        consumed = !isHardKeyboard;
                        break;
                    case KeyEvent.KEYCODE_DEL:
                        consumed = true;
                        break;
                }
            }
        }

        return consumed;
    }

    /**
     * Replaces any selected text with a newline, or inserts one at a collapsed caret, so "ab|"
     * becomes "ab\n".
     */
    private void addEnterInText(EditText editText) {
        Editable editable = editText.getText();
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        editable.replace(selectionStart, selectionEnd, "\n");
    }

    /**
     * While the recorder panel is visible, only the flag is stored. Otherwise the function bar is
     * shown only during a live call in video chat mode, with no emoji panel shown or pending and
     * no keyboard up.
     */
    public void setVideoChatMode(boolean videoChatMode) {
        this.videoChatMode = videoChatMode;
        if (!isRecorderViewShow()) {
            if (isAddEmoji() || isFaceShow()) {
                showFunctionBar(false);
            } else {
                if (isKeyboardShow()) {
                    showFunctionBar(false);
                } else {
                    showFunctionBar(CallState.getInstance().isLiving() && videoChatMode);
                }
            }
        }
    }

    public boolean isVideoChatMode() {
        return videoChatMode;
    }

    /**
     * The two regions are always set opposite to each other: the function region replaces the edit
     * region when show is true.
     */
    protected void showFunctionBar(boolean show) {
        if (baseEditRegion != null) {
            baseEditRegion.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        if (baseFunctionRegion != null) {
            baseFunctionRegion.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Switches the PPT button between its in-progress look and its normal look by changing both
     * the background and the text colour.
     */
    public void showPptOngoingProgress(boolean showInProgress) {
        if (startPptBtn != null) {
            startPptBtn.setBackgroundResource(showInProgress ?
                    R.drawable.selector_func_btn_bg_going : R.drawable.selector_font_background_chat_more);
            startPptBtn.setTextColor(getResources().getColor(showInProgress ? R.color.bg_white : R.color.G1));
        }
    }

    /**
     * Static, so it reaches emoji detection through the FaceUtils_ singleton instead of the
     * faceUtils field. A selection is simply deleted. At a collapsed caret one character is
     * removed, unless a span ending in "/>" or "]" covers the character before the caret, in which
     * case the whole span goes. For "hi[x]" with a span over "[x]" and the caret at 5, the range
     * 2..5 is deleted. A two-char emoji before the caret is removed as a pair.
     */
    public static void deleteEmojiOrCharInEditText(EditText editText) {
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        String msg = editText.getText().toString();
        if (selectionEnd - selectionStart > 0) {
            editText.getText().delete(selectionStart, selectionEnd);
        } else {
            if (selectionStart > 0 && !TextUtils.isEmpty(msg)) {
                String leftText = msg.substring(0, selectionStart);
                int deletionStart = leftText.length() - 1;
                int deletionEnd = selectionStart;
                Editable editable = editText.getText();
                ReplacementSpan[] spans = editable.getSpans(deletionStart, deletionStart, ReplacementSpan.class);

                if ((leftText.endsWith("/>")
                        || leftText.endsWith("]") && !leftText.endsWith("/>]") && !leftText.endsWith("]]"))
                        && spans != null && spans.length > 0) {
                    deletionStart = editable.getSpanStart(spans[0]);
                    deletionEnd = editable.getSpanEnd(spans[0]);
                } else if (leftText.length() >= 2) {
                    char c1 = leftText.charAt(leftText.length() - 2);
                    char c2 = leftText.charAt(leftText.length() - 1);
                    String emojiCode = HexUtil.charArrayToHexString(new char[]{c1, c2});
                    if (FaceUtils_.getInstance_(MainApp_.getInstance()).containEmoji(emojiCode)) {
                        deletionStart = leftText.length() - 2;
                    }
                }

                editable.delete(deletionStart, deletionEnd);
            }
        }
    }

    /**
     * Receives every message passed to setMessageExtraResp, before any text message is sent.
     */
    public interface MessageAddListener {
        void onAddOneMessage(DuduMessage msg);
    }

    /**
     * Called when the emoji panel changes state, before its show or hide animation starts.
     */
    public interface EmojiPnanelListener {
        void onEmojiPannelShow();

        void onEmojiPannelHide();
    }
}

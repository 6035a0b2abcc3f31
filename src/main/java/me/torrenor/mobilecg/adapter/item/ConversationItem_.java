/*
 * Subclass of ConversationItem that actually builds a row: the constructor injects the helper
 * beans, and build inflates the layout and binds the view fields. init_ temporarily installs this
 * instance's notifier and registers the row as its listener, then puts the previous notifier back.
 * Because of that, the later notifyViewChanged call reaches only this row. Rows should be created
 * through build, because the view fields stay null until onFinishInflate has inflated the layout
 * and triggered onViewChanged.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.GroupVideoManager_;
import me.torrenor.mobilecg.handler.message.MessageHandler_;
import me.torrenor.mobilecg.util.CommViewHolderUtils_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.TimeUtils_;
import me.torrenor.mobilecg.util.UtilsImpl_;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.api.view.HasViews;

public class ConversationItem_ extends ConversationItem implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Guards inflation so a second onFinishInflate call doesn't add the layout's children twice.
     */
    private boolean alreadyInflated_ = false;

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    public ConversationItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calling onFinishInflate here inflates the layout and binds the views before the caller can
     * use bind.
     */
    public static ConversationItem build(Context context) {
        ConversationItem_ instance = new ConversationItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflate into this view, then notify, so onViewChanged can find the new child views by
        // id.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_conversation, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous notifier is saved so it can be restored at the end. Registration inside
        // this window attaches this row only to its own notifier.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier_ =
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Bean fields are filled here, in the constructor, so they are ready before any view work.
        app = MainApp_.getInstance();
        timeUtils = TimeUtils_.getInstance_(getContext(), this);
        chatListAdapterUtils = CommViewHolderUtils_.getInstance_(getContext(), this);
        messageHandler = MessageHandler_.getInstance_(getContext(), this);
        utils = UtilsImpl_.getInstance_(getContext(), this);
        iGroupVideoManager = GroupVideoManager_.getInstance_(getContext(), this);
        configHandler = ConfigHandler_.getInstance_(getContext(), this);
        faceUtils = FaceUtils_.getInstance_(getContext(), this);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imgAvatar = ((CGImageView) hasViews.findViewById(R.id.img_avatar));
        txtLastEvent = ((TextView) hasViews.findViewById(R.id.txt_last_event));
        txtNumber = ((TextView) hasViews.findViewById(R.id.txt_number));
        iconDontDisturb = ((TextView) hasViews.findViewById(R.id.icon_dont_disturb));
        layoutMain = ((RelativeLayout) hasViews.findViewById(R.id.layout_main));
        txtLastMsg = ((TextView) hasViews.findViewById(R.id.txt_last_msg));
        txtNickname = ((TextView) hasViews.findViewById(R.id.txt_nickname));
        txtTime = ((TextView) hasViews.findViewById(R.id.txt_time));
        txtTipFlag = ((TextView) hasViews.findViewById(R.id.txt_tip_flag));
    }

}

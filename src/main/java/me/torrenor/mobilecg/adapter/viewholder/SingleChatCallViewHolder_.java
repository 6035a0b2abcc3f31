/*
 * Builds the call-message list item on top of SingleChatCallViewHolder by filling its inherited
 * fields and rerouting one method. The constructor first runs the base constructor and then init_,
 * which looks up the item's child views by id, takes the application instance and the item view's
 * context, and fetches each helper with that same context. It also creates the chatEvent proxy.
 * The only overridden method, viewContact, hands the inherited implementation to
 * BackgroundExecutor, so the contact lookup runs on an executor thread while the caller continues
 * on its own thread.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GameActions_;
import me.torrenor.mobilecg.activity.view.interfaces.IChatEvent;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.GroupVideoHandler_;
import me.torrenor.mobilecg.handler.StringHandler_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.util.AnalyticsUtils_;
import me.torrenor.mobilecg.util.CallUtils_;
import me.torrenor.mobilecg.util.CommViewHolderUtils_;
import me.torrenor.mobilecg.util.ContactCacheManager_;
import me.torrenor.mobilecg.util.ContactInfoUtils_;
import me.torrenor.mobilecg.util.DialogHandle_;
import me.torrenor.mobilecg.util.FaceUtils_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.util.JsonUtils_;
import me.torrenor.mobilecg.util.TimeUtils_;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;

/**
 * Only viewContact is overridden here; every other method comes unchanged from
 * SingleChatCallViewHolder.
 */
public class SingleChatCallViewHolder_
        extends SingleChatCallViewHolder
{


    /**
     * Fields of the base class are filled only by init_, so this subclass is the one to
     * instantiate.
     */
    public SingleChatCallViewHolder_(View viewItem) {
        // Java requires the superclass constructor to run first, so anything the base constructor
        // reads from these fields is still unset when it runs; they are only assigned by init_ on
        // the next line.
        super(viewItem);
        init_(viewItem);
    }

    /**
     * Views missing from the item layout are left null.
     */
    private void init_(View view) {
        // Each findViewById result is cast to a concrete type, so if an id resolves to a view of a
        // different class the cast throws ClassCastException and the holder is never built.
        layoutCall = ((ViewGroup) view.findViewById(R.id.linear_call));
        txt_call_tips_msg = ((TextView) view.findViewById(R.id.txt_call_tips_msg));
        txt_call = ((TextView) view.findViewById(R.id.txt_call));
        imgTxtCall = ((TextView) view.findViewById(R.id.img_txt_call));
        layoutActivities = ((RelativeLayout) view.findViewById(R.id.layout_activities));
        txtName = ((TextView) view.findViewById(R.id.txt_name));
        txt_time = ((TextView) view.findViewById(R.id.txt_time));
        avatarView = ((CGImageView) view.findViewById(R.id.iv_avatar));
        app = MainApp_.getInstance();
        app = MainApp_.getInstance();
        context = view.getContext();
        // Every helper below receives the same two arguments, the item view's context and this
        // holder, so all of them share the context that the views were inflated with.
        dbHandler = DBHandler_.getInstance_(view.getContext(), this);
        timeUtils = TimeUtils_.getInstance_(view.getContext(), this);
        stringHandler = StringHandler_.getInstance_(view.getContext(), this);
        imageUtils = ImageUtils_.getInstance_(view.getContext(), this);
        callUtils = CallUtils_.getInstance_(view.getContext(), this);
        eventSender = EventSender_.getInstance_(view.getContext(), this);
        faceUtils = FaceUtils_.getInstance_(view.getContext(), this);
        userHandler = UserHandler_.getInstance_(view.getContext(), this);
        gameActions = GameActions_.getInstance_(view.getContext(), this);
        groupVideoHandler = GroupVideoHandler_.getInstance_(view.getContext(), this);
        contactInfoUtils = ContactInfoUtils_.getInstance_(view.getContext(), this);
        chatListAdapterUtils = CommViewHolderUtils_.getInstance_(view.getContext(), this);
        dialogHandle = DialogHandle_.getInstance_(view.getContext(), this);
        config = ConfigHandler_.getInstance_(view.getContext(), this);
        jsonUtils = JsonUtils_.getInstance_(view.getContext(), this);
        analyticsUtils = AnalyticsUtils_.getInstance_(view.getContext(), this);
        // Every helper must be assigned before the constructor returns, because no other code in
        // this class sets these fields.
        contactCacheManager = ContactCacheManager_.getInstance_(view.getContext(), this);
        // chatEvent forwards IChatEvent calls by reflection to matching methods on the item view's
        // context, so that context is the event target.
        chatEvent = ReflectInterfaceProxy.newInstance(IChatEvent.class, view.getContext());
    }

    @Override
    public void viewContact(final String contactId, final String cid)
    {
        // The base viewContact runs off the UI thread with no delay; this call returns before it
        // finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // The qualified form SingleChatCallViewHolder_.super is needed here, because a
                    // plain super inside the anonymous Task would refer to Task's own superclass
                    // instead of the holder's base class.
                    SingleChatCallViewHolder_.super.viewContact(contactId, cid);
                } catch (Throwable e) {
                    // Anything thrown on the executor thread is passed to the default
                    // uncaught-exception handler rather than being lost.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}

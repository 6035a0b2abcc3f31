/*
 * Concrete CallViewHolder that fills every annotated field itself. It extends CallViewHolder
 * rather than AvatarViewHolder_, so it repeats the avatar and name lookups and the base beans as
 * well as its own. init_ runs right after the base constructors, finding each view by id and
 * fetching each helper bean for the item view's context. It also sets the context field and builds
 * chatEvent as a proxy for IChatEvent over that context. viewContact is overridden so that the
 * base lookup runs on BackgroundExecutor.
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

public class CallViewHolder_ extends CallViewHolder {

	public CallViewHolder_(View viewItem) {
		super(viewItem);
		init_(viewItem);
	}

	/**
	 * Every field bind reads must be assigned here; a field left null would fail at the first bind
	 * that uses it.
	 */
	private void init_(View viewItem) {

		super.avatarView = ((CGImageView) viewItem.findViewById(R.id.iv_avatar));
		super.txtName = ((TextView) viewItem.findViewById(R.id.txt_name));
		super.imgTxtCall = ((TextView) viewItem.findViewById(R.id.img_txt_call));
		super.txt_call_tips_msg = ((TextView) viewItem.findViewById(R.id.txt_call_tips_msg));
		super.txt_call = ((TextView) viewItem.findViewById(R.id.txt_call));
		super.layoutCall = ((ViewGroup) viewItem.findViewById(R.id.linear_call));
		super.layoutActivities = ((RelativeLayout) viewItem.findViewById(R.id.layout_activities));
		super.txt_time = ((TextView) viewItem.findViewById(R.id.txt_time));

		// both AvatarViewHolder and CallViewHolder declare an "app" field
		((AvatarViewHolder) this).app = MainApp_.getInstance();
		// This assignment fills CallViewHolder.app, which showActivities and setCallText read.
		super.app = MainApp_.getInstance();
		// The item view's context backs the colour lookups in bind.
		super.context = viewItem.getContext();
		super.groupVideoHandler = GroupVideoHandler_.getInstance_(viewItem.getContext(), this);
		super.contactCacheManager = ContactCacheManager_.getInstance_(viewItem.getContext(), this);
		super.contactInfoUtils = ContactInfoUtils_.getInstance_(viewItem.getContext(), this);
		super.chatListAdapterUtils = CommViewHolderUtils_.getInstance_(viewItem.getContext(), this);
		super.userHandler = UserHandler_.getInstance_(viewItem.getContext(), this);
		super.config = ConfigHandler_.getInstance_(viewItem.getContext(), this);
		super.jsonUtils = JsonUtils_.getInstance_(viewItem.getContext(), this);
		super.stringHandler = StringHandler_.getInstance_(viewItem.getContext(), this);
		super.imageUtils = ImageUtils_.getInstance_(viewItem.getContext(), this);
		super.dialogHandle = DialogHandle_.getInstance_(viewItem.getContext(), this);
		super.eventSender = EventSender_.getInstance_(viewItem.getContext(), this);
		super.dbHandler = DBHandler_.getInstance_(viewItem.getContext(), this);
		super.timeUtils = TimeUtils_.getInstance_(viewItem.getContext(), this);
		super.callUtils = CallUtils_.getInstance_(viewItem.getContext(), this);
		super.gameActions = GameActions_.getInstance_(viewItem.getContext(), this);
		super.analyticsUtils = AnalyticsUtils_.getInstance_(viewItem.getContext(), this);
		super.faceUtils = FaceUtils_.getInstance_(viewItem.getContext(), this);
		// onCallClick calls callClick through this proxy built for the item view's context, not
		// through a direct reference to the chat screen.
		super.chatEvent = ReflectInterfaceProxy.newInstance(IChatEvent.class, viewItem.getContext());
	}

	@Override
	public void viewContact(final String contactId,final String cid) {
		// Queued with zero delay. Any Throwable is passed to the default uncaught exception
		// handler on the worker thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					CallViewHolder_.super.viewContact(contactId,cid);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

}

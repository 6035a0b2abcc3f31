/*
 * Concrete AvatarViewHolder that fills the annotated fields itself. The constructor calls init_
 * right after the base constructor; init_ finds the avatar and name views by id and fetches each
 * helper bean for the item view's context. viewContact is overridden so that the base lookup is
 * queued on BackgroundExecutor instead of running on the caller's thread.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.GroupVideoHandler_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.util.CommViewHolderUtils_;
import me.torrenor.mobilecg.util.ContactCacheManager_;
import me.torrenor.mobilecg.util.ContactInfoUtils_;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.api.BackgroundExecutor;

public class AvatarViewHolder_ extends AvatarViewHolder {

	public AvatarViewHolder_(View viewItem) {
		super(viewItem);
		init_(viewItem);
	}

	/**
	 * A view comes back null when the layout lacks its id, which is why bind checks both views for
	 * null.
	 */
	private void init_(View viewItem) {

		super.avatarView = ((CGImageView) viewItem.findViewById(R.id.iv_avatar));
		super.txtName = ((TextView) viewItem.findViewById(R.id.txt_name));

		app = MainApp_.getInstance();
		super.chatListAdapterUtils = CommViewHolderUtils_.getInstance_(viewItem.getContext(), this);
		super.contactCacheManager = ContactCacheManager_.getInstance_(viewItem.getContext(), this);
		super.contactInfoUtils = ContactInfoUtils_.getInstance_(viewItem.getContext(), this);
		super.config = ConfigHandler_.getInstance_(viewItem.getContext(), this);
		super.groupVideoHandler = GroupVideoHandler_.getInstance_(viewItem.getContext(), this);
		super.userHandler = UserHandler_.getInstance_(viewItem.getContext(), this);

	}

	@Override
	public void viewContact(final String contactId,final String cid) {
		// Queued with zero delay. Any Throwable from the lookup is handed to the default uncaught
		// exception handler on the worker thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					AvatarViewHolder_.super.viewContact(contactId, cid);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

}

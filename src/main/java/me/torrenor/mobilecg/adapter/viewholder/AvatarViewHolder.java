/*
 * Binds the sender part of a chat message row: an optional nickname line and an avatar image.
 * Tapping the avatar opens the sender's contact page, and a long press in a group chat broadcasts
 * a request to @-mention that sender. The display flags are set through showAvatar and
 * setShowNickname and are read on every bind, so they must be set before bind runs for the row.
 * bind installs listeners that capture the message. The contact lookup behind a tap runs in
 * viewContact, which AvatarViewHolder_ moves onto a background executor. CallViewHolder builds on
 * this by calling super.bind first.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.interfaces.ViewHolderAttachStateListener;
import me.torrenor.mobilecg.database.entity.ConversationType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.GroupVideoHandler;
import me.torrenor.mobilecg.handler.UserHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IGroupVideoHandler;
import me.torrenor.mobilecg.handler.interfaces.IUserHandler;
import me.torrenor.mobilecg.util.CommViewHolderUtils;
import me.torrenor.mobilecg.util.ContactCacheManager;
import me.torrenor.mobilecg.util.ContactInfoUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IContactCacheManager;
import me.torrenor.mobilecg.util.interfaces.IContactInfoUtils;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewHolder;
import org.androidannotations.annotations.ViewById;

@EViewHolder
public class AvatarViewHolder extends RecyclerView.ViewHolder implements ViewHolderAttachStateListener {

	@ViewById(R.id.iv_avatar)
	CGImageView avatarView;

	@ViewById(R.id.txt_name)
	TextView txtName;

	@Bean
	protected CommViewHolderUtils chatListAdapterUtils;

	@App
	MainApp app;

	@Bean(GroupVideoHandler.class)
	IGroupVideoHandler groupVideoHandler;
	@Bean(ContactCacheManager.class)
	IContactCacheManager contactCacheManager;

	@Bean(ContactInfoUtils.class)
	IContactInfoUtils contactInfoUtils;

	@Bean(ConfigHandler.class)
	IConfig config;

	@Bean(UserHandler.class)
	IUserHandler userHandler;

	/**
	 * Defaults are avatar shown and nickname hidden. bind reads both flags each time, so a
	 * recycled holder keeps whatever values were last set.
	 */
	private boolean isShowAvatar = true;
	private boolean showNickname = false;

	public AvatarViewHolder(View itemView) {
		super(itemView);
	}

	public void bind(DuduMessage message) {

		// txtName may be absent from the row layout, hence the null checks. When the cache has the
		// sender, its display name wins over the nickname stored on the message.
		if (showNickname && txtName != null) {
			txtName.setVisibility(View.VISIBLE);

			DuduContact contact = contactCacheManager.getDuduContact(message.getSender());
			if (contact != null) {
				chatListAdapterUtils.setTextViewText(txtName, contact.getShowName(), true, false);
			} else {
				chatListAdapterUtils.setTextViewText(txtName, message.getNickname(), true, false);
			}
		} else if (txtName != null) {
			txtName.setVisibility(View.GONE);
		}

		// The listeners are replaced on every bind so that they capture the current message, not
		// the one a recycled row last showed.
		if (avatarView != null) {
			if (isShowAvatar) {
				avatarView.setVisibility(View.VISIBLE);
				avatarView.loadThumb(message.getAvatarUrl());
				avatarView.setOnClickListener(v -> onAvatarClick(message, v));
				avatarView.setOnLongClickListener(v -> onAvatarLongClick(message, v));

			} else {
				avatarView.setVisibility(View.GONE);
				avatarView.setOnClickListener(null);
			}
		}
	}

	/**
	 * Taps are dropped when they come too fast (throttled under the key view_group_user_click) or
	 * while a group video is active. The keyboard is closed only when the view's context is an
	 * Activity.
	 */
	private void onAvatarClick(DuduMessage message, View v) {

		if (Utils.isFastDoubleClick("view_group_user_click") || groupVideoHandler.isInGroupVideo()) {
			return;
		}

		if (avatarView.getContext() instanceof Activity) {
			Utils.autoCloseKeyboard((Activity) avatarView.getContext(), avatarView);
		}

		viewContact(message.getSender(), message.getConversationId());

	}

	/**
	 * Returning true consumes the long press; false lets it pass on. The broadcast contact is
	 * built only from the message's avatar URL, sender id and nickname, not from the contact
	 * cache.
	 */
	final boolean onAvatarLongClick(DuduMessage message, View v) {
		boolean result = false;

		// long press on another member's avatar in a group asks the chat to @-mention them
		if (isLongClickable(message)) {
			DuduContact contact = new DuduContact();
			contact.setAvatarUrl(message.getAvatarUrl());
			contact.setDuduUid(message.getSender());
			contact.setDuduNickname(message.getNickname());
			Intent i = new Intent("at_contact");
			i.putExtra("dudu_contact", contact);
			LocalBroadcastManager.getInstance(app).sendBroadcast(i);
			result = true;
		}
		return result;
	}

	/**
	 * True only for group messages whose sender differs from the uid held in config, so the user's
	 * own avatar never triggers a mention.
	 */
	private boolean isLongClickable(DuduMessage message) {
		return (message.getConversationType() == ConversationType.GROUP
				&& !TextUtils.equals(message.getSender(), config.getUid()));
	}

	/**
	 * Looks up the full user by id and opens the contact page for conversation cid; a null lookup
	 * result opens nothing. Callers reach this body through the subclass override, which runs it
	 * on a background task.
	 */
	@Background
	void viewContact(String contactId, String cid) {
		DuduContact contact = userHandler.getUserInfo(contactId);
		if (contact != null)
			contactInfoUtils.showContactPage(contact, cid);
	}

	@Override
	public void onAttachedToWindow() {

	}

	@Override
	public void onDetachedFromWindow() {
	}

	public void showAvatar(boolean show) {
		this.isShowAvatar = show;
	}

	public boolean isShowNickname() {
		return showNickname;
	}

	public void setShowNickname(boolean showNickname) {
		this.showNickname = showNickname;
	}
}

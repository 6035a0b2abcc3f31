/*
 * Renders one contact row that also says where the contact came from, and resolves its action
 * state in two steps. bind fills the avatar, name, source text, gender icon and a default add
 * icon, records the contact in boundContact, then calls fillContactActionInfo, which looks up the
 * person type through userHandler off the UI thread and hands off to updateContactActionInfo on
 * the UI thread. That last step drops results for any contact other than the one most recently
 * bound, because rows are reused while lookups are pending. The threading comes from the
 * underscore subclass.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.constant.ThirdPartyConstants;
import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.Gender;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.UserHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IUserHandler;
import me.torrenor.mobilecg.listener.ItemViewListener;
import me.torrenor.mobilecg.util.AnimUtils;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnimUtils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_contact_list_with_from)
public class RemoteContactItemWithFrom extends RelativeLayout {

	@ViewById(R.id.contact_thumb)
	CGImageView mCircleImageThumbnail;

	@ViewById(R.id.contact_name)
	TextView mTxtContactName;

	@ViewById(R.id.txt_action_done)
	TextView mTextActionDone;

	@ViewById(R.id.contact_action_thumb)
	IconFontTextView mImageContactAction;

	@ViewById(R.id.contact_action_layout)
	RelativeLayout mActionLayout;

	@ViewById(R.id.contact_from)
	TextView mTextContactFrom;

	@ViewById(R.id.txt_contact_accept)
	TextView contactAccept;

	@ViewById(R.id.view_split)
	View viewSplit;

	@ViewById(R.id.img_gender)
	IconFontTextView imgGender;

	@App
	MainApp mApp;

	@Bean(AnimUtils.class)
	IAnimUtils animUtils;

	@Bean(UserHandler.class)
	IUserHandler userHandler;

	@Bean(ConfigHandler.class)
	IConfig config;

	@Bean(FaceUtils.class)
	IFaceUtils faceUtils;

	@Bean(DBHandler.class)
	IDBHandler dbHandler;

	/**
	 * These are fields that persist across binds; updateContactActionInfo resets isFriendRequest
	 * and isShowButton on each call but assigns txtId only in the branches that name a label.
	 */
	boolean isShowButton= false;
	boolean isFriendRequest= false;
	int txtId= R.string.contact_item_action_added;
	/**
	 * Compared by reference in updateContactActionInfo to tell whether a finished lookup still
	 * belongs to this row.
	 */
	DuduContact boundContact;

	public RemoteContactItemWithFrom(Context context) {
		super(context);
	}

	/**
	 * contact must be non-null because its fields are read directly; the click handler reports the
	 * position and the clicked view, not the contact.
	 */
	public void bind(DuduContact contact, final int position,
					 final ItemViewListener listener) {

		int splitLineBgColor = getResources().getColor(R.color.bg_black_30);
		viewSplit.setBackgroundColor(splitLineBgColor);

		mTxtContactName.setText(faceUtils.getFaceTextImage(
                contact.getShowName(), mTxtContactName));
		String fromStr = getContactFrom(contact);
		mTextContactFrom.setText(faceUtils.getFaceTextImage(fromStr,
                mTextContactFrom));

		mImageContactAction.setText(R.string.font_img_add);
		mImageContactAction.setTextColor(getResources().getColor(
						R.color.selector_vector_font_color_green));
		mCircleImageThumbnail.load(contact.getAvatarUrl(),
                ImageLoadType.THUMB_ONLY);

		// Turns off the system click sound for the action area.
		mActionLayout.setSoundEffectsEnabled(false);

        int sex = contact.getSex();
        int resId = sex == Gender.MALE.getType() ? R.string.font_img_gender_male
                : sex == Gender.FEMALE.getType() ? R.string.font_img_gender_female :R.string.font_img_gender_unknown;
        int colorRes = sex == Gender.MALE.getType() ? R.color.color_gender_male
                : sex == Gender.FEMALE.getType() ? R.color.R1 : R.color.A5;
        imgGender.setText(resId);
        imgGender.setTextColor(getResources().getColor(colorRes));

		// Set before the lookup starts so its result passes the check in updateContactActionInfo,
		// while results for earlier contacts on this reused row are rejected.
		boundContact = contact;
		fillContactActionInfo(contact);

		// Clicks for which Utils.isFastDoubleClick returns true are dropped, and a null listener
		// makes the click a no-op.
		mActionLayout.setOnClickListener(v -> {
            if (!Utils.isFastDoubleClick()) {
                if (listener != null) {
                    listener.onClick(position, v);
                }
            }
        });
	}

	@Background
	void fillContactActionInfo(DuduContact contact) {
		// Runs off the UI thread; when the lookup returns a user, its person type is copied onto
		// the passed contact, otherwise the contact keeps its current type.
		DuduContact cgContact = userHandler.getUserInfo(contact.getDuduUid());

		if (cgContact != null) {
			contact.setPersonType(cgContact.getPersonType());
		}

		// Called even when the lookup finds nothing, so the row still gets its friend or self
		// state.
		updateContactActionInfo(contact);
	}

	@UiThread
	void updateContactActionInfo(DuduContact contact) {
        if (contact != boundContact) {
            return;
        }
        isFriendRequest = false;
        // The conditional binds last, making this !(friend || self); friends and the current user
        // get the added label.
        isShowButton = dbHandler.isMyFriend(contact)
                || config.getUid().equals(contact.getDuduUid()) ? false : true;

        if (isShowButton) {
            ContactType type = contact.getPersonType();

            if (type == null) {
                isShowButton = true;
            } else {
                // New or read incoming requests switch to the accept text; for example, a
                // REQUEST_SENT contact hides the add icon and shows the already-sent label, and
                // REQUEST_APPROVE shows added.
                switch (type) {
                    case NEW_REQUEST:
                    case REQUEST_READ:
                        isFriendRequest = true;
                        break;
                    case REQUEST_SENT:
                        txtId = R.string.contact_item_action_already_sent;
                        isShowButton = false;
                        break;
                    case REQUEST_APPROVE:
                        txtId = R.string.contact_item_action_added;
                        isShowButton = false;
                        break;
                    default:
                        isShowButton = true;
                        txtId = R.string.contact_item_action_add;
                }
            }
        }
        else {
            isShowButton = false;
            txtId = R.string.contact_item_action_added;
        }

		// The accept text replaces both the icon and the status text; otherwise the icon and the
		// status text are mutually exclusive.
		if (isFriendRequest) {
			contactAccept.setVisibility(View.VISIBLE);
			mImageContactAction.setVisibility(View.GONE);
			mTextActionDone.setVisibility(View.GONE);
		} else {
			mTextActionDone.setText(txtId);

			contactAccept.setVisibility(View.GONE);
			mImageContactAction.setVisibility(isShowButton ? View.VISIBLE
                    : View.GONE);
			mTextActionDone.setVisibility(isShowButton ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Weibo and Facebook sources format their string with the contact's app user name, local
	 * contacts get a fixed string, and any other source value falls back to contact_from_cg.
	 */
	private String getContactFrom(DuduContact contact) {
		if (contact.getSource() == ThirdPartyConstants.TYPE_WEIBO) {
            return String.format(
                    mApp.getString(R.string.contact_from_weibo), contact.getAppUserName());
        } else if (contact.getSource() == ThirdPartyConstants.TYPE_FACEBOOK) {
            return String.format(
                    mApp.getString(R.string.contact_from_facebook), contact.getAppUserName());
        }
		else if(contact.getSource() == ThirdPartyConstants.TYPE_LCOAL_CONTACTS){
			return mApp.getString(R.string.peer_contacts_contains_you);
		}
        return mApp.getString(R.string.contact_from_cg);
	}
}

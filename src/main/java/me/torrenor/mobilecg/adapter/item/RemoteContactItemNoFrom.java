/*
 * Renders one contact row with no source line: the avatar, the name with face images, a gender
 * icon, and an action area whose look depends on the list type and on how the contact relates to
 * the current user. Each bind overload fills the views through bindData and then attaches a click
 * handler that passes the contact to the callback's doContactAction. The two overloads differ only
 * in the callback type they accept. Injected beans and view fields are assigned by the underscore
 * subclass, and the views stay null until that subclass has inflated the layout.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.constant.ContactListType;
import me.torrenor.mobilecg.constant.SettingType;
import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.Gender;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.listener.BaseContactAdapterCallback;
import me.torrenor.mobilecg.listener.ContactlistAdapterCallback;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_contacts_list_no_from)
public class RemoteContactItemNoFrom extends RelativeLayout {

	@App
	MainApp mApp;

	@Bean(FaceUtils.class)
	IFaceUtils faceUtils;

	@Bean(ConfigHandler.class)
	IConfig config;

	@Bean(DBHandler.class)
	IDBHandler dbHandler;

	@ViewById(R.id.contact_thumb)
	CGImageView mViewThumb;

	@ViewById(R.id.contact_name)
	TextView mContactName;

	@ViewById(R.id.contact_action_thumb)
	IconFontTextView actionThumb;

	@ViewById(R.id.txt_action_done)
	TextView actionDone;

	@ViewById(R.id.contact_action_layout)
	RelativeLayout actionLayout;

	@ViewById(R.id.txt_contact_accept)
	TextView contactAccept;

	@ViewById(R.id.img_gender)
	IconFontTextView imgGender;

	public RemoteContactItemNoFrom(Context context) {
		super(context);
	}

	/**
	 * A null listener makes the click a no-op, and the handler is attached even when bindData
	 * returned early.
	 */
	public void bind(DuduContact contact, int position,
					 ContactListType listType, BaseContactAdapterCallback listener) {
		bindData(contact, position, listType);

		actionLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.doContactAction(contact);
            }
        });
	}

	public void bind(final DuduContact contact, int position,
					 final ContactListType listType,
					 final ContactlistAdapterCallback listener) {
		bindData(contact, position, listType);

		actionLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.doContactAction(contact);
				}
			}
		});
	}

	/**
	 * Returns without touching any view when contact or listType is null, so a reused row keeps
	 * what it showed before.
	 */
	private void bindData(DuduContact contact, int position,
			ContactListType listType) {
		if (contact == null || listType == null) {
			return;
		}

		mViewThumb.loadThumb(contact.getAvatarUrl());
		mContactName.setText(faceUtils.getFaceTextImage(contact.getShowName(),
				mContactName));

        int sex = contact.getSex();
		// sex is matched against the MALE and FEMALE type codes; any other value falls to the
		// unknown icon and the A5 color, while female uses R1.
		int resId= sex == Gender.MALE.getType() ? R.string.font_img_gender_male
				: sex == Gender.FEMALE.getType() ? R.string.font_img_gender_female
						: R.string.font_img_gender_unknown;
		int resIdColor = sex == Gender.MALE.getType() ? R.color.color_gender_male
				: sex == Gender.FEMALE.getType() ? R.color.R1 : R.color.A5;
		imgGender.setText(resId);
		imgGender.setTextColor(getResources().getColor(resIdColor));

		// Black-list rows show a red cross as the action icon and hide the status text.
		if (listType == ContactListType.BLACK_LIST) {
			actionThumb.setText(R.string.font_img_cross);
			actionThumb.setTextColor(getResources().getColor(
							R.color.selector_vector_font_color_red));

			actionDone.setVisibility(View.GONE);
		} else {
			int txtId= R.string.contact_item_action_added;
			boolean isShowButton= false;
			actionThumb.setText(R.string.font_img_add);
			actionThumb.setTextColor(getResources().getColor(
							R.color.selector_vector_font_color_green));

			// The conditional binds last, so this reads as isShowButton = !(friend || self ||
			// black-listed by setting); for example, an existing friend makes the first test true,
			// hence false, and the row shows the added label.
			isShowButton = dbHandler.isMyFriend(contact.getDuduUid())
					|| config.getUid().equals(contact.getDuduUid())
					|| SettingType.isBlack(contact.getSetting()) ? false : true;

			// 如果按钮是显示的
			if (isShowButton) {
				// Among contacts that pass, only a sent request hides the icon and shows the
				// already-sent label; a null type shows the icon with txtId still at its added
				// default, and any other type shows the icon with the add label.
				ContactType type = contact.getPersonType();

				if (type == null) {
					isShowButton = true;
				} else {
					switch (type) {
					case REQUEST_SENT:
						txtId = R.string.contact_item_action_already_sent;
						isShowButton = false;
						break;
					default:
						isShowButton = true;
						txtId = R.string.contact_item_action_add;
					}
				}
			}

			actionDone.setText(txtId);

			// The icon and the status text are mutually exclusive, and outside the black list the
			// action area is enabled only while the add icon shows.
			contactAccept.setVisibility(View.GONE);
			actionThumb.setVisibility(isShowButton ? View.VISIBLE : View.GONE);
			actionDone.setVisibility(isShowButton ? View.GONE : View.VISIBLE);
			actionLayout.setEnabled(isShowButton);
		}
	}
}

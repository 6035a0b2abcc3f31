/*
 * Builds the invite-friends screen as a list of invite channels. The local-contacts row always
 * comes first and the more row always last, and between them sit only the third-party packages
 * found installed, in an order set by the configured phone code. Tapping a row either runs the
 * contact row's own action or shares through shareMoreUtils and then logs an analytics event keyed
 * on the row's package name. Two click handlers copy invite links and request a friend-invite
 * contact, and createFriendInviteContactResp opens a single chat when it is handed a contact.
 * afterViews attaches the adapter to the list before initData fills it.
 */
package me.torrenor.mobilecg.fragment;

import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.activity.MainActivity_;
import me.torrenor.mobilecg.adapter.ThirdPartyAdapter;
import me.torrenor.mobilecg.bean.ContactItem;
import me.torrenor.mobilecg.bean.MessengerItem;
import me.torrenor.mobilecg.bean.MoreItem;
import me.torrenor.mobilecg.bean.QQItem;
import me.torrenor.mobilecg.bean.ThirdPartyItem;
import me.torrenor.mobilecg.bean.WeChatItem;
import me.torrenor.mobilecg.bean.WhatsAppItem;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.fragment.events.ICopyLinksEvents;
import me.torrenor.mobilecg.fragment.events.IFindContactEvent;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.util.ShareMoreUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IShareMoreUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@EFragment(R.layout.layout_invite_friends)
public class FriendsInviteFragment extends BaseFragment {
    @App
    MainApp app;
    @Bean
    ThirdPartyAdapter thirdpartyAdapter;
    @ViewById(R.id.lv_third_party)
    ListView listView;
    /**
     * Injected once, so every initData call re-sets this same contact row, while the other rows
     * are new objects on each call.
     */
    @Bean
    ContactItem contactItem;
    @Bean(ContactsActions.class)
    IContactsActions contactsActions;


    /**
     * Resolved from the hosting context; copyLinksEvents receives the copy-link click.
     */
    @ContextEvent
    IFindContactEvent findContactEvent;

    @ContextEvent
    ICopyLinksEvents copyLinksEvents;

    @Bean(ShareMoreUtils.class)
    IShareMoreUtils shareMoreUtils;

    @Bean(ConfigHandler.class)
    IConfig config;

    @AfterViews
    void afterViews() {
        // The adapter is initialised before it is attached, and a divider height of 0 hides the
        // row separators.
        thirdpartyAdapter.init();
        listView.setDividerHeight(0);
        listView.setAdapter(thirdpartyAdapter);
        initData();
    }

    private void initData() {
        List<ThirdPartyItem> datas = new ArrayList<>();
        // The contact row carries the app's own package name, which analyticInviteChannel maps to
        // invite_by_sms.
        contactItem.setItem(getActivity(), R.drawable.contacts, getString(R.string.friends_phone_local), R.drawable.ic_action_modify_arrow);
        contactItem.setPackageName(app.getPackageName());

        WeChatItem weChatItem = new WeChatItem();
        weChatItem.setItem(getActivity(), R.drawable.wechat, getString(R.string.friends_invite_wechat), R.drawable.ic_action_modify_arrow);
        weChatItem.setPackageName("com.tencent.mm");

        QQItem qqItem = new QQItem();
        qqItem.setItem(getActivity(), R.drawable.qq, getString(R.string.friends_invite_qq), R.drawable.ic_action_modify_arrow);
        qqItem.setPackageName("com.tencent.mobileqq");

        MessengerItem messengerItem = new MessengerItem();
        messengerItem.setItem(getActivity(), R.drawable.messenger, getString(R.string.friends_invite_messenger), R.drawable.ic_action_modify_arrow);
        messengerItem.setPackageName("com.facebook.orca");

        WhatsAppItem whatsAppItem = new WhatsAppItem();
        whatsAppItem.setItem(getActivity(), R.drawable.whatapp, getString(R.string.friends_invite_whatsapp), R.drawable.ic_action_modify_arrow);
        whatsAppItem.setPackageName("com.whatsapp");

        // The more row is the only row given no package name here.
        MoreItem moreItem = new MoreItem();
        moreItem.setItem(getActivity(), R.drawable.more, getString(R.string.friends_invite_more), R.drawable.ic_action_modify_arrow);

        // Each third-party row below is added only when Utils.isPackageExisted finds its package
        // installed.
        datas.add(contactItem);

        // Users with the Chinese phone code see WeChat and QQ first
        if ("86".equals(config.getPhoneCode())) {
            if (Utils.isPackageExisted(getActivity(), "com.tencent.mm")) {
                datas.add(weChatItem);
            }
            if (Utils.isPackageExisted(getActivity(), "com.tencent.mobileqq")) {
                datas.add(qqItem);
            }
            if (Utils.isPackageExisted(getActivity(), "com.facebook.orca")) {
                datas.add(messengerItem);
            }
            if (Utils.isPackageExisted(getActivity(), "com.whatsapp")) {
                datas.add(whatsAppItem);
            }
        } else {
            // Any other code, including a null one, because the literal is the receiver of equals,
            // runs the same four checks with the two pairs swapped. For example, with only
            // com.whatsapp installed both branches yield contact, whatsapp, more.
            if (Utils.isPackageExisted(getActivity(), "com.facebook.orca")) {
                datas.add(messengerItem);
            }
            if (Utils.isPackageExisted(getActivity(), "com.whatsapp")) {
                datas.add(whatsAppItem);
            }
            if (Utils.isPackageExisted(getActivity(), "com.tencent.mm")) {
                datas.add(weChatItem);
            }
            if (Utils.isPackageExisted(getActivity(), "com.tencent.mobileqq")) {
                datas.add(qqItem);
            }
        }

        datas.add(moreItem);
        thirdpartyAdapter.addAll(datas);
    }

    @ItemClick(R.id.lv_third_party)
    void itemClick(int position) {
        // A null item at the tapped position is ignored.
        ThirdPartyItem item = thirdpartyAdapter.getItem(position);
        if (item != null) {
            // The contact row runs its own action and is not logged here; every other row is
            // shared through shareMoreUtils and then logged by package name.
            if (item instanceof ContactItem) {
                ((ContactItem) item).action();
            } else {
                shareMoreUtils.share(item.toShareMoreData());
                analyticInviteChannel(item.getPackageName());
            }
        }
    }

    @Click(R.id.relative_copy)
    void relativeCopyClick() {
        // Skips the copy when Utils.isFastDoubleClick reports a rapid repeat tap; the video-invite
        // click below is guarded the same way.
        if (!Utils.isFastDoubleClick()) {
            copyLinksEvents.copyLinksToClipBoard();
        }
    }

    @Click(R.id.rl_record_video_invite)
    void rlRecordVideoInviteFriendClicked() {
        if(!Utils.isFastDoubleClick()) {
            contactsActions.createFriendInviteDuduContact();
        }
    }

    @ViewInterfaceMethod
    public void createFriendInviteContactResp(DuduContact contact){
        // A null contact does nothing. Otherwise MainActivity_ opens a single chat, with the
        // contact's uid as from, the entity itself as from_entity and from_local_list set to true.
        if(contact != null) {
            Utils.debug("FriendsInviteFragment createFriendInviteContactResp");
            Intent intent = new Intent(getContext(), MainActivity_.class);
            intent.putExtra("chat_type", "single_chat");
            intent.putExtra("from", contact.getDuduUid());
            intent.putExtra("from_entity", contact);
            intent.putExtra("from_local_list", true);
            startActivity(intent);
        }
    }

    private void analyticInviteChannel(String pkgName) {
        // A null package name logs nothing.
        if (pkgName == null) {
            return;
        }

        // event stays null when the name matches none of the known packages, so the isNull check
        // sends nothing for it. For example, com.whatsapp sends invite_by_whatsapp.
        String event = null;
        if (pkgName.equals("com.facebook.orca")) {
            event = "invite_by_facebook";
        } else if (pkgName.equals("com.whatsapp")) {
            event = "invite_by_whatsapp";
        } else if (pkgName.equals("com.tencent.mobileqq")) {
            event = "invite_by_qq";
        } else if (pkgName.equals("com.tencent.mm")) {
            event = "invite_by_wechat";
        } else if (pkgName.equals(app.getPackageName())) {
            event = "invite_by_sms";
        }

        if (!Utils.isNull(event)) {
            analyticsUtils.addSingleEvent(event);
        }
    }
}

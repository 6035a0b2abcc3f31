package me.torrenor.mobilecg.actions;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.LocalContact;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.AnalyticsUtils_;
import me.torrenor.mobilecg.util.ContactCacheManager_;
import me.torrenor.mobilecg.util.ContactUtils_;
import me.torrenor.mobilecg.util.JsonUtils_;
import me.torrenor.mobilecg.util.LocalMessageUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.NotifyMessageUtils_;
import me.torrenor.mobilecg.viewinterfaces.IContactHandlerView;
import me.torrenor.mobilecg.viewinterfaces.IContactInfoView;
import me.torrenor.mobilecg.viewinterfaces.IContactPropertyView;
import me.torrenor.mobilecg.viewinterfaces.IContactsListView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;

/**
 * Not a singleton: every getInstance_ call builds a new ContactsActions_ with its own
 * dependencies and view proxies. afterInject runs last, once the context is set.
 */
public class ContactsActions_
    extends ContactsActions
{

    private Context context_;
    private Object view_;

    private ContactsActions_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static ContactsActions_ getInstance_(Context context, Object view) {
        return new ContactsActions_(context, view);
    }

    public static ContactsActions_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        app = MainApp_.getInstance();
        context = context_;
        netHandler = NetHandler_.getInstance_(context_, this);
        // Wraps the NetHandler_ fetched on the line above, so it must stay after it.
        netHandler = ((INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler));
        dbHandler = DBHandler_.getInstance_(context_, this);
        userHandler = UserHandler_.getInstance_(context_, this);
        network = NetworkUtils_.getInstance_(context_, this);
        jsonUtils = JsonUtils_.getInstance_(context_, this);
        config = ConfigHandler_.getInstance_(context_, this);
        analyticsUtils = AnalyticsUtils_.getInstance_(context_, this);
        // All four view fields are proxies over the same view_; a view that lacks one of the
        // interfaces simply ignores its calls.
        contactsListView = ReflectInterfaceProxy.newInstance(IContactsListView.class, view_);
        contactInfoView = ReflectInterfaceProxy.newInstance(IContactInfoView.class, view_);
        contactPropertyView = ReflectInterfaceProxy.newInstance(IContactPropertyView.class, view_);
        contactHandlerView = ReflectInterfaceProxy.newInstance(IContactHandlerView.class, view_);
        localMessageUtils = LocalMessageUtils_.getInstance_(context_, this);
        contactUtils = ContactUtils_.getInstance_(context_, this);
        contactCacheManager = ContactCacheManager_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        notifyMessageUtils = NotifyMessageUtils_.getInstance_(context_, this);
        // Needs the context set above for its LocalBroadcastManager.
        afterInject();
    }

    /**
     * Replaces the context and reruns init_, so every dependency and the view proxies are
     * rebuilt. view_ is kept.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void addContact(final DuduContact duduContact, final String requestMessage, final boolean needConfirm) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.addContact(duduContact, requestMessage, needConfirm);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void findContact(final String phone) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.findContact(phone);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getNewRequestNumber() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.getNewRequestNumber();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getNewContactList() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.getNewContactList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getBlackContactList() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.getBlackContactList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getRecommendContacts(final long timestamp, final boolean updateTimeStamp, final boolean needRefresh) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.getRecommendContacts(timestamp, updateTimeStamp, needRefresh);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getRecommendContactsAll(final long timestamp, final boolean updateTimeStamp, final boolean needRefresh) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.getRecommendContactsAll(timestamp, updateTimeStamp, needRefresh);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadDuduContactsWithGroup(final List<DuduContact> selectedContacts, final List<DuduContact> unSelectableContacts, final boolean isExcludeSecretary) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.loadDuduContactsWithGroup(selectedContacts, unSelectableContacts, isExcludeSecretary);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadContactsFromServer() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.loadContactsFromServer();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getUserInfo(final String uid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.getUserInfo(uid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getRemoteUserInfo(final String uid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.getRemoteUserInfo(uid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void queryUserInfoByQRCode(final String uid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.queryUserInfoByQRCode(uid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void removeContact(final String uid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.removeContact(uid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setContactStar(final DuduContact contact, final String uid, final boolean isStar) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.setContactStar(contact, uid, isStar);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getContactsCharm() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.getContactsCharm();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setContactBlack(final DuduContact contact, final String uid, final boolean isBlack, final int fromType) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.setContactBlack(contact, uid, isBlack, fromType);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setConversationTop(final DuduContact contact, final String uid, final boolean isTop) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.setConversationTop(contact, uid, isTop);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void doModifyInfo(final String avatarUrl) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.doModifyInfo(avatarUrl);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void doModifySexInfo(final int sex) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.doModifySexInfo(sex);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void doModifyNickName(final String nickName) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.doModifyNickName(nickName);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void uploadLocalContacts() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.uploadLocalContacts();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateContactRemark(final String mobile, final String name) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.updateContactRemark(mobile, name);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateNewRequestAsRead() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.updateNewRequestAsRead();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateContactRemarkNickname(final String uid, final String nickname) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.updateContactRemarkNickname(uid, nickname);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void acceptRequest(final DuduContact contact, final String className) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.acceptRequest(contact, className);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void acceptRequestByUID(final String uid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.acceptRequestByUID(uid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateContactInfoFromServer(final String uid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.updateContactInfoFromServer(uid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getDuduContactsFromOtherApp(final int page, final int type, final long timestamp, final String token, final String userId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.getDuduContactsFromOtherApp(page, type, timestamp, token, userId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void checkMayKnowFriends() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.checkMayKnowFriends();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getShareContent(final int type, final String receiver, final int source) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.getShareContent(type, receiver, source);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void createDuduContact(final LocalContact localContact) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.createDuduContact(localContact);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void createFriendInviteDuduContact() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.createFriendInviteDuduContact();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadAllLocalContactWithGroup() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.loadAllLocalContactWithGroup();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadAllLocalContact() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsActions_.super.loadAllLocalContact();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}

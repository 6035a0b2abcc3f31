package me.torrenor.mobilecg.handler;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.galvanix.proxy.JsonProxy;

import java.io.File;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.actions.DuduMessageActions;
import me.torrenor.mobilecg.actions.HostAction;
import me.torrenor.mobilecg.actions.interfaces.IDuduMessageActions;
import me.torrenor.mobilecg.actions.interfaces.IHost;
import me.torrenor.mobilecg.constant.GameStatus;
import me.torrenor.mobilecg.constant.GroupSettingType;
import me.torrenor.mobilecg.constant.SettingType;
import me.torrenor.mobilecg.database.DatabaseHelper;
import me.torrenor.mobilecg.database.entity.CGAlarm;
import me.torrenor.mobilecg.database.entity.CGEvent;
import me.torrenor.mobilecg.database.entity.CGUser;
import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.Country;
import me.torrenor.mobilecg.database.entity.ConversationType;
import me.torrenor.mobilecg.database.entity.CostumeTable;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduConversation;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduGroupContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.database.entity.GroupContactRecord;
import me.torrenor.mobilecg.database.entity.GroupContactType;
import me.torrenor.mobilecg.database.entity.LocalContact;
import me.torrenor.mobilecg.database.entity.NoSqlData;
import me.torrenor.mobilecg.database.entity.PayOrder;
import me.torrenor.mobilecg.database.entity.TableInfo;
import me.torrenor.mobilecg.handler.interfaces.IBadgeHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.IUserHandler;
import me.torrenor.mobilecg.model.GameInfo;
import me.torrenor.mobilecg.model.GameInfoExtra;
import me.torrenor.mobilecg.util.ContactCacheManager;
import me.torrenor.mobilecg.util.GroupCacheManager;
import me.torrenor.mobilecg.util.JsonUtils;
import me.torrenor.mobilecg.util.PhoneFormatterFactory;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.UtilsImpl;
import me.torrenor.mobilecg.util.interfaces.IContactCacheManager;
import me.torrenor.mobilecg.util.interfaces.IGroupCacheManager;
import me.torrenor.mobilecg.util.interfaces.IJsonUtils;
import me.torrenor.mobilecg.util.interfaces.IUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton store for the app's local tables. Almost every query and update adds "user" = the
 * current uid, so rows of several accounts can share one table. CGUser, LocalContact,
 * CostumeTable, CGEvent, CGAlarm and NoSqlData lookups, and the pay-order lookups by id or trade
 * number, are not filtered by user.
 */
@EBean(scope = EBean.Scope.Singleton)
public class DBHandler implements IDBHandler {

    @OrmLiteDao(helper = DatabaseHelper.class, model = CGUser.class)
    RuntimeExceptionDao<CGUser, Integer> userDao;
    @OrmLiteDao(helper = DatabaseHelper.class, model = DuduContact.class)
    RuntimeExceptionDao<DuduContact, Integer> contactDao;
    @OrmLiteDao(helper = DatabaseHelper.class, model = DuduGroup.class)
    RuntimeExceptionDao<DuduGroup, Integer> groupDao;
    @OrmLiteDao(helper = DatabaseHelper.class, model = DuduConversation.class)
    RuntimeExceptionDao<DuduConversation, Integer> conversationDao;
    @OrmLiteDao(helper = DatabaseHelper.class, model = DuduGroupContact.class)
    RuntimeExceptionDao<DuduGroupContact, Integer> groupContactDao;
    @OrmLiteDao(helper = DatabaseHelper.class, model = GroupContactRecord.class)
    RuntimeExceptionDao<GroupContactRecord, Integer> groupContactRecordDao;
    @OrmLiteDao(helper = DatabaseHelper.class, model = DuduMessage.class)
    public RuntimeExceptionDao<DuduMessage, Integer> messageDao;
    @OrmLiteDao(helper = DatabaseHelper.class, model = LocalContact.class)
    RuntimeExceptionDao<LocalContact, Integer> localDao;
    @OrmLiteDao(helper = DatabaseHelper.class, model = TableInfo.class)
    RuntimeExceptionDao<TableInfo, Integer> tableDao;
    @OrmLiteDao(helper = DatabaseHelper.class, model = GameInfoResult.class)
    RuntimeExceptionDao<GameInfoResult, Integer> gameDao;
    @OrmLiteDao(helper = DatabaseHelper.class, model = CGEvent.class)
    RuntimeExceptionDao<CGEvent, Integer> eventDao;
    @OrmLiteDao(helper = DatabaseHelper.class, model = CGAlarm.class)
    RuntimeExceptionDao<CGAlarm, Integer> alarmDao;
    @OrmLiteDao(helper = DatabaseHelper.class, model = CostumeTable.class)
    RuntimeExceptionDao<CostumeTable, Integer> costumeDao;
    @OrmLiteDao(helper = DatabaseHelper.class, model = NoSqlData.class)
    RuntimeExceptionDao<NoSqlData, String> nosqlDao;
    @OrmLiteDao(helper = DatabaseHelper.class, model = PayOrder.class)
    RuntimeExceptionDao<PayOrder, Integer> payOrderDao;

    @Bean(UtilsImpl.class)
    IUtils utils;
    @Bean(ConfigHandler.class)
    IConfig configHandler;
    @Bean(JsonUtils.class)
    IJsonUtils jsonUtils;
    @Bean(BadgeHandler.class)
    IBadgeHandler badgeHandler;
    @Bean(EventSender.class)
    IEventSender eventSender;
    @Bean(UserHandler.class)
    IUserHandler userHandler;
    @Bean(ContactCacheManager.class)
    IContactCacheManager contactCacheManager;
    @Bean(GroupCacheManager.class)
    IGroupCacheManager groupCacheManager;
    @Bean(HostAction.class)
    IHost hostAction;
    @Bean(DuduMessageActions.class)
    IDuduMessageActions duduMessageAction;

    private MessageSumUpdater missCallSum;
    private MessageSumUpdater chatMessageSum;
    private MessageSumUpdater gameInviteSum;
    private MessageSumUpdater atMeSum;

    /**
     * Maps a message type to the counter column it feeds. video_call and game_incoming go to
     * miss_call_count, group_msg_text_at goes to at_me_count, and every other type goes to
     * unread_count. messageType must be non-null, because equals is called on it. Before
     * afterInject runs, all four fields are null.
     */
    private MessageSumUpdater getMessageSumUpdater(String messageType) {
        MessageSumUpdater updater;

        if (messageType.equals("video_call") || messageType.equals("game_incoming")) {
            updater = missCallSum;
        } else if (messageType.equals("group_msg_text_at")) {
            updater = atMeSum;
        } else {
            updater = chatMessageSum;
        }

        return updater;
    }

    /**
     * One unread-counter column of DuduConversation. getUnread reads the current value;
     * updateUnread overwrites it with an absolute value for one conversation of the current user.
     */
    public interface MessageSumUpdater {

        int getUnread(String conversationId);

        int updateUnread(String conversationId, int newCount);
    }

    public class ChatMessageSum implements MessageSumUpdater {

        @Override
        public int getUnread(String conversationId) {
            DuduConversation conv = getDuduConversation(conversationId);
            if (conv != null) {
                return conv.getUnreadCount();
            } else {
                return 0;
            }
        }

        /**
         * Returns the number of rows changed, or -1 on an exception. When no conversation row
         * exists yet it returns 0 and creates nothing.
         */
        @Override
        public int updateUnread(String conversationId, int newCount) {
            UpdateBuilder<DuduConversation, Integer> ub = conversationDao.updateBuilder();
            Where<DuduConversation, Integer> where = ub.where();
            int update = -1;
            try {
                // The Where clauses below are combined by and(2), which joins the last two clauses
                // pushed.
                ub.updateColumnValue("unread_count", newCount);
                where.eq("conversation_id", conversationId);
                where.eq("user", configHandler.getUid());
                where.and(2);
                update = ub.update();
            } catch (Exception e) {
                Utils.debug("updateUnread ChatMessageSum : " + e.toString());
                e.printStackTrace();
            }
            return update;
        }
    }

    public class MissCallSum implements MessageSumUpdater {

        @Override
        public int getUnread(String conversationId) {

            // With an empty id, this returns the total of miss_call_count over all of the user's
            // conversations instead of one conversation's value. Any exception while summing
            // yields 0.
            if (Utils.isNotNull(conversationId)) {
                DuduConversation conv = getDuduConversation(conversationId);

                if (conv != null) {
                    return conv.getMissCallCount();
                }
            } else {

                QueryBuilder<DuduConversation, Integer> builder = conversationDao.queryBuilder();
                try {
                    QueryBuilder<DuduConversation, Integer> qb = builder;
                    qb.where().eq("user", configHandler.getUid());
                    List<DuduConversation> datas = qb.query();
                    int i = 0;
                    for (DuduConversation data : datas) {
                        i += data.getMissCallCount();
                    }
                    return i;
                } catch (Exception e) {

                }
            }
            return 0;
        }

        @Override
        public int updateUnread(String conversationId, int newCount) {
            UpdateBuilder<DuduConversation, Integer> ub = conversationDao.updateBuilder();
            Where<DuduConversation, Integer> where = ub.where();
            int update = -1;
            try {
                ub.updateColumnValue("miss_call_count", newCount);
                where.eq("conversation_id", conversationId);
                where.eq("user", configHandler.getUid());
                where.and(2);
                update = ub.update();
            } catch (Exception e) {
                Utils.debug("updateUnread MissCallSum : " + e.toString());
                e.printStackTrace();
            }
            return update;
        }

    }

    public class GameInviteSum implements MessageSumUpdater {

        @Override
        public int getUnread(String conversationId) {
            DuduConversation conv = getDuduConversation(conversationId);
            if (conv != null) {
                return conv.getGameInviteCount();
            } else {
                return 0;
            }
        }

        @Override
        public int updateUnread(String conversationId, int newCount) {
            UpdateBuilder<DuduConversation, Integer> ub = conversationDao.updateBuilder();
            Where<DuduConversation, Integer> where = ub.where();
            int update = -1;
            try {
                ub.updateColumnValue("game_invite_count", newCount);
                where.eq("conversation_id", conversationId);
                where.eq("user", configHandler.getUid());
                where.and(2);
                update = ub.update();
            } catch (Exception e) {
                Utils.debug("updateUnread GameInviteSum : " + e.toString());
                e.printStackTrace();
            }
            return update;
        }
    }

    public class AtMeSum implements MessageSumUpdater {
        @Override
        public int getUnread(String conversationId) {

            DuduConversation conv = getDuduConversation(conversationId);
            if (conv != null) {
                return conv.getAtMeCount();
            }
            return 0;
        }

        @Override
        public int updateUnread(String conversationId, int newCount) {
            UpdateBuilder<DuduConversation, Integer> ub = conversationDao.updateBuilder();
            Where<DuduConversation, Integer> where = ub.where();
            int update = -1;
            try {
                ub.updateColumnValue("at_me_count", newCount);
                where.eq("conversation_id", conversationId);
                where.eq("user", configHandler.getUid());
                where.and(2);
                update = ub.update();
            } catch (Exception e) {
                Utils.debug("updateUnread AtMeSum : " + e.toString());
                e.printStackTrace();
            }
            return update;
        }
    }

    private Object mLock = new Object();

    /**
     * The counters are created after injection; getMessageSumUpdater returns null before this has
     * run.
     */
    @AfterInject
    void afterInject() {
        missCallSum = new MissCallSum();
        chatMessageSum = new ChatMessageSum();
        gameInviteSum = new GameInviteSum();
        atMeSum = new AtMeSum();
    }

    /**
     * context is only used for the log line.
     */
    protected DBHandler(Context context) {
        Utils.debug("DBHandler init. " + context.getClass().getName());
    }

    @Override
    public int addCGUser(CGUser user) {
        if (user == null) {
            return -1;
        } else {
            CGUser cgUser = getCGUser(user.getUid());
            if (cgUser == null) {
                return userDao.create(user);
            } else {
                user.setPid(cgUser.getPid());
                return updateCGUser(user);
            }
        }
    }

    @Override
    public int addDuduContact(DuduContact duduContact) {
        if (duduContact == null) {
            return -1;
        } else {
            duduContact.setUser(configHandler.getUid());
            // Flags the phonebook entry with this number as a known user before the contact row
            // exists, so that flag is set even when the later write fails.
            markLoalAsDuduContact(duduContact, true);
            duduContact.setModifyTime(System.currentTimeMillis());
            // Locking on contactDao keeps the lookup-then-create below from interleaving with
            // another addDuduContact. Without it, two threads could each create a row for the same
            // uid.
            synchronized (contactDao) {
                DuduContact data = getDuduContact(duduContact.getDuduUid());
                // Three cases. A known uid becomes an update. An unknown uid whose country code
                // and number match a stored contact replaces that row. Anything else becomes a new
                // row.
                if (data != null) {
                    return updateDuduContact(duduContact);
                } else {
                    // The country code is normalized to four digits before the lookup, so stored
                    // contacts only match if their country_code was saved in the same form.
                    DuduContact localContact = getDuduContact(PhoneFormatterFactory.getCountryCodeFourDigits(duduContact.getCountryCode()), duduContact.getMobile());
                    if (localContact != null) {
                        return makeLocalAsNormalContact(duduContact, localContact);
                    } else {
                        duduContact.setAddTime(System.currentTimeMillis());
                        // The cache entry is written before the insert, so it holds the object
                        // even if create throws.
                        contactCacheManager.put(duduContact.getDuduUid(), duduContact);
                        return contactDao.create(duduContact);
                    }
                }
            }
        }
    }

    @Override
    public int addGameInfoResult(GameInfoResult gameInfoResult) {
        if (gameInfoResult == null) {
            return -1;
        } else {
            gameInfoResult.setModifyTime(System.currentTimeMillis());
            // Locking on gameDao keeps the lookup-then-create per app id from interleaving with
            // another call of this method.
            synchronized (gameDao) {
                GameInfoResult data = getOneGame(gameInfoResult.getAppId());
                if (data != null) {
                    return updateGameInfoResult(gameInfoResult);
                } else {
                    // The user is set only on the create path here; updateGameInfoResult sets it
                    // itself.
                    gameInfoResult.setUser(configHandler.getUid());
                    gameInfoResult.setAddTime(System.currentTimeMillis());
                    return gameDao.create(gameInfoResult);
                }
            }
        }
    }

    @Override
    public int removeGameInfoResult(final GameInfoResult gameInfoResult) {
        int ret = 0;
        if (gameInfoResult != null) {
            DeleteBuilder<GameInfoResult, Integer> db = gameDao.deleteBuilder();
            Where<GameInfoResult, Integer> where = db.where();
            try {
                where.eq("app_id", gameInfoResult.getAppId());
                where.eq("user", configHandler.getUid());
                where.and(2);
                ret = db.delete();
            } catch (Exception e) {
                Utils.debug("removeGameInfoResult : " + e.toString());
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public int updateGameInfoResult(GameInfoResult gameInfoResult) {
        if (gameInfoResult == null) {
            return -1;
        } else {
            int ret = -1;
            gameInfoResult.setModifyTime(System.currentTimeMillis());
            try {
                gameInfoResult.setUser(configHandler.getUid());
                ret = gameDao.update(gameInfoResult);
            } catch (Exception e) {
                Utils.debug("updateGameInfoResult exception : " + e.getMessage());
                e.printStackTrace();
            }
            return ret;
        }
    }

    @Override
    public GameInfoResult getOneGame(int appId) {
        GameInfoResult result = null;
        Where<GameInfoResult, Integer> where = gameDao.queryBuilder().where();
        try {
            where.eq("app_id", appId);
            where.eq("user", configHandler.getUid());
            where.and(2);
            result = where.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public GameInfoResult getOneGameByGoodsId(String goodsId) {
        GameInfoResult result = null;
        Where<GameInfoResult, Integer> where = gameDao.queryBuilder().where();
        try {
            where.eq("game_goods_id", goodsId);
            where.eq("user", configHandler.getUid());
            where.and(2);
            result = where.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public GameInfoResult getOneGameByUrl(String downloadUrl) {
        GameInfoResult result = null;
        Where<GameInfoResult, Integer> where = gameDao.queryBuilder().where();
        try {
            where.eq("download_url", downloadUrl);
            where.eq("user", configHandler.getUid());
            where.and(2);
            result = where.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public List<GameInfoResult> getAllGames() {
        QueryBuilder<GameInfoResult, Integer> queryBuilder = gameDao.queryBuilder();
        Where<GameInfoResult, Integer> where = queryBuilder.where();
        List<GameInfoResult> list = null;
        try {
            where.eq("user", configHandler.getUid());
            where.and(1);
            list = queryBuilder.query();
        } catch (Exception e) {

        }
        return list;
    }

    @Override
    public int deleteAllGames() {
        DeleteBuilder<GameInfoResult, Integer> deleteBuilder = gameDao.deleteBuilder();
        Where<GameInfoResult, Integer> where = deleteBuilder.where();
        try {
            where.eq("user", configHandler.getUid());
            where.and(1);
            deleteBuilder.delete();
        } catch (Exception e) {
            Utils.debug("deleteAllGames exception : " + e.getMessage());
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Replaces a local-only contact with the server contact of the same number and
     * moves its messages and conversation to the server uid.
     */
    private int makeLocalAsNormalContact(DuduContact serverDuduContact, DuduContact localContact) {
        Utils.debugFormat("makeLocalAsNormalContact update the DuduContact server uid %s, local uid %s", serverDuduContact.getDuduUid(), localContact.getDuduUid());
        try {
            // Reusing the local row's pid makes the update overwrite that row in place instead of
            // adding a second contact with the same number.
            serverDuduContact.setPid(localContact.getPid());
            serverDuduContact.setUser(configHandler.getUid()).setModifyTime(System.currentTimeMillis()).setAddTime(System.currentTimeMillis());
            contactDao.update(serverDuduContact);
        } catch (Exception e) {
            Utils.debugFormat("makeLocalAsNormalContact update the DuduContact with exception %s", e.getMessage());
        }

        Utils.debug("makeLocalAsNormalContact update the DuduMessage");
        // Messages and then the conversation are moved from the local uid to the server uid. Each
        // step has its own catch, so a failure in one does not stop the later ones, and no
        // transaction spans them here. The result is always 0.
        UpdateBuilder<DuduMessage, Integer> ub = messageDao.updateBuilder();
        Where<DuduMessage, Integer> where = ub.where();
        try {
            ub.updateColumnValue("conversation_id", serverDuduContact.getDuduUid());
            where.eq("conversation_id", localContact.getDuduUid());
            where.eq("user", configHandler.getUid());
            where.and(2);
            ub.update();
        } catch (Exception e) {
            Utils.debugFormat("makeLocalAsNormalContact update the DuduMessage with exception %s", e.getMessage());
        }

        Utils.debug("makeLocalAsNormalContact update the DuduConversation");
        UpdateBuilder<DuduConversation, Integer> conversationUb = conversationDao.updateBuilder();
        Where<DuduConversation, Integer> conversationWhere = conversationUb.where();
        try {
            // conversation_id is set in the same statement that refreshes the name and avatar, so
            // the row is found by the old local uid and leaves with the server uid.
            conversationUb.updateColumnValue("conversation_name", serverDuduContact.getShowName());
            conversationUb.updateColumnValue("conversation_avatar", serverDuduContact.getAvatarUrl());
            conversationUb.updateColumnValue("conversation_id", serverDuduContact.getDuduUid());
            conversationWhere.eq("conversation_id", localContact.getDuduUid());
            conversationWhere.eq("user", configHandler.getUid());
            conversationWhere.and(2);
            conversationUb.update();
        } catch (Exception e) {
            Utils.debugFormat("makeLocalAsNormalContact update the DuduConversation with exception %s", e.getMessage());
        }

        eventSender.conversationUpdate();
        return 0;
    }

    /**
     * Stores a group member as a GROUP contact if it is not yet known.
     */
    private int addGroupDuduContact(DuduContact duduContact) {
        if (duduContact == null) {
            return -1;
        } else {
            DuduContact data = getDuduContact(duduContact.getDuduUid());
            if (data == null) {
                duduContact.setUser(configHandler.getUid());
                duduContact.setModifyTime(System.currentTimeMillis());
                duduContact.setAddTime(System.currentTimeMillis());
                duduContact.setPersonType(ContactType.GROUP);
                return contactDao.create(duduContact);
            } else {
                return 0;
            }
        }
    }

    /**
     * Carries stored values into an incoming contact before it is saved. The pid is kept so the
     * update hits the same row. The add time is kept. Extra is kept when the new one is empty.
     */
    private void saveLocalParams(DuduContact destContact, DuduContact srcContent) {
        if (srcContent != null) {
            destContact.setPid(srcContent.getPid());
            if (TextUtils.isEmpty(destContact.getExtra()) && !TextUtils.isEmpty(srcContent.getExtra())) {
                destContact.setExtra(srcContent.getExtra());
            }

            // An incoming NORMAL never downgrades a stored REQUEST_APPROVE; the stored type and
            // extra win. An incoming REQUEST_SENT is promoted to REQUEST_APPROVE when the stored
            // contact is already a valid friend.
            if (destContact.getPersonType() == ContactType.NORMAL) {
                if (srcContent.getPersonType() == ContactType.REQUEST_APPROVE) {
                    destContact.setPersonType(ContactType.REQUEST_APPROVE);
                    destContact.setExtra(srcContent.getExtra());
                }
            } else if (srcContent.isValidDuduFriend() && (destContact.getPersonType() == ContactType.REQUEST_SENT)) {
                destContact.setPersonType(ContactType.REQUEST_APPROVE);
            }
            destContact.setAddTime(srcContent.getAddTime());
        }
    }

    /**
     * Skipped for local-only contacts. Entries are matched on number_encoded = contact mobile, so
     * the mobile must be in the same encoded form the phonebook table stores.
     */
    private void markLoalAsDuduContact(DuduContact duduContact, boolean isDuduContact) {
        if (!duduContact.isLocal()) {
            try {
                UpdateBuilder<LocalContact, Integer> ub = localDao.updateBuilder();
                ub.updateColumnValue("dudu_user", isDuduContact);
                ub.where().eq("number_encoded", duduContact.getMobile());
                ub.update();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int batchAddDuduContacts(final List<DuduContact> datas) {
        if (datas != null) {
            try {
                TransactionManager.callInTransaction(contactDao.getConnectionSource(), new Callable<Void>() {
                    public Void call() throws Exception {
                        for (DuduContact data : datas) {
                            addDuduContact(data);
                        }
                        return null;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public int addDuduGroup(final DuduGroup duduGroup, final DuduContact[] contacts) {
        if (duduGroup == null) {
            return -1;
        } else {
            try {
                // One transaction covers the group row and all member rows. Reusing the stored pid
                // turns an existing group into an update, and the group is made visible again.
                TransactionManager.callInTransaction(messageDao.getConnectionSource(), () -> {
                    DuduGroup data = getDuduGroup(duduGroup.getGroupId());
                    duduGroup.setVisible(1);
                    duduGroup.setUser(configHandler.getUid());
                    if (data != null) {
                        duduGroup.setPid(data.getPid());
                        updateDuduGroup(duduGroup);
                    } else {
                        groupDao.create(duduGroup);
                    }

                    updateGroupRecordVisible(duduGroup.getGroupId());
                    groupCacheManager.put(duduGroup.getGroupId(), duduGroup);
                    //add to group in transaction
                    if (contacts != null) {
                        for (DuduContact contact : contacts) {
                            // Members added here are never applications, so a DELETE member comes
                            // back as NORMAL.
                            addGroupContact(duduGroup, contact, false, "");
                        }
                    }
                    return null;
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    private void updateGroupRecordVisible(String groupId) {
        UpdateBuilder<GroupContactRecord, Integer> db = groupContactRecordDao.updateBuilder();
        Where<GroupContactRecord, Integer> where = db.where();
        try {
            db.updateColumnValue("visible", 1);
            where.eq("group_id", groupId);
            where.eq("user", configHandler.getUid());
            where.and(2);
            db.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int addGroupContact(DuduGroup duduGroup, DuduContact contact, boolean isApply, String applyMessage) {
        addGroupDuduContact(contact);
        // When the current user created the group, any pending join records of this contact are
        // marked as approved by another admin, with the creator as approver.
        if (configHandler.getUid().equals(duduGroup.getGroupCreator())) {
            approvedOtherRequest(duduGroup, contact, configHandler.getUid());
        }
        if (contact != null) {
            DuduContact data = getDuduContact(contact.getDuduUid());
            if (data != null) {
                contact.setPid(data.getPid());
            }
        }
        int update = 0;
        DuduGroupContact groupContact = new DuduGroupContact(duduGroup, contact);
        groupContact.setUser(configHandler.getUid());
        // contact must be non-null: getSeq and getInviter are called here without a check. The
        // member's seq is stored as the inner id that getGroupContactByInnerId searches.
        groupContact.setInnerId(contact.getSeq());
        groupContact.setInviter(contact.getInviter());
        groupContact.setApplyMessage(applyMessage);
        // Locking on groupContactDao keeps the lookup-then-create of one membership from
        // interleaving with another call of this method.
        synchronized (groupContactDao) {
            DuduGroupContact localGroupContact = getGroupContact(duduGroup.getGroupId(), contact);
            if (localGroupContact != null) {
                localGroupContact.setContact(contact);
                localGroupContact.setModifyTime(System.currentTimeMillis());
                if (!TextUtils.isEmpty(contact.getInviter())) {
                    localGroupContact.setInviter(contact.getInviter());
                }
                localGroupContact.setInnerId(contact.getSeq());
                // Only a DELETE member is revived: to NEW_REQUEST for an application, otherwise to
                // NORMAL. Every other type is kept.
                if (localGroupContact.getPersonType() == GroupContactType.DELETE) {
                    if (isApply) {
                        localGroupContact.setPersonType(GroupContactType.NEW_REQUEST);
                    } else {
                        localGroupContact.setPersonType(GroupContactType.NORMAL);
                    }
                }
                update = groupContactDao.update(localGroupContact);
            } else {
                if (isApply) {
                    groupContact.setPersonType(GroupContactType.NEW_REQUEST);
                } else {
                    groupContact.setPersonType(GroupContactType.NORMAL);
                }
                groupContact.setContactId(contact.getDuduUid());
                // The creator gets add_time 0, so ordering by add_time ascending puts the creator
                // first among members with the same role.
                if (contact.getDuduUid().equals(duduGroup.getGroupCreator())) {
                    groupContact.setAddTime(0);
                } else {
                    groupContact.setAddTime(System.currentTimeMillis());
                }
                groupContact.setModifyTime(System.currentTimeMillis());
                try {
                    update = groupContactDao.create(groupContact);
                } catch (Exception e) {
                    Utils.debug("e : " + e.getMessage());
                }
            }
        }
        return update;
    }

    private GroupContactRecord getGroupRecord(String groupId, DuduContact contact, String inviter) {
        // Records are stored with "" rather than null when there is no inviter, so null is mapped
        // to "" to match them.
        if (inviter == null) {
            inviter = "";
        }
        GroupContactRecord record = null;
        Where<GroupContactRecord, Integer> where = groupContactRecordDao.queryBuilder().where();
        try {
            where.eq("user", configHandler.getUid());
            where.eq("group_id", groupId);
            where.eq("contact_id", contact.getDuduUid());
            where.eq("inviter", inviter);
            where.and(4);
            record = where.queryForFirst();
        } catch (Exception e) {
            Utils.debugFormat("getGroupRecord e: %s", e.getMessage());
        }
        return record;
    }

    private DuduGroupContact getGroupContact(String groupId, DuduContact contact) {
        DuduGroupContact groupContact = null;
        Where<DuduGroupContact, Integer> where = groupContactDao.queryBuilder().where();
        try {
            where.eq("user", configHandler.getUid());
            where.eq("group_id", groupId);
            where.eq("contact_id", contact.getDuduUid());
            where.and(3);
            groupContact = where.queryForFirst();
        } catch (Exception e) {
        }
        return groupContact;
    }

    /**
     * Synchronized so that the order sequence and the conversation update of one message are not interleaved.
     */
    @Override
    synchronized public int addDuduMessage(DuduMessage duduMessage, int setting) {
        int ret = -1;
        if (duduMessage != null) {
            duduMessage.setUser(configHandler.getUid());
            // A message whose msg_id or msg_uuid is already stored for this user is skipped and -1
            // is returned. A replayed message therefore writes nothing and, in
            // batchAddDuduMessages, adds no unread count.
            DuduMessage oldData = getDuduMessageByMsgidOrUUid(duduMessage.getMsgId(), duduMessage.getMsgUUID());
            if (oldData == null) {
                if (TextUtils.isEmpty(duduMessage.getMsgUUID())) {
                    duduMessage.setMsgUUID(Utils.getUUID());
                }
                boolean isMine = configHandler.getUid().equals(duduMessage.getSender());
                if (isMine) {
                    // This must run before the game_start rewrite below, so the session_uuid
                    // written into the raw JSON is the final, suffixed UUID the row is stored
                    // under.
                    resetMessageUUIDSeq(duduMessage);

                    if (duduMessage.getMsgType().equals("game_start")) {
                        // If the raw text does not parse, extra is null and the message is stored
                        // with its raw JSON unchanged.
                        GameInfoExtra extra = JsonProxy.fromJson(duduMessage.getMsgRaw(), GameInfoExtra.class);
                        if (extra != null) {
                            extra.setSession_uuid(duduMessage.getMsgUUID());
                            duduMessage.setMsgRaw(extra.toJsonString());
                        }
                    }
                }
                // The order sequence is the message table's stored sequence plus one, or 1 when
                // TableInfo has no row for DuduMessage. The read and the write are separate steps.
                // The method's synchronized modifier keeps two calls from reading the same value.
                duduMessage.setOrderSeq(getTableSequence(DuduMessage.class) + 1);
                Utils.debug("saveMessageSeq dbhandler:" + duduMessage.getOrderSeq());
                messageDao.createOrUpdate(duduMessage);
                // A conversation row is created only for ids other than the user's own uid and
                // this fixed id. It has to exist before updateMessageConversation runs, because
                // that only updates rows that already match.
                if (!duduMessage.getConversationId().equals(configHandler.getUid()) &&
                        !duduMessage.getConversationId().equals("99999999999999999999999999999999")) {
                    checkConversation(duduMessage.getConversationId(), duduMessage, setting);
                }
                // Returns the number of conversation rows updated, not the result of the message
                // write. 0 means the message was stored but no conversation row matched.
                ret = updateMessageConversation(duduMessage);
            }
        }
        return ret;
    }

    public int updateMessageConversation(DuduMessage duduMessage) {
        boolean isMine = configHandler.getUid().equals(duduMessage.getSender());

        UpdateBuilder<DuduConversation, Integer> ub = conversationDao.updateBuilder();
        Where<DuduConversation, Integer> where = ub.where();
        int update = -1;
        try {
            // new_msg points at the message's pid, read after createOrUpdate has written the row.
            ub.updateColumnValue("new_msg", duduMessage.getPid());
            ub.updateColumnValue("send_time", duduMessage.getSendTime());
            // Name and avatar are refreshed only from incoming messages, so sending a message
            // never renames the conversation after the user's own profile.
            if (!isMine) {
                ub.updateColumnValue("conversation_name", sqliteEscape(duduMessage.getNickname()));
                ub.updateColumnValue("conversation_avatar", duduMessage.getAvatarUrl());
            }
            // top_time follows send_time, so a new message moves the conversation the same way
            // setting it on top does.
            ub.updateColumnValue("top_time", duduMessage.getSendTime());
            where.eq("conversation_id", duduMessage.getConversationId());
            where.eq("user", configHandler.getUid());
            where.and(2);
            update = ub.update();
        } catch (Exception e) {
            Utils.debug("Add DuduMessage :" + e.toString());
            e.printStackTrace();
        }
        return update;
    }

    public static String sqliteEscape(String keyWord) {
        // null is returned unchanged. "/" is doubled first, so the slashes added for the other
        // characters are not doubled again. Example: "a/b%" becomes "a//b/%", and "x'y" becomes
        // "x''y".
        return keyWord == null ? keyWord : keyWord.replace("/", "//").replace("'", "''").replace("[", "/[").replace("]", "/]")
                .replace("%", "/%").replace("&", "/&").replace("_", "/_").replace("(", "/(").replace(")", "/)");
    }

    /**
     * Changes only messages flagged isNeedUpdateSeq. The UUID must be non-null; addDuduMessage
     * fills an empty one before calling this.
     */
    public void resetMessageUUIDSeq(DuduMessage duduMessage) {
        if (duduMessage.isNeedUpdateSeq()) {
            // The suffix is the contact's next message counter modulo 9999, so it stays within
            // 0..9998 and always fits four digits. getNextMessageSeq also stores counter+1, so
            // each call uses up one value. If no contact has this conversation id, it returns 0
            // and nothing is stored. Example: counter 10005 gives 10005 % 9999 = 6.
            int seq = (int) (getNextMessageSeq(duduMessage.getConversationId()) % 9999);
            String uuid = duduMessage.getMsgUUID();
            uuid = uuid.replace("-", "");
            // US symbols keep the padding digits ASCII whatever the device locale is. With seq 6
            // and UUID "ab-cd" the stored UUID becomes "abcd0006": dashes are removed first, then
            // the four digits are appended.
            NumberFormat format = new DecimalFormat("0000", new DecimalFormatSymbols(Locale.US));
            String formatString = format.format(seq);
            uuid += formatString;
            duduMessage.setMsgUUID(uuid);
        }
    }

    @Override
    synchronized public int batchAddDuduMessages(final List<DuduMessage> datas, final List<Integer> settings, boolean needPlusOne) {
        if (datas != null && settings != null) {
            try {
                // The whole batch is one transaction on the message connection source.
                // addDuduMessage catches its own errors only partly, so an exception from a
                // message write ends the loop and is logged below.
                TransactionManager.callInTransaction(messageDao.getConnectionSource(), () -> {
                    // Messages and settings are paired by index, and the loop stops at the shorter
                    // list. Messages without a setting are not stored at all.
                    for (int i = 0; i < datas.size() && settings.size() > i; i++) {
                        DuduMessage data = datas.get(i);
                        // Counters move only for newly stored messages. Duplicates return -1 and
                        // leave every counter unchanged.
                        if (addDuduMessage(data, settings.get(i)) != -1) {
                            if (needPlusOne) {
                                // needPlusOne bumps the counter chosen by the message type. An
                                // @-me message also bumps at_me_count, so one message can raise
                                // two counters.
                                unReadSumPlus(data.getConversationId(), 1, data.getMsgType());
                            }
                            if (data.isAtMyself()) {
                                unReadSumPlus(data.getConversationId(), 1, "group_msg_text_at");
                            }
                        }
                    }
                    return null;
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    private int updateConversation(DuduContact contact) {
        String uid = contact.getDuduUid();
        if (getDuduConversation(uid) != null) {
            try {
                String nickname = contact.getShowName();
                String avatar = contact.getAvatarUrl();
                boolean isTop = SettingType.isTop(contact.getSetting());
                UpdateBuilder<DuduConversation, Integer> ub = conversationDao.updateBuilder();
                Where<DuduConversation, Integer> where = ub.where();
                ub.updateColumnValue("conversation_name", nickname);
                ub.updateColumnValue("conversation_avatar", avatar);
                ub.updateColumnValue("set_top", isTop);
                where.eq("conversation_id", uid);
                where.eq("user", configHandler.getUid());
                where.and(2);
                return ub.update();
            } catch (Exception e) {
                Utils.debug("Update Conversation :" + e.toString());
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public CGUser getCGUser(String uid) {
        CGUser user = null;
        if (TextUtils.isEmpty(uid)) {
            return user;
        }
        try {
            QueryBuilder<CGUser, Integer> qb = userDao.queryBuilder();
            qb.where().eq("uid", uid);
            user = qb.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    @Override
    public DuduContact getDuduContact(String uid) {
        DuduContact contact = null;
        if (TextUtils.isEmpty(uid)) {
            return contact;
        }
        Where<DuduContact, Integer> where = contactDao.queryBuilder().where();
        try {
            where.eq("dudu_user_id", uid);
            where.eq("user", configHandler.getUid());
            where.and(2);
            contact = where.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contact;
    }

    @Override
    public DuduContact getDuduContact(String countryCode, String phoneEncoded) {
        DuduContact contact = null;
        if (TextUtils.isEmpty(phoneEncoded) || TextUtils.isEmpty(countryCode)) {
            return contact;
        }

        Where<DuduContact, Integer> where = contactDao.queryBuilder().where();
        try {
            where.eq("country_code", countryCode);
            where.eq("number", phoneEncoded);
            where.eq("user", configHandler.getUid());
            where.and(3);
            contact = where.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contact;
    }

    @Override
    public DuduGroupContact getGroupContact(String groupId, String uid) {
        DuduGroupContact contact = null;
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(uid)) {
            return contact;
        }

        Where<DuduGroupContact, Integer> where = groupContactDao.queryBuilder().where();
        try {
            where.eq("group_id", groupId);
            where.eq("contact_id", uid);
            where.eq("user", configHandler.getUid());
            where.and(3);
            contact = where.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contact;
    }

    @Override
    public DuduGroupContact getGroupContactByInnerId(String groupId, int innerId) {
        DuduGroupContact contact = null;
        if (TextUtils.isEmpty(groupId)) {
            return contact;
        }

        Where<DuduGroupContact, Integer> where = groupContactDao.queryBuilder().where();
        // The inner id is stored in the seq column by addGroupContact.
        try {
            where.eq("group_id", groupId);
            where.eq("seq", innerId);
            where.eq("user", configHandler.getUid());
            where.and(3);
            contact = where.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contact;
    }

    @Override
    public GroupContactRecord getGroupContactRecord(String groupId, String uid, String inviter) {
        GroupContactRecord record = null;
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(uid)) {
            return record;
        }

        Where<GroupContactRecord, Integer> where = groupContactRecordDao.queryBuilder().where();
        try {
            where.eq("group_id", groupId);
            where.eq("contact_id", uid);
            where.eq("inviter", TextUtils.isEmpty(inviter) ? "" : inviter);
            where.eq("user", configHandler.getUid());
            where.and(4);
            record = where.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return record;
    }

    @Override
    public DuduContact getDuduContactByAccount(String account) {
        DuduContact contact = null;
        if (TextUtils.isEmpty(account)) {
            return contact;
        }
        Where<DuduContact, Integer> where = contactDao.queryBuilder().where();
        try {
            where.eq("account", account);
            where.eq("user", configHandler.getUid());
            where.and(2);
            contact = where.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contact;
    }

    @Override
    public List<DuduContact> getAllDuduContact() {
        return contactDao.queryForAll();
    }

    @Override
    public int addDuduConversation(DuduConversation duduConversation) {
        if (duduConversation == null) {
            return -1;
        }
        return conversationDao.create(duduConversation);
    }

    @Override
    public DuduGroup getDuduGroup(String groupId) {
        DuduGroup group = null;
        if (TextUtils.isEmpty(groupId)) {
            return group;
        }
        Where<DuduGroup, Integer> where = groupDao.queryBuilder().where();
        try {
            where.eq("group_id", groupId);
            where.eq("user", configHandler.getUid());
            where.and(2);
            group = where.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return group;
    }

    @Override
    public boolean isInGroup(DuduGroup group, String uid) {
        if (!TextUtils.isEmpty(uid)) {
            Where<DuduGroupContact, Integer> where = groupContactDao.queryBuilder().where();
            try {
                where.eq("contact_id", uid);
                where.eq("group_id", group.getGroupId());
                where.eq("user", configHandler.getUid());
                where.and(3);
                List<DuduGroupContact> contactList = where.query();
                if (contactList != null && contactList.size() > 0) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public List<DuduGroup> getDuduGroups() {
        List<DuduGroup> list = null;
        QueryBuilder<DuduGroup, Integer> qb = groupDao.queryBuilder();
        Where<DuduGroup, Integer> where = qb.where();
        try {
            where.eq("user", configHandler.getUid());
            where.eq("VISIBLE", 1);
            where.and(2);
            list = qb.query();
        } catch (Exception e) {
            Utils.debug("getDuduGroups error : " + e.getMessage());
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public List<String> getContactDuduGroupIds(String contactId) {
        List<String> groupIds = new ArrayList<>();
        try {
            QueryBuilder<DuduGroupContact, Integer> qb = groupContactDao.queryBuilder();
            Where<DuduGroupContact, Integer> where = qb.where();
            where.eq("user", configHandler.getUid());
            where.eq("contact_id", contactId);
            where.and(2);
            List<DuduGroupContact> contacts = qb.query();
            if (contacts != null) {
                for (DuduGroupContact groupContact : contacts) {
                    groupIds.add(groupContact.getGroupId());
                }
            }
        } catch (Exception e) {
            Utils.debugFormat("getDuduGroupsId e: %s", e.getMessage());
        }
        return groupIds;
    }

    @Override
    public List<DuduGroupContact> getContactByGroupId(String groupId, int size) {
        List<DuduGroupContact> list = null;
        QueryBuilder<DuduGroupContact, Integer> qb = groupContactDao.queryBuilder();
        Where<DuduGroupContact, Integer> where = qb.where();
        try {
            // Only NORMAL and REQUEST_APPROVE members are listed; getContactsCountByGroupId
            // applies the same filter, so its count matches this list without a limit.
            Object[] types = new GroupContactType[]{GroupContactType.NORMAL, GroupContactType.REQUEST_APPROVE};
            where.in("person_type", types);
            where.eq("user", configHandler.getUid());
            where.eq("group_id", groupId);
            where.and(3);
            // A size of 0 or less means no limit.
            if (size > 0) {
                qb.limit((long) size);
            }

            // Highest role first; within a role, earliest add_time first, which places the creator
            // (add_time 0) first.
            qb.orderBy("role", false);
            qb.orderBy("add_time", true);
            list = where.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public int getContactsCountByGroupId(String groupId) {
        QueryBuilder<DuduGroupContact, Integer> qb = groupContactDao.queryBuilder();
        Where<DuduGroupContact, Integer> where = qb.where();
        int i = 0;
        try {
            Object[] types = new GroupContactType[]{GroupContactType.NORMAL, GroupContactType.REQUEST_APPROVE};
            where.in("person_type", types);
            where.eq("user", configHandler.getUid());
            where.eq("group_id", groupId);
            where.and(3);
            qb.setCountOf(true);
            i = (int) groupContactDao.countOf(qb.prepare());
        } catch (Exception e) {
            Utils.debug("e: " + e.getMessage());
        }
        return i;
    }

    /**
     * Adds a join record with an empty apply message for every contact. contacts must be non-null.
     */
    @Override
    public int addApplyContactIntoGroup(final DuduGroup duduGroup, final DuduContact[] contacts) {
        try {
            TransactionManager.callInTransaction(groupContactDao.getConnectionSource(), new Callable<Void>() {
                public Void call() throws Exception {
                    for (DuduContact contact : contacts) {
                        addGroupContactRecord(duduGroup, contact, "");
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int addApplyContactRecord(DuduGroup duduGroup, DuduContact contact, String applyMessage) {
        return addGroupContactRecord(duduGroup, contact, applyMessage);
    }

    /**
     * Join records are keyed by group, contact, inviter and user, so the same contact can hold one
     * record per inviter. contact must be non-null.
     */
    private int addGroupContactRecord(DuduGroup duduGroup, DuduContact contact, String applyMessage) {
        addGroupDuduContact(contact);
        if (contact != null) {
            DuduContact data = getDuduContact(contact.getDuduUid());
            if (data != null) {
                contact.setPid(data.getPid());
            }
        }

        int update = 0;
        GroupContactRecord groupContactRecord = new GroupContactRecord(duduGroup, contact, contact.getInviter(), applyMessage);
        groupContactRecord.setUser(configHandler.getUid());
        groupContactRecord.setInviter(TextUtils.isEmpty(contact.getInviter()) ? "" : contact.getInviter());
        groupContactRecord.setGroupId(duduGroup.getGroupId());
        groupContactRecord.setApplyMessage(applyMessage);
        groupContactRecord.setVisible(1);
        synchronized (groupContactDao) {
            GroupContactRecord localGroupRecord = getGroupRecord(duduGroup.getGroupId(), contact, contact.getInviter());
            // An existing record is made visible again and its apply message replaced. Only a
            // DELETE record returns to NEW_REQUEST; other states are kept.
            if (localGroupRecord != null) {
                localGroupRecord.setContact(contact);
                localGroupRecord.setModifyTime(System.currentTimeMillis());
                localGroupRecord.setApplyMessage(applyMessage);
                localGroupRecord.setVisible(1);
                if (!TextUtils.isEmpty(contact.getInviter())) {
                    localGroupRecord.setInviter(contact.getInviter());
                } else {
                    localGroupRecord.setInviter("");
                }
                if (localGroupRecord.getContactType() == GroupContactType.DELETE) {
                    localGroupRecord.setContactType(GroupContactType.NEW_REQUEST);
                }
                update = groupContactRecordDao.update(localGroupRecord);
            } else {

                // New records always start as NEW_REQUEST, which getNewRequestNumber counts.
                groupContactRecord.setContactType(GroupContactType.NEW_REQUEST);
                groupContactRecord.setContactId(contact.getDuduUid());
                if (contact.getDuduUid().equals(duduGroup.getGroupCreator())) {
                    groupContactRecord.setAddTime(0);
                } else {
                    groupContactRecord.setAddTime(System.currentTimeMillis());
                }
                groupContactRecord.setModifyTime(System.currentTimeMillis());
                try {
                    update = groupContactRecordDao.create(groupContactRecord);
                } catch (Exception e) {
                    Utils.debug("e : " + e.getMessage());
                }
            }
        }
        return update;
    }

    /**
     * All contacts are approved in one transaction, each with the same admin and inviter.
     */
    @Override public int approvedApplyRecord(final DuduGroup duduGroup, final DuduContact[] contacts, final String admin, final String inviter) {
        try {
            TransactionManager.callInTransaction(groupContactRecordDao.getConnectionSource(), new Callable<Void>() {
                public Void call() throws Exception {
                    for (DuduContact contact : contacts) {
                        approvedApplyRecord(duduGroup, contact, admin, inviter);
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The record for this inviter ends as REQUEST_APPROVE. The contact's other records in the
     * group that were not already REQUEST_APPROVE become REQUEST_APPROVE_BY_OTHER. Both carry
     * admin as approver.
     */
    @Override public int approvedApplyRecord(DuduGroup duduGroup, DuduContact contact, String admin, String inviter) {
        approvedOtherRequest(duduGroup, contact, admin);
        UpdateBuilder<GroupContactRecord, Integer> db = groupContactRecordDao.updateBuilder();
        Where<GroupContactRecord, Integer> where = db.where();
        int update = 0;

        try {
            db.updateColumnValue("approved", admin);
            db.updateColumnValue("person_type", GroupContactType.REQUEST_APPROVE);
            where.eq("group_id", duduGroup.getGroupId());
            where.eq("contact_id", contact.getDuduUid());
            where.eq("inviter", TextUtils.isEmpty(inviter) ? "" : inviter);
            where.eq("user", configHandler.getUid());
            where.and(4);
            update = db.update();
        } catch (Exception e) {
            Utils.debug("e : " + e.getMessage());
        }
        return update;
    }

    @Override public int approvedApplyRecord(GroupContactRecord groupContactRecord) {
        int update = 0;
        try {
            groupContactRecord.setContactType(GroupContactType.REQUEST_APPROVE);
            update = groupContactRecordDao.update(groupContactRecord);
        } catch (Exception e) {
            Utils.debug("e : " + e.getMessage());
        }
        return update;
    }

    /**
     * Rows already in REQUEST_APPROVE are excluded, so an earlier approval keeps its own approver.
     */
    private int approvedOtherRequest(DuduGroup duduGroup, DuduContact contact, String admin) {
        UpdateBuilder<GroupContactRecord, Integer> db = groupContactRecordDao.updateBuilder();
        Where<GroupContactRecord, Integer> where = db.where();
        int update = 0;

        try {
            db.updateColumnValue("approved", admin);
            db.updateColumnValue("person_type", GroupContactType.REQUEST_APPROVE_BY_OTHER);
            where.eq("group_id", duduGroup.getGroupId());
            where.eq("contact_id", contact.getDuduUid());
            where.eq("user", configHandler.getUid());
            where.ne("person_type", GroupContactType.REQUEST_APPROVE);
            where.and(4);
            update = db.update();
        } catch (Exception e) {
            Utils.debug("e : " + e.getMessage());
        }
        return update;
    }

    @Override
    public int addContactIntoGroup(final DuduGroup duduGroup, final DuduContact[] contacts) {
        // contacts are written in transactions of at most 10
        final int batchSize = 10;
        // Members are written in separate transactions of at most 10. Example: 23 contacts give
        // batches at 0 (10), 10 (10) and 20 (3), each followed by a 100 ms sleep, 300 ms in all. A
        // failed batch does not roll back earlier ones.
        for (int i = 0; i < contacts.length; i += batchSize) {
            final int start = i;
            // length = min(10, remaining); for the last 3 of 23 it is 3.
            final int length = contacts.length - start > batchSize ? batchSize : contacts.length - start;
            batchAddContactsIntoGroup(duduGroup, contacts, start, length);
            Utils.sleep(100);
        }
        return 0;
    }

    private void batchAddContactsIntoGroup(final DuduGroup duduGroup, final DuduContact[] contacts, int start, int length) {
        try {
            TransactionManager.callInTransaction(groupContactDao.getConnectionSource(), () -> {
                for (int i = start; i < start + length; i++) {
                    addGroupContact(duduGroup, contacts[i], false, "");
                }
                return null;
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int updateGroupContactInfo(String groupId, DuduGroupContact groupContact, GroupContactType groupContactType) {
        int rlt = 0;
        if (groupContact != null) {
            // An unknown member is added as a normal member instead of updated. In that case the
            // given type is not applied and 0 is returned.
            DuduGroupContact oldGroupContact = getGroupContact(groupId, groupContact.getContact());
            if (oldGroupContact != null) {
                oldGroupContact.setPersonType(groupContactType);
                oldGroupContact.setInnerId(groupContact.getInnerId());
                try {
                    rlt = groupContactDao.update(oldGroupContact);
                } catch (Exception e) {
                    Utils.debug("updateDuduContact exception : " + e.getMessage());
                    e.printStackTrace();
                }
            } else {
                DuduGroup duduGroup = getDuduGroup(groupId);
                addGroupContact(duduGroup, groupContact.getContact(), false, "");
            }
        }
        return rlt;
    }

    @Override
    public int removeContactFromGroup(final String groupId, final DuduContact[] contacts) {
        try {
            TransactionManager.callInTransaction(groupContactDao.getConnectionSource(), new Callable<Void>() {
                public Void call() throws Exception {
                    for (DuduContact contact : contacts) {
                        deleteOneContactFromGroup(groupId, contact.getDuduUid());
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int removeContactFromGroup(String groupId, String contactUid) {
        return deleteOneContactFromGroup(groupId, contactUid);
    }

    private int deleteOneContactFromGroup(String groupId, String contactUid) {
        int ret = 0;
        if (!TextUtils.isEmpty(groupId)) {
            deleteGroupContactRecord(groupId, contactUid);
            DeleteBuilder<DuduGroupContact, Integer> db = groupContactDao.deleteBuilder();
            Where<DuduGroupContact, Integer> where = db.where();
            try {
                where.eq("group_id", groupId);
                where.eq("contact_id", contactUid);
                where.eq("user", configHandler.getUid());
                where.and(3);
                ret = db.delete();
            } catch (Exception e) {
                Utils.debug("deleteOneContact : " + e.toString());
                e.printStackTrace();
            }
        }
        return ret;
    }

    private int deleteGroupContactRecord(String groupId, String contactUid) {
        DeleteBuilder<GroupContactRecord, Integer> db = groupContactRecordDao.deleteBuilder();
        Where<GroupContactRecord, Integer> where = db.where();
        int ret = 0;
        try {
            where.eq("group_id", groupId);
            where.eq("contact_id", contactUid);
            where.eq("user", configHandler.getUid());
            where.and(3);
            ret = db.delete();
        } catch (Exception e) {
            Utils.debug("deleteGroupContactRecord : " + e.toString());
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public DuduMessage getDuduMessageByMsgUUID(String msg_uuid) {
        DuduMessage message = null;
        Where<DuduMessage, Integer> where = messageDao.queryBuilder().where();
        try {
            where.eq("msg_uuid", msg_uuid);
            where.eq("user", configHandler.getUid());
            where.and(2);
            message = where.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    @Override
    public DuduMessage getDuduMessageByMsgId(long msg_id) {
        DuduMessage message = null;
        Where<DuduMessage, Integer> where = messageDao.queryBuilder().where();
        try {
            where.eq("msg_id", msg_id);
            where.eq("user", configHandler.getUid());
            where.and(2);
            message = where.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    @Override
    public DuduMessage getDuduMessageByMsgidOrUUid(long msg_id, String msgUUid) {
        DuduMessage message = null;
        // An empty UUID returns null without a query, even when msg_id is set.
        if (TextUtils.isEmpty(msgUUid)) {
            return message;
        }
        Where<DuduMessage, Integer> where = messageDao.queryBuilder().where();
        try {

            where.and(where.eq("user", configHandler.getUid()),
                    where.or(where.eq("msg_id", msg_id), where.eq("msg_uuid", msgUUid)));
            message = where.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    @Override
    public List<DuduMessage> getUnsendDuduMessages() {
        List<DuduMessage> list = null;
        try {
            Where<DuduMessage, Integer> where = messageDao.queryBuilder().where();
            where.eq("msg_status", -1);
            where.eq("user", configHandler.getUid());
            where.and(2);
            list = where.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public DuduMessage getDuduMessageLatest(String uid) {
        DuduMessage message = null;
        if (TextUtils.isEmpty(uid)) {
            return message;
        }
        QueryBuilder<DuduMessage, Integer> qb = messageDao.queryBuilder();
        try {
            Where<DuduMessage, Integer> where = qb.where();
            where.eq("conversation_id", uid);
            where.eq("user", configHandler.getUid());
            where.and(2);
            qb.orderBy("order_seq", false);
            message = qb.queryForFirst();
        } catch (Exception e) {
            Utils.debug("getDuduMessageLatest : " + e.toString());
            e.printStackTrace();
        }

        return message;
    }

    @Override
    public DuduConversation getDuduConversation(String cid) {
        DuduConversation conversation = null;
        if (TextUtils.isEmpty(cid)) {
            return conversation;
        }
        Where<DuduConversation, Integer> where = conversationDao.queryBuilder().where();
        try {
            where.eq("conversation_id", cid);
            where.eq("user", configHandler.getUid());
            where.and(2);
            conversation = where.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conversation;
    }

    @Override
    public List<DuduContact> getDuduContacts(String keyWord) {
        if (TextUtils.isEmpty(keyWord)) {
            QueryBuilder<DuduContact, Integer> qb = contactDao.queryBuilder();
            // An empty keyword lists every contact except STRANGER and DELETE, sorted by pinyin.
            Where<DuduContact, Integer> where = qb.where();
            try {
                where.ne("person_type", ContactType.STRANGER);
                where.ne("person_type", ContactType.DELETE);
                where.eq("user", configHandler.getUid());
                where.and(3);
                qb.orderBy("pinyin", true);
                return where.query();
            } catch (Exception e) {
                Utils.debug("getDuduContacts 1 : " + e.toString());
            }
        }

        List<DuduContact> list = null;
        QueryBuilder<DuduContact, Integer> qb = contactDao.queryBuilder();
        Where<DuduContact, Integer> where = qb.where();
        try {

            where.like("number", "%" + keyWord + "%");
            where.like("dudu_nickname", "%" + keyWord.toLowerCase(Locale.ENGLISH) + "%");
            where.like("dudu_nickname", "%" + keyWord.toUpperCase(Locale.ENGLISH) + "%");
            where.like("pinyin", "%" + keyWord.toLowerCase(Locale.ENGLISH) + "%");
            where.like("pinyin", "%" + keyWord.toUpperCase(Locale.ENGLISH) + "%");
            where.like("remark", "%" + keyWord.toLowerCase(Locale.ENGLISH) + "%");
            where.like("remark", "%" + keyWord.toUpperCase(Locale.ENGLISH) + "%");
            where.like("remark_nickname", "%" + keyWord.toLowerCase(Locale.ENGLISH) + "%");
            where.like("remark_nickname", "%" + keyWord.toUpperCase(Locale.ENGLISH) + "%");
            where.or(9);
            where.eq("person_type", ContactType.NORMAL);
            where.eq("person_type", ContactType.REQUEST_APPROVE);
            where.eq("person_type", ContactType.SYSTEM);
            where.or(3);
            where.eq("user", configHandler.getUid());
            where.and(3);
            qb.orderBy("pinyin", true);
            list = where.query();
        } catch (Exception e) {
            e.printStackTrace();
            Utils.debug("getDuduContacts 2 : " + e.toString());
        }
        return list;
    }

    @Override
    public List<DuduContact> getLocalDuduContacts(boolean isLocal) {
        List<DuduContact> list = null;
        try {
            QueryBuilder<DuduContact, Integer> qb = contactDao.queryBuilder();
            Where<DuduContact, Integer> where = qb.where();
            where.eq("user", configHandler.getUid());
            where.ne("person_type", ContactType.DELETE);
            where.eq("is_local", isLocal);
            where.and(3);
            list = where.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public List<DuduMessage> getDuduMessages(String conversationId, long messageId, long size) {
        List<DuduMessage> list = null;
        QueryBuilder<DuduMessage, Integer> qb = messageDao.queryBuilder();
        Where<DuduMessage, Integer> where = qb.where();
        try {
            where.eq("conversation_id", conversationId);
            where.eq("user", configHandler.getUid());
            where.lt("pid", messageId);
            where.and(3);
            qb.limit(size);
            qb.orderBy("order_seq", false);
            list = qb.query();
        } catch (Exception e) {
            Utils.debug("getDuduMessages : " + e.toString());
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public List<DuduMessage> getDuduMessagesOnlyImage(String uid) {
        List<DuduMessage> list = null;
        if (!TextUtils.isEmpty(uid)) {
            QueryBuilder<DuduMessage, Integer> qb = messageDao.queryBuilder();
            Where<DuduMessage, Integer> where = qb.where();
            try {
                where.eq("conversation_id", uid);
                where.eq("msg_type", "picurl");
                where.eq("user", configHandler.getUid());
                where.and(3);
                qb.orderBy("send_time", true);
                list = where.query();
            } catch (Exception e) {
                Utils.debug("getDududMessagesOnlyImage : " + e.toString());
                e.printStackTrace();
            }
        }
        return list;
    }

    @Override
    public List<DuduConversation> getDuduConversations() {
        List<DuduConversation> list = null;
        try {
            QueryBuilder<DuduConversation, Integer> qb = conversationDao.queryBuilder();
            Where<DuduConversation, Integer> where = qb.where();
            where.eq("user", configHandler.getUid());
            where.and();
            where.ne("setting", 1);
            qb.orderBy("send_time", false);
            list = qb.query();
        } catch (Exception e) {
            Utils.debug("getDuduConversations : " + e.toString());
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public int deleteConversation(String cid) {
        int i = 0;
        if (!TextUtils.isEmpty(cid)) {
            DeleteBuilder<DuduConversation, Integer> db = conversationDao.deleteBuilder();
            Where<DuduConversation, Integer> where = db.where();
            try {
                where.eq("conversation_id", cid);
                where.eq("user", configHandler.getUid());
                where.and(2);
                i = db.delete();
            } catch (Exception e) {
                Utils.debug("deleteConversation : " + e.toString());
                e.printStackTrace();
            }
        }

        return i;
    }

    /**
     * Soft delete: the row stays with type DELETE and an empty remark, so later saves find it by
     * uid. The conversation, messages and cache entry are removed only when a row changed.
     */
    @Override
    public int deleteOneContact(String uid) {
        int ret = 0;
        if (!TextUtils.isEmpty(uid)) {
            DuduContact contact = userHandler.getUserInfo(uid);
            if (contact != null) {
                markLoalAsDuduContact(contact, false);
            }
            UpdateBuilder<DuduContact, Integer> db = contactDao.updateBuilder();
            Where<DuduContact, Integer> where = db.where();
            try {
                db.updateColumnValue("person_type", ContactType.DELETE);
                db.updateColumnValue("remark_nickname", "");
                where.eq("dudu_user_id", uid);
                where.eq("user", configHandler.getUid());
                where.and(2);
                ret = db.update();

                if (ret > 0) {
                    clearConversationById(uid);
                    contactCacheManager.remove(uid);
                }
            } catch (Exception e) {
                Utils.debug("deleteOneContact : " + e.toString());
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Hard delete of the contact row. The conversation and cache entry are removed only when a row
     * was deleted.
     */
    @Override
    public int removeOneContact(DuduContact contact) {
        int ret = 0;
        if (contact != null) {
            markLoalAsDuduContact(contact, false);
            DeleteBuilder<DuduContact, Integer> db = contactDao.deleteBuilder();
            Where<DuduContact, Integer> where = db.where();
            try {
                where.eq("dudu_user_id", contact.getDuduUid());
                where.eq("user", configHandler.getUid());
                where.and(2);
                ret = db.delete();
                if (ret > 0) {
                    clearConversationById(contact.getDuduUid());
                    contactCacheManager.remove(contact.getDuduUid());
                }
            } catch (Exception e) {
                Utils.debug("deleteOneContact : " + e.toString());
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public int deleteOneGroup(final String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return -1;
        }
        Utils.debugFormat("DBHandler deleteOneGroup groupId %s", groupId);
        try {
            // Removes, in order, the messages and conversation, the member rows, the join records
            // and the group row, all in one transaction on the message connection source.
            TransactionManager.callInTransaction(messageDao.getConnectionSource(), new Callable<Void>() {
                public Void call() throws Exception {
                    clearConversationById(groupId);
                    removeGroupContacts(groupId);
                    removeGroupContactRecords(groupId);
                    deleteGroupById(groupId);
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private int removeGroupContacts(String groupId) {
        DeleteBuilder<DuduGroupContact, Integer> db = groupContactDao.deleteBuilder();
        Where<DuduGroupContact, Integer> where = db.where();
        int ret = 0;
        try {
            where.eq("group_id", groupId);
            where.eq("user", configHandler.getUid());
            where.and(2);
            ret = db.delete();
        } catch (Exception e) {
            Utils.debug("deleteOneGroup : " + e.toString());
            e.printStackTrace();
        }
        return ret;
    }

    private int removeGroupContactRecords(String groupId) {
        int i = 0;
        DeleteBuilder<GroupContactRecord, Integer> db = groupContactRecordDao.deleteBuilder();
        Where<GroupContactRecord, Integer> where = db.where();
        try {
            where.eq("group_id", groupId);
            where.eq("user", configHandler.getUid());
            where.and(2);
            i = db.delete();
        } catch (Exception e) {
            Utils.debugFormat("removeGroupContactRecord  : %s", e.getMessage());
        }
        return i;
    }

    private int deleteGroupById(String groupId) {
        // The cache entry is dropped before the delete, so it is gone even if the delete fails.
        groupCacheManager.remove(groupId);
        DeleteBuilder<DuduGroup, Integer> db = groupDao.deleteBuilder();
        Where<DuduGroup, Integer> where = db.where();
        int ret = 0;
        try {
            where.eq("group_id", groupId);
            where.eq("user", configHandler.getUid());
            where.and(2);
            ret = db.delete();
        } catch (Exception e) {
            Utils.debug("deleteOneGroup : " + e.toString());
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int deleteConversationMessages(String uid) {
        return TextUtils.isEmpty(uid) ? -1 : clearConversationById(uid);
    }

    /**
     * Messages go first, then the conversation row. The result is the number of conversation rows
     * deleted; -1 means an exception.
     */
    private int clearConversationById(String uid) {
        DeleteBuilder<DuduMessage, Integer> db1 = messageDao.deleteBuilder();
        DeleteBuilder<DuduConversation, Integer> db2 = conversationDao.deleteBuilder();
        Where<DuduMessage, Integer> where1 = db1.where();
        Where<DuduConversation, Integer> where2 = db2.where();
        int rst = -1;
        try {
            where1.eq("conversation_id", uid);
            where1.eq("user", configHandler.getUid());
            where1.and(2);
            where2.eq("conversation_id", uid);
            where2.eq("user", configHandler.getUid());
            where2.and(2);
            db1.delete();
            rst = db2.delete();
        } catch (Exception e) {
            Utils.debug("deleteConversationMessages : " + e.toString());
            e.printStackTrace();
        }
        return rst;
    }

    @Override
    public int addLocalContact(LocalContact localContact) {
        if (localContact == null) {
            return -1;
        } else {
            // The old phonebook row has to be found before updateDuduContactFromLocal runs, since
            // the result decides between create and update. A found row keeps its pid.
            LocalContact oldData = queryLocalContact(localContact);
            updateDuduContactFromLocal(localContact);

            if (oldData == null) {
                return localDao.create(localContact);
            } else {
                int pid = oldData.getPid();
                localContact.setPid(pid);

                return updateLocalContact(localContact);
            }
        }
    }

    private void updateDuduContactFromLocal(LocalContact localContact) {
        DuduContact duduContact = getDuduContact(localContact.getCountryCode(), localContact.getNumberEncoded());
        if (duduContact == null) {
            localContact.setDuduUser(false);
        } else {
            // The phonebook name is last name followed directly by first name, with no separator.
            // Example: "Li" and "Lei" give "LiLei". A server contact only takes it as remark when
            // it has none.
            String phoneBookName = localContact.getLastName() + localContact.getFirstName();
            if (TextUtils.isEmpty(duduContact.getRemarkNickName())) {
                duduContact.setRemarkNickName(phoneBookName);
            }
            // A local-only contact takes the phonebook avatar and name directly. A server contact
            // instead goes through updateDuduContact, which keeps its stored values.
            if (duduContact.isLocal()) {
                duduContact.setAvatarUrl(localContact.getPhotoThumbnailUri());
                duduContact.setDuduNickname(phoneBookName);
                contactDao.update(duduContact);
            } else {
                if (duduContact.getPersonType() == ContactType.NORMAL || duduContact.getPersonType() == ContactType.REQUEST_APPROVE) {
                    localContact.setDuduUser(true);
                } else {
                    localContact.setDuduUser(!duduContact.isLocal());
                }

                updateDuduContact(duduContact);
            }
            eventSender.sendContactRefreshOneEvent(duduContact);
            eventSender.conversationUpdate();
        }
    }

    @Override
    public int batchAddLocalContacts(final List<LocalContact> datas) {
        if (datas != null) {
            try {
                TransactionManager.callInTransaction(localDao.getConnectionSource(), new Callable<Void>() {
                    public Void call() throws Exception {
                        for (LocalContact data : datas) {
                            addLocalContact(data);
                        }
                        return null;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public LocalContact getLocalContactByEncodedNumber(String countryCode, String encodedNumber) {
        LocalContact contact = null;
        if (TextUtils.isEmpty(countryCode)) {
            return contact;
        }

        if (TextUtils.isEmpty(encodedNumber)) {
            return contact;
        }
        QueryBuilder<LocalContact, Integer> qb = localDao.queryBuilder();
        // Matches the value against either the encoded or the plain number column; countryCode is
        // only checked for being non-empty.
        Where<LocalContact, Integer> where = qb.where();
        try {
            where.eq("number_encoded", encodedNumber);
            where.eq("number", encodedNumber);
            where.or(2);
            contact = where.queryForFirst();
        } catch (Exception e) {
            Utils.debug("getLocalContactByEncodedNumber error : " + e.getMessage());
            e.printStackTrace();
        }
        return contact;
    }

    @Override
    public LocalContact getLocalContactByNumber(String countryCode, String number) {
        LocalContact contact = null;
        if (TextUtils.isEmpty(countryCode)) {
            return contact;
        }

        if (TextUtils.isEmpty(number)) {
            return contact;
        }
        QueryBuilder<LocalContact, Integer> qb = localDao.queryBuilder();
        Where<LocalContact, Integer> where = qb.where();
        try {
            where.eq("number", number);
            contact = where.queryForFirst();
        } catch (Exception e) {
            Utils.debug("getLocalContactByNumber error : " + e.getMessage());
            e.printStackTrace();
        }

        return contact;
    }

    private LocalContact queryLocalContact(LocalContact localContact) {
        if (localContact == null) {
            return null;
        }

        // Looks the entry up by phonebook id first. If its number changed and the old number
        // belongs to a local-only contact, null is returned, so a new row is created and the old
        // one stays with that contact.
        LocalContact oldContact = queryLocalContactById(localContact.getLocalId());
        if (oldContact != null) {
            if (!isLocalContactWithSameNumber(localContact, oldContact)) {
                DuduContact duduContact = getDuduContact(oldContact.getCountryCode(), oldContact.getNumberEncoded());
                if (duduContact != null && duduContact.isLocal()) {
                    oldContact = null;
                }
            }
        } else {
            // Without a row for this id, the entry is matched by encoded number instead.
            oldContact = getLocalContactByEncodedNumber(localContact.getCountryCode(), localContact.getNumberEncoded());
        }
        return oldContact;
    }

    private boolean isLocalContactWithSameNumber(LocalContact srcLocalContact, LocalContact destLocalContact) {
        if (srcLocalContact == null || destLocalContact == null) {
            return false;
        }
        try {
            // A missing country code or number throws here, and the numbers then count as
            // different.
            if (srcLocalContact.getCountryCode().equals(destLocalContact.getCountryCode()) && srcLocalContact.getNumber().equals(destLocalContact.getNumber())) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    private LocalContact queryLocalContactById(int localId) {
        LocalContact contact;
        Where<LocalContact, Integer> where = localDao.queryBuilder().where();
        try {
            where.eq("local_id", localId);
            contact = where.queryForFirst();
        } catch (SQLException e) {
            Utils.debug("isLocalContactExist error : " + e.getMessage());
            contact = null;
            e.printStackTrace();
        }
        return contact;
    }

    @Override
    public List<LocalContact> getLocalContacts(boolean isAll) {
        List<LocalContact> list = null;
        if (isAll) {
            list = localDao.queryForAll();
        } else {
            QueryBuilder<LocalContact, Integer> qb = localDao.queryBuilder();
            try {
                // false lists only phonebook entries not known as users, sorted by pinyin.
                qb.where().eq("dudu_user", false);
                qb.orderBy("pinyin", true);
                list = qb.query();
            } catch (Exception e) {
                Utils.debug("getLocalContacts error : " + e.getMessage());
                e.printStackTrace();
            }
        }
        return list;
    }

    @Override
    public int getNewRequestNumber() {
        return getContactNewRequestNumber() + getGroupNewRequestNumber();
    }

    private int getContactNewRequestNumber() {
        QueryBuilder<DuduContact, Integer> qb = contactDao.queryBuilder();
        try {
            Where<DuduContact, Integer> where = qb.where();
            where.eq("person_type", ContactType.NEW_REQUEST);
            where.eq("user", configHandler.getUid());
            where.and(2);
            List<DuduContact> contacts = qb.query();
            if (contacts != null) {
                return contacts.size();
            }
        } catch (Exception e) {
            Utils.debug("getNewRequestNumber error : " + e.getMessage());
            e.printStackTrace();
        }
        return 0;
    }

    private int getGroupNewRequestNumber() {
        QueryBuilder<GroupContactRecord, Integer> qb = groupContactRecordDao.queryBuilder();
        try {
            Where<GroupContactRecord, Integer> where = qb.where();
            where.eq("person_type", GroupContactType.NEW_REQUEST);
            where.eq("user", configHandler.getUid());
            where.and(2);
            List<GroupContactRecord> groupContacts = qb.query();
            if (groupContacts != null) {
                return groupContacts.size();
            }
        } catch (Exception e) {
            Utils.debug("getNewRequestNumber error : " + e.getMessage());
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public List<GroupContactRecord> getGroupRequestContact() {
        QueryBuilder<GroupContactRecord, Integer> qb = groupContactRecordDao.queryBuilder();
        Where<GroupContactRecord, Integer> where = qb.where();
        List<GroupContactRecord> list = null;
        // Only visible join records, most recently modified first.
        try {
            where.eq("user", configHandler.getUid());
            where.eq("visible", 1);
            where.and(2);
            qb.orderBy("modify_time", false);
            list = qb.query();
        } catch (Exception e) {
            Utils.debug("getRequestContact error : " + e.getMessage());
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public List<DuduContact> getRequestContact() {
        QueryBuilder<DuduContact, Integer> qb = contactDao.queryBuilder();
        List<DuduContact> list = null;
        try {
            Where<DuduContact, Integer> where = qb.where();
            // Lists new, approved and read requests, most recently modified first.
            Object[] types = new ContactType[]{ContactType.NEW_REQUEST, ContactType.REQUEST_APPROVE, ContactType.REQUEST_READ};
            where.in("person_type", types);
            where.eq("user", configHandler.getUid());
            where.and(2);
            qb.orderBy("modify_time", false);
            list = qb.query();
        } catch (Exception e) {
            Utils.debug("getRequestContact error : " + e.getMessage());
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public List<Integer> getLocalContactIds() {
        List<LocalContact> contacts = localDao.queryForAll();
        List<Integer> contactIds = new ArrayList<Integer>();
        for (LocalContact data : contacts) {
            contactIds.add(data.getLocalId());
        }
        // Only the copied ids are returned; the fetched rows are dropped.
        contacts.clear();
        return contactIds;
    }

    @Override
    public int updateDuduMessage(DuduMessage message) {
        return message == null ? -1 : messageDao.update(message);
    }

    @Override
    public int updateDuduConversation(String cid, DuduMessage message) {
        int pid = -1;
        if (message != null) {
            // Without a message, new_msg becomes -1 and both times become now.
            pid = message.getPid();
        }

        long sendTime = 0;
        if (message != null) {
            sendTime = message.getSendTime();
        } else {
            sendTime = System.currentTimeMillis();
        }
        int i = -1;

        UpdateBuilder<DuduConversation, Integer> ub = conversationDao.updateBuilder();
        Where<DuduConversation, Integer> where = ub.where();

        try {
            ub.updateColumnValue("new_msg", pid);
            ub.updateColumnValue("send_time", sendTime);
            ub.updateColumnValue("top_time", sendTime);
            where.eq("conversation_id", cid);
            where.eq("user", configHandler.getUid());
            where.and(2);
            i = ub.update();
        } catch (Exception e) {
            Utils.debug("updateDuduConversation error : " + e.getMessage());
            e.printStackTrace();
        }
        return i;
    }

    @Override
    public int updateMessageIdAndStatus(String msg_uuid, long uuid, long timestamp, int status) {
        UpdateBuilder<DuduMessage, Integer> ub = messageDao.updateBuilder();
        Where<DuduMessage, Integer> where = ub.where();
        int update = -1;
        try {
            ub.updateColumnValue("msg_id", uuid);
            ub.updateColumnValue("msg_status", status);
            where.eq("msg_uuid", msg_uuid);
            where.eq("user", configHandler.getUid());
            where.and(2);
            update = ub.update();
        } catch (Exception e) {
            Utils.debug("updateMessageId : " + e.toString());
            e.printStackTrace();
        }
        return update;
    }

    @Override
    public int updateMessageStatus(long uuid, int status, long timestamp) {
        UpdateBuilder<DuduMessage, Integer> ub = messageDao.updateBuilder();
        Where<DuduMessage, Integer> where = ub.where();
        int update = -1;
        try {
            // Rows are found by the server msg_id, so this only affects messages that already have
            // one.
            ub.updateColumnValue("msg_status", status);
            where.eq("msg_id", uuid);
            where.eq("user", configHandler.getUid());
            where.and(2);
            update = ub.update();
        } catch (Exception e) {
            Utils.debug("updateMessageStatus : " + e.toString());
            e.printStackTrace();
        }
        return update;
    }

    @Override
    public int unReadSumPlus(String conversationId, int count, String messageType) {
        if (TextUtils.isEmpty(conversationId)) {
            return -1;
        }
        // The new value is read, incremented by count and written back in two separate statements,
        // not as one SQL increment.
        int num = getMessageSumUpdater(messageType).getUnread(conversationId) + count;

        return unReadSumChange(conversationId, num, messageType);
    }

    private int unReadSumChange(String conversationId, int sum, String messageType) {
        if (TextUtils.isEmpty(conversationId)) {
            return -1;
        }
        int i = getMessageSumUpdater(messageType).updateUnread(conversationId, sum);

        // After every counter write the app badge is recomputed from the totals of all
        // conversations.
        badgeHandler.updateBadge(getUnReadSumAll());
        return i;
    }

    @Override
    public int getUnReadSum(String conversationId, String messageType) {
        return getMessageSumUpdater(messageType).getUnread(conversationId);
    }

    @Override
    public int cleanUnread(String uid) {
        int ret = 0;
        if (!Utils.isNull(uid)) {
            UpdateBuilder<DuduConversation, Integer> ub = conversationDao.updateBuilder();
            Where<DuduConversation, Integer> where = ub.where();
            try {
                // Resets unread, missed-call and @-me counters together. game_invite_count is
                // reset only when needClearGameInviteCount returns true.
                ub.updateColumnValue("unread_count", 0);
                ub.updateColumnValue("miss_call_count", 0);
                ub.updateColumnValue("at_me_count", 0);
                if (needClearGameInviteCount(uid)) {
                    ub.updateColumnValue("game_invite_count", 0);
                }

                where.eq("conversation_id", uid);
                where.eq("user", configHandler.getUid());
                where.and(2);
                ret = ub.update();
            } catch (Exception e) {
                Utils.debugFormat("cleanUnread : %s", e.getMessage());
                e.printStackTrace();
            }

            // The badge is refreshed only when a row actually changed.
            if (ret > 0) {
                badgeHandler.updateBadge(getUnReadSumAll());
            }
        }
        return ret;
    }

    @Override
    public int cleanDestroyedMsg() {
        int ret = -1;
        DeleteBuilder<DuduMessage, Integer> db = messageDao.deleteBuilder();
        Where<DuduMessage, Integer> where = db.where();
        try {
            where.eq("msg_status", -2);
            ret = db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    private boolean needClearGameInviteCount(String uid) {
        DuduMessage data = getInviteGame(uid);
        if (data != null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Per-conversation total of unread_count and miss_call_count only. Unlike the badge total, it
     * ignores no_disturb and game invites.
     */
    @Override
    public int getUnReadSumAll(String conversationId) {
        int i = 0;
        QueryBuilder<DuduConversation, Integer> qb = conversationDao.queryBuilder();
        Where<DuduConversation, Integer> where = qb.where();
        try {
            where.eq("user", configHandler.getUid());
            where.eq("conversation_id", conversationId);
            where.and(2);
            List<DuduConversation> datas = qb.query();
            for (DuduConversation data : datas) {
                i += data.getUnreadCount();
                i += data.getMissCallCount();
            }
        } catch (Exception e) {
            Utils.debug("getUnReadSumAll error : " + e.getMessage());
            e.printStackTrace();
            i = 0;
        }

        return i;
    }

    @Override
    public int getUnReadSumAll() {
        int i = 0;
        try {
            // The table name is taken from the entity's table config, so this raw SQL follows the
            // DuduConversation mapping. The uid is passed as a bound "?" argument.
            String tableName = DatabaseTableConfig.extractTableName(conversationDao.getConnectionSource().getDatabaseType(), DuduConversation.class);
            StringBuffer sql = new StringBuffer();
            // Badge total = unread + missed calls + game invites over the user's conversations
            // whose no_disturb is 0. at_me_count is not part of it. With no matching rows SUM
            // yields NULL; the unboxing then throws and the catch returns 0.
            sql.append("select sum(");
            sql.append("unread_count");
            sql.append(")+sum(");
            sql.append("miss_call_count");
            sql.append(")+sum(");
            sql.append("game_invite_count");
            sql.append(") from ");
            sql.append(tableName);
            sql.append(" where ");
            sql.append("no_disturb");
            sql.append("=0 and user=?");
            GenericRawResults<Object[]> qb = conversationDao.queryRaw(sql.toString(), new DataType[]{DataType.INTEGER}, configHandler.getUid());
            i = (Integer) qb.getFirstResult()[0];
        } catch (Exception e) {
            Utils.debug("getUnReadSumAll error : " + e.getMessage());
            e.printStackTrace();
            i = 0;
        }

        return i;
    }

    @Override
    public int getGameCallUnReadSumAll() {
        int i = 0;
        try {
            String tableName = DatabaseTableConfig.extractTableName(conversationDao.getConnectionSource().getDatabaseType(), DuduConversation.class);
            StringBuffer sql = new StringBuffer();
            // Sums only game_invite_count, with the same no_disturb filter that
            // resetGameCallUnReadSum uses. A reset therefore brings this total to 0.
            sql.append("select sum(");
            sql.append("game_invite_count");
            sql.append(") from ");
            sql.append(tableName);
            sql.append(" where ");
            sql.append("no_disturb");
            sql.append("=0 and user=?");
            GenericRawResults<Object[]> qb = conversationDao.queryRaw(sql.toString(), new DataType[]{DataType.INTEGER}, configHandler.getUid());
            i = (Integer) qb.getFirstResult()[0];
        } catch (Exception e) {
            Utils.debug("getGameCallUnReadSumAll error : " + e.getMessage());
            e.printStackTrace();
            i = 0;
        }

        return i;
    }

    @Override
    public int resetGameCallUnReadSum() {
        int rst = -1;
        UpdateBuilder<DuduConversation, Integer> ub = conversationDao.updateBuilder();
        Where<DuduConversation, Integer> where = ub.where();

        try {
            ub.updateColumnValue("game_invite_count", 0);
            where.eq("user", configHandler.getUid());
            where.eq("no_disturb", false);
            where.and(2);
            rst = ub.update();
        } catch (Exception e) {
            Utils.debugFormat("resetGameCallUnReadSum error : %s", e.getMessage());
            e.printStackTrace();
        }
        return rst;
    }

    @Override
    public String getUnSavedMessage(String cid) {
        String s = "";
        if (TextUtils.isEmpty(cid)) {
            return s;
        }
        Where<DuduConversation, Integer> where = conversationDao.queryBuilder().where();
        try {
            where.eq("conversation_id", cid);
            where.eq("user", configHandler.getUid());
            where.and(2);
            DuduConversation data = where.queryForFirst();
            s = data == null ? "" : data.getUnsendMessage();
        } catch (Exception e) {
            Utils.debug("getUnSavedMessage error : " + e.getMessage());
            e.printStackTrace();
            s = "";
        }

        return s;
    }

    @Override
    public int addUnSavedMessage(String cid, String msg) {
        int i = -1;
        if (!TextUtils.isEmpty(cid)) {
            UpdateBuilder<DuduConversation, Integer> ub = conversationDao.updateBuilder();
            Where<DuduConversation, Integer> where = ub.where();
            try {
                ub.updateColumnValue("unsend_msg", msg);
                where.eq("conversation_id", cid);
                where.eq("user", configHandler.getUid());
                where.and(2);
                i = ub.update();
            } catch (Exception e) {
                Utils.debug("addUnSavedMessage : " + e.toString());
                e.printStackTrace();
            }
        }
        return i;
    }

    @Override
    public int deleteOneMessage(long msg_id, long timestamp) {
        DeleteBuilder<DuduMessage, Integer> db = messageDao.deleteBuilder();
        Where<DuduMessage, Integer> where = db.where();
        int ret = -1;
        try {
            where.eq("msg_id", msg_id);
            where.eq("send_time", timestamp);
            where.eq("user", configHandler.getUid());
            where.and(3);
            ret = db.delete();
        } catch (Exception e) {
            Utils.debug("deleteOneMessage : " + e.toString());
            e.printStackTrace();
        }

        return ret;
    }

    private int checkConversation(String cid, DuduMessage message, int setting) {
        int i = -1;
        if (!TextUtils.isEmpty(cid) && message != null) {
            // mLock keeps two threads from both finding no row and inserting the same conversation
            // twice.
            synchronized (mLock) {
                Utils.debug("checkConversation ");
                DuduConversation data = getDuduConversation(cid);
                if (data == null) {
                    DuduConversation temp = new DuduConversation();
                    // New conversations take their name and avatar from the group when the id is a
                    // group, otherwise from the contact. no_disturb is taken from the setting only
                    // for groups. Counters start at 0.
                    temp.setConversationId(cid).setUser(configHandler.getUid()).setConversationName(isGroup(cid) ? getNicknameInGroup(cid) : getNicknameInContact(cid))
                            .setConversationAvatar(isGroup(cid) ? getAvatarInGroup(cid) : getAvatarInContact(cid))
                            .setUnreadCount(0).setNewMessage(message).setUnsendMessage("")
                            .setTop(SettingType.isTop(setting))
                            .setNoDisturb(isGroup(cid) ? GroupSettingType.isNotDisturb(setting) : false)
                            .setConversationType(message.getConversationType())
                            .setSendTime(System.currentTimeMillis())
                            .setSetting(0);
                    i = addDuduConversation(temp);
                }
            }
        }
        return i;
    }

    @Override
    public int updateCGUser(CGUser user) {
        int i = -1;
        if (user != null) {
            try {
                i = userDao.update(user);
            } catch (Exception e) {
                Utils.debug("updateCGUser exception : " + e.getMessage());
                e.printStackTrace();
            }
        }
        return i;
    }

    @Override
    public int updateDuduContact(DuduContact duduContact) {
        if (duduContact == null) {
            return -1;
        }

        int i = -1;
        duduContact.setUser(configHandler.getUid());
        // Stored values are merged in first, and an empty remark keeps the stored one. The
        // conversation row is refreshed with the contact's name, avatar and top flag.
        DuduContact localContact = getDuduContact(duduContact.getDuduUid());
        if (localContact != null) {
            saveLocalParams(duduContact, localContact);
            if (TextUtils.isEmpty(duduContact.getRemark())) {
                duduContact.setRemark(localContact.getRemark());
            }
        }
        updateConversation(duduContact);
        duduContact.setModifyTime(System.currentTimeMillis());
        // The cache is updated before the database write and keeps the object even if the update
        // throws.
        contactCacheManager.put(duduContact.getDuduUid(), duduContact);
        try {
            i = contactDao.update(duduContact);
        } catch (Exception e) {
            Utils.debug("updateDuduContact exception : " + e.getMessage());
            e.printStackTrace();
        }
        return i;
    }

    @Override
    public int updateDuduContactLastSeq(String uuid, long lastSeq) {
        UpdateBuilder<DuduContact, Integer> ub = contactDao.updateBuilder();
        Where<DuduContact, Integer> where = ub.where();
        int i = 0;
        try {
            ub.updateColumnValue("message_seq_rec", lastSeq);
            where.eq("dudu_user_id", uuid);
            where.eq("user", configHandler.getUid());
            where.and(2);
            i = ub.update();
        } catch (Exception e) {
            Utils.debug("updateDuduContactLastSeq error : " + e.getMessage());
            e.printStackTrace();
        }
        return i;
    }

    @Override
    public int updateRequestAsRead() {
        return updateContactRequestAsRead() + updateGroupRequestAsRead();
    }

    private int updateContactRequestAsRead() {
        UpdateBuilder<DuduContact, Integer> ub = contactDao.updateBuilder();
        Where<DuduContact, Integer> where = ub.where();
        int i = 0;
        try {
            // Moves NEW_REQUEST to REQUEST_READ, the state getNewRequestNumber does not count.
            ub.updateColumnValue("person_type", ContactType.REQUEST_READ);
            where.eq("person_type", ContactType.NEW_REQUEST);
            where.eq("user", configHandler.getUid());
            where.and(2);
            i = ub.update();
        } catch (Exception e) {
            Utils.debug("updateRequestAsRead error : " + e.getMessage());
            e.printStackTrace();
        }
        return i;
    }

    private int updateGroupRequestAsRead() {
        UpdateBuilder<GroupContactRecord, Integer> ub = groupContactRecordDao.updateBuilder();
        Where<GroupContactRecord, Integer> where = ub.where();
        int i = 0;
        try {
            ub.updateColumnValue("person_type", GroupContactType.REQUEST_READ);
            where.eq("person_type", GroupContactType.NEW_REQUEST);
            where.eq("user", configHandler.getUid());
            where.and(2);
            i = ub.update();
        } catch (Exception e) {
            Utils.debug("updateRequestAsRead error : " + e.getMessage());
            e.printStackTrace();
        }
        return i;

    }

    @Override
    public int batchUpdateDuduContacts(final List<DuduContact> datas) {
        if (datas != null) {
            try {
                TransactionManager.callInTransaction(contactDao.getConnectionSource(), new Callable<Void>() {
                    public Void call() throws Exception {
                        for (DuduContact data : datas) {
                            updateDuduContact(data);
                        }
                        return null;
                    }
                });
            } catch (Exception e) {
                Utils.debug("batchUpdateDuduContacts error : " + e.getMessage());
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public int updateDuduGroup(DuduGroup duduGroup) {
        if (duduGroup == null) {
            return -1;
        }
        int i = -1;
        // The cache is updated before the database write.
        groupCacheManager.put(duduGroup.getGroupId(), duduGroup);

        Utils.debugFormat("updateDuduGroup visible %d", duduGroup.getVisible());
        i = groupDao.update(duduGroup);
        return i;
    }

    @Override
    public int updateDuduGroupContactStatus(String groupId, boolean needSyncWithServer) {
        int i = 0;
        if (!TextUtils.isEmpty(groupId)) {
            UpdateBuilder<DuduGroup, Integer> updateBuilder = groupDao.updateBuilder();
            Where<DuduGroup, Integer> where = updateBuilder.where();
            try {
                where.eq("user", configHandler.getUid());
                where.eq("group_id", groupId);
                where.and(2);
                updateBuilder.updateColumnValue("is_loadcontacts", needSyncWithServer);
                i = updateBuilder.update();
            } catch (Exception e) {
                Utils.debug("updateDuduGroupContactStatus error : " + e.getMessage());
                e.printStackTrace();
            }
        }
        return i;
    }

    @Override
    public int updateLocalContactIsDudu(String number) {
        int i = -1;
        UpdateBuilder<LocalContact, Integer> ub = localDao.updateBuilder();
        try {
            ub.updateColumnValue("dudu_user", true);
            ub.where().eq("number", number);
            i = ub.update();
        } catch (Exception e) {
            Utils.debug("updateLocalContactIsDudu error : " + e.toString());
            e.printStackTrace();
        }
        return i;
    }

    @Override
    public int updateLocalContact(LocalContact contact) {
        return contact == null ? 0 : localDao.update(contact);
    }

    @Override
    public int batcahUpdateLocalContactIsDudu(final List<String> numbers) {
        if (numbers != null) {
            try {
                TransactionManager.callInTransaction(localDao.getConnectionSource(), new Callable<Void>() {
                    public Void call() throws Exception {
                        for (String number : numbers) {
                            updateLocalContactIsDudu(number);
                        }
                        return null;
                    }
                });
            } catch (Exception e) {
                Utils.debug("batcahUpdateLocalContactIsDudu error : " + e.getMessage());
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public boolean isGroup(String cid) {
        // An id counts as a group only when a group row for it exists for this user.
        return !TextUtils.isEmpty(cid) && getDuduGroup(cid) != null;
    }

    @Override
    public boolean isMyFriend(String uid) {
        DuduContact data = getDuduContact(uid);
        return isMyFriend(data);
    }

    @Override
    public boolean isMyFriend(DuduContact contact) {
        // A friend is a stored contact that is not the user, not blacklisted, and of type NORMAL,
        // REQUEST_APPROVE or SYSTEM.
        return contact != null && !configHandler.getUid().equals(contact.getDuduUid()) && !SettingType.isBlack(contact.getSetting())
                && (contact.getPersonType() == ContactType.NORMAL || contact.getPersonType() == ContactType.REQUEST_APPROVE || contact.getPersonType() == ContactType.SYSTEM);
    }

    @Override
    public String getNicknameInContact(String uid) {
        String s = "";
        if (TextUtils.isEmpty(uid)) {
            return s;
        }
        DuduContact data = userHandler.getUserInfo(uid);
        return data == null ? s : data.getShowName();
    }

    @Override
    public String getNicknameInGroup(String groupId) {
        String s = "";
        if (TextUtils.isEmpty(groupId)) {
            return s;
        }
        DuduGroup data = getDuduGroup(groupId);
        return data == null ? s : data.getGroupName();
    }

    @Override
    public String getAvatarInContact(String uid) {
        // The default avatar is used only when the id is empty or no contact is found. A found
        // contact's avatar is returned even if it is empty.
        String s = hostAction.getHostUrl() + "/api/avatar/default";
        if (TextUtils.isEmpty(uid)) {
            return s;
        }
        DuduContact data = userHandler.getUserInfo(uid);
        return data == null ? s : data.getAvatarUrl();
    }

    @Override
    public String getAvatarInGroup(String groupId) {
        String s = hostAction.getHostUrl() + "/api/avatar/default";
        if (TextUtils.isEmpty(groupId)) {
            return s;
        }
        DuduGroup data = getDuduGroup(groupId);
        return data == null ? s : data.getAvatarUrl();
    }

    @Override
    public int setContactSetting(String uid, int setting) {
        int i = -1;
        if (!TextUtils.isEmpty(uid)) {
            UpdateBuilder<DuduConversation, Integer> ubC = conversationDao.updateBuilder();
            Where<DuduConversation, Integer> whereC = ubC.where();

            // The conversation's top flag and top_time are written first in their own try. The
            // result is the number of contact rows updated.
            try {
                ubC.updateColumnValue("set_top", SettingType.isTop(setting));
                ubC.updateColumnValue("top_time", utils.getCurrentTime());
                whereC.eq("conversation_id", uid);
                whereC.eq("user", configHandler.getUid());
                whereC.and(2);
                ubC.update();
            } catch (Exception e) {
                Utils.debug("setConversationSetting error : " + e.toString());
                e.printStackTrace();
            }

            UpdateBuilder<DuduContact, Integer> ub = contactDao.updateBuilder();
            Where<DuduContact, Integer> where = ub.where();
            try {
                ub.updateColumnValue("setting", setting);
                ub.updateColumnValue("set_top", SettingType.isTop(setting));
                where.eq("dudu_user_id", uid);
                where.eq("user", configHandler.getUid());
                where.and(2);
                i = ub.update();
            } catch (Exception e) {
                Utils.debug("setContactSetting error : " + e.toString());
                e.printStackTrace();
            }
        }
        return i;
    }

    @Override
    public int setGroupTopSetting(String groupId, int setting) {
        int i = -1;
        if (!TextUtils.isEmpty(groupId)) {

            UpdateBuilder<DuduConversation, Integer> ubG = conversationDao.updateBuilder();
            Where<DuduConversation, Integer> WhereG = ubG.where();
            try {
                ubG.updateColumnValue("set_top", SettingType.isTop(setting));
                ubG.updateColumnValue("top_time", utils.getCurrentTime());
                WhereG.eq("conversation_id", groupId);
                WhereG.eq("user", configHandler.getUid());
                WhereG.and(2);
                ubG.update();
            } catch (Exception e) {
                Utils.debug("setConversationSetting error : " + e.toString());
                e.printStackTrace();
            }

            UpdateBuilder<DuduGroup, Integer> ub = groupDao.updateBuilder();
            Where<DuduGroup, Integer> where = ub.where();
            try {
                ub.updateColumnValue("setting", setting);
                ub.updateColumnValue("set_top", SettingType.isTop(setting));
                where.eq("group_id", groupId);
                where.eq("user", configHandler.getUid());
                where.and(2);
                i = ub.update();
            } catch (Exception e) {
                Utils.debug("setGroupSetting : " + e.toString());
                e.printStackTrace();
            }
        }
        return i;
    }

    @Override
    public int setGroupSetting(String groupId, int setting) {
        int i = -1;
        if (!TextUtils.isEmpty(groupId)) {
            UpdateBuilder<DuduConversation, Integer> ubC = conversationDao.updateBuilder();
            Where<DuduConversation, Integer> whereC = ubC.where();
            try {
                // no_disturb is written to the conversation, which takes it out of the badge
                // totals.
                ubC.updateColumnValue("set_top", SettingType.isTop(setting));
                ubC.updateColumnValue("no_disturb", GroupSettingType.isNotDisturb(setting));
                whereC.eq("conversation_id", groupId);
                whereC.eq("user", configHandler.getUid());
                whereC.and(2);
                ubC.update();
            } catch (Exception e) {
                Utils.debug("setConversationSetting : " + e.toString());
                e.printStackTrace();
            }

            UpdateBuilder<DuduGroup, Integer> ub = groupDao.updateBuilder();
            Where<DuduGroup, Integer> where = ub.where();
            try {
                ub.updateColumnValue("setting", setting);
                ub.updateColumnValue("set_top", SettingType.isTop(setting));
                where.eq("group_id", groupId);
                where.eq("user", configHandler.getUid());
                where.and(2);
                i = ub.update();
            } catch (Exception e) {
                Utils.debug("setGroupSetting : " + e.toString());
                e.printStackTrace();
            }

        }
        return i;
    }

    @Override
    public int markDuduGroupsAsDelete() {
        int i = 0;
        UpdateBuilder<DuduGroup, Integer> updateBuilder = groupDao.updateBuilder();
        Where<DuduGroup, Integer> where = updateBuilder.where();
        try {
            updateBuilder.updateColumnValue("VISIBLE", 0);
            where.eq("user", configHandler.getUid());
            i = updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        markDuduGroupRecordAsDelete();
        return i;
    }

    private void markDuduGroupRecordAsDelete() {
        UpdateBuilder<GroupContactRecord, Integer> updateBuilder = groupContactRecordDao.updateBuilder();
        Where<GroupContactRecord, Integer> where = updateBuilder.where();
        try {
            updateBuilder.updateColumnValue("VISIBLE", 0);
            where.eq("user", configHandler.getUid());
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int markDuduContactsAsDelete() {
        int i = -1;
        UpdateBuilder<DuduContact, Integer> ub = contactDao.updateBuilder();
        Where<DuduContact, Integer> where = ub.where();
        // Only server contacts are marked; local-only contacts keep their type.
        try {
            ub.updateColumnValue("person_type", ContactType.DELETE);
            where.eq("user", configHandler.getUid());
            where.eq("is_local", false);
            where.and(2);

            i = ub.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    @Override
    public int markGroupMembersAsDelete(String groupId) {
        int i = -1;
        if (!TextUtils.isEmpty(groupId)) {
            UpdateBuilder<DuduGroupContact, Integer> ub = groupContactDao.updateBuilder();
            Where<DuduGroupContact, Integer> where = ub.where();
            try {
                ub.updateColumnValue("person_type", GroupContactType.DELETE);
                where.eq("user", configHandler.getUid());
                where.eq("group_id", groupId);
                where.and(2);
                i = ub.update();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return i;
    }

    @Override
    public int clearDuduContacts() {
        int executeRawNoArgs = -1;
        try {
            executeRawNoArgs = contactDao.executeRawNoArgs("delete from DuduContact");
        } catch (Exception e) {
            Utils.debug("clearDuduContacts exception : " + e.getMessage());
            e.printStackTrace();
        }
        return executeRawNoArgs;
    }

    @Override
    public int clearDuduGroups() {
        try {
            // Group rows and member rows are emptied together.
            groupDao.executeRawNoArgs("delete from DuduGroup");
            groupContactDao.executeRawNoArgs("delete from DuduGroupContact");
        } catch (Exception e) {
            Utils.debug("clearDuduGroups exception : " + e.getMessage());
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int clearDuduConversations() {
        int executeRawNoArgs = -1;
        try {
            executeRawNoArgs = conversationDao.executeRawNoArgs("delete from DuduConversation");
        } catch (Exception e) {
            Utils.debug("clearDuduConversations exception : " + e.getMessage());
            e.printStackTrace();
        }
        return executeRawNoArgs;
    }

    @Override
    public int clearDuduMessages() {
        int executeRawNoArgs = -1;
        try {
            executeRawNoArgs = messageDao.executeRawNoArgs("delete from DuduMessage");
        } catch (Exception e) {
            Utils.debug("clearDuduMessages exception : " + e.getMessage());
            e.printStackTrace();
        }
        return executeRawNoArgs;
    }

    @Override
    public int clearLocalContacts() {
        int executeRawNoArgs = -1;
        try {
            executeRawNoArgs = localDao.executeRawNoArgs("delete from LocalContact");
        } catch (Exception e) {
            Utils.debug("clearLocalContacts exception : " + e.getMessage());
            e.printStackTrace();
        }
        return executeRawNoArgs;
    }

    @Override
    public int clearCGUser() {
        int executeRawNoArgs = -1;
        try {
            executeRawNoArgs = userDao.executeRawNoArgs("delete from CGUser");
        } catch (Exception e) {
            Utils.debug("clearCGUser exception : " + e.getMessage());
            e.printStackTrace();
        }
        return executeRawNoArgs;
    }

    @Override
    public int clearAllData() {
        clearDuduContacts();
        clearDuduGroups();
        clearDuduConversations();
        clearDuduMessages();
        clearLocalContacts();
        clearCGUser();
        return 0;
    }

    /**
     * Reads the TableInfo row named after the class's simple name; 0 when none exists.
     */
    @Override
    public int getTableSequence(Class<?> c) {
        List<TableInfo> info = tableDao.queryForEq("name", c.getSimpleName());
        return info != null && info.size() > 0 ? info.get(0).getSequence() : 0;
    }

    @Override
    public String getConversationExtra(String cid) {
        DuduConversation data = getDuduConversation(cid);
        String ext = null;
        if (data == null) {
            Utils.debug("debug:getConversationExtra null == DuduConversation cid = " + cid);
        } else {
            ext = data.getExtra();
        }
        return ext;
    }

    @Override
    public int updateConversationExtra(String cid, String extra) {
        UpdateBuilder<DuduConversation, Integer> ub = conversationDao.updateBuilder();
        Where<DuduConversation, Integer> where = ub.where();
        int i = -1;
        try {
            ub.updateColumnValue("extra", extra);
            where.eq("conversation_id", cid);
            where.eq("user", configHandler.getUid());
            where.and(2);
            i = ub.update();
        } catch (Exception e) {
            Utils.debug("updateConverationExtra : " + e.toString());
            e.printStackTrace();
        }
        return i;
    }

    @Override
    public DuduMessage getDuduMessageByRoomId(String roomId) {
        DuduMessage message = null;
        if (TextUtils.isEmpty(roomId)) {
            return message;
        }
        Where<DuduMessage, Integer> where = messageDao.queryBuilder().where();
        try {
            where.eq("room_id", roomId);
            where.eq("user", configHandler.getUid());
            where.and(2);
            message = where.queryForFirst();
        } catch (Exception e) {
            Utils.debug("getDuduMessageByRoomId error : " + e.getMessage());
            e.printStackTrace();
        }
        return message;
    }

    @Override
    public List<DuduContact> getContactsBlackList() {
        List<DuduContact> list = null;
        try {
            QueryBuilder<DuduContact, Integer> qb = contactDao.queryBuilder();
            qb.where().eq("user", configHandler.getUid());
            List<DuduContact> allList = qb.query();
            // Black-listing is read from the setting bits in memory, not in SQL. Any exception
            // returns null.
            list = new ArrayList<DuduContact>();
            Utils.debug("debug:getContactsBlackList allSize=" + allList.size());
            for (DuduContact contact : allList) {
                if (SettingType.isBlack(contact.getSetting())) {
                    list.add(contact);
                    Utils.debug("debug:getContactsBlackList addOne...");
                }
            }
        } catch (Exception e) {
            Utils.debug("getContactsBlackList error : " + e.getMessage());
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    @Override
    public boolean isGameValid(String session_uuid) {
        boolean valid = false;
        DuduMessage data = getDuduMessageByMsgUUID(session_uuid);
        if (data != null) {
            GameInfoExtra info = data.getGameInfoExtra();
            // Valid only while a message with this UUID exists, its game info is not TIMEOUT, and
            // time_expire is later than now in epoch milliseconds.
            if (info != null && info.getStatus() != GameStatus.TIMEOUT) {
                if (info.getTime_expire() > System.currentTimeMillis()) {
                    valid = true;
                }
            }
        }
        return valid;
    }

    @Override
    public DuduMessage getInviteGameByMyself() {

        return getInviteGame(configHandler.getUid());
    }

    @Override
    public List<DuduMessage> getAllGameCallMessage(long messageId) {
        List<DuduMessage> list = null;
        QueryBuilder<DuduMessage, Integer> queryBuilder = messageDao.queryBuilder();
        Where<DuduMessage, Integer> where = queryBuilder.where();
        try {
            where.eq("user", configHandler.getUid());
            where.or(where.eq("msg_type", "game_incoming"),
                    where.eq("msg_type", "game_call_out"));
            where.lt("pid", messageId);
            where.and(3);
            queryBuilder.limit(20L);
            queryBuilder.orderBy("order_seq", false);
            list = queryBuilder.query();
        } catch (Exception e) {
            Utils.debug("getDuduMessage :" + e.toString());
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public DuduMessage getInviteGame(String uid) {
        return null;
    }

    @Override
    public List<DuduMessage> getAllInviteGames() {
        List<DuduMessage> datas = null;
        Where<DuduMessage, Integer> where = messageDao.queryBuilder().where();
        try {
            where.eq("user", configHandler.getUid());
            where.eq("msg_type", "game_start");
            where.ne("sender", configHandler.getUid());
            where.and(3);
            datas = where.query();
        } catch (Exception e) {
            Utils.debug("getInviteGameAll exception : " + e.getMessage());
            e.printStackTrace();
        }
        List<DuduMessage> temps = null;
        if (datas == null) {
            return temps;
        } else {
            temps = new ArrayList<DuduMessage>();
            for (DuduMessage data : datas) {
                GameInfoExtra extra = JsonProxy.fromJson(data.getMsgRaw(), GameInfoExtra.class);
                // Only received game_start invitations that are still WAITING and whose expiry,
                // compared in epoch milliseconds, is still in the future.
                if (extra != null && extra.getTime_expire() > System.currentTimeMillis() && extra.getStatus() == GameStatus.WAITING) {
                    temps.add(data);
                }
            }
            // An empty result is returned as null, not as an empty list.
            if (temps.size() == 0) {
                temps = null;
            }
        }
        return temps;
    }

    @Override
    public int updateRemarkNickname(String uid, String nickname) {
        DuduContact duduContact = getDuduContact(uid);
        if (duduContact == null) {
            return -1;
        }
        duduContact.setRemarkNickName(nickname);
        duduContact.setModifyTime(System.currentTimeMillis());
        // The conversation name is refreshed before the contact row is written, and the cache
        // entry is replaced.
        updateConversation(duduContact);
        contactCacheManager.put(duduContact.getDuduUid(), duduContact);
        return contactDao.update(duduContact);
    }

    @Override
    public void setConversationSetting(boolean isBlack, String duduUid) {
        DuduConversation conversation = getDuduConversation(duduUid);
        if (conversation != null) {
            // 1 marks the conversation as blacklisted and 0 clears it; the conversation lists
            // filter on this value.
            conversation.setSetting(isBlack ? 1 : 0);
            updateConversationSetting(conversation);
        }
    }

    private int updateConversationSetting(DuduConversation conversation) {
        int ret = -1;
        try {
            UpdateBuilder<DuduConversation, Integer> ub = conversationDao.updateBuilder();
            Where<DuduConversation, Integer> where = ub.where();
            ub.updateColumnValue("setting", conversation.getSetting());
            where.eq("conversation_id", conversation.getConversationId());
            where.eq("user", configHandler.getUid());
            where.and(2);
            ret = ub.update();
        } catch (Exception e) {
            Utils.debug("updateConversationSetting error : " + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public long getNextMessageSeq(String contactId) {
        // Returns the current counter and stores counter+1. When no contact has this id, it
        // returns 0 and stores nothing.
        DuduContact contact = getDuduContact(contactId);
        long ret = 0;
        if (contact != null) {
            ret = contact.getMessageSeq();
            contact.setMessageSeq(contact.getMessageSeq() + 1);
            contactDao.update(contact);
        }
        return ret;
    }

    @Override
    public List<DuduMessage> getAllUnReadGameCommandMessage() {
        List<DuduMessage> list = null;
        try {
            QueryBuilder<DuduMessage, Integer> qb = messageDao.queryBuilder();
            Where<DuduMessage, Integer> where = qb.where();
            where.eq("user", configHandler.getUid());
            where.eq("msg_type", "game_command");
            where.eq("msg_status", 4);
            where.and(3);
            qb.orderBy("send_time", false);
            list = where.query();
        } catch (Exception e) {
            Utils.debug("getAllUnReadGameCommandMessage error : " + e.getMessage());
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public int batchSetGameCommandRead(final List<DuduMessage> datas) {
        if (datas != null) {
            try {
                TransactionManager.callInTransaction(messageDao.getConnectionSource(), new Callable<Void>() {
                    public Void call() throws Exception {
                        for (DuduMessage data : datas) {
                            setGameCommandRead(data.getMsgUUID());
                        }
                        return null;
                    }
                });
            } catch (Exception e) {
                Utils.debug("batchSetGameCommandRead error : " + e.getMessage());
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public int setGameCommandRead(String uuid) {
        int i = 0;
        try {
            UpdateBuilder<DuduMessage, Integer> ub = messageDao.updateBuilder();
            ub.updateColumnValue("msg_status", 3);
            Where<DuduMessage, Integer> where = ub.where();
            where.eq("user", configHandler.getUid());
            where.eq("msg_uuid", uuid);
            where.and(2);
            i = ub.update();
        } catch (Exception e) {
            Utils.debug("setGameCommandRead error : " + e.getMessage());
            e.printStackTrace();
        }
        return i;
    }

    @Override
    public List<DuduMessage> getLastMessage(String from, long orderSeq) {
        List<DuduMessage> list = null;
        try {
            Where<DuduMessage, Integer> where = messageDao.queryBuilder().where();
            where.eq("user", configHandler.getUid());
            where.eq("sender", from);
            where.gt("order_seq", orderSeq);
            where.and(3);
            list = where.query();
        } catch (Exception e) {
            Utils.debug("getLastMessage error : " + e.getMessage());
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public int addCGEvent(CGEvent event) {
        int i = -1;
        if (event != null) {
            try {
                i = eventDao.create(event);
            } catch (Exception e) {
                Utils.debug("addCGEvent error : " + e.getMessage());
                e.printStackTrace();
            }
        }
        return i;
    }

    @Override
    public List<CGEvent> getAllCGEvents() {
        List<CGEvent> list = null;
        try {
            list = eventDao.queryForAll();
        } catch (Exception e) {
            Utils.debug("getAllCGEvents error : " + e.getMessage());
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public int deleteAllCostumes() {
        int delete = -1;
        try {
            delete = costumeDao.delete(getAllCostumes());
        } catch (Exception e) {
            Utils.debug("deleteAllCostumes exception : " + e.getMessage());
            e.printStackTrace();
        }
        return delete;
    }

    @Override
    public List<CostumeTable> getAllCostumes() {
        List<CostumeTable> list = null;
        try {
            QueryBuilder<CostumeTable, Integer> qb = costumeDao.queryBuilder();
            qb.orderBy("col_order", true);
            list = qb.query();
        } catch (Exception e) {
            Utils.debug("getAllCostumes error : " + e.getMessage());
            e.printStackTrace();
        }
        return list;
    }

    @Override
    synchronized public void addCostume(CostumeTable ct) {
        // createOrUpdate keyed by id, synchronized so two calls cannot both insert one costume.
        costumeDao.createOrUpdate(ct);
    }

    @Override
    public void updateCostume(CostumeTable ct) {
        costumeDao.update(ct);
    }

    @Override
    public CostumeTable getCostume(String costumeName) {
        CostumeTable table = null;
        try {
            Where<CostumeTable, Integer> where = costumeDao.queryBuilder().where();
            where.eq("id", costumeName);
            table = where.queryForFirst();
        } catch (Exception e) {
            Utils.debug("getCostume error : " + e.getMessage());
            e.printStackTrace();
        }
        return table;
    }

    @Override
    public int clearCGEvents() {
        int executeRawNoArgs = -1;
        try {
            executeRawNoArgs = contactDao.executeRawNoArgs("delete from CGEvent");
        } catch (Exception e) {
            Utils.debug("clearCGEvents exception : " + e.getMessage());
            e.printStackTrace();
        }
        return executeRawNoArgs;
    }

    @Override
    public int addOneAlarm(CGAlarm alarm) {
        int i = -1;
        if (alarm != null) {
            try {
                i = alarmDao.create(alarm);
            } catch (Exception e) {
                Utils.debug("addOneAlarm error : " + e.getMessage());
                e.printStackTrace();
            }
        }
        return i;
    }

    @Override
    public List<CGAlarm> getAllAlarms() {
        List<CGAlarm> list = null;
        try {
            list = alarmDao.queryForAll();
        } catch (Exception e) {
            Utils.debug("getAllAlarms error : " + e.getMessage());
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public int clearAlarms() {
        int executeRawNoArgs = -1;
        try {
            executeRawNoArgs = contactDao.executeRawNoArgs("delete from CGAlarm");
        } catch (Exception e) {
            Utils.debug("clearAlarms exception : " + e.getMessage());
            e.printStackTrace();
        }
        return executeRawNoArgs;
    }

    @Override
    public List<DuduConversation> getRecentlyConversations(ConversationType conversationType, int size) {
        List<DuduConversation> list = null;
        QueryBuilder<DuduConversation, Integer> queryBuilder = conversationDao.queryBuilder();
        Where<DuduConversation, Integer> where = queryBuilder.where();
        try {

            where.eq("person_type", conversationType);
            where.eq("user", configHandler.getUid());
            where.ne("setting", 1);
            where.ne("conversation_id", "88888888888888888888888888888888");
            where.and(4);
            if (size > 0) {
                queryBuilder.limit((long) size);
            }
            queryBuilder.orderBy("send_time", false);
            list = queryBuilder.query();
        } catch (Exception e) {
            Utils.debug("getRecentlyConversations error : " + e.getMessage());
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public String getNosqlValue(String key) {
        String s = null;
        if (TextUtils.isEmpty(key)) {
            return s;
        }
        NoSqlData data = null;
        try {
            data = nosqlDao.queryForId(key);
            if (data != null) {
                // Expired entries are deleted when read, and null is returned for them.
                if (utils.getCurrentTime() < data.getExpire()) {
                    s = data.getValue();
                } else {
                    nosqlDao.delete(data);
                }
            }
        } catch (Exception e) {
            Utils.debug("getNosqlValue error : " + e.getMessage());
            e.printStackTrace();
        }
        return s;
    }

    @Override
    public void writeNosqlValue(String key, String value, long expire) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        try {
            // expire is a duration added to the current time. Example: now 1000, expire 500 gives
            // an expiry of 1500, and the value is returned while the time is below 1500.
            nosqlDao.createOrUpdate(new NoSqlData(key, value, utils.getCurrentTime() + expire));
        } catch (Exception e) {
            Utils.debug("writeNosqlValue error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public int addOnePayOrder(PayOrder payOrder) {
        int i = 0;
        if (payOrder != null) {
            boolean needUpdate = false;
            // Matched by id. An existing order keeps its id and its original user. A new order
            // gets the current uid and an add time.
            PayOrder oldPayOrder = getPayOrder(payOrder.getId());
            if (oldPayOrder != null) {
                Utils.debugFormat("PayDebug addOnePayOrder payOrder %s, oldPayOrder %s", payOrder.getTradeNo(), oldPayOrder.getTradeNo());
                needUpdate = true;
                payOrder.setId(oldPayOrder.getId());
                payOrder.setUser(oldPayOrder.getUser());
            }
            payOrder.setModifyTime(System.currentTimeMillis());
            if (needUpdate) {
                i = payOrderDao.update(payOrder);
            } else {
                payOrder.setUser(configHandler.getUid());
                payOrder.setAddTime(System.currentTimeMillis());
                i = payOrderDao.create(payOrder);
            }
        }
        return i;
    }

    @Override
    public void removeOnePayOrder(String tradeNo) {
        DeleteBuilder<PayOrder, Integer> db = payOrderDao.deleteBuilder();
        Where<PayOrder, Integer> where = db.where();
        try {
            where.eq("trade_no", tradeNo);
            where.eq("user", configHandler.getUid());
            where.and(2);
            db.delete();
            Utils.debugFormat("PayDebug removeOnePayOrder : %s", tradeNo);
        } catch (Exception e) {
            Utils.debug("PayDebug removeOnePayOrder : " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Looked up by trade number for any user; removeOnePayOrder deletes only the current user's
     * order.
     */
    @Override
    public PayOrder getPayOrderByTradeNo(String tradeNo) {
        PayOrder order = null;
        if (TextUtils.isEmpty(tradeNo)) {
            return order;
        }
        QueryBuilder<PayOrder, Integer> qb = payOrderDao.queryBuilder();
        Where<PayOrder, Integer> where = qb.where();
        try {
            where.eq("trade_no", tradeNo);
            where.and(1);
            order = where.queryForFirst();
        } catch (Exception e) {
            Utils.debugFormat("getPayOrder %s", e.getMessage());
        }
        return order;
    }

    private PayOrder getPayOrder(int id) {
        PayOrder order = null;
        QueryBuilder<PayOrder, Integer> qb = payOrderDao.queryBuilder();
        Where<PayOrder, Integer> where = qb.where();
        try {
            where.eq("id", id);
            where.and(1);
            order = where.queryForFirst();
        } catch (Exception e) {
            Utils.debugFormat("getPayOrder %s", e.getMessage());
        }
        return order;
    }

    @Override
    public List<PayOrder> getNotSendToServerPayOrder() {
        List<PayOrder> list = null;
        QueryBuilder<PayOrder, Integer> qb = payOrderDao.queryBuilder();
        Where<PayOrder, Integer> where = qb.where();
        try {
            where.eq("user", configHandler.getUid());
            where.eq("has_send_to_server", false);
            where.and(2);
            list = where.query();
        } catch (Exception e) {
            Utils.debugFormat("getNotSendToServerPayOrder %s", e.getMessage());
        }
        return list;
    }

    /**
     * The game invitation in progress, sent or received: the newest "game_start" message whose
     * game is still waiting or accepted and not expired. Null when there is none.
     */
    @Override
    public DuduMessage getInviteGameNow() {
        QueryBuilder<DuduMessage, Integer> queryBuilder = messageDao.queryBuilder();
        Where<DuduMessage, Integer> where = queryBuilder.where();
        try {
            where.eq("user", configHandler.getUid());
            where.eq("msg_type", "game_start");
            where.and(2);
            queryBuilder.orderBy("send_time", false);
            List<DuduMessage> datas = queryBuilder.query();
            if (datas != null) {
                for (DuduMessage data : datas) {
                    GameInfoExtra extra = JsonProxy.fromJson(data.getMsgRaw(), GameInfoExtra.class);
                    if (extra != null && extra.getTime_expire() > System.currentTimeMillis()
                            && (extra.getStatus() == GameStatus.WAITING || extra.getStatus() == GameStatus.ACCEPT)) {
                        return data;
                    }
                }
            }
        } catch (Exception e) {
            Utils.debug("getInviteGameNow exception : " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public GameInfoResult getCGGame(int appId) {
        return getOneGame(appId);
    }

    /**
     * Marks the game as just played, adding it to the user's games when it is new. Returns the
     * number of rows written, or -1 for no game.
     */
    @Override
    public int addGamePlayRecord(GameInfo gameInfo) {
        if (gameInfo == null) {
            return -1;
        }
        synchronized (gameDao) {
            GameInfoResult data = getOneGame(gameInfo.getId());
            if (data == null) {
                GameInfoResult record = gameInfo.toGameInfoResult();
                record.setUser(configHandler.getUid());
                record.setAddTime(System.currentTimeMillis());
                return gameDao.create(record);
            }
            return updateGameInfoResult(gameInfo.toGameInfoResult(data));
        }
    }

    /**
     * The user's games, the one played last first.
     */
    @Override
    public List<GameInfoResult> getAllGameRecords() {
        QueryBuilder<GameInfoResult, Integer> queryBuilder = gameDao.queryBuilder();
        List<GameInfoResult> list = null;
        try {
            queryBuilder.where().eq("user", configHandler.getUid());
            queryBuilder.orderBy("modify_time", false);
            list = queryBuilder.query();
        } catch (Exception e) {
            Utils.debug("getAllGameRecords exception : " + e.getMessage());
        }
        return list;
    }

    /**
     * Bubbles the user blew in calls with cid are kept in the conversation's extra JSON:
     * "temp_bubble_my" since the peer last saw them, "bubble_sum_my" in all.
     */
    private int getConversationExtraInt(String cid, String key) {
        String extra = getConversationExtra(cid);
        if (extra == null) {
            return 0;
        }
        try {
            return new JSONObject(extra).optInt(key, 0);
        } catch (JSONException e) {
            return 0;
        }
    }

    private int putConversationExtraInt(String cid, String key, int value) {
        String extra = getConversationExtra(cid);
        JSONObject object;
        try {
            object = extra == null ? new JSONObject() : new JSONObject(extra);
        } catch (JSONException e) {
            object = new JSONObject();
        }
        try {
            object.put(key, value);
        } catch (JSONException e) {
            return -1;
        }
        return updateConversationExtra(cid, object.toString());
    }

    @Override
    public int updateMyTempBubbleCount(String cid, int count) {
        return putConversationExtraInt(cid, "temp_bubble_my", getConversationExtraInt(cid, "temp_bubble_my") + count);
    }

    @Override
    public int updateMyBubbleSum(String cid, int count) {
        return putConversationExtraInt(cid, "bubble_sum_my", getConversationExtraInt(cid, "bubble_sum_my") + count);
    }

    @Override
    public int getMySumBubbleCount(String cid) {
        return getConversationExtraInt(cid, "bubble_sum_my");
    }

    @Override
    public int clearMyTempBubbleCount(String cid) {
        return putConversationExtraInt(cid, "temp_bubble_my", 0);
    }

    /**
     * The country table ships as the asset dudu_country.db, which initFileSys copies into the
     * DATABASE folder. It is opened read-only for each lookup.
     */
    private SQLiteDatabase openCountryDatabase() {
        String path = FileHandler_.getInstance_(MainApp_.getInstance())
                .getFileDirByType(IFileHandler.DataDir.DATABASE) + "dudu_country.db";
        if (!new File(path).exists()) {
            Utils.debug("openCountryDatabase no file " + path);
            return null;
        }
        return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
    }

    private List<Country> queryCountries(String selection, String[] args) {
        List<Country> countries = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openCountryDatabase();
            if (db == null) {
                return countries;
            }
            cursor = db.query("Countries", new String[]{Country.COLUMN_NAME_EN, Country.COLUMN_NAME_ZH,
                    Country.COLUMN_NAME_CODE, Country.COLUMN_NAME_PINYIN, Country.COLUMN_NAME_ABB},
                    selection, args, null, null, Country.COLUMN_NAME_PINYIN);
            while (cursor.moveToNext()) {
                countries.add(new Country(cursor.getString(0), cursor.getString(1), cursor.getInt(2),
                        cursor.getString(3), cursor.getString(4)));
            }
        } catch (Exception e) {
            Utils.debug("queryCountries error : " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return countries;
    }

    /**
     * Every country, in pinyin order; empty when the country table is not installed.
     */
    @Override
    public List<Country> getAllCountries() {
        return queryCountries(null, null);
    }

    /**
     * The country with this calling code ("86" or "+86"); null when none has it.
     */
    @Override
    public Country getCountryByCountryCode(String countryCode) {
        if (countryCode == null) {
            return null;
        }
        String code = countryCode.trim();
        if (code.startsWith("+")) {
            code = code.substring(1);
        }
        List<Country> countries = queryCountries(Country.COLUMN_NAME_CODE + "=?", new String[]{code});
        return countries.isEmpty() ? null : countries.get(0);
    }
}

/*
 * Opens and migrates the app's local SQLite chat and game database through ORMLite. A new install
 * goes through onCreate, which builds every entity table at the current schema. An existing
 * database goes through onUpgrade, which runs, in ascending order, each numbered step whose target
 * version is above the stored version. Most steps add columns with raw ALTER TABLE statements or
 * create tables through TableUtils. Some also rewrite rows through DAOs, using two private helpers
 * to change the group creator's row in DuduGroupContact. Each step catches its own exceptions, so
 * a failing SQL statement ends only that step and later steps still run.
 */
package me.torrenor.mobilecg.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.torrenor.mobilecg.database.entity.CGAlarm;
import me.torrenor.mobilecg.database.entity.CGEvent;
import me.torrenor.mobilecg.database.entity.CGUser;
import me.torrenor.mobilecg.database.entity.CostumeTable;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduConversation;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduGroupContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.database.entity.GroupContactRecord;
import me.torrenor.mobilecg.database.entity.LocalContact;
import me.torrenor.mobilecg.database.entity.NoSqlData;
import me.torrenor.mobilecg.database.entity.PayOrder;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.util.Utils;

/**
 * 数据库配置类
 * 
 */

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Kept so that upgrade_4_5 can read the signed-in user's settings from the config handler.
     */
    private Context mContext;
    private IFileHandler fileHandler;

    // name of the database file
    public static final String DATABASE_NAME = "dudu_chat.db";
    // any time you make changes to your database objects, you may have to
    // increase the database version
    public static final int DATABASE_VERSION = 219;

    /**
     * Builds the helper for DATABASE_NAME at DATABASE_VERSION with a null cursor factory, so the
     * default cursors are used. On first open, the open helper compares this version with the one
     * stored in the file and calls onCreate or onUpgrade to match.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        fileHandler = FileHandler_.getInstance_(mContext);
    }

    /**
     * Delegates to the superclass unchanged. Opening the database this way is what triggers
     * onCreate or onUpgrade on first use.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    /**
     * This is called when the database is first created. Usually you should call createTable statements here to create
     * the tables that will store your data.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // Every table is created with createTableIfNotExists, so a table that already exists is
        // left as it is. A new install gets the current entity schema directly and runs none of
        // the upgrade steps. An SQLException is logged and not rethrown, so the tables listed
        // after the failing one are not created.
        try {
            Utils.debug("--------begin creating database tables--------");
            TableUtils.createTableIfNotExists(connectionSource, DuduContact.class);
            TableUtils.createTableIfNotExists(connectionSource, DuduGroup.class);
            TableUtils.createTableIfNotExists(connectionSource, DuduConversation.class);
            TableUtils.createTableIfNotExists(connectionSource, DuduMessage.class);
            TableUtils.createTableIfNotExists(connectionSource, LocalContact.class);
            TableUtils.createTableIfNotExists(connectionSource, CGUser.class);
            TableUtils.createTableIfNotExists(connectionSource, GameInfoResult.class);
            TableUtils.createTableIfNotExists(connectionSource, CGEvent.class);
            TableUtils.createTableIfNotExists(connectionSource, CGAlarm.class);
            TableUtils.createTableIfNotExists(connectionSource, CostumeTable.class);
            TableUtils.createTableIfNotExists(connectionSource, DuduGroupContact.class);
            TableUtils.createTableIfNotExists(connectionSource, GroupContactRecord.class);
            TableUtils.createTableIfNotExists(connectionSource, NoSqlData.class);
            TableUtils.createTableIfNotExists(connectionSource, PayOrder.class);
            Utils.debug("--------end creating database tables--------");
        } catch (SQLException e) {
            Utils.debug("Database onCreate error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * This is called when your application is upgraded and it has a higher version number. This allows you to adjust
     * the various data to match the new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only a stored version of exactly 100 runs upgrade_100_101; a lower version skips it.
        // Both cases still run the oldVersion < 101 step below, because every guard is checked on
        // its own.
        if (oldVersion == 100) {
            upgrade_100_101(connectionSource);
        }
        // The guards are independent ifs, not else-ifs, so a database at any older version runs
        // every later step in order. Example: oldVersion 214 fails each guard up to oldVersion <
        // 214 and runs upgrade_214_215 through upgrade_218_219, five steps; oldVersion 105 runs
        // upgrade_105_106 and everything after it. newVersion is never consulted.
        if (oldVersion < 101) {
            upgrade_CG1_CG2(connectionSource);
        }
        if (oldVersion < 102) {
            upgrade_101_102(connectionSource);
        }
        if (oldVersion < 103) {
            upgrade_102_103(connectionSource);
        }
        if (oldVersion < 104) {
            upgrade_103_104(connectionSource);
        }
        if (oldVersion < 105) {
            upgrade_104_105(connectionSource);
        }
        if (oldVersion < 106) {
            upgrade_105_106(connectionSource);
        }
        // No steps exist for versions 107 to 205, so any database below 206 gets the group table
        // rebuild here.
        if (oldVersion < 206) {
            upgrade_106_206(connectionSource);
        }
        if (oldVersion < 207) {
            upgrade_206_207(connectionSource);
        }
        if (oldVersion < 208) {
            upgrade_207_208(connectionSource);
        }
        if (oldVersion < 209) {
            upgrade_208_209(connectionSource);
        }
        if (oldVersion < 210) {
            upgrade_209_210(connectionSource);
        }

        if (oldVersion < 211) {
            upgrade_210_211(connectionSource);
        }

        if (oldVersion < 212) {
            upgrade_211_212(connectionSource);
        }
        if (oldVersion < 213) {
            upgrade_212_213(connectionSource);
        }
        if (oldVersion < 214) {
            upgrade_213_214(connectionSource);
        }
        if (oldVersion < 215) {
            upgrade_214_215(connectionSource);
        }
        // From here on the steps take no parameter; upgrade_218_219 uses the connectionSource
        // field inherited from the ORMLite helper instead.
        if (oldVersion < 216) {
            upgrade_215_216();
        }
        if (oldVersion < 217) {
            upgrade_216_217();
        }
        if (oldVersion < 218) {
            upgrade_217_218();
        }
        // This last guard matches DATABASE_VERSION 219. A later schema change needs a new guard
        // here as well as a higher DATABASE_VERSION, or the new step never runs.
        if (oldVersion < 219) {
            upgrade_218_219();
        }
    }

    /**
     * Adds three CGGame columns and the PayOrder table. SQLite fills an added column's DEFAULT
     * into existing rows, so old games read price 0 and buy_status 0. game_goods_id has no default
     * and reads NULL. PayOrder uses createTableIfNotExists, so a table that already exists is left
     * alone.
     */
    private void upgrade_218_219() {
        try {
            Dao<GameInfoResult, Integer> dao = getDao(GameInfoResult.class);
            dao.executeRaw("ALTER TABLE `CGGame` ADD COLUMN price DOUBLE DEFAULT 0;");
            dao.executeRaw("ALTER TABLE `CGGame` ADD COLUMN buy_status boolean DEFAULT 0;");
            dao.executeRaw("ALTER TABLE `CGGame` ADD COLUMN game_goods_id TEXT;");
            // connectionSource here is the inherited field, because this step receives none.
            TableUtils.createTableIfNotExists(connectionSource, PayOrder.class);
        } catch (SQLException e) {
            Utils.debug("upgrade_217_218 error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Existing conversations get top_time 0 through the column default.
     */
    private void upgrade_217_218() {
        try {
            Dao<DuduConversation, Integer> dao = getDao(DuduConversation.class);
            dao.executeRaw("ALTER TABLE `DuduConversation` ADD COLUMN top_time INTEGER DEFAULT 0;");
        } catch (SQLException e) {
            Utils.debug("upgrade_217_218 error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * executeRaw is not bound to the DAO's own table; it runs the SQL against whatever table the
     * SQL names. That is why the GameInfoResult DAO can alter DuduContact here. After
     * nickname_pinyin is added, the pinyin column of every contact row is overwritten with an
     * empty string.
     */
    private void upgrade_216_217() {
        try {
            Dao<GameInfoResult, Integer> dao = getDao(GameInfoResult.class);
            dao.executeRaw("ALTER TABLE `DuduContact` ADD COLUMN nickname_pinyin TEXT;");
            dao.executeRaw("update DuduContact set pinyin='';");
        } catch (SQLException e) {
            Utils.debug("upgrade_216_217 error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Old CGGame rows get total_size and patch_size of -1, and old DuduGroup and
     * GroupContactRecord rows get visible 1. All four statements share one try, so if one fails,
     * the statements after it in this step are skipped.
     */
    private void upgrade_215_216() {
        try {
            Dao<GameInfoResult, Integer> dao = getDao(GameInfoResult.class);
            dao.executeRaw("ALTER TABLE `CGGame` ADD COLUMN total_size integer DEFAULT -1;");
            dao.executeRaw("ALTER TABLE `CGGame` ADD COLUMN patch_size integer DEFAULT -1;");
            dao.executeRaw("ALTER TABLE `DuduGroup` ADD COLUMN VISIBLE INTEGER DEFAULT 1;");
            dao.executeRaw("ALTER TABLE `GroupContactRecord` ADD COLUMN visible INTEGER DEFAULT 1;");
        } catch (SQLException e) {
            Utils.debug("upgrade_215_216 error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Creates the NoSqlData table if it is absent; no existing rows are touched.
     */
    private void upgrade_214_215(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, NoSqlData.class);
        } catch (SQLException e) {
            Utils.debug("upgrade_214_215 error : " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * 将设置为“屏蔽群”的群聊会话设置为“免打扰”
     * 
     * @param connectionSource
     */
    private void upgrade_213_214(ConnectionSource connectionSource) {
        // The ALTER must run before the UPDATE, which writes the new column. The subquery collects
        // group_id of every group whose setting is 20 or 16, and each conversation whose
        // conversation_id is in that set gets no_disturb 1. Example: a group with setting 16 has
        // its conversation set to 1, while a group with setting 4 keeps the default 0.
        try {
            Dao<CostumeTable, Integer> costumeDao = getDao(CostumeTable.class);
            costumeDao
                    .executeRaw("ALTER TABLE `DuduConversation` ADD COLUMN no_disturb boolean DEFAULT 0;");
            costumeDao
                    .executeRaw("update DuduConversation set no_disturb=1 where conversation_id in (select group_id from DuduGroup where setting=20 or setting=16)");
        } catch (SQLException e) {
            Utils.debug("upgrade_212_213 error : " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * 从版本212升级到213，新增了一个头像的排序字段
     * 
     * @param connectionSource
     */
    private void upgrade_212_213(ConnectionSource connectionSource) {
        // Existing costume rows get col_order 0, so they all tie when sorted by this column.
        try {
            Dao<CostumeTable, Integer> costumeDao = getDao(CostumeTable.class);
            costumeDao.executeRaw("ALTER TABLE `costume` ADD COLUMN col_order INTEGER DEFAULT 0;");
        } catch (SQLException e) {
            Utils.debug("upgrade_212_213 error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 从版本211升级到212，本地通讯录增加头像缩略图字段，
     * <p>
     * 并将本地通讯录中已编码的手机号转为小写
     * 
     * @param connectionSource
     */
    private void upgrade_211_212(ConnectionSource connectionSource) {
        // The thumbnail column is added first. Lowercasing then runs in updateLocalContactColumn,
        // which has its own try, so an error there is logged inside that method and does not reach
        // this catch.
        try {
            Dao<LocalContact, Integer> localContactsDao = getDao(LocalContact.class);
            localContactsDao
                    .executeRaw("ALTER TABLE `LocalContact` ADD COLUMN photo_thumb_uri TEXT;");
            // 将本地通讯录中已编码的手机号统一转为小写
            updateLocalContactColumn();
        } catch (SQLException e) {
            Utils.debugFormat("upgrade_210_211 error %s ", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Loads every LocalContact, lowercases its encoded number and writes each row back with
     * update, which matches rows by the entity id. Example: a stored value 'AB12cd' becomes
     * 'ab12cd'. A null list from queryForAll leaves the table unchanged.
     */
    private void updateLocalContactColumn() {
        try {
            Dao<LocalContact, Integer> localContactsDao = getDao(LocalContact.class);
            List<LocalContact> localContactList = localContactsDao.queryForAll();
            if (localContactList != null) {
                for (LocalContact localContact : localContactList) {
                    localContact.setNumberEncoded(localContact.getNumberEncoded().toLowerCase());
                    localContactsDao.update(localContact);
                }
            }
        } catch (SQLException e) {
            Utils.debugFormat("updateLocalContactColume error %s ", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 从版本210升级到211，添加了一个群验证消息表，
     * <p>
     * 增加了群的扩展信息、群名片中的申请验证信息，以及联系人是否来自本地通讯录的标志
     * 
     * @param connectionSource
     */
    private void upgrade_210_211(ConnectionSource connectionSource) {
        // Old contacts get is_local 0. The new extra and apply_message columns have no default and
        // read NULL for old rows. GroupContactRecord is created only after the three ALTERs, so an
        // ALTER that throws also skips creating that table.
        try {
            Dao<DuduContact, Integer> contactDao = getDao(DuduContact.class);
            contactDao.executeRaw("ALTER TABLE `DuduContact` ADD COLUMN is_local boolean DEFAULT 0;");
            Dao<DuduGroup, Integer> groupDao = getDao(DuduGroup.class);
            groupDao.executeRaw("ALTER TABLE `DuduGroup` ADD COLUMN extra TEXT;");
            Dao<DuduGroupContact, Integer> groupContactsDao = getDao(DuduGroupContact.class);
            groupContactsDao
                    .executeRaw("ALTER TABLE 'DuduGroupContact' ADD COLUMN apply_message TEXT;");
            TableUtils.createTableIfNotExists(connectionSource, GroupContactRecord.class);
        } catch (SQLException e) {
            Utils.debug("upgrade_210_211 error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 从版本209升级到210，群成员表增加 role 字段，
     * 并将群主的角色更新到 DuduGroupContact 表中
     * 
     * @param connectionSource
     */
    private void upgrade_209_210(ConnectionSource connectionSource) {
        // role is added with default 0 before any update writes it. Then, for every group, the
        // creator's row in DuduGroupContact is set to role 2 through UpdateGroupContactRole.
        // Example: group g1 created by u7 gives row (contact_id u7, group_id g1) role 2, and every
        // other member of g1 keeps 0.
        try {
            Dao<DuduGroup, Integer> groupDao = getDao(DuduGroup.class);
            Dao<DuduGroupContact, Integer> groupContactsDao = getDao(DuduGroupContact.class);
            groupContactsDao
                    .executeRaw("ALTER TABLE 'DuduGroupContact' ADD COLUMN role INTEGER DEFAULT 0;");
            List<DuduGroup> groupList = groupDao.queryBuilder().query();
            if (groupList != null) {
                UpdateBuilder<DuduGroupContact, Integer> ub = groupContactsDao.updateBuilder();
                for (DuduGroup duduGroup : groupList) {
                    UpdateGroupContactRole(ub, duduGroup.getGroupId(),
                            duduGroup.getGroupCreator());
                }
            }

        } catch (SQLException e) {
            Utils.debug("upgrade_209_210 error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 从版本208升级到209，群表添加创建时间和修改时间字段
     * 
     * @param connectionSource
     */
    private void upgrade_208_209(ConnectionSource connectionSource) {
        // add_time and modify_time are TEXT columns with no default, so old groups read NULL for
        // both.
        try {
            Dao<DuduGroup, Integer> groupDao = getDao(DuduGroup.class);
            groupDao.executeRaw("ALTER TABLE `DuduGroup` ADD COLUMN add_time TEXT;");
            groupDao.executeRaw("ALTER TABLE `DuduGroup` ADD COLUMN modify_time TEXT;");
        } catch (SQLException e) {
            Utils.debug("upgrade_206_207 error : " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * 群主特殊置为0，方便 dao 查询排序
     * 
     * @param connectionSource
     */
    private void upgrade_207_208(ConnectionSource connectionSource) {
        // Reads all groups and, for each one, sets add_time to 0 on the creator's member row
        // through updateGroupOwnerAddTime. Any exception, including one from the group query, ends
        // this step without logging, and onUpgrade goes on to the next guard.
        try {
            Dao<DuduGroup, Integer> groupDao = getDao(DuduGroup.class);
            Dao<DuduGroupContact, Integer> groupContactDao = getDao(DuduGroupContact.class);
            List<DuduGroup> groupList = groupDao.queryBuilder().query();
            if (groupList != null) {
                UpdateBuilder<DuduGroupContact, Integer> ub = groupContactDao.updateBuilder();
                for (DuduGroup duduGroup : groupList) {
                    updateGroupOwnerAddTime(ub, duduGroup.getGroupId(),
                            duduGroup.getGroupCreator());
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * 从版本206升级到207，添加群账号、地区字段
     * 
     * @param connectionSource
     */
    private void upgrade_206_207(ConnectionSource connectionSource) {
        // account and region are TEXT columns with no default, so old groups read NULL for both.
        try {
            Dao<DuduGroup, Integer> groupDao = getDao(DuduGroup.class);
            groupDao.executeRaw("ALTER TABLE `DuduGroup` ADD COLUMN account TEXT;");
            groupDao.executeRaw("ALTER TABLE `DuduGroup` ADD COLUMN region TEXT;");
        } catch (SQLException e) {
            Utils.debug("upgrade_206_207 error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 从版本105升级到106，添加皮套表
     * 
     * @param connectionSource
     */
    private void upgrade_105_106(ConnectionSource connectionSource) {
        // Creates the costume table only if it is absent, using the entity's current columns.
        try {
            TableUtils.createTableIfNotExists(connectionSource, CostumeTable.class);
        } catch (SQLException e) {
            Utils.debug("upgrade_105_106 error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 删除并重新创建群表，创建群成员表，并为消息表和会话表增加新字段
     * 
     * @param connectionSource
     */
    private void upgrade_106_206(ConnectionSource connectionSource) {

        // dropTable with ignoreErrors true means a missing DuduGroup table does not abort the
        // step. The drop discards every stored group, and recreating the table from the entity
        // gives it the entity's current columns. DuduGroupContact is then created if absent. Old
        // messages get extra_type 0 and old conversations get at_me_count 0.
        try {

            // 更新群表，先删除，再创建群表
            TableUtils.dropTable(connectionSource, DuduGroup.class, true);
            TableUtils.createTableIfNotExists(connectionSource, DuduGroup.class);
            // 创建群成员表
            TableUtils.createTableIfNotExists(connectionSource, DuduGroupContact.class);

            Dao<DuduMessage, Integer> messageDao = getDao(DuduMessage.class);
            messageDao.executeRaw("ALTER TABLE `DuduMessage` ADD COLUMN extra_type INTEGER DEFAULT 0;");
            Dao<DuduConversation, Integer> convDao = getDao(DuduConversation.class);
            convDao.executeRaw("ALTER TABLE `DuduConversation` ADD COLUMN at_me_count INTEGER DEFAULT 0;");
        } catch (SQLException e) {
            Utils.debug("upgrade_106_206 error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 将群主在群成员表中的添加时间置为0
     * 
     * @param groupId
     * @param groupOwner
     * @return 更新的行数，失败或群ID为空时为 -1
     */
    private int updateGroupOwnerAddTime(UpdateBuilder<DuduGroupContact, Integer> ub,
            String groupId, String groupOwner) {
        int i = -1;
        if (TextUtils.isEmpty(groupId)) {
            return i;
        }
        // Both eq clauses go onto the where stack, and and(2) joins the last two into one AND.
        // Only the row holding both this contact_id and this group_id is changed. An empty groupId
        // returns before the builder is touched.
        Where<DuduGroupContact, Integer> where = ub.where();
        try {
            ub.updateColumnValue("add_time", 0);
            where.eq("contact_id", groupOwner);
            where.eq("group_id", groupId);
            where.and(2);
            // update returns the number of rows changed; this is 0 when the creator has no member
            // row in that group.
            i = ub.update();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return i;
    }

    /**
     * 将群主在群成员表中的角色设为2
     * 
     * @param groupId
     * @param groupOwner
     * @return 更新的行数，失败或群ID为空时为 -1
     */
    private int UpdateGroupContactRole(UpdateBuilder<DuduGroupContact, Integer> ub, String groupId,
            String groupOwner) {
        int i = -1;
        if (TextUtils.isEmpty(groupId)) {
            return i;
        }
        // Same shape as updateGroupOwnerAddTime, but it writes role 2 instead of add_time 0. Only
        // groupId is checked for emptiness before the query is built.
        Where<DuduGroupContact, Integer> where = ub.where();
        try {
            ub.updateColumnValue("role", 2);
            where.eq("contact_id", groupOwner);
            where.eq("group_id", groupId);
            where.and(2);
            // The changed-row count is returned, but upgrade_209_210 does not use it.
            i = ub.update();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return i;
    }

    /**
     * 从版本104升级到105，主要是添加了闹钟表
     * 
     * @param connectionSource
     */
    private void upgrade_104_105(ConnectionSource connectionSource) {
        // Creates the CGAlarm table if it is absent.
        try {
            TableUtils.createTableIfNotExists(connectionSource, CGAlarm.class);
        } catch (SQLException e) {
            Utils.debug("upgrade_103_104 error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 从版本103升级到104，在会话信息DuduConversation中添加了一个新字段game_invite_count,
     * <p>
     * 并在联系人表DuduContact中添加source字段
     * 
     * @param connectionSource
     */
    private void upgrade_103_104(ConnectionSource connectionSource) {
        // Both columns are added without a default, so old conversations and contacts read NULL,
        // not 0, for game_invite_count and source. The DuduConversation DAO also runs the
        // DuduContact ALTER, since executeRaw is not bound to the DAO's table.
        try {
            Dao<DuduConversation, Integer> dao = getDao(DuduConversation.class);
            // 添加game_invite_count字段，用来存储游戏邀请数
            dao.executeRaw("ALTER TABLE `DuduConversation` ADD COLUMN game_invite_count integer;");
            dao.executeRaw("ALTER TABLE `DuduContact` ADD COLUMN source integer;");
        } catch (SQLException e) {
            Utils.debug("upgrade_103_104 error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 从版本102升级到103，在会话信息DuduConversation中添加了miss_call_count字段，用来
     * <p>
     * 计数miss_call
     * 
     * @param connectionSource
     */
    private void upgrade_102_103(ConnectionSource connectionSource) {
        // The column has no default, so old conversations read NULL for miss_call_count.
        try {
            Dao<DuduConversation, Integer> dao = getDao(DuduConversation.class);
            dao.executeRaw("ALTER TABLE `DuduConversation` ADD COLUMN miss_call_count integer;");
        } catch (SQLException e) {
            Utils.debug("upgrade_102_103 error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 从版本101升级到102，添加需要更新通讯录列表的字段，
     * 
     * @param connectionSource
     */
    private void upgrade_101_102(ConnectionSource connectionSource) {
        // The column has no default, so old contacts read NULL for need_update.
        try {
            Dao<DuduContact, Integer> dao = getDao(DuduContact.class);
            dao.executeRaw("ALTER TABLE `DuduContact` ADD COLUMN need_update integer;");
        } catch (SQLException e) {
            Utils.debug("upgrade_101_102 error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 从版本100升级到101，添加游戏事件表
     * 
     * @param connectionSource
     */
    private void upgrade_100_101(ConnectionSource connectionSource) {
        // createTable, unlike createTableIfNotExists, throws if CGEvent already exists. That error
        // is logged and the step ends.
        try {
            TableUtils.createTable(connectionSource, CGEvent.class);
        } catch (SQLException e) {
            Utils.debug("upgrade_101_102 error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Adds number_encoded to LocalContact through the DuduContact DAO; old rows read NULL.
     */
    private void upgrade_12_13() {
        Utils.debug("debug:database upgrade_12_13...");
        try {
            Dao<DuduContact, Integer> dao = getDao(DuduContact.class);
            dao.executeRaw("ALTER TABLE `LocalContact` ADD COLUMN number_encoded text;");
        } catch (SQLException e) {
            Utils.debug("Database upgrade_11_12 error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * order_seq is added before the UPDATE copies each message's pid into it, so existing messages
     * keep their pid order. Contacts start at 0 for both sequence columns.
     */
    private void upgrade_11_12() {
        Utils.debug("debug:database upgrade_11_12...");
        try {
            Dao<DuduContact, Integer> dao = getDao(DuduContact.class);
            dao.executeRaw("ALTER TABLE `DuduMessage` ADD COLUMN order_seq INTEGER DEFAULT 0;");
            dao.executeRaw("ALTER TABLE `DuduContact` ADD COLUMN message_seq INTEGER DEFAULT 0;");
            dao.executeRaw("ALTER TABLE `DuduContact` ADD COLUMN message_seq_rec INTEGER DEFAULT 0;");
            dao.executeRaw("update DuduMessage set order_seq=pid;");
        } catch (SQLException e) {
            Utils.debug("Database upgrade_11_12 error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Existing contacts get gender 0 through the column default.
     */
    private void upgrade_7_8() {
        Utils.debug("debug:database upgrade_7_8...");
        try {
            Dao<DuduContact, Integer> dao = getDao(DuduContact.class);
            dao.executeRaw("ALTER TABLE `DuduContact` ADD COLUMN gender INTEGER DEFAULT 0;");
        } catch (SQLException e) {
            Utils.debug("Database upgrade_7_8 error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Uses the inherited connectionSource field. createTable throws if the table already exists,
     * and that error is logged.
     */
    private void upgrade_8_9() {
        Utils.debug("debug:database upgrade_8_9...");
        try {
            TableUtils.createTable(connectionSource, GameInfoResult.class);
        } catch (SQLException e) {
            Utils.debug("Database upgrade_8_9 error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Adds three CGGame columns with no defaults, so old rows read NULL for each.
     */
    private void upgrade_9_10() {
        Utils.debug("debug:database upgrade_9_10...");
        try {
            Dao<GameInfoResult, Integer> dao = getDao(GameInfoResult.class);
            dao.executeRaw("ALTER TABLE `CGGame` ADD COLUMN contacts_item SERIALIZABLE;");
            dao.executeRaw("ALTER TABLE `CGGame` ADD COLUMN update_min_version TEXT;");
            dao.executeRaw("ALTER TABLE `CGGame` ADD COLUMN update_url TEXT;");
        } catch (SQLException e) {
            Utils.debug("Database upgrade_9_10 error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Maps stored names to numbers: MALE becomes 0, FEMALE becomes 1 and UNKNOWN becomes 2. Each
     * UPDATE touches only rows holding that exact name, so rows that are already numeric stay as
     * they are.
     */
    private void upgrade_10_11() {
        Utils.debug("debug:database upgrade_10_11...");
        try {
            Dao<DuduContact, Integer> dao = getDao(DuduContact.class);
            // 将性别由枚举名转为数字
            dao.executeRaw("UPDATE `DuduContact` SET gender = 0 WHERE gender = 'MALE'");
            dao.executeRaw("UPDATE `DuduContact` SET gender = 1 WHERE gender = 'FEMALE'");
            dao.executeRaw("UPDATE `DuduContact` SET gender = 2 WHERE gender = 'UNKNOWN'");
        } catch (SQLException e) {
            Utils.debug("Database upgrade_10_11 error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Adds five TEXT columns to DuduContact, msg_uuid to DuduMessage, account to CGUser and
     * setting to DuduConversation. The msg_uuid UPDATE must come after the ALTER that creates that
     * column.
     */
    private void upgrade_5_6() {
        Utils.debug("debug:database upgrade_5_6...");
        try {
            Dao<DuduContact, Integer> dao = getDao(DuduContact.class);
            dao.executeRaw("ALTER TABLE `DuduContact` ADD COLUMN remark_nickname TEXT;");
            dao.executeRaw("ALTER TABLE `DuduContact` ADD COLUMN extra TEXT;");
            dao.executeRaw("ALTER TABLE `DuduContact` ADD COLUMN add_time TEXT;");
            dao.executeRaw("ALTER TABLE `DuduContact` ADD COLUMN modify_time TEXT;");
            dao.executeRaw("ALTER TABLE `DuduContact` ADD COLUMN account TEXT;");
            Dao<DuduMessage, Integer> messageDao = getDao(DuduMessage.class);
            messageDao.executeRaw("ALTER TABLE `DuduMessage` ADD COLUMN msg_uuid TEXT;");
            messageDao.executeRaw("UPDATE `DuduMessage` SET  msg_uuid = '" + Utils.getUUID() + "';");
            Dao<CGUser, Integer> userDao = getDao(CGUser.class);
            userDao.executeRaw("ALTER TABLE `CGUser` ADD COLUMN account TEXT;");
            Dao<DuduConversation, Integer> convDao = getDao(DuduConversation.class);
            convDao.executeRaw("ALTER TABLE `DuduConversation` ADD COLUMN setting INTEGER DEFAULT 0;");
        } catch (SQLException e) {
            Utils.debug("Database upgrade_5_6 error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Turns single-user tables into per-user ones. The uid from the config becomes the default
     * user of every old message and is written into every contact, group and conversation. The
     * signed-in user's profile is then saved as a CGUser row.
     */
    private void upgrade_4_5(ConnectionSource connectionSource) {
        try {
            IConfig config = ConfigHandler_.getInstance_(mContext);
            String uid = config.getUid();

            // 新建用户表
            TableUtils.createTable(connectionSource, CGUser.class);

            Dao<DuduContact, Integer> contactDao = getDao(DuduContact.class);
            Dao<DuduGroup, Integer> groupDao = getDao(DuduGroup.class);
            Dao<DuduConversation, Integer> convDao = getDao(DuduConversation.class);
            Dao<DuduMessage, Integer> messageDao = getDao(DuduMessage.class);

            // 为原表增加新的字段
            messageDao.executeRaw("ALTER TABLE `DuduMessage` ADD COLUMN user TEXT DEFAULT '" + uid
                    + "';");
            contactDao.executeRaw("ALTER TABLE `DuduContact` ADD COLUMN user TEXT;");
            groupDao.executeRaw("ALTER TABLE `DuduGroup` ADD COLUMN user TEXT;");
            convDao.executeRaw("ALTER TABLE `DuduConversation` ADD COLUMN user TEXT;");

            // 读取三个原表的内容
            List<DuduContact> contacts = contactDao.queryForAll();
            List<DuduGroup> groups = groupDao.queryForAll();
            List<DuduConversation> conversations = convDao.queryForAll();
            // 删除三个原表
            TableUtils.dropTable(connectionSource, DuduContact.class, true);
            TableUtils.dropTable(connectionSource, DuduGroup.class, true);
            TableUtils.dropTable(connectionSource, DuduConversation.class, true);
            // 新建三个原表
            TableUtils.createTable(connectionSource, DuduContact.class);
            TableUtils.createTable(connectionSource, DuduGroup.class);
            TableUtils.createTable(connectionSource, DuduConversation.class);
            // 向新表中添加原表的内容,并设置好用户id
            for (int i = 0; i < contacts.size(); i++) {
                DuduContact contact = contacts.get(i);
                contact.setUser(uid);
                contactDao.create(contact);
            }
            for (int i = 0; i < groups.size(); i++) {
                DuduGroup group = groups.get(i);
                group.setUser(uid);
                groupDao.create(group);
            }
            for (int i = 0; i < conversations.size(); i++) {
                DuduConversation conversation = conversations.get(i);
                conversation.setUser(uid);
                convDao.create(conversation);
            }

            // 将当前用户存入CGUser表中
            Dao<CGUser, Integer> userDao = getDao(CGUser.class);
            // Stores the signed-in user's config values as one row in the CGUser table created at
            // the start of this step.
            userDao.create(new CGUser(config.getTorreNorId(), uid, config.getSex(), config
                    .getNickname(), config.getAvatarUrl(), config.getMobile(), config
                    .getSignature(), config.getUserVerified(), config.getPhoneCode(), config
                    .getPublicKey(), config.getPrivateKey()));
        } catch (SQLException e) {
            Utils.debug("Database upgrade_4_5 error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Adds extra to DuduMessage; old rows read NULL.
     */
    private void upgrade_3_4() {
        Utils.debug("debug:database upgrade_3_4...");
        try {
            Dao<DuduMessage, Integer> dao = getDao(DuduMessage.class);
            dao.executeRaw("ALTER TABLE `DuduMessage` ADD COLUMN extra TEXT;");
        } catch (SQLException e) {
            Utils.debug("Database upgrade_3_4 error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Adds room_id to messages and extra to conversations. SQLite does not enforce the VARCHAR
     * lengths.
     */
    private void upgrade_2_3() {
        try {
            Dao<DuduMessage, Integer> dao = getDao(DuduMessage.class);
            dao.executeRaw("ALTER TABLE `DuduMessage` ADD COLUMN room_id VARCHAR(100);");
            Dao<DuduConversation, Integer> duduConversationDao = getDao(DuduConversation.class);
            duduConversationDao
                    .executeRaw("ALTER TABLE `DuduConversation` ADD COLUMN extra VARCHAR(200);");
        } catch (SQLException e) {
            Utils.debug("Database upgrade_2_3 error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * remark is added and then filled from dudu_nickname, so every existing contact starts with
     * its nickname as its remark.
     */
    private void upgrade_1_2() {
        try {
            Dao<DuduContact, Integer> dao = getDao(DuduContact.class);
            dao.executeRaw("ALTER TABLE `DuduContact` ADD COLUMN remark VARCHAR(200);");
            dao.executeRaw("UPDATE `DuduContact` SET  remark = dudu_nickname;");
        } catch (SQLException e) {
            Utils.debug("Database upgrade_1_2 error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 从 torrenor 1.0 升级到 2.0，CGUser新增account字段用户账号，
     * <p>
     * 新建游戏信息表和游戏事件表。DuduConversation 增加setting字段，默认值为0，
     * <p>
     * DuduMessage 增加order_seq字段标记消息的顺序（本地用），默认为0，
     * <p>
     * msg_uuid 字段标记本地消息ID，老的消息设为一个UUID。
     * <p>
     * 本地通讯录增加编码后的手机号，DuduContact 增加多个字段并更新手机号。
     * 
     * @param connectionSource
     */
    private void upgrade_CG1_CG2(ConnectionSource connectionSource) {
        // All the work sits in one try, so the first failing statement skips every later one in
        // this step, and the exception is only printed. Order matters: local contacts are encoded
        // and indexed before DuduContact is processed, because the contact loop looks up each
        // contact in mapLocal.
        try {
            Dao<CGUser, Integer> userDao = getDao(CGUser.class);
            userDao.executeRaw("ALTER TABLE `CGUser` ADD COLUMN account TEXT;");

            Dao<DuduConversation, Integer> convDao = getDao(DuduConversation.class);
            convDao.executeRaw("ALTER TABLE `DuduConversation` ADD COLUMN setting INTEGER DEFAULT 0;");
            // 新建游戏信息表
            TableUtils.createTable(connectionSource, GameInfoResult.class);
            // 新建游戏事件表
            TableUtils.createTable(connectionSource, CGEvent.class);

            Dao<DuduMessage, Integer> messageDao = getDao(DuduMessage.class);
            messageDao.executeRaw("ALTER TABLE `DuduMessage` ADD COLUMN order_seq INTEGER DEFAULT 0;");
            messageDao.executeRaw("ALTER TABLE `DuduMessage` ADD COLUMN msg_uuid TEXT;");
            messageDao.executeRaw("UPDATE `DuduMessage` SET  msg_uuid = '" + Utils.getUUID() + "';");

            Dao<LocalContact, Integer> daoLocalContact = getDao(LocalContact.class);
            daoLocalContact.executeRaw("ALTER TABLE `LocalContact` ADD COLUMN number_encoded text;");
            List<LocalContact> listLocal = daoLocalContact.queryForAll();
            // mapLocal is keyed by country code joined to encoded number. Example: a local contact
            // with country code C and encoded number E is stored under the key C followed by E. A
            // later entry with the same key replaces the earlier one.
            Map<String, LocalContact> mapLocal = new HashMap<String, LocalContact>();
            // Each local number is lowercased, encoded with Utils.mobileEncode and saved back
            // before it is indexed, so the key uses the stored encoded form.
            for (LocalContact localContact : listLocal) {
                localContact.setNumberEncoded(Utils.mobileEncode(localContact.getNumber()
                        .toLowerCase()));
                daoLocalContact.update(localContact);
                mapLocal.put(localContact.getCountryCode() + localContact.getNumberEncoded(),
                        localContact);
                Utils.debugFormat("Local:%s %s", localContact.getNumber(),
                        localContact.getNumberEncoded());
            }

            // 更新好友信息及手机号
            Dao<DuduContact, Integer> daoDuduContact = getDao(DuduContact.class);

            daoDuduContact
                    .executeRaw("ALTER TABLE `DuduContact` ADD COLUMN remark_nickname TEXT;");
            daoDuduContact.executeRaw("ALTER TABLE `DuduContact` ADD COLUMN extra TEXT;");
            daoDuduContact.executeRaw("ALTER TABLE `DuduContact` ADD COLUMN add_time TEXT;");
            daoDuduContact.executeRaw("ALTER TABLE `DuduContact` ADD COLUMN modify_time TEXT;");
            daoDuduContact.executeRaw("ALTER TABLE `DuduContact` ADD COLUMN account TEXT;");
            daoDuduContact
                    .executeRaw("ALTER TABLE `DuduContact` ADD COLUMN message_seq INTEGER DEFAULT 0;");
            daoDuduContact
                    .executeRaw("ALTER TABLE `DuduContact` ADD COLUMN message_seq_rec INTEGER DEFAULT 0;");
            daoDuduContact
                    .executeRaw("ALTER TABLE `DuduContact`  ADD COLUMN mobile_plain text;");
            daoDuduContact
                    .executeRaw("ALTER TABLE `DuduContact` ADD COLUMN gender INTEGER DEFAULT 0;");
            List<DuduContact> listCG = daoDuduContact.queryForAll();
            // Each contact's stored mobile is replaced by its encoded form, and that value after
            // the country code forms the key into mapLocal. On a hit, the local plain number goes
            // into mobile_plain; on a miss, mobile_plain is left unset.
            for (DuduContact contact : listCG) {
                contact.setMobile(Utils.mobileEncode(contact.getMobile()));
                LocalContact local = mapLocal.get(contact.getCountryCode()
                        + contact.getMobile());
                if (local != null) {
                    contact.setMobilePlain(local.getNumber());
                     Utils.debugFormat("CG:%s %s", contact.getMobile(),
                     contact.getMobilePlain());
                }

                // Every contact gets modify_time set to the current time in milliseconds and
                // account copied from its dudu nickname before the row is written back.
                contact.setModifyTime(System.currentTimeMillis());
                contact.setAccount(contact.getDuduNickname());
                daoDuduContact.update(contact);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

}

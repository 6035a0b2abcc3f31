/*
 * Builds one shared DBHandler whose inherited DAO fields work with the ORMLite database and whose
 * collaborator fields point at other shared handlers. getInstance_ sends every call into the
 * synchronized newInstance_, which on first use constructs the object, stores it in instance_ and
 * runs init_. init_ takes a DatabaseHelper from OpenHelperManager, creates one RuntimeExceptionDao
 * per entity and fills in the collaborators. It ends with afterInject, so that hook sees
 * everything already assigned.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;

import me.torrenor.mobilecg.actions.DuduMessageActions_;
import me.torrenor.mobilecg.actions.HostAction_;
import me.torrenor.mobilecg.database.DatabaseHelper;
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
import me.torrenor.mobilecg.database.entity.TableInfo;
import me.torrenor.mobilecg.util.ContactCacheManager_;
import me.torrenor.mobilecg.util.GroupCacheManager_;
import me.torrenor.mobilecg.util.JsonUtils_;
import me.torrenor.mobilecg.util.UtilsImpl_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class DBHandler_ extends DBHandler
{
  /**
   * Not volatile. The value handed to callers is always read inside the synchronized newInstance_,
   * which makes the reference and its fields visible across threads.
   */
  private static DBHandler_ instance_;
  private Context context_;
  private DatabaseHelper databaseHelper_;
  private Object view_;
  
  private DBHandler_(Context context, Object view)
  {
  	// The superclass gets the context exactly as passed, which is already the application context
  	// when called from newInstance_; the copy kept here feeds init_.
  	super(context);
  	this.context_ = context.getApplicationContext();
  	this.view_ = null;
  }
  
  public static DBHandler_ getInstance_(Context context, Object view)
  {
  	if (instance_ == null)
  	{
  		// Setting the notifier to null and restoring it leaves the global OnViewChangedNotifier
  		// unchanged.
  		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
  		OnViewChangedNotifier.replaceNotifier(previousNotifier);
  		newInstance_(context);
  		newInstance_(context);
  	}
  	// Even after creation, each call takes the class lock here. The first newInstance_ above
  	// builds the object, and the later calls just return it.
  	return newInstance_(context);
  }
  
  public static synchronized DBHandler_ newInstance_(Context context)
  {
  	if (instance_ == null)
  	{
  		// instance_ is set before init_ runs, and the lock is reentrant. So a collaborator that
  		// calls DBHandler_.getInstance_ on the same thread during init_ receives this
  		// not-yet-finished object, and an exception from init_ leaves it set and only partly
  		// initialized.
  		instance_ = new DBHandler_(context.getApplicationContext(), null);
  		instance_.init_();
  	}
  	return instance_;
  }
  
  private void init_()
  {
  	// OpenHelperManager hands out a shared, reference-counted DatabaseHelper, and all the DAOs
  	// below use its connection source.
  	this.databaseHelper_ = OpenHelperManager.getHelper(this.context_, DatabaseHelper.class);
  	// Each DAO is created in its own try, so a SQLException for one entity is logged and leaves
  	// only that field unassigned while the rest are still created.
  	try
  	{
  		// RuntimeExceptionDao wraps the ORMLite Dao, so later calls throw RuntimeException instead
  		// of the checked SQLException.
  		this.groupContactRecordDao = RuntimeExceptionDao.createDao(this.databaseHelper_.getConnectionSource(), GroupContactRecord.class);
  	}
  	catch (SQLException e)
  	{
  		Log.e("DBHandler_", "Could not create DAO groupContactRecordDao", e);
  	}
  	try
  	{
  		this.localDao = RuntimeExceptionDao.createDao(this.databaseHelper_.getConnectionSource(), LocalContact.class);
  	}
  	catch (SQLException e)
  	{
  		Log.e("DBHandler_", "Could not create DAO localDao", e);
  	}
  	try
  	{
  		this.nosqlDao = RuntimeExceptionDao.createDao(this.databaseHelper_.getConnectionSource(), NoSqlData.class);
  	}
  	catch (SQLException e)
  	{
  		Log.e("DBHandler_", "Could not create DAO nosqlDao", e);
  	}
  	try
  	{
  		this.groupContactDao = RuntimeExceptionDao.createDao(this.databaseHelper_.getConnectionSource(), DuduGroupContact.class);
  	}
  	catch (SQLException e)
  	{
  		Log.e("DBHandler_", "Could not create DAO groupContactDao", e);
  	}
  	try
  	{
  		this.eventDao = RuntimeExceptionDao.createDao(this.databaseHelper_.getConnectionSource(), CGEvent.class);
  	}
  	catch (SQLException e)
  	{
  		Log.e("DBHandler_", "Could not create DAO eventDao", e);
  	}
  	try
  	{
  		this.contactDao = RuntimeExceptionDao.createDao(this.databaseHelper_.getConnectionSource(), DuduContact.class);
  	}
  	catch (SQLException e)
  	{
  		Log.e("DBHandler_", "Could not create DAO contactDao", e);
  	}
  	try
  	{
  		this.messageDao = RuntimeExceptionDao.createDao(this.databaseHelper_.getConnectionSource(), DuduMessage.class);
  	}
  	catch (SQLException e)
  	{
  		Log.e("DBHandler_", "Could not create DAO messageDao", e);
  	}
  	try
  	{
  		this.tableDao = RuntimeExceptionDao.createDao(this.databaseHelper_.getConnectionSource(), TableInfo.class);
  	}
  	catch (SQLException e)
  	{
  		Log.e("DBHandler_", "Could not create DAO tableDao", e);
  	}
  	try
  	{
  		this.payOrderDao = RuntimeExceptionDao.createDao(this.databaseHelper_.getConnectionSource(), PayOrder.class);
  	}
  	catch (SQLException e)
  	{
  		Log.e("DBHandler_", "Could not create DAO payOrderDao", e);
  	}
  	try
  	{
  		this.groupDao = RuntimeExceptionDao.createDao(this.databaseHelper_.getConnectionSource(), DuduGroup.class);
  	}
  	catch (SQLException e)
  	{
  		Log.e("DBHandler_", "Could not create DAO groupDao", e);
  	}
  	try
  	{
  		this.userDao = RuntimeExceptionDao.createDao(this.databaseHelper_.getConnectionSource(), CGUser.class);
  	}
  	catch (SQLException e)
  	{
  		Log.e("DBHandler_", "Could not create DAO userDao", e);
  	}
  	try
  	{
  		this.conversationDao = RuntimeExceptionDao.createDao(this.databaseHelper_.getConnectionSource(), DuduConversation.class);
  	}
  	catch (SQLException e)
  	{
  		Log.e("DBHandler_", "Could not create DAO conversationDao", e);
  	}
		try
		{
		this.alarmDao = RuntimeExceptionDao.createDao(this.databaseHelper_.getConnectionSource(), CGAlarm.class);
		} 
		catch (SQLException e)
		{
		Log.e("DBHandler_", "Could not create DAO alarmDao", e);
		}
		try
		{
		this.costumeDao = RuntimeExceptionDao.createDao(this.databaseHelper_.getConnectionSource(), CostumeTable.class);
		} 
		catch (SQLException e)
		{
		Log.e("DBHandler_", "Could not create DAO costumeDao", e);
		}
		try
		{
		this.gameDao = RuntimeExceptionDao.createDao(this.databaseHelper_.getConnectionSource(), GameInfoResult.class);
		} 
		catch (SQLException e)
		{
		Log.e("DBHandler_", "Could not create DAO gameDao", e);
		}
  	// Collaborators are fetched only after all the DAOs, and each is given this as its view
  	// argument; ConfigHandler_ ignores that argument and returns its shared instance.
  	this.badgeHandler = BadgeHandler_.getInstance_(this.context_, this);
  	this.userHandler = UserHandler_.getInstance_(this.context_, this);
  	this.hostAction = HostAction_.getInstance_(this.context_, this);
  	this.eventSender = EventSender_.getInstance_(this.context_, this);
  	this.duduMessageAction = DuduMessageActions_.getInstance_(this.context_, this);
  	this.contactCacheManager = ContactCacheManager_.getInstance_(this.context_, this);
  	this.groupCacheManager = GroupCacheManager_.getInstance_(this.context_, this);
  	this.utils = UtilsImpl_.getInstance_(this.context_, this);
  	this.configHandler = ConfigHandler_.getInstance_(this.context_, this);
  	this.jsonUtils = JsonUtils_.getInstance_(this.context_, this);
  	// Called last so the superclass hook can rely on every DAO that was created and every
  	// collaborator already being set.
  	afterInject();
  }
  
  /**
   * Overload for callers without a view; returns the same shared instance.
   */
  public static DBHandler_ getInstance_(Context context)
  {
    return getInstance_(context, null);
  }
}

/*
 * Holds one process-wide ConfigHandler whose inherited fields are filled with SP_ objects built on
 * the application context. Callers go through getInstance_, which checks the volatile instance_
 * without locking and, only while it is null, falls into the synchronized newInstance_ to build
 * the object. newInstance_ creates the object, runs init_ to assign every SP_ field, and only then
 * publishes it. The view argument plays no part in what is returned.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import me.torrenor.mobilecg.sp.ConversationShareTimeSp_;
import me.torrenor.mobilecg.sp.CostumSP_;
import me.torrenor.mobilecg.sp.DiscoverSP_;
import me.torrenor.mobilecg.sp.FaceBeautySP_;
import me.torrenor.mobilecg.sp.FaceModelSP_;
import me.torrenor.mobilecg.sp.FacePanelSP_;
import me.torrenor.mobilecg.sp.FacebookSP_;
import me.torrenor.mobilecg.sp.GameSP_;
import me.torrenor.mobilecg.sp.KeyboardSP_;
import me.torrenor.mobilecg.sp.LangSP_;
import me.torrenor.mobilecg.sp.LastMessageSP_;
import me.torrenor.mobilecg.sp.LastSessionSP_;
import me.torrenor.mobilecg.sp.LocationSP_;
import me.torrenor.mobilecg.sp.NotifyOnGoingSP_;
import me.torrenor.mobilecg.sp.OneTimeSP_;
import me.torrenor.mobilecg.sp.PaySP_;
import me.torrenor.mobilecg.sp.PeopleYouMayKnowSp_;
import me.torrenor.mobilecg.sp.PhoneSP_;
import me.torrenor.mobilecg.sp.PushSP_;
import me.torrenor.mobilecg.sp.RefreshLocalContactSp_;
import me.torrenor.mobilecg.sp.RegisterInfoSP_;
import me.torrenor.mobilecg.sp.ScreenSP_;
import me.torrenor.mobilecg.sp.ServerCacheDNSSP_;
import me.torrenor.mobilecg.sp.ServerSP_;
import me.torrenor.mobilecg.sp.SessionSP_;
import me.torrenor.mobilecg.sp.SettingSP_;
import me.torrenor.mobilecg.sp.ShortcutSP_;
import me.torrenor.mobilecg.sp.StatusSP_;
import me.torrenor.mobilecg.sp.SysContactVerSP_;
import me.torrenor.mobilecg.sp.SystemCallingSP_;
import me.torrenor.mobilecg.sp.SystemSP_;
import me.torrenor.mobilecg.sp.TimestampSP_;
import me.torrenor.mobilecg.sp.UNZipStatusSP_;
import me.torrenor.mobilecg.sp.UniversalSP_;
import me.torrenor.mobilecg.sp.UpdateSP_;
import me.torrenor.mobilecg.sp.UserInfoSP_;
import me.torrenor.mobilecg.sp.UserSettingSP_;
import me.torrenor.mobilecg.sp.VersionSP_;
import me.torrenor.mobilecg.sp.WeiboSP_;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that supplies ConfigHandler's SP_ fields; because the constructor is private, instances
 * come only from the static factories below.
 */
public class ConfigHandler_
  extends ConfigHandler
{
  /**
   * Volatile so a thread that reads it outside the lock in getInstance_ sees the reference written
   * inside newInstance_, together with the fields init_ set before that write.
   */
  private static volatile ConfigHandler_ instance_;
  private Context context_;
  private Object view_;
  
  private ConfigHandler_(Context context, Object view)
  {
    // Keeps the application context rather than the caller's, so the long-lived singleton does not
    // hold on to an Activity or other short-lived context; the view argument is dropped.
    this.context_ = context.getApplicationContext();
    this.view_ = null;
  }
  
  public static ConfigHandler_ getInstance_(Context context, Object view)
  {
  	// Fast path: once instance_ is set, this method returns it without ever taking the class lock.
  	if (instance_ == null)
  	{
  		// Setting the notifier to null and putting the previous one straight back leaves the
  		// global OnViewChangedNotifier as it was.
  		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
  		OnViewChangedNotifier.replaceNotifier(previousNotifier);
  		// The first call builds the instance. The second finds instance_ set and just returns it,
  		// as does any call from a thread that lost the race to another thread.
  		newInstance_(context);
  		newInstance_(context);
  	}
  	return instance_;
  }
  
  public static synchronized ConfigHandler_ newInstance_(Context context)
  {
  	if (instance_ == null)
  	{
  		// instance_ is assigned only after init_ finishes, so the unlocked check in getInstance_
  		// never hands out an object whose preference fields are not yet set.
  		ConfigHandler_ created = new ConfigHandler_(context.getApplicationContext(), null);
  		created.init_();
  		instance_ = created;
  	}
  	return instance_;
  }
  
  /**
   * Runs under newInstance_'s lock before the object is published, and gives every SP_ object the
   * same application context. If a constructor here throws, instance_ stays null, so the next
   * getInstance_ tries again.
   */
  private void init_()
  {
  	this.paySp = new PaySP_(this.context_);
  	this.screenSp = new ScreenSP_(this.context_);
  	this.faceModelSp = new FaceModelSP_(this.context_);
  	this.systemCallingSp = new SystemCallingSP_(this.context_);
  	this.systemSp = new SystemSP_(this.context_);
  	this.weiboSp = new WeiboSP_(this.context_);
  	this.userInfoSp = new UserInfoSP_(this.context_);
  	this.sysContactVerSp = new SysContactVerSP_(this.context_);
  	this.facebookSp = new FacebookSP_(this.context_);
  	this.shortcutSp = new ShortcutSP_(this.context_);
  	this.updateSp = new UpdateSP_(this.context_);
  	this.lastSessionSp = new LastSessionSP_(this.context_);
  	this.lastMessageSp = new LastMessageSP_(this.context_);
  	this.notifyOnGoingSP = new NotifyOnGoingSP_(this.context_);
  	this.settingSp = new SettingSP_(this.context_);
  	this.unZipStatusSP = new UNZipStatusSP_(this.context_);
  	this.peopleYouMayKnowSp = new PeopleYouMayKnowSp_(this.context_);
  	this.gameSp = new GameSP_(this.context_);
  	this.statusSp = new StatusSP_(this.context_);
  	this.userSettingSp = new UserSettingSP_(this.context_);
  	this.registerInfoSp = new RegisterInfoSP_(this.context_);
  	this.pushSp = new PushSP_(this.context_);
  	this.serverSp = new ServerSP_(this.context_);
  	this.oneTimeSP = new OneTimeSP_(this.context_);
  	this.sessionSp = new SessionSP_(this.context_);
  	this.timestampSp = new TimestampSP_(this.context_);
  	this.versionSp = new VersionSP_(this.context_);
  	this.phoneSp = new PhoneSP_(this.context_);
  	this.conversationShareTimeSp = new ConversationShareTimeSp_(this.context_);
  	this.universalSp = new UniversalSP_(this.context_);
  	this.refreshLocalContactSp = new RefreshLocalContactSp_(this.context_);
  	this.faceBeautySP = new FaceBeautySP_(this.context_);
  	this.discoverSp = new DiscoverSP_(this.context_);
  	this.locationSp = new LocationSP_(this.context_);
  	this.keyboardSp = new KeyboardSP_(this.context_);
  	this.facePanelSP = new FacePanelSP_(this.context_);
  	this.serverDnsSp = new ServerCacheDNSSP_(this.context_);
  	this.costumSp = new CostumSP_(this.context_);
  	this.langSP = new LangSP_(this.context_);
  }
  
  /**
   * Overload for callers without a view; returns the same singleton.
   */
  public static ConfigHandler_ getInstance_(Context context)
  {
    return getInstance_(context, null);
  }
}

/*
 * Makes the call service start up its helpers and broadcast listeners, then moves most of the base
 * CallService methods off the caller's thread. When the service is created, init_ fills the
 * inherited helper fields, registers 32 receivers (30 with LocalBroadcastManager and two with the
 * Context), and calls afterInject, all before the base onCreate runs. Each receiver forwards to a
 * method of this object. Where this class overrides that method, the work is queued instead of run
 * inside onReceive. Five overrides post to a main-looper Handler, and the rest submit
 * BackgroundExecutor tasks, most of them under the serial "call" so that they run one at a time in
 * the order they were submitted. onDestroy removes each receiver from the same registry that holds
 * it.
 */
package me.torrenor.mobilecg.call;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.solrofen.im.CallType;
import com.solrofen.im.NetworkType;

import java.util.Map;

import me.torrenor.mobilecg.IMService_;
import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.actions.SystemActions_;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.events.CallEventInfo;
import me.torrenor.mobilecg.handler.AudioHandler_;
import me.torrenor.mobilecg.handler.CallManager_;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.FaceBeauty_;
import me.torrenor.mobilecg.handler.SpeakerHandler_;
import me.torrenor.mobilecg.handler.SystemStatus_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.net.protocol.DeviceTraversingResult;
import me.torrenor.mobilecg.util.ContactCacheManager_;
import me.torrenor.mobilecg.util.Device_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.util.JsonUtils_;
import me.torrenor.mobilecg.util.LanguageUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.VideoMessagePlayUtils_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;
import org.json.JSONObject;

/**
 * Suppresses the lint check that flags a Service subclass missing from the manifest; it changes
 * nothing at runtime.
 */
@SuppressLint("Registered")
public class CallService_
  extends CallService
{
  /**
   * Bound to the main looper when the instance is built. getDeviceTraversingResp,
   * getUserInfoResultResp, startCamera, switchCameraFrontBack and delayStartCamera post through
   * it, so their base methods always run later on the main thread, never inside the caller's
   * frame.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());
  /**
   * Each intentFilterN_ receives exactly one action in init_ and is paired with the receiver
   * declared right after it. Fields are declared in text order (1, 10, 11, …), but init_ adds and
   * registers them in numeric order, 1 through 32.
   */
  private final IntentFilter intentFilter1_ = new IntentFilter();
  private final BroadcastReceiver receiveSecretaryInfoReceiver_ = new BroadcastReceiver()
  {
    // Runs on the thread that delivers the local broadcast, which for
    // LocalBroadcastManager.sendBroadcast is the main thread. receiveSecretaryInfo is not
    // overridden here, so its base code runs right here, not on a worker.
    public void onReceive(Context context, Intent intent)
    {
      CallService_.this.receiveSecretaryInfo(intent);
    }
  };
  private final IntentFilter intentFilter10_ = new IntentFilter();
  /**
   * The Intent is dropped. onReceiveVolumnKeyUp is overridden below, so this only queues a
   * background "call" task and returns at once.
   */
  private final BroadcastReceiver onReceiveVolumnKeyUpReceiver_ = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      CallService_.this.onReceiveVolumnKeyUp();
    }
  };
  private final IntentFilter intentFilter11_ = new IntentFilter();
  private final BroadcastReceiver onReceiveMainStartReceiver_ = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      CallService_.this.onReceiveMainStart();
    }
  };
  private final IntentFilter intentFilter12_ = new IntentFilter();
  /**
   * The broadcast Intent is passed on as is and kept by the queued task, so its extras are read
   * later on a worker thread, after onReceive has returned.
   */
  private final BroadcastReceiver receiveLoginTCPReceiver_ = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      CallService_.this.receiveLoginTCP(intent);
    }
  };
  private final IntentFilter intentFilter13_ = new IntentFilter();
  private final BroadcastReceiver onReceiveInteractiveNotificationReceiver_ = new BroadcastReceiver()
  {
    // onReceiveInteractiveNotification has no override in this class, so the base method runs
    // inside onReceive on the main thread. Work done there holds up other main-thread messages
    // until it returns.
    public void onReceive(Context context, Intent intent)
    {
      CallService_.this.onReceiveInteractiveNotification(intent);
    }
  };
  private final IntentFilter intentFilter14_ = new IntentFilter();
  /**
   * switchCamera goes to the background "call" queue. switchCameraFrontBack, by contrast, is
   * posted to the main thread, so the two camera paths do not wait on each other.
   */
  private final BroadcastReceiver switchCameraReceiver_ = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      CallService_.this.switchCamera();
    }
  };
  private final IntentFilter intentFilter15_ = new IntentFilter();
  private final BroadcastReceiver onUserNotificationAcceptReceiver_ = new BroadcastReceiver()
  {
    // The notification path takes no Intent, unlike onUserAcceptReceiver_, which hands its Intent
    // to onUserAccept. Both end up as tasks on the same "call" queue.
    public void onReceive(Context context, Intent intent)
    {
      CallService_.this.onUserNotificationAccept();
    }
  };
  private final IntentFilter intentFilter16_ = new IntentFilter();
  private final BroadcastReceiver onReceiveBubbleClickReceiver_ = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      CallService_.this.onReceiveBubbleClick();
    }
  };
  private final IntentFilter intentFilter17_ = new IntentFilter();
  private final BroadcastReceiver onReceiveCameraOpenCloseCommandReceiver_ = new BroadcastReceiver()
  {
    // Carries no state from the broadcast. The open or close decision is made later in the base
    // method, on a worker, from whatever state it reads then.
    public void onReceive(Context context, Intent intent)
    {
      CallService_.this.onReceiveCameraOpenCloseCommand();
    }
  };
  private final IntentFilter intentFilter18_ = new IntentFilter();
  private final BroadcastReceiver onReceiveVolumnKeyDownReceiver_ = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      CallService_.this.onReceiveVolumnKeyDown();
    }
  };
  private final IntentFilter intentFilter19_ = new IntentFilter();
  private final BroadcastReceiver onReceiveCloseReceiver_ = new BroadcastReceiver()
  {
    // Listens on "live.close", a different action from the "live.ui.closed" handled by
    // onReceiveClosedReceiver_. The two run different base methods, onReceiveClose and
    // onReceiveClosed.
    public void onReceive(Context context, Intent intent)
    {
      CallService_.this.onReceiveClose();
    }
  };
  private final IntentFilter intentFilter2_ = new IntentFilter();
  private final BroadcastReceiver onGameInviteReceiver_ = new BroadcastReceiver()
  {
    // Hands the invite Intent to onGameInvite, which queues it as a "call" task, so invites are
    // processed in the order their broadcasts arrive.
    public void onReceive(Context context, Intent intent)
    {
      CallService_.this.onGameInvite(intent);
    }
  };
  private final IntentFilter intentFilter20_ = new IntentFilter();
  private final BroadcastReceiver onReceiveSwitchRendererReceiver_ = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      CallService_.this.onReceiveSwitchRenderer();
    }
  };
  private final IntentFilter intentFilter21_ = new IntentFilter();
  private final BroadcastReceiver onReceiveSystemLivingReceiver_ = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      CallService_.this.onReceiveSystemLiving();
    }
  };
  private final IntentFilter intentFilter22_ = new IntentFilter();
  private final BroadcastReceiver onReceiveEarPhoneEventReceiver_ = new BroadcastReceiver()
  {
    // Registered on the Context, because the headset-plug broadcast comes from the system, not
    // from LocalBroadcastManager. That broadcast is sticky, so registering in init_ delivers the
    // current headset state here right away. onReceiveEarPhoneEvent has no override, so it runs on
    // the main thread.
    public void onReceive(Context context, Intent intent)
    {
      CallService_.this.onReceiveEarPhoneEvent(intent);
    }
  };
  private final IntentFilter intentFilter23_ = new IntentFilter();
  private final BroadcastReceiver onReciveResumeReceiver_ = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      // onReciveResume, spelled as declared, is queued on "call". A pause broadcast delivered
      // before it is therefore handled first.
      CallService_.this.onReciveResume();
    }
  };
  private final IntentFilter intentFilter24_ = new IntentFilter();
  private final BroadcastReceiver onActivityRestoreReceiver_ = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      CallService_.this.onActivityRestore();
    }
  };
  private final IntentFilter intentFilter25_ = new IntentFilter();
  private final BroadcastReceiver receiveSwitch2voiceReceiver_ = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      CallService_.this.receiveSwitch2voice();
    }
  };
  private final IntentFilter intentFilter26_ = new IntentFilter();
  private final BroadcastReceiver onReceiveHungupReceiver_ = new BroadcastReceiver()
  {
    // onReceiveHungup takes no arguments and is separate from hangup(status, peer_name), though
    // both share the "call" queue.
    public void onReceive(Context context, Intent intent)
    {
      CallService_.this.onReceiveHungup();
    }
  };
  private final IntentFilter intentFilter27_ = new IntentFilter();
  private final BroadcastReceiver onReceiveSystemCallEndReceiver_ = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      CallService_.this.onReceiveSystemCallEnd();
    }
  };
  private final IntentFilter intentFilter28_ = new IntentFilter();
  private final BroadcastReceiver onReceiveKickoffReceiver_ = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      // onReceiveKickoff has no override in this class, so unlike most handlers here it runs
      // synchronously inside onReceive on the delivering thread instead of being queued.
      CallService_.this.onReceiveKickoff();
    }
  };
  private final IntentFilter intentFilter29_ = new IntentFilter();
  private final BroadcastReceiver onReceiveLiveReadyReceiver_ = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      // Reaches the queued onReceiveLiveReady, so the ready signal is handled only after any
      // "call" tasks submitted before it have finished.
      CallService_.this.onReceiveLiveReady();
    }
  };
  private final IntentFilter intentFilter3_ = new IntentFilter();
  private final BroadcastReceiver onReceiveVoipConfigChangedReceiver_ = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      CallService_.this.onReceiveVoipConfigChanged();
    }
  };
  private final IntentFilter intentFilter30_ = new IntentFilter();
  private final BroadcastReceiver onReceiveGameLeaveReceiver_ = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      CallService_.this.onReceiveGameLeave();
    }
  };
  private final IntentFilter intentFilter31_ = new IntentFilter();
  private final BroadcastReceiver onReceiveSystemCallCommingReceiver_ = new BroadcastReceiver()
  {
    // Paired with onReceiveSystemCallEndReceiver_. Both handlers sit on the "call" queue, so an
    // end broadcast delivered after an incoming one is handled after it.
    public void onReceive(Context context, Intent intent)
    {
      CallService_.this.onReceiveSystemCallComming();
    }
  };
  private final IntentFilter intentFilter32_ = new IntentFilter();
  private final BroadcastReceiver onReceiveGameEnterReceiver_ = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      CallService_.this.onReceiveGameEnter();
    }
  };
  private final IntentFilter intentFilter4_ = new IntentFilter();
  private final BroadcastReceiver onUserAcceptReceiver_ = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      // The accept Intent is kept by reference in the task that onUserAccept queues.
      CallService_.this.onUserAccept(intent);
    }
  };
  private final IntentFilter intentFilter5_ = new IntentFilter();
  private final BroadcastReceiver receiveDisconnectTCPReceiver_ = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      // The disconnect Intent is queued on "call" behind any receiveLoginTCP task already
      // submitted. A login followed by a disconnect is therefore handled in that order.
      CallService_.this.receiveDisconnectTCP(intent);
    }
  };
  private final IntentFilter intentFilter6_ = new IntentFilter();
  private final BroadcastReceiver onGameUserHangupReceiver_ = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      CallService_.this.onGameUserHangup(intent);
    }
  };
  private final IntentFilter intentFilter7_ = new IntentFilter();
  private final BroadcastReceiver onRecivePauseReceiver_ = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      CallService_.this.onRecivePause();
    }
  };
  private final IntentFilter intentFilter8_ = new IntentFilter();
  private final BroadcastReceiver onReceiveClosedReceiver_ = new BroadcastReceiver()
  {
    // Distinct from onReceiveCloseReceiver_ (action "live.close"). This one listens on
    // "live.ui.closed".
    public void onReceive(Context context, Intent intent)
    {
      CallService_.this.onReceiveClosed();
    }
  };
  private final IntentFilter intentFilter9_ = new IntentFilter();
  private final BroadcastReceiver onGameUserAcceptReceiver_ = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      CallService_.this.onGameUserAccept(intent);
    }
  };

  /**
   * Builds an Intent that names CallService_ itself. Starting this subclass is what makes init_
   * run and the thread-switching overrides apply; an Intent naming the base class would get
   * neither.
   */
  public static IntentBuilder_ intent(Context context)
  {
    return new IntentBuilder_(context);
  }

  /**
   * Runs once per onCreate, before the base onCreate. It assigns every inherited helper field
   * first, then registers receivers, and calls afterInject last, so afterInject and any handler
   * that runs later find the fields already assigned.
   */
  private void init_()
  {
    this.app = MainApp_.getInstance();
    // Each helper is fetched with getInstance_, passing this service twice; the result goes into
    // the matching field the base class declares.
    this.imService = IMService_.getInstance_(this, this);
    this.contactsAction = ContactsActions_.getInstance_(this, this);
    this.networkUtils = NetworkUtils_.getInstance_(this, this);
    this.userHandler = UserHandler_.getInstance_(this, this);
    this.jsonUtils = JsonUtils_.getInstance_(this, this);
    this.configHandler = ConfigHandler_.getInstance_(this, this);
    this.eventSender = EventSender_.getInstance_(this, this);
    this.systemStatus = SystemStatus_.getInstance_(this, this);
    this.speakerHandler = SpeakerHandler_.getInstance_(this, this);
    this.device = Device_.getInstance_(this, this);
    this.voipAndroidManager = VoipAndroidManager_.getInstance_(this, this);
    this.systemAction = SystemActions_.getInstance_(this, this);
    this.contactCacheManager = ContactCacheManager_.getInstance_(this, this);
    this.videoMessagePlayUtils = VideoMessagePlayUtils_.getInstance_(this, this);
    this.dbHandler = DBHandler_.getInstance_(this, this);
    this.audioHandler = AudioHandler_.getInstance_(this, this);
    this.faceBeauty = FaceBeauty_.getInstance_(this, this);
    this.imageUtils = ImageUtils_.getInstance_(this, this);
    this.cameraHandler = CameraHandler_.getInstance_(this, this);
    this.languageUtils = LanguageUtils_.getInstance_(this, this);
    this.callManager = CallManager_.getInstance_(this, this);
    // The first registration. Each registration pairs a filter with its own receiver, and the
    // pairing must match the unregister call in onDestroy, or a receiver is left registered or an
    // unknown one is removed.
    this.intentFilter1_.addAction("me.torrenor.mobilecg_torrenor_secretary_information");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.receiveSecretaryInfoReceiver_, this.intentFilter1_);
    this.intentFilter2_.addAction("game.invite");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.onGameInviteReceiver_, this.intentFilter2_);
    this.intentFilter3_.addAction("voip.config.changed");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.onReceiveVoipConfigChangedReceiver_, this.intentFilter3_);
    this.intentFilter4_.addAction("live_accpet");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.onUserAcceptReceiver_, this.intentFilter4_);
    this.intentFilter5_.addAction("me.torrenor.mobilecg_tcp_disconnect");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.receiveDisconnectTCPReceiver_, this.intentFilter5_);
    this.intentFilter6_.addAction("game.user.hangup");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.onGameUserHangupReceiver_, this.intentFilter6_);
    this.intentFilter7_.addAction("live.pause");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.onRecivePauseReceiver_, this.intentFilter7_);
    this.intentFilter8_.addAction("live.ui.closed");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.onReceiveClosedReceiver_, this.intentFilter8_);
    this.intentFilter9_.addAction("game.user.accept");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.onGameUserAcceptReceiver_, this.intentFilter9_);
    this.intentFilter10_.addAction("live.volume.keyup");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.onReceiveVolumnKeyUpReceiver_, this.intentFilter10_);
    this.intentFilter11_.addAction("live.main.start");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.onReceiveMainStartReceiver_, this.intentFilter11_);
    this.intentFilter12_.addAction("me.torrenor.mobilecg_login_tcp");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.receiveLoginTCPReceiver_, this.intentFilter12_);
    this.intentFilter13_.addAction("interactive_notification");
    // This receiver uses the Context registry, so onDestroy must remove it with the Context's
    // unregisterReceiver. The local manager would leave it registered. Only the app's own
    // notification buttons send it, so from Android 13 on other apps cannot reach it.
    if (Build.VERSION.SDK_INT >= 33) {
      registerReceiver(this.onReceiveInteractiveNotificationReceiver_, this.intentFilter13_, Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(this.onReceiveInteractiveNotificationReceiver_, this.intentFilter13_);
    }
    // The remaining registrations go back to LocalBroadcastManager, except the headset one below.
    // These receivers hear only broadcasts sent through the local manager in this process.
    this.intentFilter14_.addAction("switch_camera");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.switchCameraReceiver_, this.intentFilter14_);
    this.intentFilter15_.addAction("live_notification_accpet");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.onUserNotificationAcceptReceiver_, this.intentFilter15_);
    this.intentFilter16_.addAction("live.call.bubble.click");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.onReceiveBubbleClickReceiver_, this.intentFilter16_);
    this.intentFilter17_.addAction("live.openclose.camera");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.onReceiveCameraOpenCloseCommandReceiver_, this.intentFilter17_);
    this.intentFilter18_.addAction("live.volume.keydown");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.onReceiveVolumnKeyDownReceiver_, this.intentFilter18_);
    this.intentFilter19_.addAction("live.close");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.onReceiveCloseReceiver_, this.intentFilter19_);
    this.intentFilter20_.addAction("live.switch.renderer");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.onReceiveSwitchRendererReceiver_, this.intentFilter20_);
    this.intentFilter21_.addAction("system_living");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.onReceiveSystemLivingReceiver_, this.intentFilter21_);
    // ACTION_HEADSET_PLUG is sent by the system, so it needs the Context registry. onDestroy must
    // therefore remove this receiver with the Context's unregisterReceiver.
    this.intentFilter22_.addAction(Intent.ACTION_HEADSET_PLUG);
    registerReceiver(this.onReceiveEarPhoneEventReceiver_, this.intentFilter22_);
    this.intentFilter23_.addAction("live.resume");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.onReciveResumeReceiver_, this.intentFilter23_);
    this.intentFilter24_.addAction("live.restore");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.onActivityRestoreReceiver_, this.intentFilter24_);
    this.intentFilter25_.addAction("live.switch2voice");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.receiveSwitch2voiceReceiver_, this.intentFilter25_);
    this.intentFilter26_.addAction("live.user.hangup");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.onReceiveHungupReceiver_, this.intentFilter26_);
    this.intentFilter27_.addAction("me.torrenor.mobilecg_system_call_end");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.onReceiveSystemCallEndReceiver_, this.intentFilter27_);
    this.intentFilter28_.addAction("me.torrenor.mobilecg_kick_off");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.onReceiveKickoffReceiver_, this.intentFilter28_);
    this.intentFilter29_.addAction("live_is_ready");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.onReceiveLiveReadyReceiver_, this.intentFilter29_);
    this.intentFilter30_.addAction("game.leave");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.onReceiveGameLeaveReceiver_, this.intentFilter30_);
    this.intentFilter31_.addAction("me.torrenor.mobilecg_system_incomming");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.onReceiveSystemCallCommingReceiver_, this.intentFilter31_);
    this.intentFilter32_.addAction("game.enter");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.onReceiveGameEnterReceiver_, this.intentFilter32_);
    // Called only after all 32 receivers are registered. A local broadcast sent from afterInject
    // is queued for delivery to them, not lost.
    afterInject();
  }

  public void onCreate()
  {
    // init_ comes before super.onCreate, so the base class's onCreate already sees the helper
    // fields filled and the receivers in place.
    init_();
    super.onCreate();
  }

  /**
   * Removes the receivers in the order they were registered, each from the registry that holds it.
   * LocalBroadcastManager ignores a receiver it does not hold, but the Context's
   * unregisterReceiver throws IllegalArgumentException for one that is not registered.
   */
  public void onDestroy()
  {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiveSecretaryInfoReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.onGameInviteReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.onReceiveVoipConfigChangedReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.onUserAcceptReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiveDisconnectTCPReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.onGameUserHangupReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.onRecivePauseReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.onReceiveClosedReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.onGameUserAcceptReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.onReceiveVolumnKeyUpReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.onReceiveMainStartReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiveLoginTCPReceiver_);
    // The Context-registered interactive-notification receiver is removed here, between the local
    // ones, in its registration slot.
    unregisterReceiver(this.onReceiveInteractiveNotificationReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.switchCameraReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.onUserNotificationAcceptReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.onReceiveBubbleClickReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.onReceiveCameraOpenCloseCommandReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.onReceiveVolumnKeyDownReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.onReceiveCloseReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.onReceiveSwitchRendererReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.onReceiveSystemLivingReceiver_);
    unregisterReceiver(this.onReceiveEarPhoneEventReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.onReciveResumeReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.onActivityRestoreReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiveSwitch2voiceReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.onReceiveHungupReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.onReceiveSystemCallEndReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.onReceiveKickoffReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.onReceiveLiveReadyReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.onReceiveGameLeaveReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.onReceiveSystemCallCommingReceiver_);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.onReceiveGameEnterReceiver_);
  }

  /**
   * Runs the base method on the main thread. The result object is kept by reference until the
   * posted Runnable runs, and a Throwable thrown there is not caught here.
   */
  public void getDeviceTraversingResp(final DeviceTraversingResult deviceTraversingResult)
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        CallService_.super.getDeviceTraversingResp(deviceTraversingResult);
      }
    });
  }

  /**
   * Same main-thread hop as above. uid and contact are read when the Runnable runs, not
   * when this method is called.
   */
  public void getUserInfoResultResp(final String uid, final DuduContact contact)
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        CallService_.super.getUserInfoResultResp(uid, contact);
      }
    });
  }

  public void onUserAccept(final Intent intent)
  {
    // Submits under serial "call". BackgroundExecutor runs tasks that share a serial one at a
    // time, in submission order, on an executor thread. The id is empty and the delay is 0.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.onUserAccept(intent);
          return;
        }
        catch (Throwable e)
        {
          // Any Throwable, Error included, goes to the process-wide default handler instead of out
          // of execute(). If that handler returns, the task ends normally and the next "call" task
          // can run.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Posts to the main thread, not the background queue. A startCamera posted after a
   * delayStartCamera can therefore run first, because the delayed one waits 100 ms.
   */
  public void startCamera(final Map<String, String> processMap)
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        CallService_.super.startCamera(processMap);
      }
    });
  }

  /**
   * isFront is a primitive, copied when this method is called. A later call with the other value
   * queues its own Runnable, and the two apply in post order.
   */
  public void switchCameraFrontBack(final boolean isFront)
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        CallService_.super.switchCameraFrontBack(isFront);
      }
    });
  }

  /**
   * Posts with a 100 ms delay. For example, a call at t = 0 runs its base method no earlier than t
   * = 100 ms, while a startCamera posted at t = 50 ms runs about then, before this one.
   */
  public void delayStartCamera(final Map<String, String> processMap)
  {
    this.handler_.postDelayed(new Runnable()
    {
      public void run()
      {
        CallService_.super.delayStartCamera(processMap);
      }
    }
    , 100L);
  }

  /**
   * Ten arguments are captured. The ints are copied at call time, while peer_name, info, platform
   * and voip_sdp are held by reference. The base method runs only after earlier "call" tasks
   * finish.
   */
  public void sendMediaDataStart(final int status, final String peer_name, final CallType type, final NetworkType networkType, final int cpuLevel, final int channelId, final String info, final String platform, final String voip_sdp, final int voipNetWeakRate)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.sendMediaDataStart(status, peer_name, type, networkType, cpuLevel, channelId, info, platform, voip_sdp, voipNetWeakRate);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Queued on "call", so it finishes before any later startGroupVideo, joinGroupVideo or
   * watchGroupVideo task starts.
   */
  public void finishGroupCall()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.finishGroupCall();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Queued. onReceiveClosed returns before the base method runs, so the caller cannot tell when
   * the close has been handled.
   */
  public void onReceiveClosed()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.onReceiveClosed();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * The login Intent is kept until the task runs. A disconnect queued after it waits for this task
   * to finish.
   */
  public void receiveLoginTCP(final Intent intent)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.receiveLoginTCP(intent);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * extra is a byte array captured by reference. If the caller reuses or overwrites it before
   * the task runs, the base method sees the new contents.
   */
  public void videoIncoming(final int status, final String uid, final byte[] extra)
  {
    // videoIncoming and videoAccept share the "call" queue. An incoming event queued before an
    // accept is processed first.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.videoIncoming(status, uid, extra);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public void onUserNotificationAccept()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.onUserNotificationAccept();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * The key-down and key-up handlers share the "call" queue, so a press and its release are
   * handled in the order delivered.
   */
  public void onReceiveVolumnKeyDown()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.onReceiveVolumnKeyDown();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * extra is shared by reference, as in videoIncoming.
   */
  public void missVideoCall(final int status, final String peer_name, final byte[] extra, final String message_id)
  {
    // message_id is a String, fixed at call time. Together with status and peer_name, it reaches
    // the base method unchanged.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.missVideoCall(status, peer_name, extra, message_id);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public void busyCall()
  {
    // Uses a serial other than "call", so this task is not held behind pending "call" tasks. It
    // may run before or alongside them.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      public void execute()
      {
        try
        {
          CallService_.super.busyCall();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public void cancelCall()
  {
    // Like busyCall, this task is outside the "call" ordering. A cancel issued after call() may
    // start before that call's task has run.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      public void execute()
      {
        try
        {
          CallService_.super.cancelCall();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * extra is captured by reference. gameId and mediaType are passed through unchanged.
   */
  public void gameIncoming(final int status, final String peer_name, final int gameId, final int mediaType, final byte[] extra)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.gameIncoming(status, peer_name, gameId, mediaType, extra);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * groupId and contactSeq reach the base method in the same order as given. Being a "call" task,
   * it runs after any finishGroupCall already queued.
   */
  public void watchGroupVideo(final String groupId, final int contactSeq)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.watchGroupVideo(groupId, contactSeq);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * The boolean is copied at call time. Two quick toggles run in order on the "call" queue, so the
   * last one wins.
   */
  public void onReceiveCostumeSwitch(final boolean costumeOpen)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.onReceiveCostumeSwitch(costumeOpen);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * busy uses the "call" queue, while busyCall, with no arguments, uses a different serial. The
   * two are not ordered against each other.
   */
  public void busy(final int status, final String peer_name)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.busy(status, peer_name);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * index is copied at call time, and each click becomes its own queued task, handled in click
   * order.
   */
  public void onCostumeClick(final int index)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.onCostumeClick(index);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Triggered by the "voip.config.changed" broadcast. A call() queued after this change runs only
   * once the handling below has finished.
   */
  public void onReceiveVoipConfigChanged()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.onReceiveVoipConfigChanged();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Queued, so the base onReceiveMainStart sees state as left by every "call" task submitted
   * before it.
   */
  public void onReceiveMainStart()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.onReceiveMainStart();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Same argument shape as gameAccept and gameIncoming. extra is held by reference.
   */
  public void gameAcceptTogether(final int status, final String peer_name, final int gameId, final int mediaType, final byte[] extra)
  {
    // status, gameId and mediaType are copied at call time; peer_name is held by reference.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.gameAcceptTogether(status, peer_name, gameId, mediaType, extra);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Ordered with peerOffline, reject and the other per-peer events on "call", so a hangup followed
   * by peerOffline for the same peer is handled in that order.
   */
  public void hangup(final int status, final String peer_name)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.hangup(status, peer_name);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * extra is captured by reference until the task runs.
   */
  public void gameAccept(final int status, final String peer_name, final int gameId, final int mediaType, final byte[] extra)
  {
    // The "call" ordering places this after any gameIncoming queued earlier.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.gameAccept(status, peer_name, gameId, mediaType, extra);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Works on the camera from a worker, while startCamera and switchCameraFrontBack work from the
   * main thread, so the two groups are not ordered against each other.
   */
  public void onReceiveCameraOpenCloseCommand()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.onReceiveCameraOpenCloseCommand();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * The switch is queued; a second switch broadcast runs only after this one's base method
   * returns.
   */
  public void onReceiveSwitchRenderer()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.onReceiveSwitchRenderer();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * reason is an int passed unchanged, and status and reason are both copied when this method is
   * called.
   */
  public void waitingData(final int status, final String peer_name, final int reason)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.waitingData(status, peer_name, reason);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * The argument order is (groupUID, seq), while startGroupVideo takes seq last
   * after region.
   */
  public void joinGroupVideo(final String groupUID, final int seq)
  {
    // Runs after any startGroupVideo queued earlier, so a start followed by a join for the same
    // group executes in that order.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.joinGroupVideo(groupUID, seq);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Paired with onRecivePause. Both are "call" tasks, so pause and resume apply in the order
   * received.
   */
  public void onReciveResume()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.onReciveResume();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * info is kept by reference, so changes made to it before the task runs are what the base method
   * sees.
   */
  public void doUserCall(final CallEventInfo info)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.doUserCall(info);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * status is copied and peer_name held, and the event is ordered behind earlier hangup or reject
   * tasks.
   */
  public void peerOffline(final int status, final String peer_name)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.peerOffline(status, peer_name);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Leave and enter for a game share the "call" queue, so an enter followed by a leave is handled
   * in that order.
   */
  public void onReceiveGameLeave()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.onReceiveGameLeave();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * extra is captured by reference, as in videoIncoming.
   */
  public void videoAccept(final int status, final String peer_name, final byte[] extra)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.videoAccept(status, peer_name, extra);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Queued on "call". The ongoing call logic reacts only after earlier call tasks finish.
   */
  public void onReceiveSystemCallComming()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.onReceiveSystemCallComming();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * The boolean status is copied when this is called and applied from a worker, not the main
   * thread.
   */
  public void handleReceiveCameraStatus(final boolean status)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.handleReceiveCameraStatus(status);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * The disconnect Intent stays referenced by the task until the base method runs.
   */
  public void receiveDisconnectTCP(final Intent intent)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.receiveDisconnectTCP(intent);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * reject(status, peer_name) is ordered on "call", while the no-argument rejectCall uses a
   * different serial and is not.
   */
  public void reject(final int status, final String peer_name)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.reject(status, peer_name);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * extra is held by reference. message_id is a String.
   */
  public void missGameCall(final int status, final String peer_name, final int gameId, final int mediaType, final byte[] extra, final String message_id)
  {
    // The four scalars are copied at call time, and extra and message_id are passed on as given.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.missGameCall(status, peer_name, gameId, mediaType, extra, message_id);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * extra is a byte array captured by reference.
   */
  public void callAcceptTogether(final int status, final String peer_name, final byte[] extra)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.callAcceptTogether(status, peer_name, extra);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Returns right after queueing, so code after startup() cannot assume the base startup has run.
   * A "call" task submitted next waits for it.
   */
  public void startup()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.startup();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Outside the "call" ordering, like acceptCall, cancelCall and busyCall, so it does not wait for
   * pending call tasks.
   */
  public void rejectCall()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      public void execute()
      {
        try
        {
          CallService_.super.rejectCall();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Reached from the "switch_camera" broadcast as well as from callers, and queued on "call"
   * either way.
   */
  public void switchCamera()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.switchCamera();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * func is copied at call time, but the JSONObject is kept by reference, so changes to params
   * before the task runs are visible to the base method.
   */
  public void onReceiveCommand(final int func, final JSONObject params)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.onReceiveCommand(func, params);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * The bubble-click broadcast carries nothing on, so the base method acts only on the service's
   * own state when its turn comes.
   */
  public void onReceiveBubbleClick()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.onReceiveBubbleClick();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Queued on "call", unlike rejectCall, so a user reject waits for pending call tasks.
   */
  public void onUserReject()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.onUserReject();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * The restore request runs on a worker after earlier "call" tasks, not when the activity sends
   * the broadcast.
   */
  public void onActivityRestore()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.onActivityRestore();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Follows any earlier onReceiveSystemCallComming task, so the end of a system call is handled
   * after its start.
   */
  public void onReceiveSystemCallEnd()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.onReceiveSystemCallEnd();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * The task is serialized with finishGroupCall and the other group video calls.
   */
  public void startGroupVideo(final String groupUID, final String region, final int seq)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.startGroupVideo(groupUID, region, seq);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Server and peer acknowledgements share the "call" queue and are handled in the order they
   * arrive here.
   */
  public void peerAckCall(final int status, final String peer_name)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.peerAckCall(status, peer_name);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Ordered after any call() already queued, so the base method sees that call's state.
   */
  public void onReceiveLiveReady()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.onReceiveLiveReady();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Queued enter; see onReceiveGameLeave for how the two are ordered.
   */
  public void onReceiveGameEnter()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.onReceiveGameEnter();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * The invite Intent is held until the task runs, and is read on a worker thread.
   */
  public void onGameInvite(final Intent intent)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.onGameInvite(intent);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Game hangup and game accept Intents are processed in arrival order on "call".
   */
  public void onGameUserHangup(final Intent intent)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.onGameUserHangup(intent);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Queued pause; a later resume waits for it.
   */
  public void onRecivePause()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.onRecivePause();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Uses a serial other than "call", so this may run while a "call" task is still in progress.
   * gameId is a String here, whereas the other game methods take it as an int.
   */
  public void endGameWithoutCloseLive(final String gameId)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      public void execute()
      {
        try
        {
          CallService_.super.endGameWithoutCloseLive(gameId);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * status is copied and peer_name held. It runs after an earlier waitingData for the same peer.
   */
  public void recoverData(final int status, final String peer_name)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.recoverData(status, peer_name);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * The accept Intent is kept by reference until the base method reads it on a worker.
   */
  public void onGameUserAccept(final Intent intent)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.onGameUserAccept(intent);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Queued up-key handling; see onReceiveVolumnKeyDown for the ordering.
   */
  public void onReceiveVolumnKeyUp()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.onReceiveVolumnKeyUp();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Not ordered with "call" tasks. An accept may start while an incoming-call task queued just
   * before it is still running.
   */
  public void acceptCall()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      public void execute()
      {
        try
        {
          CallService_.super.acceptCall();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Ordered with peerAckCall on "call"; status is copied and peer_name held.
   */
  public void serverAckCall(final int status, final String peer_name)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.serverAckCall(status, peer_name);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Handles "live.close", separate from onReceiveClosed. Both are queued on "call".
   */
  public void onReceiveClose()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.onReceiveClose();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * The broadcast carries no data, so the base method decides using the service state it finds
   * when the task runs.
   */
  public void onReceiveSystemLiving()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.onReceiveSystemLiving();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * The switch to voice runs after any earlier "call" task, such as a camera open or close.
   */
  public void receiveSwitch2voice()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.receiveSwitch2voice();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Queued; see hangup for how this differs from the two-argument form.
   */
  public void onReceiveHungup()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.onReceiveHungup();
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * All four arguments are scalars or a String, fixed at call time, and handled after earlier game
   * tasks.
   */
  public void gameHangup(final int status, final String peer_name, final int gameId, final int mediaType)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.gameHangup(status, peer_name, gameId, mediaType);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * callEvent is captured by reference. The call starts only after earlier "call" tasks finish.
   */
  public void call(final String uid, final CallEventInfo callEvent)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.call(uid, callEvent);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * qos_param is read when the task runs. Later "call" tasks see the parameters this one sets.
   */
  public void setQosParameter(final String qos_param)
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "call")
    {
      public void execute()
      {
        try
        {
          CallService_.super.setQosParameter(qos_param);
          return;
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * A ServiceIntentBuilder fixed to CallService_.class. Its start calls launch this subclass, so
   * init_ runs when the service is created.
   */
  public static class IntentBuilder_
    extends ServiceIntentBuilder<IntentBuilder_>
  {
    public IntentBuilder_(Context context)
    {
      super(context, CallService_.class);
    }
  }
}

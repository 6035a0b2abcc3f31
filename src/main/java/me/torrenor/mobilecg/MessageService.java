/*
 * Runs as a sticky Android service that connects the IM library's callbacks to the app. It stores
 * login and session data, fires analytics events, and turns connection, login, kick-off and logout
 * events into local broadcasts and event-sender updates. After injection it flushes unsent
 * messages, requests offline messages and installs a connect listener and then a user listener on
 * imService; if the message server is already logged in, the login-success path runs at once. A
 * successful TCP login turns loading on, fetches offline messages and cancels any pending delayed
 * disconnect broadcast, and showOfOfflineMessages later turns loading off. Registration results
 * reuse the bind-device success and error handlers.
 */
package me.torrenor.mobilecg;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.solrofen.im.ConnectListener;
import com.solrofen.im.GroupInfo;
import com.solrofen.im.UserInfo;
import com.solrofen.im.UserListener;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.torrenor.mobilecg.actions.ConversationActions;
import me.torrenor.mobilecg.actions.DuduMessageActions;
import me.torrenor.mobilecg.actions.MessageUtils;
import me.torrenor.mobilecg.actions.SystemActions;
import me.torrenor.mobilecg.actions.interfaces.IConversationActions;
import me.torrenor.mobilecg.actions.interfaces.IDuduMessageActions;
import me.torrenor.mobilecg.actions.interfaces.IMessageUtils;
import me.torrenor.mobilecg.actions.interfaces.ISystemActions;
import me.torrenor.mobilecg.call.CallService_;
import me.torrenor.mobilecg.database.entity.CGUser;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.JsonHandler;
import me.torrenor.mobilecg.handler.LogService;
import me.torrenor.mobilecg.handler.PushHandler;
import me.torrenor.mobilecg.handler.SystemStatus;
import me.torrenor.mobilecg.handler.UserHandler;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IJsonHandler;
import me.torrenor.mobilecg.handler.interfaces.IPushHandler;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.handler.interfaces.IUserHandler;
import me.torrenor.mobilecg.intent.BindResult_;
import me.torrenor.mobilecg.intent.TCPLoginIntent_;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.CallUtils;
import me.torrenor.mobilecg.util.Device;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.JsonUtils;
import me.torrenor.mobilecg.util.LanguageUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.NotifyMessageUtils;
import me.torrenor.mobilecg.util.NotifyUtils;
import me.torrenor.mobilecg.util.PhoneFormatterFactory;
import me.torrenor.mobilecg.util.TimeUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.UtilsImpl;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.ICallUtils;
import me.torrenor.mobilecg.util.interfaces.IDevice;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.util.interfaces.IJsonUtils;
import me.torrenor.mobilecg.util.interfaces.ILanguageUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.util.interfaces.INotifyMessageUtils;
import me.torrenor.mobilecg.util.interfaces.INotifyUtils;
import me.torrenor.mobilecg.util.interfaces.ITimeUtils;
import me.torrenor.mobilecg.util.interfaces.IUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.androidannotations.api.BackgroundExecutor;

@SuppressLint({"Registered"})
@EService
public class MessageService extends Service {

	private static final String RECONNECT_TCP_SERVER = "tcp_reconnect";
	// Task id shared by the delayed handleTcpDisconnect job and the cancelAll call in
	// handleTcpServerLogin, so a successful login within the delay stops the pending disconnect
	// broadcast.
	private static final String TCP_DISCONNECT_ID = "tcp_disconnect";

	// Each @Bean names the implementation class injected into the interface-typed field that
	// follows it.
	@Bean(DBHandler.class)
	IDBHandler dbHandler;
	@Bean(ConfigHandler.class)
	IConfig config;
	@Bean(NetworkUtils.class)
	INetwork network;
	@App
	MainApp app;
	@Bean(JsonUtils.class)
	IJsonUtils jsonUtils;
	@Bean(Device.class)
	IDevice device;
	@Bean(ConversationActions.class)
	IConversationActions conversationActions;
	@Bean
	LogService logService;
	@Bean
	IMService imService;
	@Bean(NotifyUtils.class)
	INotifyUtils notifyUtils;
	@Bean(PushHandler.class)
	IPushHandler pushHandler;
	@Bean(NotifyMessageUtils.class)
	INotifyMessageUtils notifyMessageUtils;
	@Bean(JsonHandler.class)
	IJsonHandler jsonHandler;
	@Bean(SystemStatus.class)
	ISystemStatus systemStatus;
	@Bean(MessageUtils.class)
	IMessageUtils messageUtils;
	@Bean(CameraHandler.class)
	ICamera cameraHandler;
	@Bean(UtilsImpl.class)
	IUtils utils;
	@Bean(UserHandler.class)
	IUserHandler userHandler;
	@Bean(ImageUtils.class)
	IImageUtils imageUtils;
	@Bean(DuduMessageActions.class)
	IDuduMessageActions duduMessageActions;
	@Bean(TimeUtils.class)
	ITimeUtils mTimeUtils;
	@Bean(EventSender.class)
	IEventSender eventSender;
	@Bean(AnalyticsUtils.class)
	IAnalyticsUtils analyticsUtils;
	@Bean(LanguageUtils.class)
	ILanguageUtils languageUtils;
	// Two fields hold SystemActions beans: systemActions is used for locale updates and
	// systemAction only to request the server URL after a flagged disconnect.
	@Bean(SystemActions.class)
    ISystemActions systemActions;
	@Bean(SystemActions.class)
	ISystemActions systemAction;
	@Bean(CallUtils.class)
	ICallUtils callUtils;
	// Calls on this INetHandler pass through NetHandlerRetryInvocationHandler wrapping NetHandler;
	// saveLoginInfo initialises it with the session id and country code.
	@Bean(invocationHandler = NetHandlerRetryInvocationHandler.class, value = NetHandler.class)
	INetHandler netHandler;

	private Context context;
	// Read and reset only in messageServerDisconnectSuccess, where a true value triggers one fresh
	// server URL request after the disconnect.
	boolean needReconnect = false;

	// Runs once the beans are injected. Unsent messages are reprocessed and offline messages
	// requested before any listener is installed. The connect listener goes in before the user
	// listener, and its setup may run the login-success path immediately.
	@AfterInject
	public void afterInject() {
		duduMessageActions.processUnsendDuduMessages();
		Utils.debug("debug: messageservice start...id = " + Thread.currentThread().getId());
		context = this;
		conversationActions.getOfflineMessages();
		registerReceivers();
		setIMServiceConnectListener();
		setIMServiceUserListener();
	}

	// Returning null means clients cannot bind; the service is used only as a started service.
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	// Each start request asks for offline messages again and starts CallService. START_STICKY asks
	// the system to recreate the service after it is killed.
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Utils.debug("MessageService start");
		conversationActions.getOfflineMessages();
		CallService_.intent(context).start();
		return START_STICKY;
	}

	// Stops the log service and undoes the event-sender registration made in onCreate before the
	// platform teardown in super.onDestroy.
	@Override
    public void onDestroy() {
    	unRegisterReceivers();
        Utils.debug("debug: messageservice stop...");
		logService.onDestroy();
		eventSender.unregister(this);
    	super.onDestroy();
    }
    
	private void registerReceivers() {
	}

	private void unRegisterReceivers() {
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	// Registers this service with the event sender; onDestroy removes the registration.
	@Override
	public void onCreate() {
		super.onCreate();
		eventSender.register(this);
	}

	// Installs the IM user callbacks. Session-key updates, device binding, registration and system
	// notifications do work; the remaining callbacks have empty bodies.
	private void setIMServiceUserListener() {
		imService.setUserListener(new UserListener() {

			// Only keys that Utils.isNull does not flag overwrite the stored values, so a null
			// send key keeps the old one. If dbHandler has no contact for userid, nothing is
			// saved. The public_key argument is never stored.
			@Override
			public void updateSessionKey(String userid, String public_key,
					String session_send_key, String session_recv_key) {
				DuduContact data = dbHandler.getDuduContact(userid);
				if (data != null) {
					if(!Utils.isNull(session_send_key)){
					    data.setSessionSendKey(session_send_key);
					}
					if(!Utils.isNull(session_recv_key)){
					    data.setSessionReceiveKey(session_recv_key);
					}
					
					dbHandler.updateDuduContact(data);
				}
			}

			@Override
			public void userDeletedFromGroup(long uuid, String groupId,
					String nameMd5, String content, long send_time) {

			}

			@Override
			public void userExitFromGroup(long uuid, String group,
					String nameMd5, String content, long send_time) {

			}

			@Override
			public void userRegisterNotify(long uuid, String nameMd5,
					String mobile, String account, String content, long send_time) {

			}

			@Override
			public void userAddedToGroup(long uuid, String group,
					String nameMd5, String content, long send_time) {

			}

			@Override
			public void groupCreate(long uuid, String group, String content,
					long send_time) {

			}

			@Override
			public void groupUpdate(long uuid, String group, String content,
					long send_time) {

			}

			@Override
			public void groupDismiss(long uuid, String groupId, String content,
					long send_time) {

			}

			@Override
			public void deviceLoginSuccess(int status, String msg) {
			}

			@Override
			public void deviceLoginError(int status, String msg) {
			}

			// Saves the tcp and file server addresses with the current time, then runs the shared
			// bind handler, which stores the user and broadcasts the result.
			@Override
			public void bindDeviceSuccess(int status, String msg,
					String tcpServers, String fileServer) {
				Utils.debug("debug:bindDeviceSuccess status = " + status + ",arg1 = " + msg + ",tcpServers="
						+ tcpServers + "fileServer = " + fileServer);

				config.saveServerAddress(tcpServers, fileServer, System.currentTimeMillis());

				handleBindDevice(status, true);

				app.sendOneGAEvent("Login", "login_success");

				// Login time is recorded only when a login start time is set and no registration
				// is being timed. For example, a start at 10000 ms and this callback at 12500 ms
				// record 2500; the start is then reset to 0, so the duration is reported once.
				if(MainApp.timeLoginStart != 0 && MainApp.timeRegisterStart == 0){
					long duration = System.currentTimeMillis() - MainApp.timeLoginStart;
					analyticsUtils.addEvent("login_time", null, duration);
					app.sendOneGATimingEvent("Login","login_last", duration);
					MainApp.timeLoginStart = 0;
				}
				// The locale is pushed only when a language has been selected in config.
				if (Utils.isNotNull(config.getSelectedLanguage())) {
					Locale locale = new Locale(languageUtils.getCurrentLanguage(), languageUtils.getCurrentCountry());
					Utils.debug("updateLocale bindDeviceSuccess : " + locale.toString());
					systemActions.updateLocale(locale);
				}
			}

			// Sends a failed BindResult broadcast without saving any login data.
			@Override
			public void bindDeviceError(int status, String msg) {
				handleBindDevice(status, false);

				app.sendOneGAEvent("Login", "login_failed");
			}

			@Override
			public void contactAddSuccess(int status, String msg, UserInfo info) {
			}

			@Override
			public void contactAddError(int status, String msg) {
			}

			@Override
			public void registerStart(int status, String msg) {
			}

			@Override
			public void registerSuccess(int status, String msg,
					String tcpServers, String fileServers) {
				Utils.debug("registerSuccess : status = " + status + ", message = "+msg + ", tcpServers = " + tcpServers + ", fileServers = " + fileServers);

				// Registration time is measured like login time and reset to 0 afterwards. Because
				// timeRegisterStart is then 0, zeroing timeLoginStart before delegating is what
				// stops bindDeviceSuccess from also logging a login duration.
				if(MainApp.timeRegisterStart != 0){
					long duration = System.currentTimeMillis() - MainApp.timeRegisterStart;
					analyticsUtils.addEvent("register_time", null, duration);
					app.sendOneGATimingEvent("Register", "register_last", duration);
					MainApp.timeRegisterStart = 0;
				}
				// Registration reuses the bind-success path, so server addresses, user info, push
				// token and the BindResult broadcast are handled the same way as a login.
				MainApp.timeLoginStart = 0;
				bindDeviceSuccess(status, msg, tcpServers, fileServers);

				// The registration success goes to several analytics SDKs; only the map sent
				// through AppsFlyerLib includes the uid.
				MobclickAgent.onEvent(context, "cg_register_succ");
				
				Map<String, Object> eventValue = new HashMap<String, Object>();
				eventValue.put("cg_register_succ", 1);
				eventValue.put("cg_uid", config.getUid());
				AppsFlyerLib.trackEvent(context, "cg_register_succ", eventValue);

				AppEventsLogger logger = AppEventsLogger.newLogger(context);
				logger.logEvent("fb_mobile_complete_registration");

				app.sendOneGAEvent("Register", "register_success");
			}

			// Delegating to bindDeviceError means listeners get a failed BindResult broadcast and
			// a login_failed event before the registration failure is reported.
			@Override
			public void registerError(int status, String msg) {
				Utils.debug("registerError : " + status + ", " + msg);
				bindDeviceError(status,msg);

				MobclickAgent.onEvent(context, "cg_register_fail");
				
				Map<String, Object> eventValue = new HashMap<String, Object>();
				eventValue.put("cg_register_fail", 1);
				AppsFlyerLib.trackEvent(context, "cg_register_fail", eventValue);

				app.sendOneGAEvent("Register", "register_failed");
			}

			@Override
			public void contactsGetSuccess(int status, String str_time_tag,
					List<UserInfo> users_info, List<GroupInfo> groups_info) {
			}

			@Override
			public void contactsGetError(int status, String msg) {
			}

			@Override
			public void bindDeviceStart(int status, String msg) {
			}

			@Override
			public void contactAddStart(int status, String msg) {
			}

			@Override
			public void contactsGetStart(int status, String msg) {
			}

			@Override
			public void deviceLoginStart(int status, String msg) {
			}

			@Override
			public void getMessageServerError(int status, String msg) {
			}

			@Override
			public void getMessageServerStart(int status, String msg) {
			}

			@Override
			public void getMessageServerSuccess(int status, String msg) {
			}

			@Override
			public void userUpdate(long uuid, String nameMd5, String type,
					long send_time) {
			}

			// System notifications are ignored while offline messages are loading. Otherwise the
			// uuid is reported to imService as received, and views refresh only when
			// handleSystemNotifyMessage returns true.
			@Override
			public void systemNotify(long uuid, String from, String to,
					String content, long send_time, String msg_uuid) {
				if(!app.isLoadingOfflineMsg()){
					imService.messageReceived(uuid);
					
					boolean needRefresh = notifyMessageUtils.handleSystemNotifyMessage(uuid,content,send_time,msg_uuid);
					if (needRefresh) {
						eventSender.messageUpdate();
						eventSender.conversationUpdate();
					}
				}
			}
		});
	}

	// Installs the IM connection callbacks. Most only log; the ones below that call into the
	// service drive status, broadcasts and kick-off.
	private void setIMServiceConnectListener(){
		Utils.debug("setIMServiceConnectListener");
		imService.setConnectListener(new ConnectListener() {

			// A server kick-off passes true so the broadcast asks for a dialog, while kick-offs
			// caused by login error codes pass false.
			@Override
			public void messageServerKickoff(int status, String msg) {
				Utils.debug("IMServiceConnectListener messageServerKickoff : " + status + ", " + msg);
				handleKickOff(true);
			}

			@Override
			public void messageServerLoginSuccess(int status, String msg) {
				Utils.debugFormat("IMServiceConnectListener messageServerLoginSuccess status: %d message: %s", status, msg);

				MessageService.this.handleMessageServerLoginSuccess();
			}

			// Login errors and connect timeouts both take the failed login path, with the callback
			// status passed on as the error code.
			@Override
			public void messageServerLoginError(int status, String msg) {
				Utils.debugFormat("IMServiceConnectListener messageServerLoginError status: %d message: %s", status, msg);
				MessageService.this.handleTcpServerLogin(false,status);
			}

			@Override
			public void messageServerConnectTimeout(int status, String msg) {
				Utils.debugFormat("IMServiceConnectListener messageServerConnectTimeout status: %d message: %s", status, msg);
				MessageService.this.handleTcpServerLogin(false,status);
			}

			// Marks TCP as disconnected, schedules the disconnect broadcast 5 seconds later (a new
			// login in that window cancels it), sends the logout result, and sets the client mode.
			@Override
			public void messageServerDisconnectSuccess(int status, String msg) {
				Utils.debug("IMServiceConnectListener MessageServer Disconnect Success.");

				systemStatus.setTcpConnected(false);

				MessageService.this.handleTcpDisconnect();
				MessageService.this.handleLogoutResult();
				// 2 while the app was in background, 1 otherwise
				imService.setClientMode(MainApp.wasInBackground ? 2 : 1);

				// The flag is cleared before the request, so a later disconnect does not repeat
				// the server URL lookup unless it is set again.
				if(needReconnect){
					needReconnect = false;
					String languageCode = languageUtils.getCurrentLanguage();
					String countryCode = PhoneFormatterFactory.getCountryCodeFourDigits(config.getPhoneCode());
					systemAction.doGetServerUrl(languageCode, countryCode);
				}
			}

			@Override
			public void messageServerDisconnectError(int status, String msg) {
				Utils.debugFormat("IMServiceConnectListener messageServerDisconnectError status: %d message: %s", status, msg);
				MessageService.this.handleLogoutResult();
			}

			@Override
			public void udpServerConnectError(int status, String msg) {
				Utils.debugFormat("IMServiceConnectListener udpServerConnectError status: %d message: %s", status, msg);
			}

			@Override
			public void udpServerDisconnectError(int status, String msg) {
				Utils.debugFormat("IMServiceConnectListener udpServerDisconnectError status: %d message: %s", status, msg);
			}

			@Override
			public void messageServerConnectSuccess(int status, String msg) {
				Utils.debugFormat("IMServiceConnectListener messageServerConnectSuccess status: %d message: %s", status, msg);

			}

			// A connect error writes status 0 and broadcasts a failure that is not flagged as a
			// heartbeat.
			@Override
			public void messageServerConnectError(int status, String msg) {
				Utils.debugFormat("IMServiceConnectListener messageServerConnectError status: %d message: %s", status, msg);

				config.putStatus(0);

				MessageService.this.sendNetStatusNotification(false, false);

				systemStatus.setTcpConnected(false);
			}

			// Writes status 2, the same value as a message-server login, and broadcasts a success
			// flagged as a heartbeat.
			@Override
			public void tcpServerHeartbeatSuccess(int status, String msg) {
				Utils.debug("IMServiceConnectListener tcpServerHeartbeatSuccess : " + status + ", " + msg);
				config.putStatus(2);

				MessageService.this.sendNetStatusNotification(true, true);
			}

			@Override
			public void messageServerConnectStart(int status, String msg) {
				Utils.debugFormat("IMServiceConnectListener messageServerConnectStart status: %d message: %s", status, msg);
			}

			@Override
			public void messageServerDisconnectStart(int status, String msg) {
				Utils.debugFormat("IMServiceConnectListener messageServerDisconnectStart status: %d message: %s", status, msg);
			}

			@Override
			public void messageServerLoginStart(int status, String msg) {
				Utils.debugFormat("IMServiceConnectListener messageServerLoginStart status: %d message: %s", status, msg);
			}

			@Override
			public void p2pConnectError(int status, String msg) {
				Utils.debugFormat("IMServiceConnectListener p2pConnectError status: %d message: %s", status, msg);

				MobclickAgent.onEvent(context, "p2p_fail");
			}

			@Override
			public void p2pConnectSuccess(int status, String msg) {
				Utils.debugFormat("IMServiceConnectListener p2pConnectSuccess status: %d message: %s", status, msg);

				MobclickAgent.onEvent(context, "p2p_succ");
			}

			@Override
			public void p2pDisconnectSuccess(int status, String msg) {
				Utils.debugFormat("IMServiceConnectListener p2pDisconnectSuccess status: %d message: %s", status, msg);
			}

			@Override
			public void tcpServerHeartbeatError(int status, String msg) {
				Utils.debugFormat("IMServiceConnectListener tcpServerHeartbeatError status: %d message: %s", status, msg);
			}

			@Override
			public void tcpServerHeartbeating(int status, String msg) {
				Utils.debugFormat("IMServiceConnectListener tcpServerHeartbeating status: %d message: %s", status, msg);
			}

			@Override
			public void udpServerConnectSuccess(int status, String msg) {
				Utils.debugFormat("IMServiceConnectListener udpServerConnectSuccess status: %d message: %s", status, msg);
			}

			@Override
			public void udpServerDisconnectSuccess(int status, String msg) {
				Utils.debugFormat("IMServiceConnectListener udpServerDisconnectSuccess status: %d message: %s", status, msg);
			}
		});

		// Covers the case where the message server is already logged in when the listener is
		// attached, by running the same path the login-success callback would.
		if (imService.messageServerIsLogined()) {
			handleMessageServerLoginSuccess();
		}
	}

	// Writes status 2 and pushes the current locale only if config reports that it changed. It
	// then runs the TCP login handler as a success with code 200.
	void handleMessageServerLoginSuccess() {
		config.putStatus(2);

		if (config.getLocaleChanged()) {
			Locale locale = new Locale(languageUtils.getCurrentLanguage(), languageUtils.getCurrentCountry());
			Utils.debug("updateLocale messageServerLoginSuccess : " + locale.toString());
			systemActions.updateLocale(locale);
		}
		handleTcpServerLogin(true,200);
	}

	// Logs out of the message server and stops camera and audio. It then clears cached user info,
	// system status, message state and all notifications. The kick-off broadcast, carrying
	// need_dialog, is sent last, after all state is cleared.
	private void handleKickOff(boolean needDialog) {
		Utils.debug("handleKickOff needDialog : " + needDialog);
		imService.logoutFromMessageServer();
		clearResource();

		Utils.clearLastUserInfo();
		systemStatus.clear();
		messageUtils.clear();
		notifyUtils.cancelAllNotification();

		Intent localIntent = new Intent("me.torrenor.mobilecg_kick_off");
		localIntent.putExtra("need_dialog", needDialog);
		LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
	}

	// Stops the camera and turns off VoIP audio input and output through the app-context manager
	// instance.
	private void clearResource(){
		cameraHandler.stopCamera(null);
		VoipAndroidManager_.getInstance_(getApplicationContext()).disableAudioIO();
	}

	// Broadcasts network status with is_succ and is_heart_beat extras. A connect error sends
	// (false, false) and a heartbeat success sends (true, true).
	private void sendNetStatusNotification(boolean isSucc,boolean isHeartBeat) {
		Intent localIntent = new Intent("me.torrenor.mobilecg_net_status");
		localIntent.putExtra("is_succ", isSucc);
		localIntent.putExtra("is_heart_beat", isHeartBeat);
		LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
	}

	// On success, login info is saved and the push token refreshed before the broadcast, so
	// BindResult receivers find the stored user. On failure only the broadcast is sent, still
	// carrying imService's current user info.
	private void handleBindDevice(int status, boolean isSucc){
		Utils.debug("debug:BindDeviceResult:" + isSucc +","+status);
		if(isSucc){
			saveLoginInfo();
			pushHandler.updateToken();
		}

		Intent intent = new BindResult_().setStatus(status)
				.setSuccess(isSucc)
				.setUserInfo(imService.getUserInfo())
				.getIntent_();

		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	// Copies the IM user info into config and a new CGUser row, where mobile verification becomes
	// true only when its flag equals 1. netHandler is then initialised with this login's session
	// id. userInfo must be non-null, or the getter calls throw.
	private void saveLoginInfo(){
		UserInfo userInfo = imService.getUserInfo();

		config.saveUserInfo(userInfo);
		config.putEditHasLoginSuccess(true);

		Utils.debug("debug:info.getCanAccountModify=" + userInfo.getCanAccountModify());

		dbHandler.addCGUser(new CGUser(userInfo.getAccount(),userInfo.getNameMd5(),userInfo.getSex(),
				userInfo.getNickname(),userInfo.getAvatarUrl(),userInfo.getMobile(),userInfo.getSignature(),
				userInfo.getMobileVerify() == 1,userInfo.getCountryCode(),userInfo.getPublicKey(),
				userInfo.getPrivateKey()));

		netHandler.init(userInfo.getSessionId(), userInfo.getCountryCode());


	}

	// Runs on a background thread 5000 ms after the call, under TCP_DISCONNECT_ID. A successful
	// TCP login in that window cancels it, so a connection that drops and logs in again within 5
	// seconds produces no disconnect broadcast.
	@Background(id = TCP_DISCONNECT_ID, delay = 5000)
	public void handleTcpDisconnect(){
		LocalBroadcastManager.getInstance(context)
				.sendBroadcast(new Intent("me.torrenor.mobilecg_tcp_disconnect"));
	}

	// Called after both disconnect success and disconnect error; it broadcasts the logout result
	// and clears the TCP-connected flag.
	private void handleLogoutResult(){
		LocalBroadcastManager.getInstance(context)
				.sendBroadcast(new Intent("me.torrenor.mobilecg_logout_result"));

		systemStatus.setTcpConnected(false);
	}

	// Shared by login success (true, 200) and login error or timeout (false, server status). The
	// TCPLogin broadcast and the pay-result check run in both cases.
	private void handleTcpServerLogin(boolean isSucc,int errorcode){
		Utils.debug("TCP login isSucc ---> " + isSucc + ", " + errorcode);

		String regionRegisterMobile = config.getPhoneCode() + "-" + config.getMobile();
		if (isSucc) {
			// Loading status is turned on only when the offline fetch starts.
			// showOfOfflineMessages turns it off again.
			sendLoadingBroadcast(true);
			notifyUtils.cancelIncomingNotification();

			MiPushClient.clearNotification(getApplicationContext());
			// While this flag is set, systemNotify ignores incoming system notifications.
			app.setLoadingOfflineMsg(true);

			conversationActions.getOfflineMessages();

			pushHandler.updateToken();

			// Cancels the pending delayed disconnect broadcast, interrupting it if it is already
			// running.
			BackgroundExecutor.cancelAll(TCP_DISCONNECT_ID, true);

			systemStatus.setTcpConnected(true);

		} else {
			Utils.debug("TCP login status ---> " + errorcode);

			// Error codes 1106 and 1108 trigger a kick-off without a dialog; any other code only
			// reaches the TCPLogin broadcast below.
			switch (errorcode) {
			case 1106:
				handleKickOff(false);
				break;
			case 1108:
				handleKickOff(false);
				break;
			}
		}

		Intent intent = new TCPLoginIntent_().setErrorCode(errorcode).setSuccess(isSucc).getIntent_();
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

		Utils.confirmWxPayResultIfNeed();
	}

	// Runs on the UI thread. It ends the loading state started by a successful TCP login and
	// refreshes conversations only when number is above 0, so a count of 0 leaves the list
	// untouched.
	@ViewInterfaceMethod
	@UiThread
	public void showOfOfflineMessages(int number) {
		Utils.debug("showOfOfflineMessages " + number);
		sendLoadingBroadcast(false);
		if(number > 0){
			eventSender.conversationUpdate();
		}
	}

	// Loading status goes out through the event sender, not a local broadcast; it is true at TCP
	// login and false in showOfOfflineMessages.
	private void sendLoadingBroadcast(boolean isLoading) {
		eventSender.sendLoadingStatus(isLoading);
	}
}

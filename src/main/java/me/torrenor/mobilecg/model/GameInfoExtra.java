/*
 * Holds one game's identity, timing, status and session data as a serializable bean. Every setter
 * returns the same instance, so values can be set in one chained expression. toJsonString hands
 * the whole object to JsonProxy, and toString prints every field except media_type.
 */
package me.torrenor.mobilecg.model;

import com.galvanix.proxy.JsonProxy;

import java.io.Serializable;

import me.torrenor.mobilecg.constant.GameStatus;

public class GameInfoExtra implements Serializable {

	/**
	 * Fixed serialization identifier: changing it makes previously serialized instances fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 3641423952818453854L;
	
	private int id;
	private int mode;
	private String name;
	private String logo_url;
	private String version;
	private long time_start;
	private long time_expire;
	private GameStatus status;
	private String session_uuid;
	private int media_type;
	private String countDownStr;
	/**
	 * Starts false; only setRefrashCountDown changes it, and the setter name drops the "is" prefix
	 * that the getter keeps.
	 */
	private boolean isRefrashCountDown = false;
	
	
	

	/**
	 * All conversion is left to JsonProxy, so which fields appear and how they are named depends
	 * on that library's handling of this class.
	 */
	public String toJsonString() {
		return JsonProxy.toJson(this);
	}


	public String getCountDownStr() {
		return countDownStr;
	}


	/**
	 * Returns this so calls chain, e.g. new GameInfoExtra().setId(3).setCountDownStr(s) yields the
	 * same object with both values set.
	 */
	public GameInfoExtra setCountDownStr(String countDownStr) {
		this.countDownStr = countDownStr;
		return this;
	}


	@Override
	public String toString() {
		// media_type is absent from this output even though it is a field.
		return "GameInfoExtra [id=" + id + ", mode=" + mode + ", name=" + name
				+ ", logo_url=" + logo_url + ", version=" + version
				+ ", time_start=" + time_start + ", time_expire=" + time_expire
				+ ", status=" + status + ", session_uuid=" + session_uuid
				+ ", countDownStr=" + countDownStr + ", isRefrashCountDown="
				+ isRefrashCountDown + "]";
	}


	public int getId() {
		return id;
	}


	public int getMode() {
		return mode;
	}


	public String getName() {
		return name;
	}


	public String getLogo_url() {
		return logo_url;
	}


	public String getVersion() {
		return version;
	}


	public long getTime_start() {
		return time_start;
	}


	public long getTime_expire() {
		return time_expire;
	}


	public GameStatus getStatus() {
		return status;
	}


	public String getSession_uuid() {
		return session_uuid;
	}


	public int getMedia_type() {
		return media_type;
	}


	public boolean isRefrashCountDown() {
		return isRefrashCountDown;
	}


	public GameInfoExtra setId(int id) {
		this.id = id;
		return this;
	}


	public GameInfoExtra setMode(int mode) {
		this.mode = mode;
		return this;
	}


	public GameInfoExtra setName(String name) {
		this.name = name;
		return this;
	}


	public GameInfoExtra setLogo_url(String logo_url) {
		this.logo_url = logo_url;
		return this;
	}


	public GameInfoExtra setVersion(String version) {
		this.version = version;
		return this;
	}


	public GameInfoExtra setTime_start(long time_start) {
		this.time_start = time_start;
		return this;
	}


	public GameInfoExtra setTime_expire(long time_expire) {
		this.time_expire = time_expire;
		return this;
	}


	public GameInfoExtra setStatus(GameStatus status) {
		this.status = status;
		return this;
	}


	public GameInfoExtra setSession_uuid(String session_uuid) {
		this.session_uuid = session_uuid;
		return this;
	}


	public GameInfoExtra setMedia_type(int media_type) {
		this.media_type = media_type;
		return this;
	}


	public GameInfoExtra setRefrashCountDown(boolean isRefrashCountDown) {
		this.isRefrashCountDown = isRefrashCountDown;
		return this;
	}
	
	
}

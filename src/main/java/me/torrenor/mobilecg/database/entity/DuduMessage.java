/*
 * Holds one chat message, which ORMLite maps to the "DuduMessage" table and fastjson fills from
 * JSON through the name given in each @JSONField. Some fields have both a column and a JSON name,
 * some have only one of them, and several (nickname, avatarUrl, progress, showTime, isAtMyself)
 * have neither. The message body is kept as the string msgRaw, and helpers parse it on demand with
 * JsonProxy into typed video, game or call objects. The file URL setters parse msgRaw, change one
 * field and serialize the result back into msgRaw. Every setter returns this so calls can be
 * chained, and clone deep-copies extra and meta.
 */
package me.torrenor.mobilecg.database.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.types.JsonObjectType;
import com.j256.ormlite.table.DatabaseTable;
import com.galvanix.proxy.JsonProxy;

import java.io.Serializable;

import me.torrenor.mobilecg.model.CallMessageRaw;
import me.torrenor.mobilecg.model.DuduMessageExtra;
import me.torrenor.mobilecg.model.GameInfoExtra;
import me.torrenor.mobilecg.model.MessageMeta;
import me.torrenor.mobilecg.model.VideoMessageData;
import me.torrenor.mobilecg.util.Utils;

/***
 * 消息实体
 * 
 */
@DatabaseTable(tableName = "DuduMessage")
public class DuduMessage implements Serializable, Cloneable
{
    /**
     * Changing this value makes earlier serialized copies of this class fail to deserialize.
     */
    private static final long serialVersionUID = 1895182708814588763L;
    
	public static final String USER = "user";
	public static final String STATUS = "msg_status";

	public static final String PID = "pid";
	public static final String MSG_ID = "msg_id";
	public static final String MSG_UUID = "msg_uuid";
	public static final String CONVERSATION_ID = "conversation_id";
	// msg type
	public static final String TYPE = "msg_type";
	public static final String SENDER = "sender";
	/**
	 * ROOM_ID is the constant declared a few lines below, so the column and the JSON key are both
	 * "room_id".
	 */
	@DatabaseField(columnName = ROOM_ID)
	@JSONField(name = "room_id")
	private String roomId;
	// 发送时间
	public static final String TIMESTAMP = "send_time";
	public static final String ORDER_SEQ = "order_seq";
	public static final String ROOM_ID = "room_id";
	public static final String EXTRA = "extra";
	public static final String EXTRA_TYPE = "extra_type";
	@JSONField(name = "id")
	@DatabaseField(columnName = MSG_ID)
	private long msgId;
	@JSONField(name = "type")
	@DatabaseField(columnName = TYPE)
	private String msgType;
	// 具体消息内容
	@JSONField(name = "content")
	@DatabaseField(columnName = "msg_raw")
	private String msgRaw;
	// 发送者
	@JSONField(name = "sender")
	@DatabaseField(columnName = SENDER)
	private String sender;
	@DatabaseField(columnName = CONVERSATION_ID)
	@JSONField(name = "conversation_id")
    private String conversationId;

	/**
	 * The enum is stored under the column "person_type" and has no JSON name;
	 * setConversationType4Json derives it from the numeric receiver_type.
	 */
	@DatabaseField(columnName = "person_type")
	private ConversationType conversationType;

	@DatabaseField(columnName = STATUS)
	private int msgStatus;
	// 消息发送时间
	@DatabaseField(columnName = TIMESTAMP)
	@JSONField(name = "create_time")
	private long sendTime;
	// 消息发送者 姓名
	private String nickname;
	// 消息发送者 头像
	private String avatarUrl;
	
	@DatabaseField(columnName = USER)
	private String user;
	// 此消息 本地自增PID
	@DatabaseField(generatedId = true)
	private int pid;
	// msg_uuid
	@DatabaseField(columnName = MSG_UUID)
	private String msgUUID;
	/**
	 * Has JSON only and no column, so only the derived conversationType survives a database round
	 * trip.
	 */
	@JSONField(name = "receiver_type")
	private int conversationType4Json;
	
	/**
	 * Stored as JSON text by JsonObjectType. It starts as an empty object, so a new message has a
	 * non-null extra until setExtra(null) is called.
	 */
	@DatabaseField(persisterClass = JsonObjectType.class)
	private DuduMessageExtra extra = new DuduMessageExtra();
	
	// 消息进度
	private int progress;
	
	// 是否需要显示时间信息
	private boolean showTime;
    /**
     * Persisted, but has no JSON name, so it is set locally rather than taken from the server
     * payload.
     */
    @DatabaseField(columnName = ORDER_SEQ)
    private long orderSeq;

    @DatabaseField(columnName = EXTRA_TYPE)
    private int extraType;
    
    //消息meta
    @JSONField(name = "meta")
    private MessageMeta meta;
    
    // 是否at自己，默认为false
    private boolean isAtMyself = false;
    
    public boolean isAtMyself() {
        return isAtMyself;
	}
	public DuduMessage setIsAtMyself(boolean isAtMyself) {
	    this.isAtMyself = isAtMyself;
	    return this;
	}
	public String getRoomId() {
		return roomId;
	}
	public DuduMessage setRoomId(String roomId) {
	    this.roomId = roomId;
	    return this;
	}
    public boolean isShowTime() {
		return showTime;
	}
	public DuduMessage setShowTime(boolean showTime) {
	    this.showTime = showTime;
	    return this;
	}
	/**
	 * Besides storing the raw number, this picks conversationType: 0 gives USER, anything above 2
	 * gives GROUP, and 1 or 2 index values() at n-1. For example, 2 selects values()[1].
	 */
	public DuduMessage setConversationType4Json(int conversationType4Json) {
        this.conversationType4Json = conversationType4Json;
        if(conversationType4Json == 0)
        {
        	setConversationType(ConversationType.USER);
        }
        else if (conversationType4Json > 2)
        {
        	setConversationType(ConversationType.GROUP);
        }
        else
        {
        	setConversationType(ConversationType.values()[conversationType4Json - 1]);
        }
        return this;
    }
	
	/**
	 * Parses msgRaw again on each call, so changes to the returned object are not written back
	 * into the message.
	 */
	public GameInfoExtra getGameInfoExtra()
	{
		return JsonProxy.fromJson(msgRaw, GameInfoExtra.class);
	}

	public CallMessageRaw getCallMessageRaw()
	{
		return JsonProxy.fromJson(msgRaw, CallMessageRaw.class);
	}
	
	/**
	 * Reads the sequence number from the last four characters of msgUUID. For example, a UUID
	 * ending in "0042" gives 42. A null UUID, one shorter than four characters, or a non-numeric
	 * tail throws; the exception is logged and -1 is returned.
	 */
	public int getSeq()
	{
		//消息UUID取后4位，表示SEQ
		int seq = -1;
		try {
			seq = Integer.parseInt(msgUUID.substring(msgUUID.length() - 4));
		} catch (Exception e) {
			Utils.debug("getSeq error : " + e.getMessage());
			e.printStackTrace();
		}
		
		return seq;
	}
	
	/**
	 * Leaves out msgRaw, meta, orderSeq, extraType, showTime and isAtMyself.
	 */
	@Override
	public String toString() {
		return "DuduMessage [msgUUID=" + msgUUID + ", user=" + user + ", pid="
				+ pid + ", msgId=" + msgId + ", msgType=" + msgType
				+ ", sender=" + sender + ", conversationId=" + conversationId
				+ ", sendTime=" + sendTime + ", conversationType="
				+ conversationType + ", msgStatus=" + msgStatus + ", extra="
				+ extra + ", nickname=" + nickname + ", avatarUrl=" + avatarUrl
				+ ", roomId=" + roomId + ", progress=" + progress + "]";
	}
	
	//----------------begin of get method----------------------//
    public String getMsgUUID() {
		return msgUUID;
	}

	public String getUser() {
		return user;
	}

	public int getPid() {
		return pid;
	}

	public long getMsgId() {
		return msgId;
	}

	public String getMsgType() {
		return msgType;
	}

	public String getSender() {
		return sender;
	}

	public String getConversationId() {
		return conversationId;
	}

	public String getMsgRaw() {
		return msgRaw;
	}

	public long getSendTime() {
		return sendTime;
	}

	public ConversationType getConversationType() {
		return conversationType;
	}
	
	public int getConversationType4Json() {
        return conversationType4Json;
    }

	public int getMsgStatus() {
		return msgStatus;
	}
	
	/**
	 * Only status codes 1, 2 and 3 count as sent; the default 0 and every other value return
	 * false.
	 */
	public boolean isSend(){
	    return this.msgStatus == 1
	            || this.msgStatus == 2
	            || this.msgStatus == 3;
	}
	
	public DuduMessageExtra getExtra() {
		return extra;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

    public long getOrderSeq() {
        return orderSeq;
    }
	
	public int getProgress() {
        return progress;
    }

    //----------------end of get method----------------------//
	
	//----------------begin of set method----------------------//
    public DuduMessage setMsgUUID(String msgUUID) {
        this.msgUUID = msgUUID;
        return this;
    }

    public DuduMessage setUser(String user) {
        this.user = user;
        return this;
    }

    public DuduMessage setPid(int pid) {
        this.pid = pid;
        return this;
    }

    public DuduMessage setMsgId(long msgId) {
        this.msgId = msgId;
        return this;
    }

    public DuduMessage setMsgType(String msgType) {
        this.msgType = msgType;
        return this;
    }

    public DuduMessage setSender(String sender) {
        this.sender = sender;
        return this;
    }

    public DuduMessage setConversationId(String conversationId) {
        this.conversationId = conversationId;
        return this;
    }

    public DuduMessage setMsgRaw(String msgRaw) {
        this.msgRaw = msgRaw;
        return this;
    }

    public DuduMessage setSendTime(long sendTime) {
        this.sendTime = sendTime;
        return this; 
    }

    public DuduMessage setConversationType(ConversationType conversationType) {
        this.conversationType = conversationType;
        return this;
    }

    public DuduMessage setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
        return this;
    }

    public DuduMessage setExtra(DuduMessageExtra extra) {
        this.extra = extra;
        return this;
    }

    public DuduMessage setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public DuduMessage setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }
    
    public DuduMessage setOrderSeq(long orderSeq) {
        this.orderSeq = orderSeq;
        return this;
    }
    
    public DuduMessage setProgress(int progress){
        this.progress = progress;
        return this;
    }
    
    /**
     * False only for the two video call types. msgType must be non-null because equals is called
     * on it.
     */
    public boolean isNeedUpdateSeq(){
        return !msgType.equals("video_call")
                && !msgType.equals("video_call_out");
    }
    
    public DuduMessage setExtraType(int extraType) {
        this.extraType = extraType;
        return this;
    }
    public int getExtraType() {
        return extraType;
    }
    
    public DuduMessage setMeta(MessageMeta meta){
        this.meta = meta;
        return this;
    }
    public MessageMeta getMeta(){
        return meta;
    }
    
    /**
     * 获取消息内容的文件地址
     * 如视频消息的视频地址
     * 音频消息的音频地址
     */
    public String getFileUrl(){
        if (msgType.equals("video_sm")){
            VideoMessageData videoRaw = JsonProxy.fromJson(msgRaw, VideoMessageData.class);
            if (videoRaw != null){
                return videoRaw.getVideoUrl() != null ? videoRaw.getVideoUrl() : videoRaw.getLocalVideo();
            }
        }else if (msgType.equals("audio_sm")){
            return msgRaw;
        }
        return "";
        
    }
    
    /**
     * Returns the video snapshot URL. Unlike getFileUrl, it returns null rather than "" for other
     * types or unparsable content.
     */
    public String getFile2Url(){
        if (msgType.equals("video_sm")){
            VideoMessageData videoRaw = JsonProxy.fromJson(msgRaw, VideoMessageData.class);
            if (videoRaw != null){
                return videoRaw.getSnapUrl();
            }
        }
        return null;
    }
    
    /**
     * Null or empty input is ignored. For video, any value starting with "http" (https included)
     * becomes the remote URL and anything else becomes the local path. The parsed object is then
     * serialized back into msgRaw. For audio, the whole msgRaw is replaced by the URL.
     */
    public void setFileUrl(String url){
        if (TextUtils.isEmpty(url)){
            return;
        }
        if (msgType.equals("video_sm")){
            VideoMessageData videoRaw = JsonProxy.fromJson(msgRaw, VideoMessageData.class);
            if (videoRaw != null){
                if (url.startsWith("http")){
                    videoRaw.setVideoUrl(url);
                }else{
                    videoRaw.setLocalVideo(url);
                }
                
            }
            setMsgRaw(JsonProxy.toJson(videoRaw));
        }
        if (msgType.equals("audio_sm")){
            setMsgRaw(url);
        }
    }
    
    /**
     * Same parse, set and serialize cycle as setFileUrl, but it writes the snapshot URL and acts
     * only on "video_sm".
     */
    public void setFile2Url(String file2Url){
        if (TextUtils.isEmpty(file2Url)){
            return;
        }
        if (msgType.equals("video_sm")){
            VideoMessageData videoRaw = JsonProxy.fromJson(msgRaw, VideoMessageData.class);
            if (videoRaw != null){
                videoRaw.setSnapUrl(file2Url);
            }
            setMsgRaw(JsonProxy.toJson(videoRaw));
        }
    }
    
    /**
     * Writes the value as the audio URL inside the video data's own extra object, so that nested
     * extra must be non-null once parsing succeeds.
     */
    public void setFile3Url(String file2Url){
        if (TextUtils.isEmpty(file2Url)){
            return;
        }
        if (msgType.equals("video_sm")){
            VideoMessageData videoRaw = JsonProxy.fromJson(msgRaw, VideoMessageData.class);
            if (videoRaw != null){
                videoRaw.getExtra().setAudioUrl(file2Url);
            }
            setMsgRaw(JsonProxy.toJson(videoRaw));
        }
    }
    
    /**
     * Same pattern as setFile3Url, but it sets the face download URL on the nested extra of the
     * video data.
     */
    public void setFaceUrl(String faceUrl){
        if (TextUtils.isEmpty(faceUrl)){
            return;
        }
        if (msgType.equals("video_sm")){
            VideoMessageData videoRaw = JsonProxy.fromJson(msgRaw, VideoMessageData.class);
            if (videoRaw != null){
                videoRaw.getExtra().setFaceDownloadUrl(faceUrl);
            }
            setMsgRaw(JsonProxy.toJson(videoRaw));
        }
    }
    
    //----------------end of set method----------------------//
    
    @Override
    public Object clone()
    {
    	// super.clone copies every field by reference. extra and meta are then cloned separately,
    	// so the copy can change them without touching the original. If any clone throws
    	// CloneNotSupportedException, null is returned rather than a half-built copy.
    	DuduMessage n = null;
        try {
        	n = (DuduMessage)super.clone();
        	if (extra != null)
        	{
        		DuduMessageExtra nextra = (DuduMessageExtra) extra.clone();
        		n.setExtra(nextra);
        	}
        	if (meta != null)
        	{
        	    MessageMeta nmeta = (MessageMeta)meta.clone();
        	    n.setMeta(nmeta);
        	}
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            n = null;
        }
        
        return n;
    }
    
    /**
     * Covers only the "game_incoming" and "game_call_out" types, and throws if msgType is null.
     */
    public boolean isGameCall()
    {
        return this.msgType.equals("game_incoming")
                || this.msgType.equals("game_call_out");
    }
}

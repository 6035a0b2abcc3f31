/*
 * Holds one game's record in a form that both fastjson and ORMLite can fill. JSONField names map
 * server keys onto fields, and DatabaseField names, taken from the string constants, map the same
 * fields onto columns of the CGGame table. Some fields carry only one of the two annotations or
 * neither, so they travel only through JSON, only through the table, or only in memory. Purchase
 * state decides whether a game can be played, through isAvailableToPlay and isFreeGame, which read
 * goodsId and isBuy. The class also implements BaseConversation with fixed values so a game can be
 * handled like a conversation entry, and equals and hashCode use the appId alone.
 */
package me.torrenor.mobilecg.database.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Arrays;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.model.GameContactItem;
import me.torrenor.mobilecg.util.Utils;

/**
 * 
 * 游戏信息实体类
 * 
 */
@DatabaseTable(tableName = "CGGame")
public class GameInfoResult implements BaseConversation, Serializable {
    private static final long serialVersionUID = 6696546801928215939L;

    /**
     * Column names for the CGGame table, each used by a DatabaseField annotation below;
     * GAME_DOWNLOAD_URL and GAME_UPDATE_URL also serve as the JSON keys of their fields.
     */
    public static final String UID = "app_id";

    public static final String CLASS_SIFICATION = "classification";

    public static final String NAME = "game_name";

    public static final String DESCRIPTION = "game_description";

    public static final String USER = "user";

    public static final String AVATAR = "cggame_avatar";

    public static final String BBS_COMMENT = "bbs_comment";

    public static final String MEDIA_TYPE = "media_type";

    public static final String CONTACTS = "contacts";

    public static final String CONTACTS_ITEM = "contacts_item";

    public static final String GAME_DESCRIPTION_IMAGE = "game_description_image";

    public static final String GAME_DESP_VIDEO_URL = "desc_video_url";

    public static final String VIDEO_RESOLUTION = "video_res";

    public static final String GAME_IMAGES = "game_images";

    public static final String GAME_VERSION = "game_version";

    public static final String GAME_DOWNLOAD_URL = "download_url";

    public static final String ADD_TIME = "add_time";

    public static final String MODIFY_TIME = "modify_time";

    public static final String IS_TOP = "set_top";

    public static final String GAME_UPDATE_VERSION = "update_min_version";

    public static final String GAME_UPDATE_URL = "update_url";

    public static final String TOTAL_SIZE = "total_size";

    public static final String PATCH_SIZE = "patch_size";

    public static final String GAME_GOODS_ID = "game_goods_id";

    public static final String PRICE = "price";

    public static final String BUY_STATUS = "buy_status";

    /** 普通游戏 **/
    public static final int NORMAL = 0;

    /** 内部游戏 **/
    public static final int INNER = 1;

    /**
     * Row key that ORMLite generates when the row is created. equals and hashCode ignore it, so a
     * stored copy and a freshly parsed copy with the same appId still compare equal.
     */
    @DatabaseField(generatedId = true)
    private int pid;

    /** 商品id **/
    @DatabaseField(columnName = GAME_GOODS_ID)
    @JSONField(name = "item_id")
    private String goodsId;

    /** 游戏拥有者 **/
    @DatabaseField(columnName = USER)
    private String user;

    /** 应用id **/
    @DatabaseField(columnName = UID)
    @JSONField(name = "app_id")
    private int appId;

    /** 游戏描述名字 **/
    @DatabaseField(columnName = NAME)
    @JSONField(name = "name")
    private String gameName;

    /** 游戏主图片路径 **/
    @DatabaseField(columnName = AVATAR)
    @JSONField(name = "avatar_url")
    private String gameAvatarUrl;

    /**
     * modifyTime and addTime have columns but no JSON names. modifyTime is also what the
     * BaseConversation getter reports.
     */
    @DatabaseField(columnName = MODIFY_TIME)
    private long modifyTime;

    @DatabaseField(columnName = ADD_TIME)
    private long addTime;

    /**
     * Stored as a column and returned by the isTop override of BaseConversation.
     */
    @DatabaseField(columnName = IS_TOP)
    private boolean isTop;

    /**
     * Starts at -1 rather than 0, so a size never filled from JSON or the table stays apart from a
     * real size of 0; patchSize follows the same rule.
     */
    @DatabaseField(columnName = TOTAL_SIZE)
    @JSONField(name = "total_size")
    private long totalSize = -1;

    @DatabaseField(columnName = PATCH_SIZE)
    @JSONField(name = "patch_size")
    private long patchSize = -1;

    /**
     * Carries neither a JSON name nor a column, so an object built from a table row always starts
     * at -1. The value lives only in this object and its Java serialization.
     */
    private int ifNeedUpdate = -1;

    @DatabaseField(columnName = PRICE)
    @JSONField(name = "price")
    private double price;

    /**
     * The server sends this as buyed. Together with goodsId it decides isAvailableToPlay.
     */
    @DatabaseField(columnName = BUY_STATUS)
    @JSONField(name = "buyed")
    private boolean isBuy;

    /**
     * 游戏最小版本
     **/
    @DatabaseField(columnName = GAME_UPDATE_VERSION)
    @JSONField(name = "min_ver")
    private String minVersion;

    /**
     * 游戏在线人数
     **/
    @JSONField(name = "online")
    private String online;

    /**
     * 游戏类型(NORMAL/INNER)
     **/
    private int gameType = NORMAL;

    public GameContactItem[] getGameContactItem() {
        return gameContactItem;
    }

    public void setGameContactItem(GameContactItem[] gameContactItem) {
        this.gameContactItem = gameContactItem;
    }

    /**
     * Stored as a serialized Java blob, so GameContactItem has to be Serializable. It has no JSON
     * name and is filled only from the table or the setter.
     */
    @DatabaseField(columnName = CONTACTS_ITEM, dataType = DataType.SERIALIZABLE)
    private GameContactItem[] gameContactItem;

    public String[] getGameImagesUrl() {
        return gameImagesUrl;
    }

    public void setGameImagesUrl(String[] gameImagesUrl) {
        this.gameImagesUrl = gameImagesUrl;
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * @param version
     *            the version to set
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /** 游戏主类型classify **/
    @DatabaseField(columnName = CLASS_SIFICATION)
    @JSONField(name = "classification")
    private String gameClassify;

    /** 游戏描述 **/
    @DatabaseField(columnName = DESCRIPTION)
    @JSONField(name = "desc")
    private String gameDesc;

    /** 游戏评论数 **/
    @DatabaseField(columnName = BBS_COMMENT)
    @JSONField(name = "bbscomments")
    private int bbsComments;

    @DatabaseField(columnName = MEDIA_TYPE)
    @JSONField(name = "media_type")
    private int media_type;

    /**
     * contacts and gameImagesUrl are also stored as serialized blobs, so each whole array is
     * written and read as one column value.
     */
    @DatabaseField(columnName = CONTACTS, dataType = DataType.SERIALIZABLE)
    @JSONField(name = "contacts")
    private String[] contacts;

    @DatabaseField(columnName = GAME_DESCRIPTION_IMAGE)
    @JSONField(name = "desc_image_url")
    private String gameDescImageUrl;

    @DatabaseField(columnName = GAME_DESP_VIDEO_URL)
    @JSONField(name = "desc_video_url")
    private String gameDescVideoUrl;

    @DatabaseField(columnName = VIDEO_RESOLUTION)
    @JSONField(name = "video_res")
    private String gameVideoRes;

    @DatabaseField(columnName = GAME_IMAGES, dataType = DataType.SERIALIZABLE)
    @JSONField(name = "game_images_url")
    private String[] gameImagesUrl;

    @DatabaseField(columnName = GAME_VERSION)
    @JSONField(name = "version")
    private String version;

    /**
     * The JSON key is the column constant itself, so download_url is both the server key and the
     * column name; updateUrl below works the same way.
     */
    @JSONField(name = GAME_DOWNLOAD_URL)
    @DatabaseField(columnName = GAME_DOWNLOAD_URL)
    private String downloadUrl;

    @JSONField(name = GAME_UPDATE_URL)
    @DatabaseField(columnName = GAME_UPDATE_URL)
    private String updateUrl;

    /**
     * ORMLite builds rows through this no-argument constructor before filling the annotated
     * fields.
     */
    public GameInfoResult() {
    }

    /**
     * Builds a light entry from id, name, icon, type, version and media type. This is the only
     * constructor that sets gameType; the others leave it at NORMAL.
     */
    public GameInfoResult(int uid, String name, String icon, int type, String version, int mediaType) {
        super();
        this.appId = uid;
        this.gameName = name;
        this.gameAvatarUrl = icon;
        this.gameType = type;
        this.version = version;
        this.media_type = mediaType;
    }

    /**
     * Delegates the shared fields to the ten-argument constructor, then adds the image list and
     * the version.
     */
    public GameInfoResult(String classify, String name, String desc, String icon, int uid, int bbsComment, String[] contacts,
            String image, String videoUrl, String videoRes, String[] gameImageUrls, String version) {
        this(classify, name, desc, icon, uid, bbsComment, contacts, image, videoUrl, videoRes);
        this.gameImagesUrl = gameImageUrls;
        this.version = version;
    }

    /**
     * Fills only the descriptive fields. Purchase fields, sizes and timestamps keep their
     * defaults, so goodsId stays null and isFreeGame returns true.
     */
    public GameInfoResult(String classify, String name, String desc, String icon, int uid, int bbsComment, String[] contacts,
            String image, String videoUrl, String videoRes) {
        super();
        this.gameClassify = classify;
        this.gameName = name;
        this.gameDesc = desc;
        this.gameAvatarUrl = icon;
        this.appId = uid;
        this.bbsComments = bbsComment;
        this.contacts = contacts;
        this.gameDescImageUrl = image;
        this.gameDescVideoUrl = videoUrl;
        this.gameVideoRes = videoRes;
    }

    public long getPatchSize() {
        return patchSize;
    }

    public void setPatchSize(long patchSize) {
        this.patchSize = patchSize;
    }

    public int getIfNeedUpdate() {
        return ifNeedUpdate;
    }

    public void setIfNeedUpdate(int ifNeedUpdate) {
        this.ifNeedUpdate = ifNeedUpdate;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    /**
     * @return the gameClassify
     */
    public String getGameClassify() {
        return gameClassify;
    }

    /**
     * @param gameClassify
     *            the gameClassify to set
     */
    public void setGameClassify(String gameClassify) {
        this.gameClassify = gameClassify;
    }

    /**
     * @return the gameName
     */
    public String getGameName() {
        return gameName;
    }

    /**
     * @param gameName
     *            the gameName to set
     */
    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    /**
     * @return the gameDesc
     */
    public String getGameDesc() {
        return gameDesc;
    }

    /**
     * @param gameDesc
     *            the gameDesc to set
     */
    public void setGameDesc(String gameDesc) {
        this.gameDesc = gameDesc;
    }

    /**
     * @return the user
     */
    public String getUser() {
        return user;
    }

    /**
     * @param user
     *            the user to set
     */
    public void setUser(String user) {
        this.user = user;
    }

    /**
     * @return the gameAvatar
     */
    public String getGameAvatarUrl() {
        return gameAvatarUrl;
    }

    /**
     * @param gameAvatarUrl
     *            the gameAvatar to set
     */
    public void setGameAvatarUrl(String gameAvatarUrl) {
        this.gameAvatarUrl = gameAvatarUrl;
    }

    /**
     * @return the appId
     */
    public int getAppId() {
        return appId;
    }

    /**
     * @param appId
     *            the appId to set
     */
    public void setAppId(int appId) {
        this.appId = appId;
    }

    /**
     * @return the bbsComments
     */
    public int getBbsComments() {
        return bbsComments;
    }

    /**
     * @param bbsComments
     *            the bbsComments to set
     */
    public void setBbsComments(int bbsComments) {
        this.bbsComments = bbsComments;
    }

    /**
     * @return the media_type
     */
    public int getMedia_type() {
        return media_type;
    }

    /**
     * @param media_type
     *            the media_type to set
     */
    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }

    /**
     * @return the contacts
     */
    public String[] getContacts() {
        return contacts;
    }

    /**
     * @param contacts
     *            the contacts to set
     */
    public void setContacts(String[] contacts) {
        this.contacts = contacts;
    }

    /**
     * @return the gameDescImage
     */
    public String getGameDescImageUrl() {
        return gameDescImageUrl;
    }

    /**
     * @param gameDescImageUrl
     *            the gameDescImage to set
     */
    public void setGameDescImageUrl(String gameDescImageUrl) {
        this.gameDescImageUrl = gameDescImageUrl;
    }

    /**
     * @return the gameDescVideoUrl
     */
    public String getGameDescVideoUrl() {
        return gameDescVideoUrl;
    }

    /**
     * @param gameDescVideoUrl
     *            the gameDescVideoUrl to set
     */
    public void setGameDescVideoUrl(String gameDescVideoUrl) {
        this.gameDescVideoUrl = gameDescVideoUrl;
    }

    /**
     * @return the gameVideoRes
     */
    public String getGameVideoRes() {
        return gameVideoRes;
    }

    /**
     * @param gameVideoRes
     *            the gameVideoRes to set
     */
    public void setGameVideoRes(String gameVideoRes) {
        this.gameVideoRes = gameVideoRes;
    }

    /**
     * @return the downloadUrl
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * @param downloadUrl
     *            the downloadUrl to set
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * @return the addTime
     */
    public long getAddTime() {
        return addTime;
    }

    /**
     * @param addTime
     *            the addTime to set
     */
    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    /**
     * @return the modifyTime
     */
    @Override
    public long getModifyTime() {
        return modifyTime;
    }

    /**
     * @param modifyTime
     *            the modifyTime to set
     */
    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * 是否置顶
     * 
     * @return true/false
     */
    @Override
    public boolean isTop() {
        return isTop;
    }

    /**
     * @param isTop
     *            the isTop to set
     */
    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    /**
     * @return the pid
     */
    public int getPid() {
        return pid;
    }

    /**
     * @param pid
     *            the pid to set
     */
    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * @return the minVersion
     */
    public String getMinVersion() {
        return minVersion;
    }

    /**
     * @param minVersion
     *            the minVersion to set
     */
    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    /**
     * @return the updateUrl
     */
    public String getUpdateUrl() {
        return updateUrl;
    }

    /**
     * @param updateUrl
     *            the updateUrl to set
     */
    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    /**
     * A game has no data for these BaseConversation members, so they return fixed values: an empty
     * id, not a group, top time 0 and type -1.
     */
    @Override
    public String getConversationId() {
        return "";
    }

    @Override
    public boolean isGroup() {
        return false;
    }

    @Override
    public long getTopTime() {
        return 0;
    }

    @Override
    public int getType() {
        return -1;
    }

    /**
     * The conversation name is the game name, so a null gameName gives a null name.
     */
    @Override
    public String getConversationName() {
        return gameName;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    /**
     * 该游戏是否可用于游戏(购买了才能玩游戏)
     */
    public boolean isAvailableToPlay(){
        // Logs the buy flag and goodsId before deciding. isBuy is joined into the format string,
        // and goodsId fills the %s.
        Utils.debugFormat("GameInfoResult isAvailableToPlay goodsId %s, isBuy "+ isBuy(), getGoodsId());
        // A game is playable when it has no goods id or has been bought. goodsId null or "" gives
        // true whatever isBuy says; goodsId "g1" gives false with isBuy false and true with isBuy
        // true.
        return TextUtils.isEmpty(getGoodsId()) || isBuy();
    }

    /**
     * 游戏是否能免费玩
     */
    public boolean isFreeGame(){
        // A game is free when it has no goods id. Unlike isAvailableToPlay this ignores isBuy, so
        // a bought game that has a goods id is playable but not free.
        return TextUtils.isEmpty(getGoodsId());
    }

    @Override
    public int getSwipeResource() {
        return R.drawable.ic_more_video;
    }

    @Override
    public String toString() {
        // Arrays are printed with Arrays.toString so their elements appear. price, the two sizes
        // and ifNeedUpdate are not printed.
        return "GameInfoResult [itemId=" + goodsId + ", pid=" + pid + ", appId=" + appId + ", gameClassify=" + gameClassify
                + ", gameName=" + gameName + ", gameDesc=" + gameDesc + ", user=" + user + ", gameAvatarUrl=" + gameAvatarUrl
                + ", bbsComments=" + bbsComments + ", media_type=" + media_type + ", contacts=" + Arrays.toString(contacts)
                + ", gameDescImageUrl=" + gameDescImageUrl + ", gameDescVideoUrl=" + gameDescVideoUrl + ", gameVideoRes="
                + gameVideoRes + ", gameImagesUrl=" + Arrays.toString(gameImagesUrl) + ", version=" + version + ", downloadUrl="
                + downloadUrl + ", addTime=" + addTime + ", modifyTime=" + modifyTime + ", isTop=" + isTop + ", minVersion="
                + minVersion + ", updateUrl=" + updateUrl + ", online=" + online + ", gameContactItem=, "
                + Arrays.toString(gameContactItem) + ", gameType=" + gameType + ", isBuy=" + isBuy + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GameInfoResult that = (GameInfoResult) o;
        // Identity is the appId alone. Two objects for appId 12 are equal even if their names,
        // prices or pids differ, so a HashSet keeps only one of them.
        if (appId != that.appId) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Returns appId directly, so objects that are equal under equals always have equal hashes.
        return appId;
    }

}

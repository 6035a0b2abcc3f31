package me.torrenor.mobilecg.database.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import me.torrenor.mobilecg.net.protocol.CostumeInfoResult;

/**
 * 头套：服务器返回的头套列表存在本表，按 col_order 排序显示。
 * The JSONField names are the server's keys; the id is the costume name, as in the download url.
 */
@DatabaseTable(tableName = "costume")
public class CostumeTable {
    public static final String ID = "id";
    public static final String THUMBNAIL = "thumbnail";
    public static final String VERSION = "version";
    public static final String DOWNLOAD_URL = "download_url";
    public static final String HASHCODE = "hashcode";
    public static final String COL_ORDER = "col_order";

    @JSONField(name = "id")
    @DatabaseField(columnName = ID, id = true)
    private String id;

    @JSONField(name = "thumbnail")
    @DatabaseField(columnName = THUMBNAIL)
    private String thumbnail;

    @JSONField(name = "version")
    @DatabaseField(columnName = VERSION)
    private int version;

    @JSONField(name = "download_url")
    @DatabaseField(columnName = DOWNLOAD_URL)
    private String downloadUrl;

    @JSONField(name = "hashcode")
    @DatabaseField(columnName = HASHCODE)
    private String hashcode;

    /**
     * Position in the server's list, set by the client before storing.
     */
    @JSONField(serialize = false, deserialize = false)
    @DatabaseField(columnName = COL_ORDER)
    private int index;

    /**
     * Needed so ORMLite and fastjson can build instances.
     */
    public CostumeTable() {
    }

    /**
     * Copies the costume that the result carries; result.getCostume() must be non-null.
     */
    public CostumeTable(CostumeInfoResult result) {
        CostumeTable costume = result.getCostume();
        this.id = costume.getId();
        this.thumbnail = costume.getThumbnail();
        this.version = costume.getVersion();
        this.downloadUrl = costume.getDownloadUrl();
        this.hashcode = costume.getHashcode();
        this.index = costume.getIndex();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getHashcode() {
        return hashcode;
    }

    public void setHashcode(String hashcode) {
        this.hashcode = hashcode;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}

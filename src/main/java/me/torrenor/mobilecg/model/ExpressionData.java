/*
 * Describes one expression item, online by default, that is filled either from JSON or from a
 * local folder. Online items carry an id, name, download URL and thumbnail URL. Local items carry
 * a folder path, with the name reused as the id.
 */
package me.torrenor.mobilecg.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.File;
import java.io.Serializable;

import me.torrenor.mobilecg.constant.MagicCellType;

public class ExpressionData implements Serializable {

    private static final long serialVersionUID = 2559835438555397202L;
    
    /**
     * 魔晶类型,默认为在线魔晶
     */
    private MagicCellType type = MagicCellType.ONLINE;

    /**
     * The JSONField names map the server's JSON keys "id", "name", "data_url" and "img_url_and"
     * onto these fields when fastjson reads or writes the object.
     */
    @JSONField(name = "id")
    private String id;

    @JSONField(name = "name")
    private String name;

    @JSONField(name = "data_url")
    private String downloadUrl;

    @JSONField(name = "img_url_and")
    private String thumbUrl;

    /**
     * 如果是本地魔晶,那么这里放一个本地路径
     */
    private String localPath;

    /**
     * 如果是本地魔境,这里可以放一个缩略图的本地路径
     */
    private String localThumbUrl;

    public ExpressionData() {
    }

    public ExpressionData(String id, String name, String downloadUrl, String thumbUrl) {
        this.id = id;
        this.name = name;
        this.downloadUrl = downloadUrl;
        this.thumbUrl = thumbUrl;
    }

    /**
     * The name doubles as the id, so two local items with the same name share one id.
     */
    public ExpressionData(String localPath, String name, MagicCellType type) {
        this.localPath = localPath;
        this.name = name;
        this.type = type;
        this.id = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public MagicCellType getType() {
        return type;
    }

    public void setType(MagicCellType type) {
        this.type = type;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String mojingPath) {
        this.localPath = mojingPath;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getLocalThumbUrl() {
        // If no thumbnail path was set (null or ""), it builds one from the folder, e.g. localPath
        // "/sdcard/m1" gives "/sdcard/m1/thumb.jpg".
        return TextUtils.isEmpty(localThumbUrl) ? localPath + File.separator + "thumb.jpg"
                : localThumbUrl;
    }

    public void setLocalThumbUrl(String localThumbUrl) {
        this.localThumbUrl = localThumbUrl;
    }
}

/*
 * Mutable record for one cell in a face grid. It holds the image source (resource id, local path
 * or download url), the template path and version, a selection flag, a type string, face config
 * data and a load status. Every setter returns this, so an item can be built in one chained
 * expression. Status starts at STATUS_INIT and callers move it through the four STATUS_ constants.
 */
package me.torrenor.mobilecg.bean;

public class GridItemData {

    private int resID;
    private String localPath;
    private String downloadUrl;
    private int version;
    private String templatePath;
    private String uid;
    /**
     * Starts at STATUS_INIT; GridPhotoManager.updateDataStatus changes it and then announces the
     * change.
     */
    private int status = STATUS_INIT;
    private boolean selected = false;
    private String type;
    private String faceConfigData;

    /**
     * Load states: not started, in progress, finished and failed.
     */
    public static final int STATUS_INIT = 0;
    public static final int STATUS_ONGOING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAIL = 3;

    public int getStatus() {
        return status;
    }

    public GridItemData setStatus(int status) {
        this.status = status;
        return this;
    }

    public int getVersion() {
        return version;
    }

    public GridItemData setVersion(int version) {
        this.version = version;
        return this;
    }

    public String getFaceConfigData() {
        return faceConfigData;
    }

    public GridItemData setFaceConfigData(String faceConfigData) {
        this.faceConfigData = faceConfigData;
        return this;
    }

    public String getType() {
        return type;
    }

    public GridItemData setType(String type) {
        this.type = type;
        return this;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public GridItemData setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
        return this;
    }

    public boolean isSelected() {
        return selected;
    }

    public GridItemData setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public int getResID() {
        return resID;
    }

    public GridItemData setResID(int resID) {
        this.resID = resID;
        return this;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public GridItemData setLocalPath(String localPath) {
        this.localPath = localPath;
        return this;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public GridItemData setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public GridItemData setUid(String uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public String toString() {
        // Status is not part of this text.
        return "GridItemData{" +
                "resID=" + resID +
                ", localPath='" + localPath + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", version=" + version +
                ", templatePath='" + templatePath + '\'' +
                ", uid='" + uid + '\'' +
                ", selected=" + selected +
                ", type='" + type + '\'' +
                ", faceConfigData='" + faceConfigData + '\'' +
                '}';
    }
}

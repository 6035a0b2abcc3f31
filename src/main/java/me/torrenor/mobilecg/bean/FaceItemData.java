/*
 * Mutable record for one face item: paths and URLs for its files, download state and progress, and
 * flags for selection, deletion and creation. Most setters return this so calls can chain, while
 * the download, delete, time, thumb-path and load-image setters return void and end a chain.
 * Equality and hashing use only type, version and uid, so changing progress, paths or flags never
 * changes which items match.
 */
package me.torrenor.mobilecg.bean;

public class FaceItemData {

    public static final String AVATAR_PIC = "avatarPic.jpg";
    public static final String DECRATION_THUMB = "thumbnail.jpg";
    /**
     * Type codes are not in declaration order: ADD_CAMERA is 5, after FAVORITE 3 and LIBRARY 4, so
     * the values do not form a range matching this listing.
     */
    public static final int TYPE_ADD_ALBUM = 0;
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_ALBUM = 2;
    public static final int TYPE_ADD_CAMERA = 5;
    public static final int TYPE_FAVORITE = 3;
    public static final int TYPE_LIBRARY = 4;

    public static final int TAB_IDLE = 6;

    /**
     * downloadStatus and downloadProgress start at 0 and have no range checks here; any int is
     * stored as given.
     */
    private int downloadStatus = 0;
    private int downloadProgress = 0;
    private String dirPath;
    private String thumbPath;
    private String templatePath;
    private int type;
    private String thumbUrl;
    private String downloadUrl;
    /**
     * Defaults to "0" rather than null, so equals and hashCode can read version on a fresh item;
     * uid has no such default.
     */
    private String version = "0";
    private boolean prepareDelete = false;
    private long lastModifiedTime = 0;
    private String uid;
    private boolean selected = false;
    private boolean needDownload = false;
    private boolean needCreate = false;
    /**
     * The only instance field left out of toString.
     */
    private boolean loadFaceImage;

    public boolean isNeedCreate() {
        return needCreate;
    }

    public FaceItemData setNeedCreate(boolean needCreate) {
        this.needCreate = needCreate;
        return this;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public FaceItemData setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
        return this;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public boolean isNeedDownload() {
        return needDownload;
    }

    public FaceItemData setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public FaceItemData setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public boolean isSelected() {
        return selected;
    }

    public FaceItemData setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public FaceItemData setVersion(String version) {
        this.version = version;
        return this;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public FaceItemData setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
        return this;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public FaceItemData setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public boolean isPrepareDelete() {
        return prepareDelete;
    }

    public void setPrepareDelete(boolean prepareDelete) {
        this.prepareDelete = prepareDelete;
    }

    public int getType() {
        return type;
    }

    public FaceItemData setType(int type) {
        this.type = type;
        return this;
    }

    public String getDirPath() {
        return dirPath;
    }

    public FaceItemData setDirPath(String dirPath) {
        this.dirPath = dirPath;
        return this;
    }

    public void setLoadFaceImage(boolean loadFaceImage) {
        this.loadFaceImage = loadFaceImage;
    }

    public boolean isLoadFaceImage() {
        return loadFaceImage;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    @Override
    public String toString() {
        return "FaceItemData{" +
                "downloadStatus=" + downloadStatus +
                ", downloadProgress=" + downloadProgress +
                ", type=" + type +
                ", dirPath='" + dirPath + '\'' +
                ", thumbPath='" + thumbPath + '\'' +
                ", templatePath='" + templatePath + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", version='" + version + '\'' +
                ", prepareDelete=" + prepareDelete +
                ", lastModifiedTime=" + lastModifiedTime +
                ", uid='" + uid + '\'' +
                ", selected=" + selected +
                ", needDownload=" + needDownload +
                ", needCreate=" + needCreate +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a plain FaceItemData,
        // even with the same three keys.
        if (o == null || getClass() != o.getClass()) return false;

        FaceItemData that = (FaceItemData) o;

        // Type is checked first as the cheap int test; version and uid are then compared with
        // String.equals, which dereferences this item's values, so both must be set before
        // comparing.
        if (getType() != that.getType()) return false;
        if (!getVersion().equals(that.getVersion())) return false;
        return getUid().equals(that.getUid());

    }

    @Override
    public int hashCode() {
        // Example: type 2 and version "0" (hash 48) give 31*2+48 = 110, then 31*110 + uid hash =
        // 3410 + uid hash; using the same three fields as equals keeps equal items on equal
        // hashes.
        int result = getType();
        result = 31 * result + getVersion().hashCode();
        result = 31 * result + getUid().hashCode();
        return result;
    }
}

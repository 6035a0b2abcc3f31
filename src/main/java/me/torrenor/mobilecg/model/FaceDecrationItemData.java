/*
 * Holds the state of one face decoration item: id, uid, name and version, its remote thumbnail and
 * download URLs, its local directory and thumbnail paths, and the selected, needDownload and
 * downloading flags. Every setter except setDownloading returns this for chaining. Unlike the
 * table types, it is neither Serializable nor annotated for JSON.
 */
package me.torrenor.mobilecg.model;

public class FaceDecrationItemData {
	public static final String DECRATION_THUMB = "thumbnail.png";

	/**
	 * 25 labels, indexed 0 to 24.
	 */
	public final static String[] DECRATIONS = { "正常", "高兴", "大笑", "生气", "拽", "沮丧", "满意", "傻笑", "狂喜", "幸福", "崇拜", "性感",
			"冷漠", "害羞", "窘迫", "疯狂", "烦恼", "哭闹", "惊喜", "迷惑", "倾听", "邪恶", "撅嘴", "头疼", "难受" };

	/**
	 * Until set, id is 0 and name is the empty string, not null, while uid, the URLs, the paths
	 * and version are null.
	 */
	private boolean selected = false;	
	private int id = 0;
	private String name = "";
	private String uid;
	
	private String thumbUrl;
	private String downloadUrl;
	private String dirPath;
	private String thumbPath;
	
	private String version;
	
	private boolean needDownload = false;
	
	
	private boolean downloading = false;

	/**
	 * This is the only constructor, and it sets only selected; every other field keeps its
	 * initializer.
	 */
	public FaceDecrationItemData(boolean selected) {
		this.selected = selected;
	}

	public boolean isDownloading() {
		return downloading;
	}

	/**
	 * Returns void, unlike the other setters, so it cannot sit inside a chain of setter calls.
	 */
	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	public String getDirPath() {
		return dirPath;
	}

	public FaceDecrationItemData setDirPath(String dirPath) {
		this.dirPath = dirPath;
		return this;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public FaceDecrationItemData setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
		return this;
	}

	public String getVersion() {
		return version;
	}

	public FaceDecrationItemData setVersion(String version) {
		this.version = version;
		return this;
	}

	public boolean isNeedDownload() {
		return needDownload;
	}

	public FaceDecrationItemData setNeedDownload(boolean needDownload) {
		this.needDownload = needDownload;
		return this;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public FaceDecrationItemData setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
		return this;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public FaceDecrationItemData setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
		return this;
	}

	public String getUid() {
		return uid;
	}

	public FaceDecrationItemData setUid(String uid) {
		this.uid = uid;
		return this;
	}

	public String getName() {
		return name;
	}

	public FaceDecrationItemData setName(String name) {
		this.name = name;
		return this;
	}

	public int getId() {
		return id;
	}

	public FaceDecrationItemData setId(int id) {
		this.id = id;
		return this;
	}

	public boolean isSelected() {
		return selected;
	}

	public FaceDecrationItemData setSelected(boolean selected) {
		this.selected = selected;
		return this;
	}
}

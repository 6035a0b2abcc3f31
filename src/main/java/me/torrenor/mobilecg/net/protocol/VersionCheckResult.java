/*
 * Carries a version-check reply: a description plus a download_url array whose first entry is read
 * as the market link and whose second is read as the official link.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Arrays;

public class VersionCheckResult extends BaseResult{
	
	@JSONField(name = "desc")
	private String versionDesc;
	/**
	 * Position matters here: getMarketUrl reads index 0 and getOfficalUrl reads index 1.
	 */
	@JSONField(name = "download_url")
	private String[] downloadUrl;
	
	public String getVersionDesc() {
		return versionDesc;
	}

	public void setVersionDesc(String versionDesc) {
		this.versionDesc = versionDesc;
	}

	public String[] getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String[] downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	
	public String getMarketUrl() {
		if (this.downloadUrl == null || this.downloadUrl[0] == null) {
			return null;
		}
		return this.downloadUrl[0];
	}
	
	/**
	 * Returns null when the array is absent or its second slot is null.
	 */
	public String getOfficalUrl() {
		if (this.downloadUrl == null  || this.downloadUrl[1] == null) {
			return null;
		}
		return this.downloadUrl[1];
	}
	
	@Override
	public String toString() {
		return "VersionCheckResult [versionDesc=" + versionDesc
				+ ", downloadUrl=" + Arrays.toString(downloadUrl) + "]";
	}

}

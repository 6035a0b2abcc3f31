/*
 * Reports whether a file exists (is_exist, as an int) and its URL (file_url), on top of
 * BaseResult's fields.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class FileExist extends BaseResult implements Serializable{
	/**
	 * An absent is_exist key leaves exist at 0. This class defines no toString, so printing uses
	 * the one it inherits.
	 */
	@JSONField(name = "is_exist")
	private int exist;
	@JSONField(name = "file_url")
	private String fileUrl;
	public int getExist() {
		return exist;
	}
	public String getFileUrl() {
		return fileUrl;
	}
	public void setExist(int exist) {
		this.exist = exist;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	
	
	
	
}

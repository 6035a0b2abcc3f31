/*
 * Wraps the JSON array under the key "faceConfigs", binding each element to FaceDecrationTable
 * rather than FaceConfigData. The array is stored and returned by reference, so changing it
 * changes this object.
 */
package me.torrenor.mobilecg.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class FaceConfigDataList implements Serializable {

	private static final long serialVersionUID = 4804321960596202681L;
	
	@JSONField(name = "faceConfigs")
	private FaceDecrationTable[] faceDecrationTables;

	public FaceDecrationTable[] getFaceDecrationTables() {
		return faceDecrationTables;
	}

	public void setFaceDecrationTables(FaceDecrationTable[] faceDecrationTables) {
		this.faceDecrationTables = faceDecrationTables;
	}

	
}

/*
 * Response wrapper that binds the "avatarSources" array to FaceDecrationTable elements. toString
 * goes through Arrays.toString, so a null array prints "null" and each element prints through its
 * own toString.
 */
package me.torrenor.mobilecg.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Arrays;

public class FaceDecrationsResult {
	
	@JSONField(name = "avatarSources")
	private FaceDecrationTable[] decrationTables;

	public FaceDecrationTable[] getDecrationTables() {
		return decrationTables;
	}

	public void setDecrationTables(FaceDecrationTable[] decrationTables) {
		this.decrationTables = decrationTables;
	}

	@Override
	public String toString() {
		return "FaceDecrationsResult{" +
				"decrationTables=" + Arrays.toString(decrationTables) +
				'}';
	}
}

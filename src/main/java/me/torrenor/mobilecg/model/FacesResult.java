/*
 * Binds the "avatarSources" array to FaceTable elements and stores and returns the array as is; it
 * defines no toString.
 */
package me.torrenor.mobilecg.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class FacesResult implements Serializable {
	private static final long serialVersionUID = 8025823736094201207L;

	@JSONField(name = "avatarSources")
	private FaceTable[] faceTables;

	public FaceTable[] getFaceTables() {
		return faceTables;
	}

	public void setFaceTables(FaceTable[] faceTables) {
		this.faceTables = faceTables;
	}

}

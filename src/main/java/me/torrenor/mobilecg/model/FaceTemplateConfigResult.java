/*
 * Binds the "avatarSources" array to FaceTemplateTable elements, the same key that
 * FaceDecrationsResult and FacesResult bind to other element types. toString shows the elements
 * through Arrays.toString.
 */
package me.torrenor.mobilecg.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Arrays;

public class FaceTemplateConfigResult {

	@JSONField(name = "avatarSources")
	private FaceTemplateTable[] configDatas;
	
	public FaceTemplateTable[] getConfigDatas() {
		return configDatas;
	}

	public void setConfigDatas(FaceTemplateTable[] configDatas) {
		this.configDatas = configDatas;
	}

	@Override
	public String toString() {
		return "FaceTemplateConfigResult{" + "configDatas=" + Arrays.toString(configDatas) + '}';
	}

}

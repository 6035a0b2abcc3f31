/*
 * Builds the beauty template list from resource arrays, pairing each template with its stored
 * strength and whether it is selected, and sends the chosen template to the camera handler.
 * getAllTemplateData fills both the list and the index map. setTemplateStength saves a new
 * strength to config, then drops both caches so that the next lookup rebuilds them. The resource
 * arrays are read by position, so they must list templates in the same order.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.ITemplateData;
import me.torrenor.mobilecg.model.TemplateData;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Not a singleton, so each instance builds its own template cache.
 */
@EBean
public class TemplateHandler implements ITemplateData {
	@RootContext
	Context context;
	@Bean(ConfigHandler.class)
	IConfig config;
	@Bean(CameraHandler.class)
	ICamera cameraHandler;

	/**
	 * A null list means the cache is not built; datasMap holds the same objects keyed by template
	 * index.
	 */
	private List<TemplateData> datas = null;
	private SparseArray<TemplateData> datasMap = new SparseArray<TemplateData>();

	@Override
	public List<TemplateData> getAllTemplateData() {
		if(datas != null) {
			return datas;
		}
		
		datas = new ArrayList<TemplateData>();
		String[] names = context.getResources().getStringArray(
				R.array.beauty_template_names);

		String[] alias = context.getResources().getStringArray(
				R.array.beauty_template_alias);

		int[] indexs = context.getResources().getIntArray(
				R.array.beauty_template_indexs);

		int index = config.getFaceTemplateIndex();
		Map<String, Integer> maps = cameraHandler.getBeautyTemplateMap();
		int[] templateColors = context.getResources().getIntArray(
				R.array.template_colors);
		// The alias and index arrays need at least names.length entries, or the loop throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < names.length; i++) {
			String alia = alias[i];
			Integer strength = maps.get(alia);
			// Templates with no stored strength start at 86.
			if (strength == null) {
				strength = 86;
			}
			// Only the template whose index matches the saved face template index is marked as
			// selected.
			TemplateData data = new TemplateData(indexs[i], names[i], alias[i],
					"font_img_beauty_filter_" + alias[i], indexs[i] == index, strength);
			datas.add(data);
			datasMap.put(indexs[i], data);
		}
		return datas;
	}

	@Override
	public void setTemplateStength(int index, int strength) {
		// The index must name a known template, because a null result is dereferenced on the next
		// line.
		TemplateData data = getTemplateDataByIndex(index);
		String value = setTemplateValue(data.getAlias(), strength);
		config.putTemplateIndexAndValue(index,
				value);
		// Dropping both caches makes the next read rebuild strengths and selection from the
		// updated config and camera map.
		datas = null;
		datasMap.clear();
		cameraHandler.setFaceBeautyColorAndLight(-1, config.getFaceLightLevel());
		cameraHandler.setFaceBeautyTemplate(index, strength);
	}

	@Override
	public void updateTemplate() {
		// When the saved index matches no template, nothing is sent to the camera.
		TemplateData data = getTemplateDataByIndex(config.getFaceTemplateIndex());

		if (data != null) {
			cameraHandler.setFaceBeautyColorAndLight(-1, config.getFaceLightLevel());
			cameraHandler.setFaceBeautyTemplate(data.getIndex(), data.getStrength());
		}
	}

	/**
	 * Fills the lookup map on first use. An unknown index returns null.
	 */
	private TemplateData getTemplateDataByIndex(int index) {
		if (datasMap.size() == 0) {
			getAllTemplateData();
		}
		return datasMap.get(index);
	}

	private String setTemplateValue(String stringName, int value) {
		Map<String, Integer> maps = cameraHandler.getBeautyTemplateMap();
		// Writes into the map the camera handler returns, then saves that map's toString form as
		// the config value.
		maps.put(stringName, value);
		return maps.toString();
		
	}
}

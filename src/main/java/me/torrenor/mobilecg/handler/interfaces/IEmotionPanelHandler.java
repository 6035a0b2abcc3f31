/*
 * Declares a handler that attaches to one EmotionPanel, is later detached, and maps between
 * emotion tabs and pager pages. It answers tab count, pages per tab, page-to-tab and tab-to-page
 * positions, and the face data and grid views for each tab. It builds the pager views from a face
 * data list and takes face config and album update events. A readable and settable flag tracks
 * whether creation is in progress.
 */
package me.torrenor.mobilecg.handler.interfaces;

import java.util.List;

import me.torrenor.mobilecg.activity.view.EmotionPanel;
import me.torrenor.mobilecg.adapter.item.FaceFigureGirdItem;
import me.torrenor.mobilecg.bean.FaceItemData;
import me.torrenor.mobilecg.events.FaceConfigEvent;
import me.torrenor.mobilecg.events.FacesUpdateEvent;

public interface IEmotionPanelHandler {
	public void attach(EmotionPanel emotionPanel);
	public void detach();
	public boolean isTabEmpty(int tab);
	public int getTabFromPage(int position);
	public int getTabPages(int tab);
	public int getPageFromTab(int tab);
	public List<FaceItemData> getFaceDataByTab(int position);
	/**
	 * Takes the face data list with an int count of built-in faces and a boolean that marks the
	 * creation mode.
	 */
	public void buildPagerViews(List<FaceItemData> dataList, int internalFaceCount, boolean isCreateFace);

	public int getTabCount();

	public List<FaceFigureGirdItem> getViewsByTab(int pos);

	public List<FaceFigureGirdItem> collectVpViews();

	public void handleReceiveMagicConfigData(FaceConfigEvent event);
	public void clearConfigFace();
	public void cancelDeletAction();

	public void addAnAlbumFace(FacesUpdateEvent event);

	public boolean isCreatingMoman();

	public void setCreatingMoman(boolean is_create_moman);
}

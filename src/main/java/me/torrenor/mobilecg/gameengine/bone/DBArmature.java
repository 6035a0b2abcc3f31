/*
 * Builds a skeleton from parsed armature data: bones keyed by name, one skin from the first skin
 * entry, and slots linked to parent bones with z order and display index. GL views for all
 * displays are then handed to the project's renderer. parseAnimation creates animations on demand,
 * first from the armature's own list and otherwise from the costume's per-type file, and caches
 * them by name. playAnimation registers a cached animation with the renderer and plays it. update
 * walks the bones from "root", or from every bone without a parent.
 */
package me.torrenor.mobilecg.gameengine.bone;

import android.support.annotation.Nullable;

import java.io.File;
import java.util.List;
import java.util.Map;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseView;
import me.torrenor.mobilecg.gameengine.opengl.GLBitmapFrame;
import me.torrenor.mobilecg.gameengine.opengl.GLYUVVideoFrame;
import me.torrenor.mobilecg.model.Costume;
import me.torrenor.mobilecg.util.CGConcurrentHashMap;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.FuncList;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFile;

public class DBArmature {

	private String name;
	private Map<String, Bone> bones = new CGConcurrentHashMap<>();
	private DBSkin skin;
	private DBProject project;
	private Map<String, DBAnimation> animations = new CGConcurrentHashMap<>();

	private JsonArmatureData data;

	public DBArmature(DBProject project, JsonArmatureData data) throws Exception {
		this.project = project;
		this.data = data;
		parseArmature(data);
	}

	public void cancelLoad() {
	}

	public void parseArmature(JsonArmatureData data) throws Exception {

		name = data.getName();
		// Bones are rebuilt from scratch each time this runs.
		bones.clear();
		JsonBoneData[] jsonBoneDatas = data.getBone();
		for (JsonBoneData jsonBoneData : jsonBoneDatas) {
			bones.put(jsonBoneData.getName(), new Bone(this, jsonBoneData));
		}

		// Only the first skin entry is used.
		skin = new DBSkin(this, data.getSkin()[0]);

		JsonSlotEntryData[] jsonSlotEntryDatas = data.getSlot();

		for (JsonSlotEntryData jsonSlotEntryData : jsonSlotEntryDatas) {
			// Each slot entry must name a slot in the skin. Its parent bone comes from the bones
			// built above, so bones must be parsed before slots.
			skin.getSlots().get(jsonSlotEntryData.getName()).setParent(bones.get(jsonSlotEntryData.getParent()));
			skin.getSlots().get(jsonSlotEntryData.getName()).setZ(jsonSlotEntryData.getZ());
			for (DBDisplay display : skin.getSlots().get(jsonSlotEntryData.getName()).getDisplays())
			{
				// Every display in the slot receives the slot's display index.
				display.setDisplayIndex(jsonSlotEntryData.getDisplayIndex());
			}
		}
		List<DBDisplay> displays = skin.getAllDisplay();

		createGLViews(displays);

	}

	public void createGLViews(List<DBDisplay> displays) throws Exception {
		long time = System.currentTimeMillis();
		// Removes each display as it is processed, so the given list is empty afterwards. Views
		// reach the renderer only after every display has been created and positioned.
		while (!displays.isEmpty()) {
			DBDisplay temp = displays.remove(0);
			temp.createDisplay();
			temp.updateDisplayTransform();
		}
		project.getRenderer().addViews(this.getViews());
		Utils.debugFormat("createGLViews use:%d",System.currentTimeMillis() - time);
	}


	/**
	 * 根据type获取动画内容
	 */
	@Nullable
	public DBAnimation parseAnimation(String type) {

		DBAnimation animation = null;

		// The first entry whose name exactly matches type wins, and the file is read only when
		// none matches. The result is null if the file does not exist. A file entry is cached
		// under its own name, which may differ from type.
		for (JsonAnimationData animationData : data.getAnimation()) {
			if (animationData.getName().equals(type)) {
				animation = new DBAnimation(this, animationData);
				animations.put(animationData.getName(), animation);

				return animation;

			}
		}

		IFile mFileUtils = FileUtils_.getInstance_(MainApp_.getInstance());
		File file = new File(project.getCostume().getAnimationFile(type));

		if (file.exists()) {
			JsonAnimationData animationData = mFileUtils.readJsonObjects(file.getAbsolutePath(), JsonAnimationData.class);
			animation = new DBAnimation(this, animationData);
			animations.put(animationData.getName(), animation);
		}

		return animation;
	}


	/**
	 * Expects parseAnimation to have cached an animation under this name. It returns null, without
	 * playing anything, when the project has no renderer.
	 */
	public DBAnimation playAnimation(String name) {
		resetDisplayIndex();
		project.setShowVideo(project.isShowVideo());
		project.setAlpha(1);
		if (project.getRenderer() != null) {
			project.getRenderer().addDBAnimation(project, animations.get(name));

			animations.get(name).play();
			return animations.get(name);
		}
		return null;
	}

	public void stopAllAnimation() {
		// The renderer's list is cleared first. end then acts only on animations that were started
		// and not yet ended, and onEnd fires for those.
		project.getRenderer().clearDBAnimation();
		for (Map.Entry<String, DBAnimation> map : animations.entrySet()) {
			map.getValue().end();
		}
	}

	/**
	 * 更新所有display中的origin
	 */
	public void updateDisplayOrigin() {
		skin.updateDisplayOrigin();
	}

	public void resetDisplayIndex() {
		for (Map.Entry<String, DBSlot> map : skin.getSlots().entrySet()) {
			FuncList.from(map.getValue().getDisplays()).iterate(o -> o.resetDisplayIndex());
		}
	}

	/**
	 * View
	 */
	public List<GLBaseView> getViews() {
		return skin.getViews();
	}



	/**
	 * 更新bone动画
	 */
	public void update() {

		// If a bone named "root" exists, only it is updated. Otherwise every bone with a null
		// parent is updated.
		if (bones.containsKey("root")) {
			bones.get("root").update();
		} else {
			for (Map.Entry<String, Bone> map : bones.entrySet()) {
				if (map.getValue().getParent() == null) {
					map.getValue().update();
				}
			}
		}
	}


	/**
	 * 设置人物名字
	 */
	public void setUserName(Costume c, String name) {
		skin.setUserName(c, name);
	}


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<String, Bone> getBones() {
		return bones;
	}

	public void setBones(Map<String, Bone> bones) {
		this.bones = bones;
	}

	public DBSkin getSkin() {
		return skin;
	}

	public void setSkin(DBSkin skin) {
		this.skin = skin;
	}

	public DBProject getProject() {
		return project;
	}

	public void setProject(DBProject project) {
		this.project = project;
	}

	public Map<String, DBAnimation> getAnimations() {
		return animations;
	}

	public void setAnimations(Map<String, DBAnimation> animations) {
		this.animations = animations;
	}

	@Nullable
	public GLYUVVideoFrame getGLYUVVideoFrame() {
		return skin.getVideoFrame();
	}

	public GLBitmapFrame getMaskFrame(){

		return skin.getMaskFrame();
	}



}

/*
 * Represents one costume stored as files under a directory. The constructor reads
 * "<name>.version.json" into a CostumeInfo, and the other methods build absolute paths to that
 * costume's images, JSON files and animation assets. Click animations are picked at random by
 * weight: getRandomClickInt draws a number below the total weight, and getAnimationName maps it
 * through cumulative weights. CostumeAnimator objects are registered and looked up by name in a
 * concurrent map.
 */
package me.torrenor.mobilecg.model;

import com.galvanix.proxy.JsonProxy;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;
import java.util.Random;

import me.torrenor.mobilecg.util.CGConcurrentHashMap;
import me.torrenor.mobilecg.util.FuncList;
import me.torrenor.mobilecg.util.Utils;

public class Costume{
	
	public static final String ANIMATOR_CLICK = "click";

	public static final String ANIMATOR_VOICE = "call";
	
	public static final String ANIMATOR_DEFAULT = "breath";
	
	/**
	 * The default weights are 3, 3, 3, 1, 1, 1, 1, a total of 13. So touch1 through touch3 are
	 * each picked with probability 3/13, and a through d with 1/13 each.
	 */
	private static final ClickAnimator[] defaultAnimators = {
		new ClickAnimator("touch1",3),
		new ClickAnimator("touch2",3),
		new ClickAnimator("touch3",3),
		new ClickAnimator("a",1),
		new ClickAnimator("b",1),
		new ClickAnimator("c",1),
		new ClickAnimator("d",1),
	};
	
	private Map<String,CostumeAnimator> animatorMap = new CGConcurrentHashMap<String, CostumeAnimator>();
	
	/** 服装名称*/
	private String name;
	/**服装路径*/
	private String path;
	
	private CostumeInfo costumeInfo;
	
	public Costume(String name , String path){
		this.name = name ;
		this.path = path ;
		try {
			costumeInfo = JsonProxy.fromJson(new FileInputStream(new File(new File(path), name + ".version.json")), CostumeInfo.class);
			// version is copied only when parsing succeeds; otherwise it keeps its default of 0.
			version = costumeInfo.getVersion();
			// A missing or empty click list is replaced by the defaults, so the weighted draw
			// below has a positive total to work with.
			if(costumeInfo.getClickAnimators() == null || costumeInfo.getClickAnimators().length == 0){
				costumeInfo.setClickAnimators(defaultAnimators);
			}
		} catch (Exception e) {
			// Any failure, such as a missing file or bad JSON, leaves a fresh CostumeInfo with its
			// field defaults and no click animators. getRandomClickInt then returns 0, and
			// getAnimationName returns "touch1".
			costumeInfo = new CostumeInfo();
		}
	}
	
	public int getRandomClickInt(){
		// The reducer adds each animator's weight to the running sum, starting from the first
		// weight while the sum is still null. With the defaults the total is 13, so nextInt
		// returns a value from 0 to 12.
		return costumeInfo.getClickAnimators() == null ? 0 : new Random().nextInt((Integer) FuncList.from(costumeInfo.getClickAnimators()).reduce(
				new FuncList.Func2() {
					@Override
					public Object call(Object con, Object value) {
						ClickAnimator clickAnimator = (ClickAnimator) con;
						Integer sum = (Integer) value;
						return sum == null ? clickAnimator.getWeight() : (sum + clickAnimator.getWeight());
					}

				}));
	}
	
	/**
	 * Walks the animators in order and returns the first one whose cumulative weight exceeds
	 * value. With the defaults, 0–2 map to touch1, 3–5 to touch2, 6–8 to touch3, 9 to a and 12 to
	 * d.
	 */
	public String getAnimationName(int value){
		if (costumeInfo.getClickAnimators() != null) {
			int sumWeight = 0;
			for (ClickAnimator animator : costumeInfo.getClickAnimators()) {
				sumWeight += animator.getWeight();
				if (sumWeight >= value + 1) {
					Utils.debug("GetRandomAnimator " + animator.getName());
					return animator.getName();
				}
			}
		}
		// Reached when there is no click list or when value is at or above the total weight.
		return "touch1";
	}
	
	public String getRandomClickAnimator(){
		return getAnimationName(getRandomClickInt());
	}
	
	public void addAnimator(String name,CostumeAnimator costumAnimator){
		animatorMap.put(name, costumAnimator);
	}
	
	public CostumeAnimator getAnimator(String name){
		return animatorMap.get(name);
	}
	
	public CostumeInfo getCostumeInfo() {
		return costumeInfo;
	}
	
	public String getPath() {
		return path;
	}
	
	public String getName() {
		return name;
	}
	
	public String getThumbnail() {
		return new File(path,String.format("%s.thumbnail.png", name)).getAbsolutePath();
	}
	
	public String getHollow() {
		return new File(path,String.format("%s.hollow.png", name)).getAbsolutePath();
	}
	
	/**
	 * Holds the version number from the version JSON, set in the constructor. It stays 0 when that
	 * file cannot be read.
	 */
	private int version ;
	
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getJsonFile() {
		return new File(this.path, String.format("%s.json", name)).getAbsolutePath();
	}
	
	public String getMaskBitmap() {
		return new File(this.path, String.format("%s.mask.png", name)).getAbsolutePath();
	}
	
	/**
	 * When useTexture2 is set, a texture_2/<name>.png file is preferred if it exists. Otherwise
	 * the path under texture/ is returned without checking that the file exists.
	 */
	public String getTexture(String name, boolean useTexture2) {
		File file = null;
		if (useTexture2) {
			file = new File(new File(path, "texture_2"), name + ".png");
			if (file.exists()) {
				return file.getAbsolutePath();
			}
		}
		file = new File(new File(path, "texture"), name + ".png");
		return file.getAbsolutePath();
	}
	
	/**
	 * Creates the animation directory on demand and returns null if mkdirs fails.
	 */
	public String getAnimationDirectory() {
		File file = new File(path, "animation");
		if (!file.exists()) {
			if (!file.mkdirs()) {
				Utils.debugFormat("Costume create directory failure.");
				return null;
			}
		}
		return file.getAbsolutePath();
	}
	
	public String getAnimationFile(String name) {
		File file = new File(getAnimationDirectory(), name);
		// A missing animation file is only logged; the path is still returned.
		if (!file.exists()) {
			Utils.debugFormat("Costume %s cannot find animation:%s", this.name, name);
		}
		return file.getAbsolutePath();
	}
	
	public String getSoftJsonFile() {
		File file = new File(path,String.format("%s.soft.json", name));
		return  file.getAbsolutePath();
	}
	
	public String getHollow2() {
		return new File(path,String.format("%s.hollow2.png", name)).getAbsolutePath();
	}

	/**
	 * Back-view assets live in the ShortVideo subdirectory, which the getBack* methods build on.
	 */
	public String getBackDirectory() {
		return new File(path, "ShortVideo").getAbsolutePath();
	}

	public String getBackHollow() {
		return new File(getBackDirectory(), String.format("%s.back.hollow.png", name)).getAbsolutePath();
	}

	public String getBackHollow2() {
		return new File(getBackDirectory(), String.format("%s.back.hollow2.png", name)).getAbsolutePath();
	}

	public String getBackMask() {
		return new File(getBackDirectory(), String.format("%s.back.mask.png", name)).getAbsolutePath();
	}
}

/*
 * Maps costume and background names to folders below the COSTUM directory from fileHandler, and
 * wraps existing ones in Costume or CostumeBackground objects. A costume is looked up first under
 * the getFileDirByType directory plus roles/, then under the getDataFileDirByType directory plus
 * roles/. Backgrounds come only from the getFileDirByType directory plus backgrounds/. When a
 * folder is missing or an exception occurs, lookups log through debug and return null rather than
 * throwing.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.handler.interfaces.ICostum;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.model.Costume;
import me.torrenor.mobilecg.model.CostumeBackground;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFile;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import static me.torrenor.mobilecg.util.Utils.debug;
import static me.torrenor.mobilecg.util.Utils.debugFormat;

/**
 * Bean whose context, fileHandler and fileUtils are injected; CostumHandler_ assigns them in its
 * init_ before any method here can run.
 */
@EBean
public class CostumHandler implements ICostum {

	@RootContext
	Context context;

	@Bean(FileHandler.class)
	IFileHandler fileHandler;

	@Bean(FileUtils.class)
	IFile fileUtils;

	/**
	 * Substituted when Utils.isNull holds for a costume name, both in getCostumePath and in the
	 * data-directory fallback of readCostum.
	 */
	public static final String DEFAULT_COSTUME = "zhi";
    public static final String DEFAULT_PROJECT = "zhi";
	public static final String DEFAULT_BACKGROUND = "01";
	/**
	 * action常量
	 */
	@Retention(RetentionPolicy.CLASS) // 修饰@interface 的注解 定义时使用(默认值：CLASS)
	@IntDef({BREATH, TOUCH, VIDEO_OPEN,VIDEO_CLOSE, PHONE_UP, PHONE_DOWN, PHONE, BYE})
	public @interface AnimationAction{}

	public static final int BREATH = 0;
	public static final int TOUCH = 1;
	public static final int VIDEO_OPEN = 2;
	public static final int VIDEO_CLOSE = 3;
	public static final int PHONE_UP = 4;
	public static final int PHONE_DOWN = 5;
	public static final int PHONE = 6;
	public static final int BYE = 7;


	@Override
	public Costume getCostum(String costume) {
		debug("Costum getCostume: " + costume);
		return readCostum(costume);
	}

	@Override
	public String getCostumePath(String costume) {
        if (Utils.isNull(costume)) {
            costume = DEFAULT_COSTUME;
        }
        // Only builds the path and does not check that it exists; for example, a null name with
        // COSTUM directory D gives the absolute form of D + roles/zhi.
        return new File(new File(getCostumeRoot()), costume).getAbsolutePath();

	}
	
	/**
	 * Unlike getCostumePath, this applies no default, so the caller must supply the name; it
	 * returns null when the data directory itself is unknown.
	 */
	@Nullable
	public String getDataCostumePath(String costume) {
		String costumeDataRoot = getDataCostumeRoot();
		if (costumeDataRoot == null) {
			return null;
		}
		return new File(costumeDataRoot, costume).getAbsolutePath();
	}

	private String getCostumeRoot() {
		// The directory string is joined without adding a separator, so it must already end with
		// one for roles/ to become a subfolder.
		return fileHandler.getFileDirByType(IFileHandler.DataDir.COSTUM) + "roles/";
	}
	
	@Nullable
	private String getDataCostumeRoot() {
		String costumeRoot = fileHandler.getDataFileDirByType(IFileHandler.DataDir.COSTUM);
		if (costumeRoot == null) {
			return null;
		}
		return costumeRoot + "roles/";
	}

	private Costume readCostum(String costum) {
		try {
			File f = new File(getCostumePath(costum));
			if (!f.exists()) {
				debugFormat("Costum costume not exist path:%s", f.getAbsolutePath());
				// Falls back to the data directory under the same name, with DEFAULT_COSTUME
				// substituted if no name was given.
				return readDataCostume(Utils.isNull(costum) ? DEFAULT_COSTUME : costum);
			}
			debugFormat("Costum costume create path:%s", f.getAbsolutePath());
			Costume c = new Costume(costum, f.getAbsolutePath());
			return c;
		} catch (Exception e) {
			debug("Costum costume read error:" + e.getMessage());
			return null;
		}
	}
	
	private Costume readDataCostume(String costum) {
		String defaultPath = getDataCostumePath(costum);
		if (defaultPath == null) {
			debugFormat("Costum costume form data/data not exist path");
			return null;
		}
		File f = new File(defaultPath);
		if (!f.exists()) {
			debugFormat("Costum costume form data/data not exist path:%s", f.getAbsolutePath());
			return null;
		}
		return new Costume(costum, f.getAbsolutePath());
	}

	@Override
	public CostumeBackground getCostumBackground(String background) {
		debug("Costum getCostumeBackground: " + background);
		// Backgrounds have no default name and no data-directory fallback; a missing folder yields
		// null.
		return readCostumBackground(
				fileHandler.getFileDirByType(IFileHandler.DataDir.COSTUM) + "backgrounds/", background);
	}

	private CostumeBackground readCostumBackground(String root, String background) {
		try {
			File parent = new File(root);
			// A null background makes the File constructor throw, and the catch below turns that
			// into null.
			File f = new File(parent, background);
			if (!f.exists()) {
				debug("Costum costume background not exist:" + f.getAbsolutePath());
				return null;
			}
			CostumeBackground c = new CostumeBackground(background, f.getAbsolutePath());
			return c;
		} catch (Exception e) {
			debug("Costum costume background read error:" + e.getMessage());
			return null;
		}
	}

	@Override
	public List<Costume> getAllCostum() {
		try {
			String costumeRootPath = getCostumeRoot();
			File costumeRoot = new File(costumeRootPath);
			// Only the primary roles directory is listed, so costumes that exist only under the
			// data directory are not returned. A missing root gives null, and listFiles returning
			// null gives an empty list.
			if (!costumeRoot.exists()) {
				debugFormat("Costum costume not exist path:%s", costumeRoot.getAbsolutePath());
				return null;
			}
			List<Costume> list = new ArrayList<>();
			File[] costumePaths = costumeRoot.listFiles();
			if (costumePaths != null) {
				for (File costumeFile : costumePaths) {
					// Plain files are skipped. Each subfolder name goes back through readCostum,
					// which then finds it under the primary root.
					if (costumeFile.isDirectory()) {
						Costume tmpCostume = readCostum(costumeFile.getName());
						if (tmpCostume != null) {
							list.add(tmpCostume);
						}
					}
				}
			}
			return list;
		} catch (Exception e) {
			debug("Costum costume read error:" + e.getMessage());
		}
		return null;
	}

	@Override
	public List<CostumeBackground> getAllBackground() {
		try {
			String backgroundRootPath = fileHandler.getFileDirByType(IFileHandler.DataDir.COSTUM)
					+ "backgrounds/";
			File backgroundRoot = new File(backgroundRootPath);
			if (!backgroundRoot.exists()) {
				debug("Costum background not exist");
				return null;
			}
			List<CostumeBackground> list = new ArrayList<>();
			File[] backgroundPaths = backgroundRoot.listFiles();
			if (backgroundPaths != null) {
				for (File backgroundFile : backgroundPaths) {
					// Only subfolders count as backgrounds here, although readCostumBackground
					// itself accepts any existing entry.
					if (backgroundFile.isDirectory()) {
						CostumeBackground tmpCostumeBackground = readCostumBackground(backgroundRootPath, backgroundFile.getName());
						if (tmpCostumeBackground != null) {
							list.add(tmpCostumeBackground);
						}
					}
				}
			}
			return list;
		} catch (Exception e) {
			debug("Costum background read error:" + e.getMessage());
		}
		return null;
	}

}

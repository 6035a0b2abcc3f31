/*
 * Caches parsed bone data per costume name in a static map and builds projects or display items
 * from it. loadJsonDragonBonesData returns a cached entry if present; otherwise it reads the
 * getSoftJsonFile path when that file exists, or else reads the costume's source JSON and asks the
 * costume action to split it. It stores nothing itself; only costumeUpdate puts entries into the
 * cache, after dropping the old one. The create methods print and swallow file-not-found and
 * constructor errors, returning null instead.
 */
package me.torrenor.mobilecg.gameengine.bone;

import android.graphics.Rect;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import me.torrenor.mobilecg.actions.CostumeActions;
import me.torrenor.mobilecg.actions.interfaces.ICostumeAction;
import me.torrenor.mobilecg.activity.view.DBProjectDisplayItemImp;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;
import me.torrenor.mobilecg.model.Costume;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFile;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class DBProjectFactory {

  /**
   * Static, so entries outlive any one factory instance; keyed by name, so two costumes with the
   * same name share data.
   */
  private static final Map<String /* costume name */, JsonDragonBonesData> dragonBonesData = new HashMap<>();

  @Bean(CostumeActions.class)
  ICostumeAction costumeAction;

  @Bean(FileUtils.class)
  IFile fileUtils;

  public void costumeUpdate(Costume costume) {

    if (costume == null) {
      return;
    }

    // The stale entry is removed first, so if reloading fails or yields null the costume has no
    // cached data rather than the old one.
    dragonBonesData.remove(costume.getName());
    try {
      JsonDragonBonesData jsonDragonBonesData = loadJsonDragonBonesData(costume);
      if (jsonDragonBonesData != null) {
        dragonBonesData.put(costume.getName(), jsonDragonBonesData);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  public JsonDragonBonesData loadJsonDragonBonesData(Costume costume) throws FileNotFoundException {

    // A costume without a source JSON path gets null even if the other file exists.
    if (costume == null || costume.getJsonFile() == null) {
      return null;
    }
    JsonDragonBonesData result = dragonBonesData.get(costume.getName());
    if (result == null) {
      File softFile = new File(costume.getSoftJsonFile());
      // The getSoftJsonFile file takes precedence over the source file.
      if (softFile.exists()) {
        Utils.debugFormat(
            "DBProjectFactory create dragon bone data from soft json file:%s",
            softFile.getAbsolutePath()
                         );
        JsonDragonBonesData jsonDragonBonesData =
            fileUtils.readJsonObjects(
                softFile.getAbsolutePath(),
                JsonDragonBonesData.class
                                     );
        result = jsonDragonBonesData;
      } else {
        Utils.debugFormat(
            "DBProjectFactory create dragon bone data from source json file:%s",
            softFile.getAbsolutePath()
                         );
        JsonDragonBonesData jsonDragonBonesData =
            fileUtils.readJsonObjects(
                costume.getJsonFile(),
                JsonDragonBonesData.class
                                     );
        // The split is requested only on this branch, after the source has been read.
        costumeAction.divideJsonFile(costume);
        result = jsonDragonBonesData;
      }
    }

    return result;
  }


  @Nullable
  public DBProject createProject(
      Costume costume,
      Rect borderRect,
      boolean useTexture2,
      GLBaseRenderer renderer
                                ) {

    // Null costume gives null without touching the cache.
    if (costume == null) {
      return null;
    }
    JsonDragonBonesData jsonDragonBonesData = null;
    try {
      jsonDragonBonesData = loadJsonDragonBonesData(costume);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    if (jsonDragonBonesData == null) {
      Utils.debug("DBProject jsonDragonBonesData is null , costume is " + costume.getName());
      return null;
    }

    DBProject dbProject = null;
    try {
      dbProject = new DBProject(costume, borderRect, jsonDragonBonesData, useTexture2, renderer);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return dbProject;
  }


  /**
   * Same steps as createProject but builds a DBProjectDisplayItemImp; a null costume also yields
   * null, through loadJsonDragonBonesData.
   */
  public DBProjectDisplayItemImp createProjectDisplayItem(Costume costume,
                                                          Rect borderRect,
                                                          boolean useTexture2,
                                                          GLBaseRenderer renderer
                                                         ) {
    JsonDragonBonesData jsonDragonBonesData = null;
    try {
      jsonDragonBonesData = loadJsonDragonBonesData(costume);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    if (jsonDragonBonesData == null || jsonDragonBonesData.equals("")) {
      if (costume != null) {
        Utils.debug("DBProject jsonDragonBonesData is null , costume is " + costume.getName());
      }
      return null;
    }

    DBProjectDisplayItemImp dbProject = null;
    try {
      dbProject = new DBProjectDisplayItemImp(costume, borderRect, jsonDragonBonesData, useTexture2,
          renderer
                                             );
    } catch (Exception e) {
      e.printStackTrace();
    }

    return dbProject;
  }


}

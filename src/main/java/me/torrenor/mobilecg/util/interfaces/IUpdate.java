/*
 * Declares update checks: getRemoteVersion fetches an ApkVersion, which is then passed with a
 * foreground flag to checkUpdate to get an UpdateType.
 */
package me.torrenor.mobilecg.util.interfaces;

import me.torrenor.mobilecg.constant.UpdateType;
import me.torrenor.mobilecg.model.ApkVersion;

public interface IUpdate {
    ApkVersion getRemoteVersion();

    UpdateType checkUpdate(ApkVersion remoteVersion, boolean foreground);

    boolean shouldUpdate(String versionName);
}

/*
 * Reads a template version number from the config.txt file inside a given directory, parsed as a
 * FaceTable through the injected file utilities.
 */
package me.torrenor.mobilecg.util;

import java.io.File;

import me.torrenor.mobilecg.model.FaceTable;
import me.torrenor.mobilecg.util.interfaces.IFaceMigrationUtils;
import me.torrenor.mobilecg.util.interfaces.IFile;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class FaceMigrationUtils implements IFaceMigrationUtils {

    @Bean(FileUtils.class)
    IFile fileUtils;

    /**
     * Returns -1 when config.txt is missing or cannot be read into a FaceTable; for example
     * filepath /data/t reads /data/t/config.txt and returns the version stored there.
     */
    @Override
    public int readMagictemplateVersion(String filepath) {
        int version = -1;
        String configFile = filepath + "/config.txt";
        File config = new File(configFile);
        if (!config.exists()) {
            Utils.debug("readVersion Config not exist.");
        } else {
            FaceTable table = fileUtils.readJsonObjects(configFile, FaceTable.class);
            if (table != null) {
                version = table.getVersion();
            }
        }

        return version;
    }
}

package me.torrenor.mobilecg.util.interfaces;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

public interface IZip {

	/**
	 * Reports the result as a boolean, while the stream variants below throw Exception instead.
	 */
	public boolean unzipFile(String zipFilePath, String destinationPath);

	/**
	 * Unzip an input stream to the destination
	 * @param inputStream input stream of the zip data
	 * @param destinationPath destination directory
	 * @throws Exception 
	 */
	public void unzipFileCache(InputStream inputStream, String destinationPath)
			throws Exception;

	public void extnativeZipFileList(InputStream inputStream, String destinationPath) throws Exception;

    /**
     * Failures surface as IOException rather than as a return value.
     */
    void zipFiles(Collection<File> files, File zipFile) throws IOException;
}

package me.torrenor.mobilecg.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import me.torrenor.mobilecg.util.interfaces.IZip;

import org.androidannotations.annotations.EBean;

/**
 * Zip and unzip with java.util.zip. One instance serves the whole app; it keeps no state.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ZipUtils implements IZip {

    private static final int BUFFER_SIZE = 8192;

    @Override
    public boolean unzipFile(String zipFilePath, String destinationPath) {
        InputStream in = null;
        try {
            in = new FileInputStream(zipFilePath);
            unzip(in, destinationPath);
            return true;
        } catch (Exception e) {
            Utils.debug("ZipUtils unzipFile error: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * The stream is read through a buffer and closed at the end.
     */
    @Override
    public void unzipFileCache(InputStream inputStream, String destinationPath) throws Exception {
        try {
            unzip(new BufferedInputStream(inputStream, BUFFER_SIZE), destinationPath);
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * Same as unzipFileCache: every entry of the stream is written below destinationPath.
     */
    @Override
    public void extnativeZipFileList(InputStream inputStream, String destinationPath) throws Exception {
        unzipFileCache(inputStream, destinationPath);
    }

    /**
     * A file is stored under its own name; a folder is stored with everything in it, under its
     * own name as the top folder. A path that does not exist is skipped.
     */
    @Override
    public void zipFiles(Collection<File> files, File zipFile) throws IOException {
        File parent = zipFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), BUFFER_SIZE));
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            for (File file : files) {
                if (file != null && file.exists()) {
                    addEntry(out, file, file.getName(), buffer);
                }
            }
        } finally {
            out.close();
        }
    }

    private void addEntry(ZipOutputStream out, File file, String entryName, byte[] buffer) throws IOException {
        if (file.isDirectory()) {
            out.putNextEntry(new ZipEntry(entryName + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addEntry(out, child, entryName + "/" + child.getName(), buffer);
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(entryName));
        InputStream in = new FileInputStream(file);
        try {
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        out.closeEntry();
    }

    private void unzip(InputStream inputStream, String destinationPath) throws IOException {
        File destDir = new File(destinationPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        ZipInputStream zis = new ZipInputStream(inputStream);
        byte[] buffer = new byte[BUFFER_SIZE];
        ZipEntry entry;
        while ((entry = zis.getNextEntry()) != null) {
            File target = new File(destDir, entry.getName());
            if (entry.isDirectory()) {
                target.mkdirs();
            } else {
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream out = new BufferedOutputStream(new FileOutputStream(target), BUFFER_SIZE);
                try {
                    int len;
                    while ((len = zis.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
            zis.closeEntry();
        }
    }

    static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}

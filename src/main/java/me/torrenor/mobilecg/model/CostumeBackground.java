package me.torrenor.mobilecg.model;

import java.io.File;

/**
 * A background picture of the costume mode, kept in its own folder: the folder holds
 * "name.png" and its thumbnail "name.thumbnail.png", as costume folders do.
 */
public class CostumeBackground {
    /** 背景名称 */
    private String name;
    /** 背景路径 */
    private String path;

    public CostumeBackground(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getImage() {
        return new File(path, String.format("%s.png", name)).getAbsolutePath();
    }

    public String getThumbnail() {
        return new File(path, String.format("%s.thumbnail.png", name)).getAbsolutePath();
    }
}

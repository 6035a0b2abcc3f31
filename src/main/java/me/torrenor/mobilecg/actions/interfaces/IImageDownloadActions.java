package me.torrenor.mobilecg.actions.interfaces;

import me.torrenor.mobilecg.database.entity.DuduMessage;

public interface IImageDownloadActions {

    void download(DuduMessage data, String url, String filePath);

}

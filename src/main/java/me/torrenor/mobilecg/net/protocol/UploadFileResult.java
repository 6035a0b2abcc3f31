package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Reply to a file upload: the stored file's id and url.
 */
public class UploadFileResult extends BaseResult {
    @JSONField(name = "file_id")
    private String fileId;
    @JSONField(name = "file_url")
    private String fileUrl;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override
    public String toString() {
        return "UploadFileResult [" + "fileId=" + fileId + ", " + "fileUrl=" + fileUrl + "]" + ", super" + super.toString();
    }
}

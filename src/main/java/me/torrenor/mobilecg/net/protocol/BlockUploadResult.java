package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Reply to one block of a block upload: the upload id to send with the next blocks, and once
 * the last block is in, the url of the whole file.
 */
public class BlockUploadResult extends BaseResult {
    @JSONField(name = "upload_id")
    private String uploadId;
    @JSONField(name = "file_url")
    private String fileUrl;

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override
    public String toString() {
        return "BlockUploadResult [" + "uploadId=" + uploadId + ", " + "fileUrl=" + fileUrl + "]" + ", super" + super.toString();
    }
}

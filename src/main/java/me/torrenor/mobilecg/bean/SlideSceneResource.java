/*
 * Tracks one page image of a slide scene through compression and upload. path is the local file,
 * and url is set from the upload result; isResourceReady checks that url is non-empty. An upload
 * compresses the file on first use, then uploads the compressed file or, failing that, the
 * original path. It stores the returned url and announces the result through EventSender.
 * isUploading stops a second upload from starting on the same object while one is running.
 */
package me.torrenor.mobilecg.bean;

import android.text.TextUtils;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.actions.DuduMessageActions_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.util.Utils;

public class SlideSceneResource {
    private String path;
    private String url;
    private String sceneId;
    private int pageNumber;
    private int totalPageNumber;
    private boolean isUploading;
    private boolean isFirstResource;
    private boolean isLastResource;
    private String compressPath;

    public SlideSceneResource(String url, String sceneId, int pageNumber, int totalPageNumber) {
        this.url = url;
        this.sceneId = sceneId;
        this.pageNumber = pageNumber;
        this.totalPageNumber = totalPageNumber;
    }

    public SlideSceneResource(String path, String url, String sceneId, int pageNumber, int totalPageNumber, boolean isUploading) {
        this.path = path;
        this.url = url;
        this.sceneId = sceneId;
        this.pageNumber = pageNumber;
        this.totalPageNumber = totalPageNumber;
        this.isUploading = isUploading;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public boolean isUploading() {
        return isUploading;
    }

    public void setIsUploading(boolean isUploading) {
        this.isUploading = isUploading;
    }

    public boolean isFirstResource() {
        return isFirstResource;
    }

    public void setIsFirstResource(boolean isFirstResource) {
        this.isFirstResource = isFirstResource;
    }

    public boolean isLastResource() {
        return isLastResource;
    }

    public void setIsLastResource(boolean isLastResource) {
        this.isLastResource = isLastResource;
    }

    public boolean isResourceReady() {
        return !TextUtils.isEmpty(url);
    }

    public int getTotalPageNumber() {
        return totalPageNumber;
    }

    public void setTotalPageNumber(int totalPageNumber) {
        this.totalPageNumber = totalPageNumber;
    }

    public String getCompressPath() {
        // Compresses lazily, only when no compressed path is cached and a source path exists. An
        // empty result is not kept, so the next call tries to compress again.
        if (TextUtils.isEmpty(compressPath) &&
                !TextUtils.isEmpty(path)) {
            compressPath = DuduMessageActions_.getInstance_(MainApp_.getInstance()).compressImage(path);
        }
        return compressPath;
    }

    public String getCompressPathDirect() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    @Override
    public String toString() {
        return "SlideSceneResource{" +
                "path='" + path + '\'' +
                ", url='" + url + '\'' +
                ", sceneId='" + sceneId + '\'' +
                ", pageNumber=" + pageNumber +
                ", totalPageNumber=" + totalPageNumber +
                ", isUploading=" + isUploading +
                ", isFirstResource=" + isFirstResource +
                ", isLastResource=" + isLastResource +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SlideSceneResource that = (SlideSceneResource) o;

        // url is part of equality, so an upload that sets url changes equals and hashCode for this
        // object. path, compressPath and the flags are not compared.
        return pageNumber == that.pageNumber && totalPageNumber == that.totalPageNumber && (url != null ? url.equals(that.url) : that.url == null) &&
                (sceneId != null ? sceneId.equals(that.sceneId) : that.sceneId == null);
    }

    @Override
    public int hashCode() {
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (sceneId != null ? sceneId.hashCode() : 0);
        result = 31 * result + pageNumber;
        result = 31 * result + totalPageNumber;
        return result;
    }

    /**
     * A forced call skips the ready and path checks and goes straight to doUpload with the force
     * flag; otherwise it behaves like uploadFile().
     */
    public void uploadFile(boolean isForce) {

        if (isForce) {
            doUpload(isForce);
        } else {
            uploadFile();
        }
    }

    public void uploadFile() {
        // Uploads only when no url is stored and a local path exists. After a successful upload
        // url is set, so a second call does nothing.
        if (!isResourceReady() && !TextUtils.isEmpty(path)) {
            doUpload(false);
        }
    }

    private void doUpload(boolean isForceUpload) {
        // If an earlier call still has the flag set, this call returns without uploading or
        // sending an event.
        if (!isUploading()) {
            setIsUploading(true);
            String uploadFilePath = getCompressPath();
            if (TextUtils.isEmpty(uploadFilePath)) {
                // If compression yields nothing, the original file is uploaded instead.
                uploadFilePath = path;
            }
            Utils.debugFormat("CallSceneDebug doUpload %s", uploadFilePath);
            String url = DuduMessageActions_.getInstance_(MainApp_.getInstance()).uploadOriginImage(uploadFilePath, isForceUpload);
            if (url != null) {
                Utils.debugFormat("CallSceneDebug upload url : %s", url);
            } else {
                Utils.debugFormat("CallSceneDebug upload error !!!");
            }
            // url is stored even when null, so a failed upload leaves the resource not ready and a
            // later uploadFile() tries again.
            setUrl(url);

            setIsUploading(false);
            Utils.debugFormat("CallSceneResource upload finish");
            // The event fires on both success and failure, and only after the flag is cleared, so
            // listeners can read url and start another upload.
            EventSender_.getInstance_(MainApp_.getInstance()).sendImageShareUploadResult(this);
        }
    }

}

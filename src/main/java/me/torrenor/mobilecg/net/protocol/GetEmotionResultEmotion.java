/*
 * Plain holder for download and hashcode strings with accessors only. Unlike FaceTemplateEmotion,
 * it has no extra constructor and no toString.
 */
package me.torrenor.mobilecg.net.protocol;

public class GetEmotionResultEmotion {

    private String download;
    private String hashcode;

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getHashcode() {
        return hashcode;
    }

    public void setHashcode(String hashcode) {
        this.hashcode = hashcode;
    }

}

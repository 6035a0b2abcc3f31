/*
 * Plain holder for a download string and a hashcode string. It can be built empty for bean-style
 * decoding or with both values at once, and toString prints both values quoted.
 */
package me.torrenor.mobilecg.net.protocol;

public class FaceTemplateEmotion {
    private String download;
    private String hashcode;

    /**
     * The no-argument constructor lets fastjson create the object and then fill it through the
     * setters.
     */
    public FaceTemplateEmotion() {

    }

    public FaceTemplateEmotion(String download, String hashcode) {
        this.download = download;
        this.hashcode = hashcode;
    }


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


    @Override
    public String toString() {
        return "FaceTemplateEmotion{" +
                "download='" + download + '\'' +
                ", hashcode='" + hashcode + '\'' +
                '}';
    }
}

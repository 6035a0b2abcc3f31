/*
 * Response wrapper that decodes the JSON object under emotion into a FaceTemplateEmotion. toString
 * nests that object's own toString and prints emotion=null when it is absent.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

public class FaceTemplateResult extends BaseResult {

    @JSONField(name = "emotion")
    private FaceTemplateEmotion emotion;

    /**
     * Empty constructor used for decoding; the other constructor sets emotion directly.
     */
    public FaceTemplateResult() {
    }

    public FaceTemplateResult(FaceTemplateEmotion emotion) {
        this.emotion = emotion;
    }

    public FaceTemplateEmotion getEmotion() {
        return emotion;
    }

    public void setEmotion(FaceTemplateEmotion emotion) {
        this.emotion = emotion;
    }


    @Override
    public String toString() {
        return "FaceTemplateResult{" +
                "emotion=" + emotion +
                '}';
    }
}

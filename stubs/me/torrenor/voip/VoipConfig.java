// Stand-in for the configuration of the native voice/video engine (me.torrenor.voip): the video
// size and angle it captures with, as set up from the engine's JSON config.
package me.torrenor.voip;

import com.alibaba.fastjson.JSONObject;

public class VoipConfig {
    public int videoWidth = 480;
    public int videoHeight = 640;
    public int videoAngle = 0;
    public int cpuLevel = 2;

    /** Takes the keys the JSON config carries; keys it lacks keep their values. */
    void apply(JSONObject json) {
        if (json == null) {
            return;
        }
        if (json.containsKey("video_width")) {
            videoWidth = json.getIntValue("video_width");
        }
        if (json.containsKey("video_height")) {
            videoHeight = json.getIntValue("video_height");
        }
        if (json.containsKey("video_angle")) {
            videoAngle = json.getIntValue("video_angle");
        }
        if (json.containsKey("cpu_level")) {
            cpuLevel = json.getIntValue("cpu_level");
        }
    }
}

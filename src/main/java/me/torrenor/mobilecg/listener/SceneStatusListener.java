package me.torrenor.mobilecg.listener;

public interface SceneStatusListener {
    /**
     * The user asked to start a scene of the given type (1 is the PPT scene).
     */
    void onPrepareScene(int scene);
}

/*
 * Drives one named animation of an armature by building per-bone and per-slot tracks from JSON
 * data. The frame count is converted into a millisecond duration using the project's frame rate.
 * onAnimation maps elapsed time to a frame, and only a changed frame is applied. Applying a frame
 * plays every bone track, then every slot track, then updates the armature. end() settles on a
 * final frame and notifies the listeners once.
 */
package me.torrenor.mobilecg.gameengine.bone;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.util.Utils;

public class DBAnimation extends DBAnimationImp {

    private DBArmature armature;
    private List<DBBoneAnimation> boneAnimations = new ArrayList<DBBoneAnimation>();
    private List<DBSlotAnimation> slotAnimations = new ArrayList<DBSlotAnimation>();
    private int durationFrame;
    private int currentFrame;
    private String name;
    private JsonAnimationData data;

    public DBAnimation(DBArmature armature, JsonAnimationData data) {
        this.armature = armature;
        this.data = data;
        parseAnimation(data);
    }

    private void parseAnimation(JsonAnimationData data) {
        name = data.getName();
        // JSON duration counts frame intervals, so the frames run from 0 to duration inclusive.
        // For example, a duration of 24 gives 25 frames.
        durationFrame = data.getDuration() + 1;
        JsonAnimBoneData[] b = data.getBone();
        boneAnimations.clear();
        for (int i = 0; i < b.length; i++) {
            boneAnimations.add(new DBBoneAnimation(this, b[i]));

        }
        slotAnimations.clear();
        JsonAnimSlotData[] s = data.getSlot();
        for (int i = 0; i < s.length; i++) {
            slotAnimations.add(new DBSlotAnimation(this, s[i]));
        }

        // Integer milliseconds, truncated. For example, 25 frames at 25 fps give 1000 ms, and 25
        // frames at 24 fps give 1041 ms.
        duration = durationFrame * 1000 / armature.getProject().getFrameRate();
        // "breath" and "phone" animations use times type 1, all others 0
        timesType = (data.getName().equals(DBProject.ANIM_BREATH) || data.getName()
            .equals(DBProject.ANIM_PHONE)) ? 1 : 0;
        // Every reparse resets these playback settings as well as the tracks.
        repeatCount = 1;
        isRecoveryAtEnd = false;
        initialized = true;

    }

    public void reparseAnimation() {
        parseAnimation(data);
    }


    public void reparseAnimation(JsonAnimationData data) {
        parseAnimation(data);
    }

    /**
     * Restarts after the animation has ended; otherwise starts from time 0.
     */
    public void play() {
        if (ended) {
            reStart();
        } else {
            start(0);
        }
    }

    @Override
    public void addDbAnimationListener(DBAnimationListener a)
    {
      super.addDbAnimationListener(a);
      Utils.debug("DBProject addDbAnimationListener add " + data.getName() + "," + a + "," + dbAnimationListeners.size());
    }
    @Override
    public void end() {
        // Does nothing unless the animation was started or restarted, or once it has ended.
        if ((started || reStart) && !ended) {
            // Picks the resting time. It is 0 when recovering, or when looping mode 1 has run an
            // odd number of repeats. Otherwise it is duration - 1, the last moment of the final
            // frame.
            if (isRecoveryAtEnd) {
                executeAnimation(0);
            } else {
                if (repeatMode == 1 && (repeated & 1) == 1) { // 循环模式，且最终回到第一帧
                    executeAnimation(0);
                } else {
                    executeAnimation(duration - 1);
                }
            }
            // Set before the listeners run, so a listener that calls play() triggers reStart
            // instead of start.
            ended = true;

            Utils.debug("DBProject addDbAnimationListener end " + dbAnimationListeners.size());
            if (dbAnimationListeners == null) {
                return;
            }
            for(DBAnimationListener a:dbAnimationListeners){
              a.onEnd();
              Utils.debug("DBProject addDbAnimationListener onEnd " + data.getName() + "," + a);
            }
        }
    }


    @Override
    protected void onAnimation(long timeInDuration) {
        // Example: with 25 frames over 1000 ms, time 500 gives frame 12 and time 999 gives frame
        // 24, the last frame.
        int currentFrame = (int) (durationFrame * 1.0f * (timeInDuration) / duration);
        if (currentFrame != this.currentFrame) {
            setCurrentFrame(currentFrame);
        }
    }

    public void playBoneAnimation() {
        for (int i = 0; i < boneAnimations.size(); i++) {
            boneAnimations.get(i).play(currentFrame);
        }
    }


    public void playSlotAnimation() {
        for (int i = 0; i < slotAnimations.size(); i++) {
            slotAnimations.get(i).play(currentFrame);
        }
    }

    public JsonAnimationData getData() {
        return data;
    }

    public void setData(JsonAnimationData data) {
        this.data = data;
    }

    public DBArmature getArmature() {
        return armature;
    }

    public void setArmature(DBArmature armature) {
        this.armature = armature;
    }

    public int getDurationFrame() {
        return durationFrame;
    }

    public void setDurationFrame(int durationFrame) {
        this.durationFrame = durationFrame;
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    /**
     * Calling this directly always applies the frame, even an unchanged one. Bone and slot tracks
     * are set first, and armature.update() then recomputes the transforms from them.
     */
    public void setCurrentFrame(int currentFrame) {
        this.currentFrame = currentFrame;
        playBoneAnimation();
        playSlotAnimation();
        armature.update();
    }

    public String getName() {
        return name;
    }
}

/*
 * Precomputes one transform per animation frame for a single bone. Each pair of consecutive
 * keyframes is linearly interpolated over the first keyframe's duration, and the last keyframe is
 * appended unchanged. All keyframes are scaled from the project's border width. play then sets the
 * transform for a frame index as the bone's tween.
 */
package me.torrenor.mobilecg.gameengine.bone;

import java.util.ArrayList;
import java.util.List;

public class DBBoneAnimation {

    private DBAnimation animation;
    private String name;
    private Bone bone;
    private List<DBTransform> tweens = new ArrayList<>();

    public DBBoneAnimation(DBAnimation animation, JsonAnimBoneData data) {
        this.animation = animation;

        parseAnimBone(data);
    }


    private void parseAnimBone(JsonAnimBoneData data) {

        name = data.getName();

        // The bone is looked up by name in the armature's bones, and a null name leaves it null.
        bone = data.getName() != null ? animation.getArmature().getBones().get(data.getName()) : null;


        tweens.clear();
        // The loop stops one short so each step has a next keyframe. For example, three keyframes
        // with durations 3 and 2 give 3 + 2 + 1 = 6 tweens, and a single keyframe gives just the
        // final one.
        for (int i = 0; i < data.getFrame().length - 1; i++) {

            tweens.addAll(calculateTransforms(
                    DBTransform.getInstanceAnimationTransform(data.getFrame()[i].getTransform(), DBProject.getScale(animation.getArmature().getProject().getBorderRect().width())),
                    DBTransform.getInstanceAnimationTransform(data.getFrame()[i + 1].getTransform(), DBProject.getScale(animation.getArmature().getProject().getBorderRect().width())),
                    data.getFrame()[i].getDuration()
            ));
        }

        tweens.add(DBTransform.getInstanceAnimationTransform(data.getFrame()[data.getFrame().length - 1].getTransform(), DBProject.getScale(animation.getArmature().getProject().getBorderRect().width())));
    }

    /**
     * Includes the start keyframe and excludes the end one, since the next segment begins there.
     * For example, duration 4 gives fractions 0, 0.25, 0.5 and 0.75, and a duration of 0 or less
     * gives an empty list.
     */
    public List<DBTransform> calculateTransforms(DBTransform start, DBTransform end, int duration) {
        List<DBTransform> result = new ArrayList<>();

        for (int i = 0; i < duration; i++) {
            result.add(new DBTransform(
                    start.x + (end.x - start.x) * (i * 1.0f / duration),
                    start.y + (end.y - start.y) * (i * 1.0f / duration),
                    start.skewX + (end.skewX - start.skewX) * (i * 1.0f / duration),
                    start.skewY + (end.skewY - start.skewY) * (i * 1.0f / duration),
                    start.scaleX + (end.scaleX - start.scaleX) * (i * 1.0f / duration),
                    start.scaleY + (end.scaleY - start.scaleY) * (i * 1.0f / duration)));
        }
        return result;
    }

    public void play(int currentFrame) {
        // Frame indices at or beyond the tween count leave the bone unchanged.
        if (currentFrame < tweens.size()) {

            bone.setTween(tweens.get(currentFrame));
        }
    }

    public DBAnimation getAnimation() {
        return animation;
    }

    public void setAnimation(DBAnimation animation) {
        this.animation = animation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bone getBone() {
        return bone;
    }

    public void setBone(Bone bone) {
        this.bone = bone;
    }

    public List<DBTransform> getTweens() {
        return tweens;
    }

    public void setTweens(List<DBTransform> tweens) {
        this.tweens = tweens;
    }
}

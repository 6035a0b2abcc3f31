/*
 * Serializable holder for one keyframe: its duration, an easing code, a display index, and
 * optional colour and transform data, all filled and read through plain accessors.
 */
package me.torrenor.mobilecg.gameengine.bone;

import java.io.Serializable;

/**
 * Package-private, so only code in the bone package can create or read these frames.
 */
class JsonFrameData implements Serializable
{
    private JsonColor color;
    private int      displayIndex;
    private int      duration;
    private JsonTransformData       transform;
    /**
     * Kept as a raw int. This class stores and returns it without interpreting it.
     */
    private int      tweenEasing;

    public int getDuration()
    {
        return duration;
    }
    public void setDuration(int duration)
    {
        this.duration = duration;
    }
    public JsonTransformData getTransform()
    {
        return transform;
    }
    public void setTransform(JsonTransformData transform)
    {
        this.transform = transform;
    }
    public int getTweenEasing()
    {
        return tweenEasing;
    }
    public void setTweenEasing(int tweenEasing)
    {
        this.tweenEasing = tweenEasing;
    }
    public int getDisplayIndex()
    {
        return displayIndex;
    }
    public void setDisplayIndex(int displayIndex)
    {
        this.displayIndex = displayIndex;
    }
    public JsonColor getColor()
    {
        return color;
    }
    public void setColor(JsonColor color)
    {
        this.color = color;
    }
}

/*
 * Groups what bubbles with the same look share: a main bitmap, optional break and magic bitmaps, a
 * display width and a blowup animation. One instance can serve many bubbles. Each Bubble copies
 * the width when it is constructed and then chooses among the bitmaps by its own state.
 */
package me.torrenor.mobilecg.views.bubble;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;

public class BubbleRes {
    private Bitmap bitmap;
    private Bitmap breakBitmap; //游戏Bubble破开图标
    private Bitmap magicBitmap; //Bubble 魔法图标

    public Bitmap getBitmap()
    {
    	return bitmap;
    }
    
    public Bitmap getBreakBitmap(){
    	return breakBitmap;
    }
    
    public Bitmap getMagicBitmap() {
    	return magicBitmap;
    }
    
    public void setMagicBitmap(Bitmap bitmap) {
    	this.magicBitmap = bitmap;
    }
    
    public void setBreakBitmap(Bitmap bitmap){
    	this.breakBitmap = bitmap;
    }
    
    /**
     * Width is the on-screen size in pixels that bubbles draw into, not the bitmap's own size.
     */
    public BubbleRes(Bitmap bitmap, int width) {
        this.bitmap = bitmap;
        this.width = width;
    }
    
    public BubbleRes(Bitmap bitmap, Bitmap breakBitmap, int width) {
        this(bitmap, width);
        this.breakBitmap = breakBitmap;
    }

    private int width;
    
    /**
     * 爆裂时动画
     */
    private AnimationDrawable blowupAnimation;

    public AnimationDrawable getBlowupAnimation() {
        return blowupAnimation;
    }

    public void setBlowupAnimation(AnimationDrawable blowupAnimation) {
        this.blowupAnimation = blowupAnimation;
    }

   
    public int getWidth()
    {
    	return width;
    }
    public void setWidth(int width) 
    {
    	this.width = width;
    }
}

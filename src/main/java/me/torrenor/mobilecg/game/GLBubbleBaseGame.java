/*
 * Loads the bubble artwork shared by the bubble games and records the display size for subclasses.
 * The constructor takes its context from the application instance and reads the default display's
 * width and height from the window manager. It then decodes the eight blast frames and the three
 * bubble images from resources into arrays that match the resource id arrays index for index. A
 * final pass only logs pairs of decoded images whose hash codes are equal and changes no state.
 */
package me.torrenor.mobilecg.game;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.gameengine.opengl.BitmapData;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;

public class GLBubbleBaseGame {
	private final static String TAG = GLBubbleBaseGame.class.getSimpleName();
	protected List<GLBubble> bubbles = new ArrayList<GLBubble>();
	protected Context context;
	/**
	 * Sized to match bubbleBlastRes, because the decode loop indexes both arrays with the same
	 * counter.
	 */
	protected BitmapData[] bubbleBlastImages = new BitmapData[8];
	protected BitmapData[] bubbleImages = new BitmapData[3];
	
	protected int[] bubbleBlastRes = { 
			R.drawable.bubble_break_1,
			R.drawable.bubble_break_2,
			R.drawable.bubble_break_3,
			R.drawable.bubble_break_4,
			R.drawable.bubble_break_5, 
			R.drawable.bubble_break_6,
			R.drawable.bubble_break_7, 
			R.drawable.bubble_break_8
			};
	protected int[] bubbleImageRes = {
			R.drawable.bubble_shadow,
			R.drawable.game_bubble,
			R.drawable.bubble_edge
			};
	protected GLSurfaceView glSurfaceView;
	protected GLBaseRenderer glRenderer;
	/**
	 * Set from the display size in the constructor, not from the size of the surface view.
	 */
	protected int surfaceWidth,surfaceHeight;
	public GLBubbleBaseGame(GLSurfaceView glSurfaceView,GLBaseRenderer renderer){
		this.glSurfaceView=glSurfaceView;
		glRenderer=renderer;
		context=MainApp_.getInstance().getBaseContext();
		WindowManager wp = (WindowManager) (context.getSystemService(Context.WINDOW_SERVICE));
		surfaceWidth=wp.getDefaultDisplay().getWidth();
		surfaceHeight=wp.getDefaultDisplay().getHeight();
		int i;
		for (i = 0; i < bubbleBlastRes.length; i++)
			bubbleBlastImages[i] = BitmapData.decodeFromResource(context
					.getResources(), bubbleBlastRes[i]);
		
		for (i = 0; i < bubbleImageRes.length; i++)
			bubbleImages[i] = BitmapData.decodeFromResource(context
					.getResources(), bubbleImageRes[i]);

		// Compares each of the 8 blast images with each of the 3 bubble images, 24 checks in all,
		// and only writes debug log lines.
		for(i=0;i<bubbleBlastImages.length;i++){
			for(int j=0;j<bubbleImages.length;j++){
				if(bubbleImages[j].hashCode()==bubbleBlastImages[i].hashCode()){
					Log.d(TAG,String.format("bubbleImages[%d].hashCode() == bubbleBlastImages[%d].hashCode() = %d", j,i,bubbleImages[j].hashCode()));
				}
			}
		}		
	}
	

}

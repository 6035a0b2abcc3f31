/*
 * Draws a horizontal progress meter from three drawable images: a background stretched to the
 * layout size, a colored bar cropped to the current fraction of max, and a sun image at the
 * top-left. The layout width and height are read from XML attributes at construction, and the bar
 * and sun are scaled by the same factors as the background. The bitmaps are recycled on detach and
 * rebuilt on attach. setProgress stores a value and requests a redraw, and onDraw clamps that
 * value to max.
 */
package me.torrenor.mobilecg.views.gamebubble;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import me.torrenor.mobilecg.R;

public class BlowProgressView extends View {
  private int progress;
  private int max = 150;
  private Bitmap backgroundBmp;
  private Bitmap progressBmp;
  private Bitmap sunBmp;
  private float scaleW;
  private float scaleH;
  private int layoutWidth;
  private int layoutHeight;

  public BlowProgressView(Context context) {
    super(context);
    init(context, null);
  }

  public BlowProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public BlowProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  @SuppressLint("Recycle")
  private void init(Context context, AttributeSet attrs) {
    if (attrs != null) {
      TypedArray ta =
          context.obtainStyledAttributes(attrs,
              new int[] {android.R.attr.layout_width, android.R.attr.layout_height});

      // Indexes 0 and 1 follow the order of the attribute array above. The pixel sizes are kept so
      // that onAttachedToWindow can rebuild the bitmaps later.
      layoutWidth = ta.getDimensionPixelSize(0, 0);
      layoutHeight = ta.getDimensionPixelSize(1, 0);
      loadBitmaps(layoutWidth, layoutHeight);
    }
  }

  private void loadBitmaps(int width, int height) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inDither = false;
    options.inSampleSize = 1;
    options.inJustDecodeBounds = false;
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    options.inPurgeable = true;
    backgroundBmp = BitmapFactory.decodeResource(getResources(),
        R.drawable.bubble_game_progress_bg, options);
    progressBmp = BitmapFactory.decodeResource(getResources(),
        R.drawable.bubble_game_progress_color, options);
    sunBmp = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_game_sun, options);

    // The factors map the background's own size onto the layout. For example, a 300 px wide
    // background in a 600 px layout gives scaleW 2.0, which also scales the bar and its drawing
    // offset.
    scaleW = width * 1.0f / backgroundBmp.getWidth();
    scaleH = height * 1.0f / backgroundBmp.getHeight();
    backgroundBmp = Bitmap.createScaledBitmap(backgroundBmp, width, height, true);
    progressBmp =
        Bitmap.createScaledBitmap(progressBmp,
            (int) (scaleW * progressBmp.getWidth()),
            (int) (scaleH * progressBmp.getHeight()), true);
    // The sun is scaled by the height factor alone on both sides, so it stays square.
    int whProp = (int) (scaleH * sunBmp.getHeight());
    sunBmp = Bitmap.createScaledBitmap(sunBmp, whProp, whProp, true);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The bitmaps are null after a detach. They are rebuilt only if a size was read from the
    // attributes.
    if (backgroundBmp == null && layoutWidth > 0 && layoutHeight > 0) {
      loadBitmaps(layoutWidth, layoutHeight);
    }
  }

  /*
   * 画画流程: 1 画背景图 2 计算进度比例 3 根据进度比例画进度 4 画阳光
   */
  @SuppressLint("DrawAllocation")
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    Paint paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);

    canvas.drawBitmap(backgroundBmp, 0, 0, paint);
    if (progress >= max) {
      progress = max;
    }
    // Integer math truncates. With progress 75, max 150 and a 400 px bar, tmp is 200 px.
    int tmp = progress * progressBmp.getWidth() / max;
    // Bitmap.createBitmap rejects a width of 0, so zero progress draws a 1 px sliver instead.
    if (tmp == 0) {
      tmp = 1;
    }
    canvas.drawBitmap(Bitmap.createBitmap(progressBmp, 0, 0, tmp, progressBmp.getHeight()),
        (int) (30 * scaleW), (int) (8 * scaleH), paint);
    canvas.drawBitmap(sunBmp, 0, 0, paint);
  }

  @Override
  protected void onDetachedFromWindow() {
    // The fields are set to null after recycle so that onAttachedToWindow reloads them.
    if (backgroundBmp != null) {
      backgroundBmp.recycle();
      backgroundBmp = null;
    }
    if (progressBmp != null) {
      progressBmp.recycle();
      progressBmp = null;
    }
    if (sunBmp != null) {
      sunBmp.recycle();
      sunBmp = null;
    }
    super.onDetachedFromWindow();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public void setProgress(int progress) {
    this.progress = progress;
    // postInvalidate lets the progress be updated from a thread other than the UI thread.
    this.postInvalidate();
  }

  public void setMax(int max) {
    // No redraw is requested here, so the new max shows on the next draw.
    this.max = max;
  }

  public int getMax() {
    return max;
  }
}

/*
 * Each instance is one visual layer attached to a slot of a skeletal armature. Its name, type and
 * origin transform come from JSON display data, and the origin is scaled by a project factor
 * derived from the border width. update() maps the origin through the parent bone's matrix into
 * global coordinates and pushes the position, angle and scale into the GL frame. createDisplay()
 * decodes the costume bitmap, sizes originRect around global and builds an image or a masked video
 * frame. setUserName() redraws the image with centred text.
 */
package me.torrenor.mobilecg.gameengine.bone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.gameengine.opengl.BitmapData;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseFrame;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseView;
import me.torrenor.mobilecg.gameengine.opengl.GLBitmapFrame;
import me.torrenor.mobilecg.gameengine.opengl.GLYUVVideoFrame;
import me.torrenor.mobilecg.model.CostumeTextAttr;

public class DBDisplay {

    private static final String TAG = DBDisplay.class.getSimpleName();
    private String name;
    private DBTransform origin = new DBTransform();
    private DBSlot slot;
    private GLBaseFrame glBaseFrame;
    private String type;
    private DBTransform global = new DBTransform();
    private List<GLBaseFrame> glBaseFrameList = new ArrayList<>();
    private DBMatrix matrix = new DBMatrix();
    private boolean inheritRotation = true;
    private boolean inheritScale = true;
    private Rect originRect = new Rect();
    private int originBitmapWidth = -1;
    private int originBitmapHeight = -1;
    private int displayIndex;
    private JsonTransformData originTransform;
    public static final String IMAGE = "image";
    public static final String VIDEO = "video";
    public @interface DisplayType {}

    public DBDisplay() {
    }

    /**
     * Needs a slot whose skin, armature and project are reachable, because parsing already
     * computes the project scale.
     */
    public DBDisplay(DBSlot slot, JsonDisplayData jsonDisplayData) {
        this.slot = slot;
        parseDisplay(jsonDisplayData);
    }

    private void parseDisplay(JsonDisplayData jsonDisplayData) {
        this.name = jsonDisplayData.getName();
        this.originTransform = jsonDisplayData.getTransform();
        loadOriginTransform();
        this.type = jsonDisplayData.getType();
    }

    private void loadOriginTransform() {
        origin = DBTransform.getInstanceNormalTransform(
                originTransform,
                DBProject.getScale(slot.getSkin().getArmature().getProject().getBorderRect().width()));
    }
    // 重新加载源数据计算
    public void reloadOriginTransform() {
        // Rebuilds origin from the stored JSON transform, so a changed project border width gives
        // a new scale; global is not updated until update() runs.
        loadOriginTransform();

    }

    public void update() {
        // Global is computed first so the frame receives this call's position rather than the
        // previous one.
        calculateGlobal();
        updateDisplayTransform();
    }

    public void updateDisplayTransform() {
        if (glBaseFrame != null) {
            // Coordinates are truncated toward zero, so 12.9 becomes 12.
            glBaseFrame.setBasePoint((int) global.x, (int) global.y);
            for (GLBaseView glBaseView : glBaseFrame.getView()) {
                glBaseView.getGlBaseBoard().setAngle(origin.getAngle());
            }

            // The frame's view angle is the parent bone's global angle negated and truncated to an
            // int, while each board above receives the display's own origin angle.
            glBaseFrame.setViewsAngle((int) -slot.getParent().getGlobal().getAngle());
            glBaseFrame.setViewsScale(slot.getParent().getGlobal().scaleX,
                    slot.getParent().getGlobal().scaleY);
        }

    }

    /**
     *  创建显示层
     * @throws Exception
     */
    public void createDisplay() throws Exception {
        // Only the two declared type strings build a frame; any other type leaves glBaseFrame
        // unchanged.
        switch (type){
            case IMAGE:
                createImageDisplay();
                break;
            case VIDEO:
                createVideoDisplay();
                break;
        }
        if (glBaseFrame != null) {
            // Index -1 marks the display as hidden; every other value, including the default 0,
            // makes it active.
            glBaseFrame.setActive(displayIndex == -1 ? false : true);
        }

    }

    private void createVideoDisplay() throws Exception {
        BitmapData maskData = getBitmapData();
        // Without a mask bitmap no video frame is created and glBaseFrame stays as it was.
        if (maskData == null) {
            return;
        }

        GLSurfaceView glSurfaceView = slot.getSkin().getArmature().getProject().getRenderer().getGlSurfaceView();
        int viewWidth = glSurfaceView.getWidth();
        int viewHeight = glSurfaceView.getHeight();
        calculateOriginRect();
        // The frame gets its own copy of the rectangle and a final 0 argument.
        glBaseFrame = new GLYUVVideoFrame(slot.getSkin().getArmature().getProject().getRenderer(), viewWidth, viewHeight, new Rect(originRect), 0);

        ((GLYUVVideoFrame)glBaseFrame).setMaskBitmap(maskData);
    }

    private void createImageDisplay() throws Exception {


        BitmapData bitmapData = getBitmapData();

        if (bitmapData == null) {
            return;
        }
        GLSurfaceView glSurfaceView = slot.getSkin().getArmature().getProject().getRenderer().getGlSurfaceView();
        int viewWidth = glSurfaceView.getWidth();
        int viewHeight = glSurfaceView.getHeight();
        calculateOriginRect();
        glBaseFrame = new GLBitmapFrame(slot.getSkin().getArmature().getProject().getRenderer(), bitmapData, viewWidth, viewHeight, new Rect(originRect));
        // Checks only the first view's texture and turns a failed upload into an exception that
        // createDisplay passes on.
        if(glBaseFrame.getView()[0].textureLoaded() == false){
            throw new Exception("Load Texture fail");
        }

    }

    /**
     * 计算global
     */
    private void calculateGlobal() {
        DBMatrix slotMatrix = slot.getParent().getMatrix();
        float x = origin.x;
        float y = origin.y;
        // Affine mapping of the origin point, for example an identity matrix with tx 10 and ty 20
        // moves origin (5, 5) to (15, 25); the angle is not copied here.
        global.x = slotMatrix.a * x + slotMatrix.c * y + slotMatrix.tx;
        global.y =  slotMatrix.d * y + slotMatrix.b * x + slotMatrix.ty;
        global.scaleX = origin.scaleX;
        global.scaleY = origin.scaleY;
    }

    /**
     *  计算originRect
     */
    public void calculateOriginRect(int width, int height) {
        // The rectangle is centred on the current global position, so calculateGlobal should have
        // run first for it to sit at the slot. For example, 200 by 100 pixels with scale 0.5, unit
        // origin scale and global (300, 400) gives half sizes 50 and 25 and the rect (250, 375,
        // 350, 425).
        float scale = DBProject.getScale(slot.getSkin().getArmature().getProject().getBorderRect().width());
        originRect = new Rect(
                (int) (global.x - (width * scale * origin.scaleX / 2)),
                (int) (global.y - (height * scale * origin.scaleY / 2)),
                (int) (global.x + (width * scale * origin.scaleX / 2)),
                (int) (global.y + (height * scale * origin.scaleY / 2)));
    }

    /**
     *  计算OriginRect
     * @throws Exception
     */
    public void calculateOriginRect() throws Exception {
        // -1 is the "not yet measured" marker: the bitmap is decoded once and its size is cached
        // for later calls, so a changed texture keeps the old size until these fields are reset.
        if (originBitmapWidth == -1 || originBitmapHeight == -1) {
            BitmapData bitmapData = getBitmapData();

            Bitmap bitmap = bitmapData.getBitmap();
            if (bitmap == null) {
                // The message carries the bitmap name to show which file failed to decode.
                throw new Exception("bitmap is null. bitmap path :" + bitmapData.getName());
            }
            originBitmapWidth = bitmap.getWidth();
            originBitmapHeight = bitmap.getHeight();
            calculateOriginRect(originBitmapWidth, originBitmapHeight);
        } else {

            calculateOriginRect(originBitmapWidth, originBitmapHeight);
        }

    }

    public BitmapData getBitmapData() {
        String bitmapPath;
        // Video displays read the costume's shared mask, while images look up a texture by this
        // display's name and the project's texture-2 flag. The file is decoded again on every
        // call.
        if (type.equals(VIDEO)) {
            bitmapPath = slot.getSkin().getArmature().getProject().getCostume().getMaskBitmap();
        } else {
            bitmapPath = slot.getSkin().getArmature().getProject().getCostume().getTexture(this.name, slot.getSkin().getArmature().getProject().isUseTexture2());
        }
        return BitmapData.decodeFromFile(bitmapPath);
    }

    /**
     *  按显示索引重置激活状态
     */
    public void resetDisplayIndex() {
        if (glBaseFrame != null) {
            // Called after displayIndex changes, with the same -1 rule as createDisplay.
            glBaseFrame.setActive(this.displayIndex == -1 ? false : true);
        }

    }

    /**
     * 重置原始宽高
     */
    public void resetViewsRect() throws Exception {
        // Recomputes the rect from the cached bitmap size and the current global and scale, then
        // hands the new bounds to the frame.
        calculateOriginRect();
        if (glBaseFrame != null) {
            glBaseFrame.setBorderRect(originRect);
        }
    }

    /**
     *  设置用户昵称
     */
    public void setUserName(CostumeTextAttr textAttr, String fontStr) {
        // Only image frames accept text; video frames and displays without a frame are left
        // untouched.
        if (glBaseFrame != null && glBaseFrame instanceof GLBitmapFrame) {
            BitmapData[] bitmaps = getNameBitmap(textAttr, fontStr);
            if (bitmaps != null) {
                ((GLBitmapFrame) glBaseFrame).setBitmap(bitmaps);
                ((GLBitmapFrame) glBaseFrame).resetBitmaps();
            }
        }
    }

    private BitmapData[] getNameBitmap(CostumeTextAttr textAttr, String fontStr) {

        // Text is drawn over a freshly decoded copy of the base texture, so repeated calls do not
        // stack names on top of each other.
        BitmapData bitmapData = getBitmapData();
        Bitmap bitmap = bitmapData.getBitmap();
        Bitmap fontBitmap =  initFontBitmap(bitmap,fontStr, textAttr);
        // The new bitmap's hash code serves as the data name, so each rendered name gets its own
        // key.
        return new BitmapData[]{new BitmapData(String.valueOf(fontBitmap.hashCode()), fontBitmap)};
    }
    public Bitmap initFontBitmap(Bitmap originBitmap, String fontStr, CostumeTextAttr textAttr){
        // Draws onto a new ARGB_8888 canvas the size of the source, leaving the original bitmap
        // unchanged.
        Bitmap bitmap = Bitmap.createBitmap(originBitmap.getWidth(),  originBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(originBitmap, 0, 0, paint);
        boolean bold = true;
        String font = "宋体";
        Typeface typeface = null;

        // The text is always bold in a fixed family; only the colour and size come from textAttr.
        typeface = Typeface.create(font, bold?Typeface.BOLD:Typeface.NORMAL);

        paint.setAntiAlias(true);
        paint.setColor(textAttr.getColor());
        paint.setTypeface(typeface);
        float textSize = textAttr.getTextSize();
        paint.setTextSize(textSize);
        Rect textSizeRect = new Rect();
        paint.getTextBounds(fontStr, 0, fontStr.length(), textSizeRect);
        // x centres the text bounds horizontally and y is the baseline, set half the text height
        // below the middle. For a 200 by 100 bitmap and 80 by 30 text, x = 60 and the baseline is
        // at 65, using integer division.
        canvas.drawText(fontStr, (originBitmap.getWidth() - textSizeRect.width()) / 2, (originBitmap.getHeight() + textSizeRect.height())/ 2, paint);
        return bitmap;
    }


    public GLBaseView[] getViews() {
        // An empty array rather than null lets callers loop without a frame check.
        return glBaseFrame == null ? new GLBaseView[0] : glBaseFrame.getView();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DBTransform getOrigin() {
        return origin;
    }

    public void setOrigin(DBTransform origin) {
        this.origin = origin;
    }

    public DBSlot getSlot() {
        return slot;
    }

    public void setSlot(DBSlot slot) {
        this.slot = slot;
    }

    public GLBaseFrame getGlBaseFrame() {
        return glBaseFrame;
    }

    public void setGlBaseFrame(GLBaseFrame glBaseFrame) {
        this.glBaseFrame = glBaseFrame;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public DBTransform getGlobal() {
        return global;
    }

    public void setGlobal(DBTransform global) {
        this.global = global;
    }

    public DBMatrix getMatrix() {
        return matrix;
    }

    public void setMatrix(DBMatrix matrix) {
        this.matrix = matrix;
    }

    public List<GLBaseFrame> getGlBaseFrameList() {
        return glBaseFrameList;
    }

    public void setGlBaseFrameList(List<GLBaseFrame> glBaseFrameList) {
        this.glBaseFrameList = glBaseFrameList;
    }

    public Rect getOriginRect() {
        return originRect;
    }

    public void setOriginRect(Rect originRect) {
        this.originRect = originRect;
    }

    public int getOriginBitmapWidth() {
        return originBitmapWidth;
    }

    public void setOriginBitmapWidth(int originBitmapWidth) {
        this.originBitmapWidth = originBitmapWidth;
    }

    public int getOriginBitmapHeight() {
        return originBitmapHeight;
    }

    public void setOriginBitmapHeight(int originBitmapHeight) {
        this.originBitmapHeight = originBitmapHeight;
    }

    public int getDisplayIndex() {
        return displayIndex;
    }

    public void setDisplayIndex(int displayIndex) {
        this.displayIndex = displayIndex;
    }
}

/*
 * Drives rendering for a GLSurfaceView. It sets up a GLES 2 context, registers itself as the
 * renderer and only draws when a render is requested; while autoRenderer is true, each frame
 * requests the next one, so drawing runs continuously. Each frame cleans up textures every ten
 * seconds, clears the screen to the background colour and enables alpha blending. It then steps
 * the animators, lets the listener draw and draws the visible child views in list order, and takes
 * a pixel snapshot if one was asked for. stop() only sets a flag, and teardown then happens inside
 * the next onDrawFrame on the GL thread. Each collection is guarded by synchronizing on itself,
 * and destroyLock keeps stop() from running in the middle of a frame.
 */
package me.torrenor.mobilecg.gameengine.opengl;

import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.support.annotation.NonNull;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import me.torrenor.mobilecg.gameengine.bone.DBProject;
import me.torrenor.mobilecg.gameengine.bone.IDBAnimation;
import me.torrenor.mobilecg.util.FuncList;
import me.torrenor.mobilecg.util.Utils;

public class GLBaseRenderer implements GLSurfaceView.Renderer {

    /**
     * Rebuilt on every surface change. Until onSurfaceChanged first runs, mMVPMatrix holds all
     * zeros, and so does anything copied from it.
     */
    private final float[] mProjectionMatrix = new float[16];
    private final float[] mViewMatrix = new float[16];
    private final float[] mMVPMatrix = new float[16];
    private final String TAG = GLBaseRenderer.class.getSimpleName();

    private int destroyStep = 0;
    /**
     * Draw order: index 0 is painted first and ends up beneath the views after it.
     */
    private List<GLBaseView> children = new ArrayList<>();
    private List<GLAnimator> animators = new ArrayList<>();
    /**
     * Keyed by DBProject.hashCode(), so each project has at most one entry. Map entries are
     * stepped every frame until removed, while list entries are dropped once they report ended.
     */
    private Map<Integer, IDBAnimation> idbAnimationMap = new HashMap<>();
    private List<IDBAnimation> idbAnimationList = new ArrayList<>();

    private boolean destroyed = false;
    /**
     * When true, onDrawFrame requests the next frame itself; when false, a frame is drawn only
     * when someone calls requestRender.
     */
    private boolean autoRenderer = true;
    private int width;
    private int height;

    private boolean needSnap = false;
    private Rect snapRect = null;

    private Buffer snapBuffer;
    private GLSurfaceView glSurfaceView;
    private Object destroyLock = new Object();

    private StateListener listener;

    /**
     * Clear colour components in the 0..1 range, filled in by setBackground.
     */
    float red;
    float green;
    float blue;
    float alpha;

    private SnapListener snapListener;


    public interface SnapListener {
        void onSnapTake(Buffer buffer);
    }

    public GLBaseRenderer(GLSurfaceView surfaceView, StateListener listener, boolean autoRenderer) {
        this.glSurfaceView = surfaceView;
        this.autoRenderer = autoRenderer;
        // The client version has to be set before setRenderer. RENDERMODE_WHEN_DIRTY makes
        // requestRender the only source of frames.
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(this);
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        this.listener = listener;
    }

    /**
     * Receives the same surface and frame callbacks this renderer forwards, plus onDestroyed once
     * teardown has finished.
     */
    public interface StateListener extends GLSurfaceView.Renderer {
        void onDestroyed();
    }

    public void stop() {
        Utils.debug("BaseRenderer stop");
        // Holding destroyLock means any frame already in progress finishes first. The single
        // requested render then runs destroy() on the GL thread.
        synchronized (destroyLock) {
            setAutoRenderer(false);
            destroyed = true;
            getGlSurfaceView().requestRender();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        listener.onSurfaceCreated(gl, config);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Utils.debug("GameEngine surfaceChanged");
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
        // For example, 1080x1920 gives ratio 0.5625, so the near plane spans x -0.5625..0.5625 and
        // y -1..1.
        float ratio = (float) width / height;
        float r = 1.0f;
        float l = -1.0f;
        float t = 1.0f;
        float b = -1.0f;
        // Near plane at 3, far plane at 7. The camera sits at z = -(3 + e) looking at the origin,
        // so the z = 0 plane lies just past the near plane, where the frustum is almost exactly
        // ratio by 1. The small e keeps that plane from being clipped.
        float n = 3.0f;
        float ff = 7f;
        float e = 0.00001f;
        Matrix.frustumM(mProjectionMatrix, 0, l * ratio, r * ratio, b, t, n, ff);
        Matrix.setLookAtM(mViewMatrix, 0, 0.0f, 0.0f, -n - e, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0);
        listener.onSurfaceChanged(gl, width, height);
    }

    /**
     * Duplicates, judged by equals, are ignored. A new view goes to the end of the list, so it
     * draws on top.
     */
    public void addView(GLBaseView view) {
        synchronized (children) {
            if (!children.contains(view)) {
                children.add(view);
            }
        }
    }

    public void addViews(GLBaseView[] views) {
        synchronized (children) {
            for (GLBaseView view : views) {
                if (!children.contains(view)) {
                    children.add(view);
                }
            }
        }
    }

    public void addViews(List<GLBaseView> views) {
        synchronized (children) {
            for (GLBaseView view : views) {
                if (!children.contains(view)) {
                    children.add(view);
                }
            }
        }
    }

    public void removeView(GLBaseView view) {
        synchronized (children) {
            children.remove(view);
        }
        // The view's destroy runs on the GL thread through queueEvent, not on the caller's thread.
        getGlSurfaceView().queueEvent(view::destroy);
    }


    /**
     * 把某个图层调到最上面
     */
    public void bringViewToTop(GLBaseView view) {
        synchronized (children) {
            // Removing and appending moves the view to the last draw slot, above all others. Views
            // not in the list are ignored.
            if (children.contains(view)) {
                children.remove(view);
                children.add(view);
            }
        }
    }

    /**
     * 把某个图层调到最下面
     */
    public void bringViewTobottom(GLBaseView view) {
        synchronized (children) {
            if (children.contains(view)) {
                if (children.size() > 0) {
                    // Nothing happens if the view is already first.
                    if (children.get(0) != view) {
                        Log.d(TAG, "bringViewTobottom ");
                        children.remove(view);
                        children.add(0, view);
                    }
                }
            }
        }
    }

    static long lastSta = System.currentTimeMillis();
    /**
     * Time of the last destroyTextures call, checked against a 10 000 ms interval each frame.
     */
    long lastGC = System.currentTimeMillis();

    int count = 0;

    @Override
    public void onDrawFrame(GL10 gl) {

        synchronized (destroyLock) {

            // 每隔一段时间就要清理textures的引用
            if (System.currentTimeMillis() - lastGC > 10000) {
                GLBaseView.destroyTextures();
                lastGC = System.currentTimeMillis();
            }


            // destroyed is checked twice on purpose. If stop() has run, this frame draws nothing,
            // and the check below tears everything down in the same pass.
            if (!destroyed) {
                // 在绘制之前先清空屏幕
                GLES20.glClearColor(red, green, blue, alpha);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                //启用颜色融合模式
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

                // Animators are stepped before the listener and the views draw, so this frame
                // shows the updated values.
                runAnimators();
                listener.onDrawFrame(gl);
                // 绘制BaseView
                synchronized (children) {
                    for (int i = 0; i < children.size(); i++) {
                        GLBaseView view = children.get(i);
                        if (view != null && view.isVisible()) {
                            view.draw();
                        }
                    }
                }
                // The snapshot runs after every view has drawn, so it reads the composed frame.
                checkSnap();
                GLES20.glDisable(GLES20.GL_BLEND);
                GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            }

            if (destroyed) {
                destroy();
            } else {
                if (autoRenderer) {
                    // Requesting a render from inside a frame queues the next one, and this keeps
                    // the loop going.
                    getGlSurfaceView().requestRender();
                }
            }
        }
    }

    /**
     * Runs every frame while needSnap is true and a listener is set, so a caller wanting a single
     * capture has to clear needSnap itself.
     */
    private void checkSnap() {
        if (needSnap && snapListener != null) {

            long start = System.currentTimeMillis();

            if (snapBuffer == null || snapBuffer.capacity() < snapRect.width() * snapRect.height()) {
                // The buffer is sized on the first snapshot, at one short per pixel to match
                // the 16-bit 4_4_4_4 format. A 100x50 rect gives 5000 shorts. A later, larger
                // snapRect gets a new buffer. snapRect must be set before needSnap and a listener
                // are set.
                snapBuffer = ShortBuffer.allocate(snapRect.width() * snapRect.height());
            }

            snapBuffer.position(0);

            // GL reads from a bottom-left origin while Rect is top-left. With height 1920, top 100
            // and rect height 50, the read starts at y = 1770.
            GLES20.glReadPixels(snapRect.left, height - snapRect.height() - snapRect.top, snapRect.width(), snapRect.height(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_SHORT_4_4_4_4, snapBuffer);

            // The listener gets the same buffer on every snapshot until a larger rect replaces
            // it, and the next read overwrites it.
            snapListener.onSnapTake(snapBuffer);

            Utils.debugFormat("SnapUser %d", System.currentTimeMillis() - start);
        }
    }


    public void setNeedSnap(boolean needSnap) {
        this.needSnap = needSnap;
    }

    public void setSnapRect(Rect snapRect) {
        this.snapRect = snapRect;
    }

    public void setSnapListener(SnapListener snapListener) {
        this.snapListener = snapListener;
    }


    /**
     * Reached only from onDrawFrame, so child views are destroyed on the GL thread. The DB
     * animation map and list are left as they are here.
     */
    private void destroy() {
        Utils.debug("BaseRenderer destroy");

        synchronized (children) {
            for (GLBaseView child : children) {
                child.destroy();
            }

            children.clear();
            animators.clear();
        }
        destroyed = true;
        listener.onDestroyed();
    }

    /**
     * Applies only to the views present now; views added later keep their own alpha.
     */
    public void setAlpha(float v) {
        synchronized (children) {
            for (GLBaseView baseView : children) {
                baseView.setAlpha(v);
            }
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }


    public void setAutoRenderer(boolean autoRenderer) {
        this.autoRenderer = autoRenderer;
    }

    public float[] getMMVPMatrix(@NonNull float[] matrix) {
        return MyGLUtils.copyFloats(matrix, mMVPMatrix);
    }

    /**
     * Each view goes through removeView, so each one has its own destroy queued on the GL thread.
     * A null array does nothing.
     */
    public void removeViews(GLBaseView[] views) {
        if (views != null) {
            for (GLBaseView view : views) {
                removeView(view);
            }
        }
    }

    public void removeViews(List<GLBaseView> views) {
        for (GLBaseView view : views) {
            removeView(view);
        }
    }

    public void addAnimator(GLAnimator animator) {
        synchronized (animators) {
            animators.add(animator);
        }
    }

    public void removeAnimator(GLAnimator animator) {
        synchronized (animators) {
            animators.remove(animator);
        }
    }

    private void runAnimators() {

        synchronized (animators) {

            Iterator<GLAnimator> iterator = animators.iterator();
            // The iterator's remove allows a finished animator to be dropped during the loop,
            // right after its onEnd callback.
            while (iterator.hasNext()) {
                GLAnimator animator = iterator.next();

                if (animator.isOver()) {
                    animator.onEnd();
                    iterator.remove();
                } else {
                    animator.updateAnimator();
                }
            }
        }

        synchronized (idbAnimationList) {

            Iterator<IDBAnimation> iterator1 = idbAnimationList.iterator();
            while (iterator1.hasNext()) {
                IDBAnimation animator = iterator1.next();

                // Ended list entries are removed without any callback.
                if (animator.isEnded()) {
                    iterator1.remove();
                } else {
                    animator.doAnimation();
                }
            }
        }

        synchronized (idbAnimationMap) {
            // Every map entry is stepped, whatever its state; pausing and resuming are left to the
            // animation itself.
            for (Map.Entry<Integer, IDBAnimation> entry : idbAnimationMap.entrySet()) {
                entry.getValue().doAnimation();
            }
        }
    }


    /**
     * With destroyGlView, each view's destroy is queued on the GL thread; otherwise views are only
     * dropped from the list. All animation collections are emptied too.
     */
    public void clear(boolean destroyGlView) {

        synchronized (children) {
            if (destroyGlView) {
                FuncList.from(children).iterate(o -> {
                    GLBaseView view = o;
                    getGlSurfaceView().queueEvent(view::destroy);
                });
            }
            children.clear();
        }

        synchronized (animators) {
            animators.clear();
        }

        synchronized (idbAnimationMap) {
            idbAnimationMap.clear();
        }

        synchronized (idbAnimationList) {
            idbAnimationList.clear();
        }
    }

    public void addDBAnimation(DBProject project, IDBAnimation animation) {

        // If the same animation is already stored for this project, nothing changes; a different
        // one replaces it. For example, adding A and then B for project P leaves only B being
        // stepped.
        if (animation == null || !animation.equals(idbAnimationMap.get(project.hashCode()))) {
            synchronized (idbAnimationMap) {

                idbAnimationMap.put(project.hashCode(), animation);
            }
        }

    }

    public void pauseDBAnimation(DBProject project) {
        // Does nothing when the project has no animation in the map.
        if (idbAnimationMap.get(project.hashCode()) != null) {

            idbAnimationMap.get(project.hashCode()).pause();
        }
    }

    public void resumeDBAnimation(DBProject project) {
        if (idbAnimationMap.get(project.hashCode()) != null) {
            idbAnimationMap.get(project.hashCode()).resume();
        }
    }

    public void removeIDBAnimation(IDBAnimation animation) {
        synchronized (idbAnimationList) {
            idbAnimationList.remove(animation);
        }
    }

    /**
     * Returns the animation that was removed, or null if the project had none.
     */
    public IDBAnimation deleteDBAnimation(DBProject project) {
        synchronized (idbAnimationMap) {
            return idbAnimationMap.remove(project.hashCode());
        }
    }

    public void clearDBAnimation() {

        synchronized (idbAnimationMap) {
            idbAnimationMap.clear();
        }

    }

    /**
     * Hands out the collection itself. This class synchronizes on it, so outside changes should do
     * the same.
     */
    public Map<Integer, IDBAnimation> getIdbAnimationMap() {
        return idbAnimationMap;
    }

    public void setIdbAnimationMap(Map<Integer, IDBAnimation> idbAnimationMap) {
        this.idbAnimationMap = idbAnimationMap;
    }

    public void addIdbAnimationToList(IDBAnimation animation) {
        synchronized (idbAnimationList) {
            idbAnimationList.add(animation);
        }
    }

    public List<IDBAnimation> getIdbAnimationList() {
        return idbAnimationList;
    }

    public void setIdbAnimationList(List<IDBAnimation> idbAnimationList) {
        this.idbAnimationList = idbAnimationList;
    }

    public GLSurfaceView getGlSurfaceView() {
        return glSurfaceView;
    }

    public void setGlSurfaceView(GLSurfaceView glSurfaceView) {
        this.glSurfaceView = glSurfaceView;
    }

    public StateListener getListener() {
        return listener;
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    public void setBackground(int color){
        // Splits an ARGB int. For 0x80FF0000 the result is red 1.0, green 0, blue 0 and alpha
        // 128/255, about 0.502. The & 0xff mask keeps the sign-extending shift from leaking into
        // alpha.
        blue = (color & 0xff) * 1.0f / 255.0f;
        green = ((color >> 8) & 0xff) * 1.0f / 255.0f;
        red = ((color >> 16) & 0xff) * 1.0f / 255.0f;
        alpha = ((color >> 24) & 0xff) * 1.0f / 255.0f;
    }
}

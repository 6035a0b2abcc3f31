package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import me.torrenor.mobilecg.activity.view.interfaces.IOpenGLView;
import me.torrenor.mobilecg.activity.view.interfaces.IPreviewActivity;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;

/**
 * A view that shows an IOpenGLView (its "manager") on the GL surface. On a screen that is an
 * IPreviewActivity the surface and renderer belong to the screen and are shared by all such
 * views: showSurfaceView moves the surface into this view's container and hands it to the
 * manager; the view shown before stops drawing. Elsewhere the view keeps a surface of its own.
 * Only one IOpenGLView draws at a time; it is remembered as the current OpenGL view. A container
 * may also hand the surface to another IOpenGLView than its manager (showOpenGLPreview).
 */
@EViewGroup
public abstract class BasePreviewContainerView<T extends IOpenGLView> extends BaseRelativeLayout {

    /**
     * The manager that has the surface now, whichever container showed it.
     */
    private static IOpenGLView currentOpenGLView;

    @Bean(EventSender.class)
    IEventSender eventSender;

    private T openGLViewManager;
    /**
     * What this container last gave the surface to, and where; usually the manager.
     */
    private IOpenGLView shownOpenGLView;
    private ViewGroup shownContainer;
    private GLSurfaceView ownSurfaceView;
    private GLBaseRenderer ownRenderer;

    public BasePreviewContainerView(Context context) {
        super(context);
    }

    public BasePreviewContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePreviewContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the manager; called once, on first use.
     */
    protected abstract T createOpenGlViewManager();

    public T getOpenGLViewManager() {
        if (openGLViewManager == null) {
            openGLViewManager = createOpenGlViewManager();
        }
        return openGLViewManager;
    }

    /**
     * The view group the surface is added to; this view unless a subclass names a child.
     */
    protected ViewGroup getSurfaceViewContainer() {
        return this;
    }

    public static void setCurrentOpenGLViewNull() {
        currentOpenGLView = null;
    }

    private IPreviewActivity getPreviewActivity() {
        return getContext() instanceof IPreviewActivity ? (IPreviewActivity) getContext() : null;
    }

    /**
     * A renderer needs a listener from the start; each manager sets its own in showPreview.
     */
    static GLBaseRenderer createRenderer(GLSurfaceView surfaceView, boolean autoRenderer) {
        return new GLBaseRenderer(surfaceView, new GLBaseRenderer.StateListener() {
            @Override
            public void onDestroyed() {
            }

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }
        }, autoRenderer);
    }

    /**
     * Gives the surface to this view's manager. Calling it while the manager already has the
     * surface does nothing, so a manager may call it again from its own showPreview.
     */
    public void showSurfaceView() {
        showOpenGLPreview(getOpenGLViewManager(), getSurfaceViewContainer());
    }

    /**
     * Gives the surface to openGLView, in container. The view drawing before stops.
     */
    protected void showOpenGLPreview(IOpenGLView openGLView, ViewGroup container) {
        if (openGLView == null || currentOpenGLView == openGLView) {
            return;
        }
        IPreviewActivity previewActivity = getPreviewActivity();
        GLSurfaceView surfaceView;
        GLBaseRenderer renderer;
        if (previewActivity != null) {
            surfaceView = previewActivity.getGlSurfaceView();
            renderer = previewActivity.getGlBaseRenderer();
            if (surfaceView == null || renderer == null) {
                surfaceView = new GLSurfaceView(getContext());
                renderer = createRenderer(surfaceView, false);
                previewActivity.setGlSurfaceView(surfaceView);
                previewActivity.setGlBaseRenderer(renderer);
            }
        } else {
            if (ownSurfaceView == null) {
                ownSurfaceView = new GLSurfaceView(getContext());
                ownRenderer = createRenderer(ownSurfaceView, false);
            }
            surfaceView = ownSurfaceView;
            renderer = ownRenderer;
        }

        // The view drawing before gives the surface up first.
        if (currentOpenGLView != null) {
            currentOpenGLView.end();
        }
        ViewGroup parent = (ViewGroup) surfaceView.getParent();
        if (parent != null) {
            parent.removeView(surfaceView);
        }
        currentOpenGLView = openGLView;
        shownOpenGLView = openGLView;
        shownContainer = container;
        if (previewActivity != null) {
            previewActivity.setCurrentOpenGLView(openGLView);
            previewActivity.setOpenglRunning(true);
        }
        // The manager adds the surface to the container itself.
        openGLView.showPreview(container, renderer, surfaceView);
    }

    /**
     * Takes the surface away from this view's manager if it has it.
     */
    public void hideSurfaceView() {
        IOpenGLView shown = shownOpenGLView;
        if (shown == null || currentOpenGLView != shown) {
            return;
        }
        shown.end();
        currentOpenGLView = null;
        shownOpenGLView = null;
        IPreviewActivity previewActivity = getPreviewActivity();
        GLSurfaceView surfaceView = previewActivity != null ? previewActivity.getGlSurfaceView() : ownSurfaceView;
        if (surfaceView != null && shownContainer != null && surfaceView.getParent() == shownContainer) {
            shownContainer.removeView(surfaceView);
        }
        if (previewActivity != null) {
            previewActivity.setCurrentOpenGLView(null);
            previewActivity.setOpenglRunning(false);
        }
    }

    /**
     * A view that is its own manager (FacePreview) handles these itself.
     */
    @Override
    public void onResume() {
        IOpenGLView shown = shownOpenGLView;
        if (shown != null && shown != this && currentOpenGLView == shown) {
            shown.onResume();
        }
    }

    @Override
    public void onPause() {
        IOpenGLView shown = shownOpenGLView;
        if (shown != null && shown != this && currentOpenGLView == shown) {
            shown.onPause();
        }
    }

    @Override
    public void onDestroy() {
        hideSurfaceView();
        super.onDestroy();
    }
}

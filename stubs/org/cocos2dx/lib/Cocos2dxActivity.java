// Stand-in for the Cocos2d-x engine's Cocos2dxActivity, the host activity of a game. It builds
// the game view (a frame holding the surface from onCreateView), starts the engine stand-in
// (Cocos2dxEngine) in it, then hands over to init(); the subclass decides where the game view goes.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {

    private FrameLayout mFrameLayout;
    private Cocos2dxGLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        mGLSurfaceView = onCreateView();
        mFrameLayout.addView(mGLSurfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Cocos2dxEngine.attach(this);
        init();
    }

    @Override
    protected void onDestroy() {
        Cocos2dxEngine.detach(this);
        super.onDestroy();
    }

    /**
     * Runs at the end of onCreate, once the game view exists.
     */
    public abstract void init();

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    /**
     * The game view: a frame holding the game surface, not yet attached anywhere.
     */
    public View getContentView() {
        return mFrameLayout;
    }

    public Cocos2dxGLSurfaceView getmGLSurfaceView() {
        return mGLSurfaceView;
    }

    /**
     * Called on the main thread when the game has ended (the engine has shut down); the host
     * activity closes.
     */
    public void onTerminate() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        Cocos2dxHelper.onResume();
        mGLSurfaceView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Cocos2dxHelper.onPause();
        mGLSurfaceView.onPause();
    }
}

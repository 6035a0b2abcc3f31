/*
 * Wraps one skeletal character built from parsed bone data: the constructor copies the header
 * fields and builds an armature from the first armature entry, and nearly every other call
 * delegates to that armature for views, bones, skin and animations. Animation requests arrive as
 * names or as action codes that map to names; playAnimation(String) parses an animation on its
 * first request and attaches shared listeners that fade the video frame in or out and, when any
 * parsed animation ends, start breath again (or the phone animation for in-call projects outside a
 * video call). setShowVideo keeps the showVideo flag, the video frame and the mask frame in step,
 * with the two frames always set to opposite activity. Once bye has been requested the project is
 * locked and playAnimation(String) returns null from then on.
 */
package me.torrenor.mobilecg.gameengine.bone;

import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseView;
import me.torrenor.mobilecg.gameengine.opengl.GLBitmapFrame;
import me.torrenor.mobilecg.gameengine.opengl.GLYUVVideoFrame;
import me.torrenor.mobilecg.handler.CostumHandler;
import me.torrenor.mobilecg.model.Costume;
import me.torrenor.mobilecg.util.FuncList;
import me.torrenor.mobilecg.util.Utils;

public class DBProject implements IDBProject {

  public static final String ANIM_BREATH = "breath";
  public static final String ANIM_TOUCH1 = "touch1";
  public static final String ANIM_TOUCH2 = "touch2";
  public static final String ANIM_TOUCH3 = "touch3";
  public static final String ANIM_BYE = "bye";
  public static final String ANIM_PHONE_UP = "phone_up";
  public static final String ANIM_PHONE_DOWN = "phone_down";
  public static final String ANIM_VIDEO_OPEN = "video_open";
  public static final String ANIM_VIDEO_CLOSE = "video_close";
  public static final String ANIM_PHONE = "phone"; //有手机停留在耳边动画
  public static final String BONE_ROOT = "root";
  private static final String TAG = DBProject.class.getSimpleName();
  /**
   * Width the bone data is laid out for; getScale divides by it.
   */
  public static final int STANDARD_WIDTH = 750;

  private DBArmature armature;
  private int frameRate;
  private int isGlobal;
  private String name;
  private String version;
  private Point basePoint = new Point();
  /**
   * Last requested video visibility; playAnimation and resetRect re-apply it so frames reset by
   * them match it again.
   */
  private boolean showVideo = true;
  private Rect borderRect = new Rect();
  private boolean useTexture2 = false;
  /**
   * Set when bye is requested and never cleared in this class.
   */
  private boolean locked = false;
  private boolean active;

  /**
   * Which side of a call this project draws: the two in-call types select the call-state checks in
   * setBreathShowVideo, and MAIN always returns to breath after an animation ends.
   */
  public static final int IN_CALL_MINE = 1;
  public static final int IN_CALL_PEER = 2;
  public static final int MAIN = 3;

  @IntDef({IN_CALL_MINE, IN_CALL_PEER, MAIN})
  public @interface ProjectType {
  }

  @ProjectType
  private int projectType = MAIN;
  private Costume costume;
  private GLBaseRenderer renderer;


  public enum LoadStatus {
    NotStart,
    Loading,
    Fail,
    Finished
  }


  /**
   * Fields are assigned before parseDragonBonesData, so they are already set when DBArmature's
   * constructor receives this project; any parse exception propagates to the caller.
   */
  public DBProject(
      Costume costume,
      Rect rect,
      Point basePoint,
      JsonDragonBonesData jsonDragonBonesData,
      boolean useTexture2,
      GLBaseRenderer renderer
  )
      throws
      Exception {
    this.borderRect = rect;
    this.basePoint = basePoint;
    this.costume = costume;
    this.useTexture2 = useTexture2;
    this.renderer = renderer;
    parseDragonBonesData(jsonDragonBonesData);
  }

  public DBProject(
      Costume costume,
      Rect rect,
      JsonDragonBonesData jsonDragonBonesData,
      boolean useTexture2,
      GLBaseRenderer renderer
  ) throws
                   Exception {
    // Anchors the skeleton at the rect's centre, e.g. a rect (0, 0, 750, 1334) gives base point
    // (375, 667).
    this(costume, rect, new Point(rect.centerX(), rect.centerY()), jsonDragonBonesData,
        useTexture2, renderer
    );
  }


  public void parseDragonBonesData(JsonDragonBonesData jsonDragonBonesData) throws Exception {
    this.name = jsonDragonBonesData.getName();
    this.version = jsonDragonBonesData.getVersion();
    this.isGlobal = jsonDragonBonesData.getIsGlobal();
    this.frameRate = jsonDragonBonesData.getFrameRate();

    // Only the first armature is used; with an empty array armature stays null and methods that
    // delegate to it, such as getViews, update or playAnimation, throw NullPointerException.
    if (jsonDragonBonesData.getArmature().length > 0) {
      this.armature = new DBArmature(this, jsonDragonBonesData.getArmature()[0]);
    }
  }

  @Override
  public List<GLBaseView> getViews() {
    return this.armature.getViews();
  }

  public void cancelLoad() {
    this.armature.cancelLoad();
  }

  /**
   * MAIN leaves showVideo unchanged; mine shows video only while my camera is open, while peer
   * also needs the first video received and a connection not marked bad.
   */
  public void setBreathShowVideo(@ProjectType int projectType) {
    switch (projectType) {
      case IN_CALL_MINE:
        setShowVideo(CallState.getInstance().isMyCameraOpen());
        break;
      case IN_CALL_PEER:
        //在接听双方视频时,对方不开摄像头的情况下也什么都不显示
        setShowVideo(
            CallState.getInstance().isPeerCameraOpen() && CallState
                .getInstance().isFirstVideoReceived() && !CallState
                .getInstance().isConnBad());
        break;
    }
  }

  @Override
  public void addViewToRender() {
    renderer.addViews(this.getViews());
  }

  @Nullable
  public DBAnimation playAnimation(String name, DBAnimationListener listener) {
    // While locked every request returns null, including the breath replay that
    // back2BreathListener asks for after bye ends.
    if (locked) {
      return null;
    }
    Utils.debugFormat("DBProject playAnimation name:%s,Object:%s", name, this.toString());
    if (ANIM_BYE.equals(name)) {
      locked = true;
    }
    DBAnimation playAnimation = null;
    // Each play starts from default display indices, re-applies the current video flag to both
    // frames and makes all views fully opaque, undoing fades left by an earlier animation.
    armature.resetDisplayIndex();
    setShowVideo(this.showVideo);
    setAlpha(1.0f);

    if (armature.getAnimations().containsKey(name)) {
      DBAnimation dbAnimation = armature.getAnimations().get(name);
      // The listeners after back2BreathListener came with earlier plays: a new list drops them,
      // while an end() that is still calling through the old list reaches them all.
      List<DBAnimationListener> listeners = dbAnimation.getDbAnimationListeners();
      // Example: listeners [per-name, back2Breath, callerA] give index 1, so the first two are
      // kept; if back2BreathListener is absent, indexOf gives -1 and the list is emptied.
      dbAnimation.setDbAnimationListeners(new ArrayList<>(
          listeners.subList(0, listeners.indexOf(back2BreathListener) + 1)));
      if (listener != null) {
        dbAnimation.addDbAnimationListener(listener);
      }
      playAnimation = armature.playAnimation(name);
    } else {

      // An animation is parsed only on its first play. The per-name listener and
      // back2BreathListener are attached only here, and they stay on the animation that later
      // plays reuse; the caller's listener stays only until the next play.
      DBAnimation dbAnimation = this.armature.parseAnimation(name);
      if (dbAnimation != null) {
        addDBAnimationListener(dbAnimation);
        dbAnimation.addDbAnimationListener(back2BreathListener);
        if (listener != null) {
          dbAnimation.addDbAnimationListener(listener);
        }

        // Plays only if parsing also registered the animation under this name; otherwise null is
        // returned with the listeners left attached.
        if (this.armature.getAnimations().containsKey(name)) {
          playAnimation = armature.playAnimation(name);
        }
      }
    }

    return playAnimation;
  }

  /**
   * Attached to every animation this project parses, breath included, so breath ending starts
   * breath again and any other animation ending returns to breath or, for in-call projects during
   * a voice call, to the phone animation.
   */
  private DBAnimationListener back2BreathListener = new DBAnimationListenerAdapter() {
    @Override
    public void onEnd() {
      CallState callState = CallState.getInstance();
      Utils.debugFormat("DBProject back2BreathListener onEnd,isVideoCall:%d",
          callState.isVideoCall() ? 1 : 0);
      if (projectType == MAIN || callState.isVideoCall()) {
        playBreathAnimation(null);
      } else {
        //默认播放放手机动画
        playPhoneAnimation(null);
      }
    }
  };

  /**
   * Only video_open, video_close and breath get a per-name listener; other names get none.
   */
  private void addDBAnimationListener(DBAnimation dbAnimation) {
    switch (dbAnimation.getData().getName()) {
      case ANIM_VIDEO_OPEN:
        dbAnimation.addDbAnimationListener(videoOpenListener);
        break;
      case ANIM_VIDEO_CLOSE:
        dbAnimation.addDbAnimationListener(videoCloseListener);
        break;
      case ANIM_BREATH:
        dbAnimation.addDbAnimationListener(breathListener);
        break;
    }
  }

  /**
   * Ratio of a box width to the standard width: 375 gives 0.5 and 1500 gives 2.0; it is static and
   * ignores this project's rect.
   */
  public static float getScale(float boxWidth) {
    return (1.f * boxWidth) / STANDARD_WIDTH;
  }

  public DBAnimation playAnimation(
      @CostumHandler.AnimationAction
      int action
                                  ) {
    return playAnimation(action, null);
  }

  @Override
  public DBAnimation playAnimation(
      @CostumHandler.AnimationAction
      int action,
      DBAnimationListener listener
                                  ) {
    Utils.debugFormat("DBProject playAnimation:action:%d,listener:%s,this:%s", action, listener,
        this.toString()
        );

    // Any other code returns null.
    switch (action) {

      case CostumHandler.BREATH:

        return playBreathAnimation(listener);


      case CostumHandler.TOUCH: {
        //随机身上点击动作
        final int clickIndex = costume.getRandomClickInt();
        // The costume both picks the index and maps it to an animation name, so which touch plays
        // is decided outside this class.
        return playTouchAnimation(clickIndex, listener);
      }

      case CostumHandler.VIDEO_OPEN:
        // 打开视频
        return playVideoOpenAnimation(listener);

      case CostumHandler.VIDEO_CLOSE:
        // 关闭视频
        return playVideoCloseAnimation(listener);

      case CostumHandler.PHONE_UP:
        //拿起电话
        return playPhoneUpAnimation(listener);

      case CostumHandler.PHONE_DOWN:
        //放下电话
        return playPhoneDownAnimation(listener);

      case CostumHandler.PHONE: {
        //放在耳边的循环动作
        return  playPhoneAnimation(listener);
      }
      case CostumHandler.BYE:
        return playByeAnimation(listener);

      default:
        // ignore
    }
    return null;
  }

  public DBAnimation playBreathAnimation(DBAnimationListener listener) {
    return playAnimation(ANIM_BREATH, listener);
  }

  public DBAnimation playTouchAnimation(int clickIndex) {
    return playTouchAnimation(clickIndex, null);
  }

  @Override
  public DBAnimation playTouchAnimation(int clickIndex, DBAnimationListener listener) {
    String animationName = costume.getAnimationName(clickIndex);
    return playAnimation(animationName, listener);
  }

  public DBAnimation playPhoneUpAnimation(DBAnimationListener listener) {
    // Video is hidden before the play because playAnimation re-applies showVideo; calling it first
    // keeps both frames in the hidden state for phone up.
    this.setShowVideo(false);
    return playAnimation(ANIM_PHONE_UP, listener);
  }

  public DBAnimation playPhoneDownAnimation(DBAnimationListener listener) {
    return playAnimation(ANIM_PHONE_DOWN, listener);
  }

  public DBAnimation playVideoOpenAnimation(DBAnimationListener listener) {
    // Alpha starts at 0 here; videoOpenListener then sets it from the values passed to onUpdate.
    if (getVideoFrame() != null) {
      getVideoFrame().setAlpha(0f);
    }
    final DBAnimation dbAnimation = playAnimation(ANIM_VIDEO_OPEN, listener);
    if (dbAnimation == null) {
      Utils.debug(TAG + " playVideoOpenAnimation animation is null");
    }
    // Set after the play call, so the play itself re-applies the previous flag and only afterwards
    // do the frames switch to video.
    this.setShowVideo(true);
    return dbAnimation;
  }

  public DBAnimation playVideoCloseAnimation(DBAnimationListener listener) {
    // Hiding the video waits for videoCloseListener.onEnd; until then only its alpha falls.
    final DBAnimation dbAnimation = playAnimation(ANIM_VIDEO_CLOSE, listener);
    if (dbAnimation == null) {
      Utils.debug(TAG + " playVideoCloseAnimation animation is null");
    }
    return dbAnimation;
  }

  public DBAnimation playPhoneAnimation(DBAnimationListener listener) {
    this.setShowVideo(false);
    return playAnimation(ANIM_PHONE, listener);
  }


  private DBAnimation playByeAnimation(DBAnimationListener listener) {
    return playAnimation(ANIM_BYE, listener);
  }


  /**
   * Pause and resume are handled by the renderer, keyed by this project.
   */
  public void pauseAnimation() {
    renderer.pauseDBAnimation(this);
  }

  public void resumeAnimation() {
    renderer.resumeDBAnimation(this);
  }

  public void setUserName(final String userName) {
    // queueEvent defers the change to the GL rendering thread instead of the caller's thread;
    // getSurfaceView needs a non-null renderer.
    getSurfaceView().queueEvent(new Runnable() {
      @Override
      public void run() {
        armature.setUserName(costume, userName);
      }
    });
  }

  public DBArmature getArmature() {
    return armature;
  }

  public void setArmature(DBArmature armature) {
    this.armature = armature;
  }

  public int getFrameRate() {
    return frameRate;
  }

  public void setFrameRate(int frameRate) {
    this.frameRate = frameRate;
  }

  public int getIsGlobal() {
    return isGlobal;
  }

  public void setIsGlobal(int isGlobal) {
    this.isGlobal = isGlobal;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public boolean isUseTexture2() {
    return useTexture2;
  }

  public void setUseTexture2(boolean useTexture2) {
    this.useTexture2 = useTexture2;
  }

  public Point getBasePoint() {
    return basePoint;
  }

  public GLBaseRenderer getRenderer() {
    return renderer;
  }

  /**
   * Accepts null to detach; a non-null renderer gets all current views added to it.
   */
  public void setRenderer(@Nullable GLBaseRenderer renderer) {
    this.renderer = renderer;
    if (renderer != null) {
      renderer.addViews(this.getViews());
    }
  }

  /**
   * Keeps the caller's Point object itself, so later setBasePoint(x, y) calls change that same
   * object.
   */
  public void setBasePoint(Point point) {
    this.basePoint = point;
    this.update();
  }

  public void setBasePoint(int x, int y) {
    this.basePoint.set(x, y);
    this.update();
  }

  public void update() {
    this.armature.update();
  }

  @Override
  @Nullable
  public GLYUVVideoFrame getVideoFrame() {
    return this.armature.getGLYUVVideoFrame();
  }


  @Override
  public GLBitmapFrame getMaskFrame() {
    return armature.getMaskFrame();
  }

  /**
   * Fades the video in: alpha 0 at start, then equal to each onUpdate value. The frame is fetched
   * lazily and cached until onEnd clears it, so each play looks it up again.
   */
  private DBAnimationListener videoOpenListener = new DBAnimationListenerAdapter() {

    private GLYUVVideoFrame glyuvVideoFrame;

    @Override
    public void onStart() {
      if (glyuvVideoFrame == null) {
        glyuvVideoFrame = getVideoFrame();
      }
      if (glyuvVideoFrame != null) {
        glyuvVideoFrame.setAlpha(0);
        setShowVideo(true);
      }
    }

    @Override
    public void onUpdate(float f) {
      if (glyuvVideoFrame == null) {
        glyuvVideoFrame = getVideoFrame();
      }
      if (glyuvVideoFrame != null) {
        glyuvVideoFrame.setAlpha(f);
      }
    }

    @Override
    public void onEnd() {
      glyuvVideoFrame = null;
      setShowVideo(true);
    }
  };

  /**
   * Mirror of the open fade: alpha is 1 - f, so f = 0.25 gives 0.75, and only at the end is
   * showVideo cleared and the mask made active.
   */
  private DBAnimationListener videoCloseListener = new DBAnimationListenerAdapter() {

    private GLYUVVideoFrame glyuvVideoFrame;

    @Override
    public void onUpdate(float f) {
      if (glyuvVideoFrame == null) {
        glyuvVideoFrame = getVideoFrame();
      }
      if (glyuvVideoFrame != null) {
        glyuvVideoFrame.setAlpha(1 - f);
      }
    }

    @Override
    public void onEnd() {
      glyuvVideoFrame = null;
      setShowVideo(false);
    }
  };

  /**
   * At each breath start, when a video frame exists, re-derives visibility from call state for
   * in-call projects and restores full alpha that a close fade may have lowered.
   */
  private DBAnimationListener breathListener = new DBAnimationListenerAdapter() {

    @Override
    public void onStart() {
      final GLYUVVideoFrame videoFrame = getVideoFrame();
      if (videoFrame != null) {
        setBreathShowVideo(getProjectType());
        videoFrame.setAlpha(1f);
      }
    }
  };

  public boolean isShowVideo() {
    return showVideo;
  }

  /**
   * True makes video active and mask inactive, false the reverse; each frame may be absent and is
   * checked separately.
   */
  public void setShowVideo(boolean showVideo) {
    this.showVideo = showVideo;
    if (getVideoFrame() != null) {
      getVideoFrame().setActive(showVideo);
    }
    if (getMaskFrame() != null) {
      getMaskFrame().setActive(!showVideo);
    }
  }

  public Rect getBorderRect() {
    return borderRect;
  }

  @Override
  public void setBorderRect(Rect borderRect) {
    // The anchor is moved in place to the new centre, e.g. rect (0, 0, 200, 100) gives (100, 50),
    // before origins are reset and update lays the armature out again.
    this.basePoint.set(borderRect.centerX(), borderRect.centerY());
    this.borderRect = borderRect;
    resetRect();
    this.update();
  }

  /**
   * Restores every bone's origin transform, recomputes the skin's origin displays and rectangle,
   * resets display indices, then re-applies showVideo so both frames match the flag.
   */
  public void resetRect() {
    final Map<String /* name */, Bone /* bone */> bones = armature.getBones();
    for (Map.Entry<String /* name */, Bone /* bone */> entry : bones.entrySet()) {
      entry.getValue().loadOriginTransform();
    }
    final DBSkin skin = armature.getSkin();
    skin.updateDisplayOrigin();
    skin.calculateDisplayOriginRect();
    armature.resetDisplayIndex();
    setShowVideo(showVideo);
  }

  /**
   * Only animations already in the armature's map are reparsed; others are parsed on first play.
   */
  @Override
  public void reparseAnimation() {
    final Map<String,DBAnimation> animations = armature.getAnimations();
    for (Map.Entry<String /* name */, DBAnimation> entry :
    animations.entrySet()) {
      entry.getValue().reparseAnimation();
    }
  }

  public Costume getCostume() {
    return costume;
  }

  /**
   * Sets visibility on each non-null view; the flag itself is only kept for isActive.
   */
  public void setActive(final boolean active) {
    this.active = active;
    FuncList.from(getViews()).iterate(new FuncList.Action1() {
      @Override
      public void call(Object obj) {
        GLBaseView v = (GLBaseView) obj;
        if (v != null) {
          v.setVisible(active);
        }
      }
    });
  }

  public boolean isActive() {
    return active;
  }

  /**
   * playAnimation calls this with 1 on every play, so alpha set here lasts until the next play.
   */
  @Override
  public void setAlpha(final float alpha) {
    FuncList.from(getViews()).iterate(new FuncList.Action1() {
      @Override
      public void call(Object obj) {
        GLBaseView v = (GLBaseView) obj;
        if (v != null) {
          v.getGlFrame().setAlpha(alpha);
        }
      }
    });
  }

  public void setFrameAlpha(final float alpha) {
    FuncList.from(getViews()).iterate(new FuncList.Action1() {
      @Override
      public void call(Object obj) {
        GLBaseView v = (GLBaseView) obj;
        if (v != null) {
          v.getGlFrame().setFrameAlpha(alpha);
        }
      }
    });
  }

  @ProjectType
  public int getProjectType() {
    return projectType;
  }


  @Override
  public void setProjectType(
      @ProjectType
      int projectType
                            ) {
    this.projectType = projectType;
  }

  /**
   * Throws NullPointerException after setRenderer(null).
   */
  public GLSurfaceView getSurfaceView() {
    return renderer.getGlSurfaceView();
  }


}

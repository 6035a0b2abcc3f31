/*
 * Previews skeletal avatar projects found as subdirectories of a fixed storage folder and renders
 * them into a GLSurfaceView that is built in code and placed under the layout's controls. Picking
 * a folder name in the horizontal list queues project creation on the GL thread. Creation then
 * hands back to the UI thread to fill a second list with the animation names read from the
 * project's JSON, and picking one of those plays it on the armature. The volatile project
 * reference is the shared state: the name button, the camera, audio and texture switches, and
 * camera preview frames all act on whichever project was created last.
 */
package me.torrenor.mobilecg.activity;

import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.gameengine.bone.DBAnimation;
import me.torrenor.mobilecg.gameengine.bone.DBArmature;
import me.torrenor.mobilecg.gameengine.bone.DBProject;
import me.torrenor.mobilecg.gameengine.bone.DBProjectFactory;
import me.torrenor.mobilecg.gameengine.bone.IDBAnimation;
import me.torrenor.mobilecg.gameengine.bone.JsonDragonBonesData;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.ICameraVoipDataCallback;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.VoipComplete;
import me.torrenor.mobilecg.model.Costume;
import me.torrenor.mobilecg.util.FileUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.voip.VoipImage;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_avatar_local_preview)
public class AvatarLocalPreviewActivity extends BaseActivity implements ICameraVoipDataCallback {

    private static final String TAG = AvatarLocalPreviewActivity.class.getSimpleName();

    /**
     * Each entry listed directly under this directory is offered as a project name, and getPath
     * joins the picked name back onto this root.
     */
    static final String ROOT_PATH = "/sdcard/roles";
    GLSurfaceView surfaceView;
    TextAdapter projectNameAdapter;
    TextAdapter animationNameAdapter;
    String[] fileNames;
    /**
     * Filled by onSurfaceChanged on the GL thread. Both values stay 0 until the surface is first
     * sized, and they become the project's bounds.
     */
    int surfaceWidth;
    int surfaceHeight;
    /**
     * Written on the GL thread by initDBProject and read from UI listeners and camera callbacks,
     * hence volatile. It stays null until the first project is picked.
     */
    volatile DBProject project;
    GLBaseRenderer renderer;

    @Bean(CameraHandler.class)
    ICamera cameraHandler;
    @Bean(FileUtils.class)
    IFile fileUtils;
    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;
    @Bean(DBProjectFactory.class)
    DBProjectFactory dbProjectFactory;

    @ViewById(R.id.rl_avatar_local_preview)
    RelativeLayout rootLayout;
    @ViewById(R.id.avatar_local_preview_recyclerView)
    RecyclerView projectNameRecyclerView;
    @ViewById(R.id.avatar_local_preview_animation_recyclerView)
    RecyclerView animationNameRecyclerView;
    @ViewById(R.id.avatar_local_preview_texture2_switch)
    Switch textureSwitch;
    @ViewById(R.id.avatar_local_preview_switch)
    Switch cameraSwitch;
    @ViewById(R.id.avatar_local_preview_audio_switch)
    Switch audioSwitch;
    @ViewById(R.id.avatar_local_preview_name_editText)
    EditText nameEditText;
    @ViewById(R.id.avatar_local_preview_name_button)
    Button nameButton;



    @AfterViews
    void afterViews() {

        Utils.debugFormat("%s afterViews", TAG);

        // Surface setup must run before the project list, because item clicks queue work on
        // surfaceView and read the surface size.
        initSurfaceView();
        initProjectList();
        initCameraSwitch();
        initAudioSwitch();

        // Registered last, so preview frames only arrive once the views exist. Frames that come
        // before any project is picked are dropped in onVoipPreviewDataCallback.
        cameraHandler.addListener(this);
    }

    private void initAudioSwitch() {
        audioSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Utils.debugFormat("%s on audio switch checked : %s", TAG, isChecked);
            if (project == null) {
                return;
            }
            // Whichever way the switch moves, the renderer's animation entry keyed by the
            // project's hashCode, if there is one, gets speedX(10).
            IDBAnimation idbAnimation = renderer.getIdbAnimationMap().get(project.hashCode());
            if (idbAnimation != null) {
                idbAnimation.speedX(10);
            }
        });
    }

    @Click(R.id.avatar_local_preview_name_button)
    void nameButtonClicked(){
        String name = nameEditText.getText().toString();
        if (project != null) {
            project.setUserName(name);
        }
    }

    private void initCameraSwitch() {
        cameraSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Utils.debugFormat("%s on camera switch checked : %s", TAG, isChecked);
            if (isChecked) {
                cameraHandler.startCamera(null, false, false);
            } else {
                // Both callbacks are empty, so the outcome of stopping the camera is not acted on.
                cameraHandler.stopCamera(new VoipComplete() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(int errorCode) {

                    }
                });
            }
            // Video display follows the switch at once, without waiting for stopCamera's
            // callbacks.
            if (project != null) {
                project.setShowVideo(isChecked);
            }
        });
    }

    private void initProjectList() {
        File file = new File(ROOT_PATH);
        // If the root is missing or is not a directory, neither list gets an adapter, so nothing
        // is shown.
        if (file.exists() && file.isDirectory()) {
            Utils.debugFormat("%s root path:\"%s\" existed.", TAG, ROOT_PATH);
        } else {
            Utils.debugFormat("%s root path:\"%s\" not existed.", TAG, ROOT_PATH);
            return;
        }
        fileNames = file.list();
        // File.list returns null on an I/O error. An empty array gives a list with zero items
        // instead.
        if (fileNames == null) {
            Utils.debugFormat("%s root path:\"%s\" cannot be listed.", TAG, ROOT_PATH);
            fileNames = new String[0];
        }
        projectNameAdapter = new TextAdapter(fileNames);
        projectNameRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        projectNameRecyclerView.setAdapter(projectNameAdapter);
        projectNameAdapter.setOnItemClickLitener((view, position) -> {
            if (position <= fileNames.length) {
                Utils.debugFormat("%s onItemClick : %s", TAG, fileNames[position]);
                // Project creation drives the renderer, so it is queued onto the GL thread. The
                // surface size fields are read when the queued event runs, not at click time.
                surfaceView.queueEvent(() -> initDBProject(surfaceWidth, surfaceHeight, fileNames[position]));
            }
        });
    }

    private void initSurfaceView() {
        surfaceView = new GLSurfaceView(this);
        // Only onSurfaceChanged does anything: it records the size used as the project's bounds.
        renderer = new GLBaseRenderer(surfaceView, new GLBaseRenderer.StateListener() {
            @Override
            public void onDestroyed() {

            }

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {

            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                surfaceWidth = width;
                surfaceHeight = height;
            }

            @Override
            public void onDrawFrame(GL10 gl) {

            }
        }, true);
        // Index 0 makes the surface the first child, so it is drawn beneath the switches and lists
        // from the layout.
        rootLayout.addView(surfaceView, 0);
    }

    /**
     * Runs on the GL thread and clears the renderer before building the new project. For example,
     * the name "hero" gives the path "/sdcard/roles/hero", and a 1080x1920 surface gives bounds
     * Rect(0, 0, 1080, 1920); the texture switch's current state is passed as well.
     */
    void initDBProject(int surfaceWidth, int surfaceHeight, String name) {
        Utils.debugFormat("%s initDBProject ", TAG);
        renderer.clear(false);
        Costume costume = new Costume(name, getPath(name));
        project = dbProjectFactory.createProject(costume
                , new Rect(0, 0, surfaceWidth, surfaceHeight)
                , textureSwitch.isChecked()
                , renderer);
        // This call touches views, so its @UiThread annotation posts it back to the UI thread.
        initAnimationNameList(costume);
    }

    @UiThread
    void initAnimationNameList(Costume costume) {
        // Reads the costume's JSON separately from the project. If the result is null, the
        // animation list keeps its previous adapter.
        JsonDragonBonesData jsonDragonBonesData = fileUtils.readJsonObjects(costume.getJsonFile()
                , JsonDragonBonesData.class);
        if (jsonDragonBonesData != null) {
            String[] animations = jsonDragonBonesData.getAnimations();
            animationNameAdapter = new TextAdapter(animations);
            animationNameRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            animationNameRecyclerView.setAdapter(animationNameAdapter);
            animationNameAdapter.setOnItemClickLitener((view, position) -> {
                if (position <= animations.length) {
                    String animationName = animations[position];
                    Utils.debugFormat("%s animation click:%s" , TAG, animationName);
                    // The project may have been replaced since this list was built, so each click
                    // acts on the current one.
                    if (project != null) {
                        DBArmature armature = project.getArmature();
                        Map<String, DBAnimation> animationMap = armature.getAnimations();
                        DBAnimation animation = animationMap.get(animationName);
                        // Animations are parsed lazily: a name not yet in the armature's map is
                        // parsed first, and it is played only if parsing returned an animation.
                        if (animation == null) {
                            DBAnimation dbAnimation = armature.parseAnimation(animationName);
                            if (dbAnimation != null) {
                                armature.playAnimation(animationName);
                            }
                        } else {
                            armature.playAnimation(animationName);
                        }
                    }
                }
            });
        }
    }

    String getPath(String name) {
        return ROOT_PATH + "/" + name;
    }

    @Override
    public void onVoipPreviewDataCallback(VoipImage out) {
        // Copied to a local so that a project swap on the GL thread between the null check and the
        // render cannot null it out. Frames are dropped while there is no project or no video
        // frame.
        DBProject current = project;
        if (current != null && current.getVideoFrame() != null) {
            current.getVideoFrame().render(out, true, out.rotation, 0);
        }
    }

    @Override
    public void onVoipDecodedDataCallback(VoipImage out) {

    }

    @Override
    public void remoteVideoChanged(boolean enable) {

    }


    /**
     * Shows one text row per string and keeps the given array by reference. Row clicks report the
     * holder's current layout position to a single listener.
     */
    class TextAdapter extends RecyclerView.Adapter<TextAdapter.TextViewHolder> {

        String[] textNames = new String[0];
        private OnItemClickListener onItemClickListener;

        public TextAdapter(String[] textNames) {
            this.textNames = textNames;
        }

        @Override
        public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextViewHolder textViewHolder = new TextViewHolder(LayoutInflater.from(AvatarLocalPreviewActivity.this)
                    .inflate(R.layout.avatar_local_preview_item, parent, false));
            return textViewHolder;
        }

        @Override
        public void onBindViewHolder(TextViewHolder holder, int position) {
            holder.textView.setText(textNames[position]);

            // The click handler is attached only if a listener is already set when the row binds.
            // Rows bound earlier have no handler.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(v -> {
                    // Reads the position at click time instead of capturing the bound position, so
                    // it stays correct after rows move.
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, pos);
                });
            }
        }

        @Override
        public int getItemCount() {
            return textNames.length;
        }

        public void setOnItemClickLitener(OnItemClickListener mOnItemClickListener) {
            this.onItemClickListener = mOnItemClickListener;
        }

        class TextViewHolder extends RecyclerView.ViewHolder {

            TextView textView;

            public TextViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.avatar_local_preview_textView);
            }
        }
    }

    /**
     * Callback for row taps, given the tapped row view and its adapter position.
     */
    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}

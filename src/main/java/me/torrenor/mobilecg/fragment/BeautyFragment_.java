/*
 * Builds a working BeautyFragment by filling in its collaborators, view fields and listeners
 * around the fragment lifecycle, using the AndroidAnnotations runtime. In onCreate, init_ creates
 * the preferences helper, the template adapter, the camera handler and an IBeauty proxy over the
 * activity, and registers this fragment with its own notifier. onCreateView keeps the superclass
 * view, or inflates fragment_beauty if there is none, and stores it in contentView_. onViewCreated
 * then fires the notifier, so onViewChanged looks up the views, attaches the click and seek
 * listeners and finally calls afterViews. The builder creates instances of this subclass so all of
 * this happens.
 */
package me.torrenor.mobilecg.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.TemplateListAdapter_;
import me.torrenor.mobilecg.fragment.events.IBeauty;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.sp.FaceBeautySP_;

import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class BeautyFragment_
    extends me.torrenor.mobilecg.fragment.BeautyFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; onViewChanged is only called through this object, and only after
     * init_ has registered the fragment with it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the injected fields are already set when the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so every lookup returns
        // null; the null checks in onViewChanged depend on this.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A view returned by the superclass takes priority; inflation only happens when it returns
        // null, and attachToRoot is false so the fragment system can attach the view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_beauty, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView so later findViewById calls return null instead of
        // views from the destroyed layout.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        faceBeautySp = new FaceBeautySP_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        templateListAdapter = TemplateListAdapter_.getInstance_(getActivity(), this);
        cameraHandler = CameraHandler_.getInstance_(getActivity(), this);
        // The proxy implements IBeauty by reflecting onto the activity, so the fragment reaches it
        // through an interface rather than through the activity's class.
        beauty = ReflectInterfaceProxy.newInstance(IBeauty.class, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass's onViewCreated, so contentView_ is already set and the
        // lookups in onViewChanged resolve against it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BeautyFragment_.FragmentBuilder_ builder() {
        return new BeautyFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null rather than throwing; a wrong view
        // type would still fail at the cast.
        imgBeautyBright = ((ImageView) hasViews.findViewById(R.id.img_beauty_bright));
        relativeSeekBeauty = ((RelativeLayout) hasViews.findViewById(R.id.relative_seek_beauty));
        viewSplash = hasViews.findViewById(R.id.view_splash);
        txtBeautySmooth = ((TextView) hasViews.findViewById(R.id.txt_beauty_smooth));
        seekBeauty = ((SeekBar) hasViews.findViewById(R.id.seek_beauty));
        viewBeautyOnoffBg = hasViews.findViewById(R.id.view_beauty_onoff_bg);
        txtBeautyThin = ((TextView) hasViews.findViewById(R.id.txt_beauty_thin));
        viewBeautyOnoff = hasViews.findViewById(R.id.view_beauty_onoff);
        txtBeautyTemplate = ((TextView) hasViews.findViewById(R.id.txt_beauty_template));
        txtBeautyBright = ((TextView) hasViews.findViewById(R.id.txt_beauty_bright));
        imgBeautySmooth = ((ImageView) hasViews.findViewById(R.id.img_beauty_smooth));
        imgBeautyThin = ((ImageView) hasViews.findViewById(R.id.img_beauty_thin));
        recycleTemplates = ((RecyclerView) hasViews.findViewById(R.id.recycle_templates));
        relativeBeautyOnoff = ((RelativeLayout) hasViews.findViewById(R.id.relative_beauty_onoff));
        imgBeautyTemplate = ((ImageView) hasViews.findViewById(R.id.img_beauty_template));
        // Views used only for clicks are held in locals, not fields; each listener is attached
        // only when its view exists.
        View view_blank = hasViews.findViewById(R.id.view_blank);
        if (view_blank != null) {
            view_blank.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BeautyFragment_.this.clickOnBlank();
                }

            });
        }
        if (imgBeautyTemplate!= null)imgBeautyTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BeautyFragment_.this.templateClick();
            }
        });
        View img_beauty_close = hasViews.findViewById(R.id.img_beauty_close);
        if (img_beauty_close != null) {
            img_beauty_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BeautyFragment_.this.closeClick();
                }

            });
        }
        if (imgBeautySmooth!= null)imgBeautySmooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BeautyFragment_.this.smoothClick();
            }
        });
        if (imgBeautyThin!= null)imgBeautyThin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BeautyFragment_.this.thinClick();
            }
        });
        if (relativeBeautyOnoff!= null)relativeBeautyOnoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BeautyFragment_.this.btnBeautyOnoffClick();
            }
        });
        if (imgBeautyBright!= null)imgBeautyBright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BeautyFragment_.this.brightClick();
            }
        });
        // This is the same view as seekBeauty, looked up again. Only progress changes are
        // forwarded, and fromUser is dropped, so a setProgress call from code also reaches
        // onSeekBeautyProgressChange.
        SeekBar view_beauty = ((SeekBar) hasViews.findViewById(R.id.seek_beauty));
        if (view_beauty != null) {
            view_beauty.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    BeautyFragment_.this.onSeekBeautyProgressChange(seekBar, progress);
                }

            });
        }
        // Called last, so afterViews sees every field filled and every listener attached.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BeautyFragment_.FragmentBuilder_, BeautyFragment>
    {


        @Override
        public BeautyFragment build() {
            // The subclass is created so that onCreate and onViewChanged inject fields; the
            // arguments gathered by the builder are set before the fragment is returned as a
            // BeautyFragment.
            BeautyFragment_ fragment_ = new BeautyFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

/*
 * Subclass that carries out the annotation wiring for the beauty adjust panel. During
 * construction, init_ makes its own notifier current, registers itself as a listener, and fills
 * the injected fields before restoring the previous notifier. onFinishInflate inflates the layout
 * once and notifies, which triggers onViewChanged. onViewChanged looks up the views, attaches the
 * click and seek listeners, and only then calls afterViews. build creates an instance in code and
 * forces that inflation step, which the framework would otherwise run after XML inflation.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.fragment.events.IBeauty;
import me.torrenor.mobilecg.handler.CameraHandler_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;

import org.androidannotations.api.ReflectInterfaceProxy;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class BeautyAdjustView_ extends BeautyAdjustView
    implements HasViews, OnViewChangedListener {

  /**
   * Ensures the layout is inflated once even if onFinishInflate is called both by build and by the
   * framework.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public BeautyAdjustView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public static BeautyAdjustView build(Context context, AttributeSet attrs) {
    BeautyAdjustView_ instance = new BeautyAdjustView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      // Inflates the panel layout into this view, so the seek bars become its children.
      inflate(getContext(), R.layout.layout_beauty_setting, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // While this notifier is current, any view-changed listener registered goes to this view's
    // notifier; the previous one is restored at the end of init_.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    app = MainApp_.getInstance();
    eventSender = EventSender_.getInstance_(getContext(), this);
    cameraHandler = CameraHandler_.getInstance_(getContext(), this);
    config = ConfigHandler_.getInstance_(getContext(), this);
    voipAndroidManager = VoipAndroidManager_.getInstance_(getContext(), this);
    // Creates a reflection proxy that forwards IBeauty calls to the hosting context.
    beauty = ReflectInterfaceProxy.newInstance(IBeauty.class, getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    seekBarSmooth = ((SeekBar) hasViews.findViewById(R.id.seek_smooth));
    rlSeekbarLight = ((RelativeLayout) hasViews.findViewById(R.id.rl_seekbar_light));
    seekBarLight = ((SeekBar) hasViews.findViewById(R.id.seek_light));
    seekBarThin = ((SeekBar) hasViews.findViewById(R.id.seek_thin));
    rlSeekbarSmooth = ((RelativeLayout) hasViews.findViewById(R.id.rl_seekbar_smooth));
    // Missing views are tolerated by the null checks below; the thin row is only needed for its
    // click listener, so it is not stored in a field.
    View view_rl_seekbar_thin = hasViews.findViewById(R.id.rl_seekbar_thin);
    if (view_rl_seekbar_thin != null) {
      view_rl_seekbar_thin.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BeautyAdjustView_.this.onClick();
        }
      });
    }
    if (rlSeekbarSmooth != null) {
      rlSeekbarSmooth.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BeautyAdjustView_.this.onClick();
        }
      });
    }
    if (seekBarLight != null) {
      seekBarLight.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          BeautyAdjustView_.this.onClick();
        }
      });
    }
    // Every progress change is forwarded, including ones made in code, because fromUser is
    // ignored.
    SeekBar seekBarThinCasted = ((SeekBar) hasViews.findViewById(R.id.seek_thin));
    if (seekBarThinCasted != null) {
      seekBarThinCasted.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          BeautyAdjustView_.this.onSeekThinProgressChange(seekBar,progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
      });
    }
    SeekBar seekBarSmoothCasted = ((SeekBar) hasViews.findViewById(R.id.seek_smooth));
    if (seekBarSmoothCasted != null) {
      seekBarSmoothCasted.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          BeautyAdjustView_.this.onSeekSmoothProgressChange(seekBar,progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
      });
    }
    SeekBar seekBarLightCasted = ((SeekBar) hasViews.findViewById(R.id.seek_light));
    if (seekBarLightCasted != null) {
      seekBarLightCasted.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          BeautyAdjustView_.this.onSeekLightProgressChange(seekBar,progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
      });
    }
    // Runs last, so every field and listener is in place; the progress set in initProgress
    // therefore reaches the change handlers.
    afterViews();
  }
}

/*
 * Wraps VideoViewHolder so that its views and helper objects are filled in right after
 * construction and so that selected methods run on a fixed thread. The constructor lets the
 * superclass finish, then init_ looks up each child view by id, hooks the headphone switcher to
 * btnSwitchSpeaker and obtains every helper with the item view's context. Seven overrides hand the
 * call to the superclass through a main-looper Handler, so that work lands on the UI thread; three
 * others hand it to BackgroundExecutor, so it leaves the calling thread. None of the overrides
 * wait, so callers never see the superclass result or exception directly.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.view.ShortVideoView;
import me.torrenor.mobilecg.adapter.BaseChatListAdapter;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.AudioHandler_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.handler.GroupVideoHandler_;
import me.torrenor.mobilecg.handler.SpeakerHandler_;
import me.torrenor.mobilecg.handler.UserHandler_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;
import me.torrenor.mobilecg.listener.ChatListEventListener;
import me.torrenor.mobilecg.model.VideoMessageData;
import me.torrenor.mobilecg.model.VideoMessageExtra;
import me.torrenor.mobilecg.tug.TugTask;
import me.torrenor.mobilecg.util.AnalyticsUtils_;
import me.torrenor.mobilecg.util.AnimUtils_;
import me.torrenor.mobilecg.util.CommViewHolderUtils_;
import me.torrenor.mobilecg.util.ContactCacheManager_;
import me.torrenor.mobilecg.util.ContactInfoUtils_;
import me.torrenor.mobilecg.util.FileUtils_;
import me.torrenor.mobilecg.util.ImageUtils_;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.VideoMessagePlayUtils_;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.api.BackgroundExecutor;

public class VideoViewHolder_ extends VideoViewHolder {
   /**
    * Bound to the main looper at construction, so every post below runs on the UI thread; post
    * only queues the Runnable, so even a call made on the UI thread runs later, after the current
    * message finishes.
    */
   private Handler handler_ = new Handler(Looper.getMainLooper());

   public VideoViewHolder_(View viewItem) {
      super(viewItem);
      // init_ runs only after the superclass constructor returns, so any superclass code that runs
      // during construction sees the view fields and helpers still null.
      init_(viewItem);
   }

   /**
    * Each lookup is a plain findViewById on the item view; a missing id leaves that field null,
    * and apart from the headphone switcher nothing here checks for it.
    */
   private void init_(View view) {
      this.avatarView = (CGImageView) view.findViewById(R.id.iv_avatar);
      this.txtName = (TextView) view.findViewById(R.id.txt_name);
      this.switchHeadPhone = (ImageView) view.findViewById(R.id.iv_headphone_switcher);
      this.viewPlay = (ImageView) view.findViewById(R.id.view_play);
      this.glViewVideo = (ShortVideoView) view.findViewById(R.id.glview_video);
      this.rlVoicePlay = (RelativeLayout) view.findViewById(R.id.rl_voice_play);
      this.txtFlagForward = (TextView) view.findViewById(R.id.txt_flag_forward);
      this.relativeVideoItem = (RelativeLayout) view.findViewById(R.id.relative_video_item);
      this.txtTime = (TextView) view.findViewById(R.id.txt_time);
      this.imgUnread = view.findViewById(R.id.img_unread);
      this.txtDuring = (TextView) view.findViewById(R.id.txt_during);
      this.imgFail = (ImageView) view.findViewById(R.id.img_fail);
      this.imgLoading = (ProgressBar) view.findViewById(R.id.img_loading);
      // The switcher may be absent from the layout; the listener is attached only when it exists,
      // and a tap calls btnSwitchSpeaker on this holder.
      if(this.switchHeadPhone != null) {
         this.switchHeadPhone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               VideoViewHolder_.this.btnSwitchSpeaker();
            }
         });
      }

      this.app = MainApp_.getInstance();
      this.app = MainApp_.getInstance();
      this.context = view.getContext();
      // Every helper is obtained with the item view's context and this holder as the second
      // argument, so all of them exist as soon as the constructor returns and before any bind
      // call.
      this.groupVideoHandler = GroupVideoHandler_.getInstance_(view.getContext(), this);
      this.chatListAdapterUtils = CommViewHolderUtils_.getInstance_(view.getContext(), this);
      this.config = ConfigHandler_.getInstance_(view.getContext(), this);
      this.contactInfoUtils = ContactInfoUtils_.getInstance_(view.getContext(), this);
      this.contactCacheManager = ContactCacheManager_.getInstance_(view.getContext(), this);
      this.userHandler = UserHandler_.getInstance_(view.getContext(), this);
      this.fileHandler = FileHandler_.getInstance_(view.getContext(), this);
      this.fileUtils = FileUtils_.getInstance_(view.getContext(), this);
      this.animUtils = AnimUtils_.getInstance_(view.getContext(), this);
      this.audioHandler = AudioHandler_.getInstance_(view.getContext(), this);
      this.networkUtils = NetworkUtils_.getInstance_(view.getContext(), this);
      this.videoMessagePlayUtils = VideoMessagePlayUtils_.getInstance_(view.getContext(), this);
      this.voipAndroidManager = VoipAndroidManager_.getInstance_(view.getContext(), this);
      this.speakerHandler = SpeakerHandler_.getInstance_(view.getContext(), this);
      this.imageUtils = ImageUtils_.getInstance_(view.getContext(), this);
      this.dbHandler = DBHandler_.getInstance_(view.getContext(), this);
      this.analyticsUtils = AnalyticsUtils_.getInstance_(view.getContext(), this);
   }

   /**
    * Download callbacks may arrive on a worker thread; posting moves the superclass handling onto
    * the UI thread, where the captured task and message are used later, as passed.
    */
   public void downloadSuccessInBind(final TugTask task, final DuduMessage message) {
      this.handler_.post(new Runnable() {
         public void run() {
            VideoViewHolder_.super.downloadSuccessInBind(task, message);
         }
      });
   }

   public void doPlayAudioInUI(final DuduMessage data, final BaseChatListAdapter chatListAdapter, final ChatListEventListener chatListEventListener, final VideoMessageData videoData, final VideoMessageExtra extra) {
      this.handler_.post(new Runnable() {
         public void run() {
            VideoViewHolder_.super.doPlayAudioInUI(data, chatListAdapter, chatListEventListener, videoData, extra);
         }
      });
   }

   /**
    * The scale change runs on a later main-loop turn; posts to one Handler run in the order made,
    * so with two quick calls the later one is applied last.
    */
   public void scaleVideo(final boolean bigger, final boolean needAnim) {
      this.handler_.post(new Runnable() {
         public void run() {
            VideoViewHolder_.super.scaleVideo(bigger, needAnim);
         }
      });
   }

   public void setPlayVoiceAnim(final boolean isMine, final boolean start, final boolean isBurned, final boolean doChangeSpeaker) {
      this.handler_.post(new Runnable() {
         public void run() {
            VideoViewHolder_.super.setPlayVoiceAnim(isMine, start, isBurned, doChangeSpeaker);
         }
      });
   }

   public void downSuccessInPlayAudio(final DuduMessage message, final String localPath, final BaseChatListAdapter adapter, final ChatListEventListener chatListEventListener, final VideoMessageExtra extra) {
      this.handler_.post(new Runnable() {
         public void run() {
            VideoViewHolder_.super.downSuccessInPlayAudio(message, localPath, adapter, chatListEventListener, extra);
         }
      });
   }

   public void downloadFailInPlayAudio(final DuduMessage message) {
      this.handler_.post(new Runnable() {
         public void run() {
            VideoViewHolder_.super.downloadFailInPlayAudio(message);
         }
      });
   }

   public void showHideShareIcon(final boolean show) {
      this.handler_.post(new Runnable() {
         public void run() {
            VideoViewHolder_.super.showHideShareIcon(show);
         }
      });
   }

   public void viewContact(final String userId, final String conId) {
      // Runs on a BackgroundExecutor worker with no delay; any Throwable, errors included, is
      // handed to the process-wide default uncaught handler together with the worker thread, so a
      // failure reaches the same place as a crash on that thread.
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
         public void execute() {
            try {
               VideoViewHolder_.super.viewContact(userId, conId);
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }

         }
      });
   }

   /**
    * Same background pattern; the task holds references to message and localPath, so changes the
    * caller makes to the message afterwards may be seen when the superclass method runs.
    */
   public void setMessageVideoFile(final DuduMessage message, final String localPath) {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
         public void execute() {
            try {
               VideoViewHolder_.super.setMessageVideoFile(message, localPath);
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }

         }
      });
   }

   /**
    * The call returns at once and the update may finish after the caller has moved on, so the
    * caller cannot assume the message is stored when this returns.
    */
   public void updateDuduMessage(final DuduMessage data) {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
         public void execute() {
            try {
               VideoViewHolder_.super.updateDuduMessage(data);
            } catch (Throwable e) {
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }

         }
      });
   }
}

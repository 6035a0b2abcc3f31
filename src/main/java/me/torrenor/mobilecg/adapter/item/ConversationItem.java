/*
 * Renders one conversation row in a list from a DuduConversation. It shows the avatar, name,
 * unread badge, tip flag, time, last message and do-not-disturb icon. The injected handlers and
 * view fields must be filled before bind is called. bind sets the row-level views itself, then
 * hands off to showTime, showLastMsg and showDontDisturb for the rest. Passing drag as true hides
 * the tip flag, the badge and the nickname, while the other parts stay drawn.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.common.ResizeOptions;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.database.entity.DuduConversation;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.GroupVideoManager;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IGroupVideoManager;
import me.torrenor.mobilecg.handler.interfaces.IMessage;
import me.torrenor.mobilecg.handler.message.MessageHandler;
import me.torrenor.mobilecg.util.CommViewHolderUtils;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.TimeUtils;
import me.torrenor.mobilecg.util.UtilsImpl;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.ITimeUtils;
import me.torrenor.mobilecg.util.interfaces.IUtils;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_conversation)
public class ConversationItem extends RelativeLayout {

  @App
  MainApp app;

  @Bean(GroupVideoManager.class)
  IGroupVideoManager iGroupVideoManager;

  @Bean(TimeUtils.class)
  ITimeUtils timeUtils;

  @Bean(UtilsImpl.class)
  IUtils utils;

  @Bean
  protected CommViewHolderUtils chatListAdapterUtils;

  @Bean(FaceUtils.class)
  IFaceUtils faceUtils;

  @Bean(MessageHandler.class)
  IMessage messageHandler;

  @Bean(ConfigHandler.class)
  IConfig configHandler;

  @ViewById(R.id.layout_main)
  RelativeLayout layoutMain;

  @ViewById(R.id.img_avatar)
  CGImageView imgAvatar;

  @ViewById(R.id.txt_time)
  TextView txtTime;

  @ViewById(R.id.txt_nickname)
  TextView txtNickname;

  @ViewById(R.id.txt_last_msg)
  TextView txtLastMsg;

  @ViewById(R.id.txt_last_event)
  TextView txtLastEvent;

  @ViewById(R.id.txt_tip_flag)
  TextView txtTipFlag;

  @ViewById(R.id.txt_number)
  TextView txtNumber;

  @ViewById(R.id.icon_dont_disturb)
  TextView iconDontDisturb;

  /**
   * Avatar edge length in pixels, used for both sides of the resize request so the thumbnail is
   * decoded square.
   */
  private int avatarW = MainApp_.getInstance().getPxFromDp(R.dimen.item_contact_avatar_w);

  public ConversationItem(Context context) {
    super(context);
  }

  /**
   * A null data argument leaves every view as it was, so a reused row keeps whatever it showed
   * before.
   */
  public void bind(DuduConversation data, boolean drag) {
    if (data != null) {
      boolean hasMissCall = data.getMissCallCount() > 0;
      boolean isGroupVideoCalling = checkIsGroupCalling(data);
      // The flag shows for a missed call or an active group video call, except while drag is true.
      txtTipFlag.setVisibility(hasMissCall || isGroupVideoCalling ? (drag ? View.GONE : View.VISIBLE) : View.GONE);

      // Zero means no text was chosen; setText is skipped in that case and the flag is hidden
      // anyway.
      int txtRes = 0;
      if (hasMissCall) {
        txtRes = R.string.font_img_conv_flag_call;
      }
      // The default background is set first so that a group call, checked next, can override it
      // with the blue one. When both conditions hold, blue wins.
      txtTipFlag.setBackgroundResource(R.drawable.shape_bg_conv_tip_flag);

      if (isGroupVideoCalling) {
        txtRes = R.string.font_img_conv_flag_call;
        txtTipFlag.setBackgroundResource(R.drawable.shape_bg_conv_tip_flag_blue);
      }

      if (txtRes != 0) {
        txtTipFlag.setText(txtRes);
      }

      String avatar = data.getConversationAvatar();

      imgAvatar.setVisibility(View.VISIBLE);
      imgAvatar.load(avatar, ImageLoadType.THUMB_ONLY, 0, new ResizeOptions(avatarW, avatarW));

      int imgH = app.getPxFromDp(R.dimen.font_3);
      CharSequence nickname = faceUtils.getFaceTextImage(data.getConversationName(), imgH, txtNickname);
      txtNickname.setText(nickname);
      txtNickname.setVisibility(drag ? View.INVISIBLE : View.VISIBLE);

      // Missed calls count toward the badge. For example, 3 unread plus 2 missed calls gives a
      // badge of 5.
      int unRead = data.getUnreadCount() + data.getMissCallCount();
      boolean isUnRead = unRead > 0;

      // Counts above 99 collapse to three dots. So 100 unread shows dots, and 99 shows "99".
      String unreadStr = unRead > 99 ? "•••" : String.valueOf(unRead);

      if (data.isNoDisturb()) {
        txtNumber.setBackgroundResource(R.drawable.shape_oval_dot_gray_oval);
      } else {
        txtNumber.setBackgroundResource(R.drawable.shape_oval_dot_red_oval);
      }

      txtNumber.setText(unreadStr);
      txtNumber.setVisibility(isUnRead && !drag ? View.VISIBLE : View.GONE);
      // Pinned conversations get their own background selector.
      layoutMain.setBackgroundResource(data.isTop() ? R.drawable.selector_bg_conversation_top : R.drawable.selector_bg_conversation);

      showTime(data);
      showLastMsg(data);
      showDontDisturb(data);
    }
  }

  private void showDontDisturb(DuduConversation data) {
    if (data.isGroup()) {
      iconDontDisturb.setVisibility(data.isNoDisturb() ? View.VISIBLE : View.INVISIBLE);
    } else {
      iconDontDisturb.setVisibility(View.INVISIBLE);
    }
  }

  private void showLastMsg(DuduConversation data) {
    // Hidden up front so a reused row doesn't keep an earlier status line. It only reappears
    // through showMsgStatus.
    txtLastEvent.setVisibility(View.GONE);
    DuduMessage msg = data.getNewMessage();
    if (msg != null) {

      // When the last message is the user's own, only a sending or failed status is shown. The
      // at-me alert is checked only for messages from others.
      boolean senderIsMe = msg.getSender().equals(configHandler.getUid());
      if (senderIsMe) {
        // -1: still sending, 4: sending failed
        switch (msg.getMsgStatus()) {
          case -1:
            showMsgStatus(false, getResources().getString(R.string.event_msg_sending));
            break;
          case 4:
            showMsgStatus(true, getResources().getString(R.string.event_msg_send_fail));
            break;
        }
      } else if (data.getAtMeCount() > 0) {
        showMsgStatus(true, getResources().getString(R.string.event_msg_atme));
      }

      // In a group, a message from someone else that isn't a system notice is prefixed with the
      // sender's nickname, for example "Ann: hello". All other cases show the notify text alone.
      if (data.isGroup() && !msg.getMsgType().equals("system_notify") && !senderIsMe) {
        showMessageContent(String.format("%s: %s", msg.getNickname(), messageHandler.getNotifyMessage(msg)));
      } else {
        showMessageContent(messageHandler.getNotifyMessage(msg));
      }

    }
  }

  private void showMessageContent(String content) {
    // Runs the text through the face converter so inline emoticons are drawn as images in the
    // preview.
    txtLastMsg.setText(faceUtils.getFaceTextImage2(content, txtLastMsg, true, true, false));
  }

  /**
   * alert picks the R1 colour and otherwise A2; the same text view is reused for every status.
   */
  private void showMsgStatus(boolean alert, String content) {
    txtLastEvent.setVisibility(View.VISIBLE);
    txtLastEvent.setText(faceUtils.getFaceTextImage(content, txtLastEvent, true));
    txtLastEvent.setTextColor(getResources().getColor(alert ? R.color.R1 : R.color.A2));
  }

  /**
   * Uses the newest message's send time when there is one, and otherwise the conversation's own
   * send time.
   */
  private void showTime(DuduConversation data) {
    DuduMessage message = data.getNewMessage();
    if (message != null) {
      txtTime.setText(utils.getTimeText(message.getSendTime()));
    } else {
      txtTime.setText(utils.getTimeText(data.getSendTime()));
    }
  }

  /**
   * Only group conversations ask the video manager. A one-to-one chat always returns false.
   */
  private boolean checkIsGroupCalling(DuduConversation data) {
    if (!data.isGroup()) {
      return false;
    } else {
      return iGroupVideoManager.hasGroupVideo(data.getConversationId());
    }
  }
}

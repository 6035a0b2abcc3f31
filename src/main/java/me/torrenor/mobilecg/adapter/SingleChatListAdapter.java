/*
 * Chat list for a one-to-one conversation, built on BaseChatListAdapter with a DuduContact as the
 * chat entity. onCreateViewHolder maps each view type to a left or right layout and its text,
 * image, call, audio, GIF or video holder. Any type not listed is left to the base class. Binding
 * first gives contact-aware holders the current chat entity. Text holders with types 11 and 13 are
 * then bound through special methods, and every other row falls back to the base binding.
 */
package me.torrenor.mobilecg.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.viewholder.IContactSetter;
import me.torrenor.mobilecg.adapter.viewholder.SingleChatAudioViewHolder_;
import me.torrenor.mobilecg.adapter.viewholder.SingleChatCallViewHolder_;
import me.torrenor.mobilecg.adapter.viewholder.SingleChatGifViewHolder_;
import me.torrenor.mobilecg.adapter.viewholder.SingleChatImageViewHolder_;
import me.torrenor.mobilecg.adapter.viewholder.SingleChatTextViewHolder;
import me.torrenor.mobilecg.adapter.viewholder.SingleChatTextViewHolder_;
import me.torrenor.mobilecg.adapter.viewholder.SingleChatVideoViewHolder_;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.UserHandler;
import me.torrenor.mobilecg.handler.interfaces.IUserHandler;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * 单聊列表
 */
@EBean
public class SingleChatListAdapter extends BaseChatListAdapter<DuduContact> {

  /**
   * Injected as a UserHandler; the generated subclass assigns it in init_.
   */
  @Bean(UserHandler.class)
  IUserHandler userHandler;

  /**
   * Only asks the user handler for the given id's user info; the returned value is not kept here.
   */
  public void setChatNow(String chatNow) {
    userHandler.getUserInfo(chatNow);
  }

  public SingleChatListAdapter() {

  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    RecyclerView.ViewHolder vh;
    View itemView;
    // even view types are received (left) messages, the following odd ones sent (right) messages
    switch (viewType) {
      case 0:
      // Types 11 and 13 reuse the left text layout and holder; onBindViewHolder gives them their
      // own bind methods.
      case 11:
      case 13:
        itemView = layoutInflater.inflate(R.layout.item_chat_txt_l, null);
        vh = new SingleChatTextViewHolder_(itemView);
        break;
      case 1:
        itemView = layoutInflater.inflate(R.layout.item_chat_txt_r, null);
        vh = new SingleChatTextViewHolder_(itemView);
        break;
      case 2:
        itemView = layoutInflater.inflate(R.layout.item_chat_img_l, null);
        vh = new SingleChatImageViewHolder_(itemView);
        break;
      case 3:
        itemView = layoutInflater.inflate(R.layout.item_chat_img_r, null);
        vh = new SingleChatImageViewHolder_(itemView);
        break;

      case 4:
        itemView = layoutInflater.inflate(R.layout.item_chat_call_l, null);
        vh = new SingleChatCallViewHolder_(itemView);
        break;
      case 5:
        itemView = layoutInflater.inflate(R.layout.item_chat_call_r, null);
        vh = new SingleChatCallViewHolder_(itemView);
        break;
      case 6:
        itemView = layoutInflater.inflate(R.layout.item_chat_audio_l, null);
        vh = new SingleChatAudioViewHolder_(itemView);
        break;
      case 7:
        itemView = layoutInflater.inflate(R.layout.item_chat_audio_r, null);
        vh = new SingleChatAudioViewHolder_(itemView);
        break;
      case 9:
        itemView = layoutInflater.inflate(R.layout.item_chat_gif_l, null);
        vh = new SingleChatGifViewHolder_(itemView);
        break;
      case 10:
        itemView = layoutInflater.inflate(R.layout.item_chat_gif_r, null);
        vh = new SingleChatGifViewHolder_(itemView);
        break;
      case 14:
        itemView = layoutInflater.inflate(R.layout.item_chat_video_l, null);
        vh = new SingleChatVideoViewHolder_(itemView);
        break;
      case 15:
        itemView = layoutInflater.inflate(R.layout.item_chat_video_r, null);
        vh = new SingleChatVideoViewHolder_(itemView);
        break;
      case 17:
        itemView = layoutInflater.inflate(R.layout.item_chat_back_video_l, null);
        vh = new SingleChatVideoViewHolder_(itemView);
        break;
      case 18:
        itemView = layoutInflater.inflate(R.layout.item_chat_back_video_r, null);
        vh = new SingleChatVideoViewHolder_(itemView);
        break;
      // Types with no case here, such as 8, 12 and 16, get their holder from the base class.
      default:
        vh = super.onCreateViewHolder(parent, viewType);
        break;
    }

    return vh;
  }


  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Set before any binding so the holder already has the contact when its bind method runs.
    if (holder instanceof IContactSetter) {
      ((IContactSetter) holder).setContact(getChatEntity());
    }

    DuduMessage data = getOneData(position);

    if (holder instanceof SingleChatTextViewHolder) {
      SingleChatTextViewHolder h = (SingleChatTextViewHolder) holder;
      // Example: a row of type 13 was built as a left text holder in onCreateViewHolder and is
      // bound here through bindSecSettingMessage; types 0 and 1 fall to the base binding.
      int type = getItemViewType(position);
      switch (type) {
        case 11:
          h.bindSecPushMessage(data, position, getChatEntity());
          break;
        case 13:
          h.bindSecSettingMessage(data, position, getChatEntity());
          break;
        default:
          super.onBindViewHolder(holder, position);

      }
    } else {
      super.onBindViewHolder(holder, position);
    }

  }


}

/*
 * Binds one image chat message to a row: it sizes the picture box, draws an upload, download or
 * error overlay from the message status, loads a thumbnail into a CGImageView and wires tap and
 * long-press actions. bind picks a first size from a cached or local file, then changeImageUI
 * draws the overlay and showMsgImage starts the load with this holder as the ImageStateCallback.
 * onSuccess and onFailure later resize the view or switch the overlay. For network images they
 * also rewrite the status of the message kept in duduMessage, so they rely on bind having stored
 * it.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.generic.RoundingParams;

import java.io.File;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.ImagePreviewActivity_;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.constant.PreviewType;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.ImageStateCallback;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewHolder;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;

@EViewHolder
public class ImageViewHolder extends AvatarViewHolder implements ImageStateCallback {

    @ViewById(R.id.relative_image)
    RelativeLayout relativeImage;
    @ViewById(R.id.img_upload)
    ImageView imgUpload;
    @ViewById(R.id.txt_tip)
    TextView txtTip;
    /**
     * areaUpload and linearUpload are bound to the same linear_upload view; one is used for the
     * background and the other for sizing and visibility.
     */
    @ViewById(R.id.linear_upload)
    View areaUpload;
    @ViewById(R.id.linear_upload)
    LinearLayout linearUpload;
    @ViewById(R.id.txt_time)
    TextView txtTime;
    @ViewById(R.id.img_picture)
    CGImageView imgPicture;
    @RootContext(applicationContext = true)
    Context context;
    /**
     * These start as the size bind estimates and are replaced by the decoded bitmap size in
     * onSuccess.
     */
    int imgWidth, imgHeight;
    boolean isMine;
    /**
     * Set per bind from the message URI; only for network images do onFailure and
     * resetImageViewSize change the message status.
     */
    boolean isNetworkUrl = false;
    /**
     * The message last bound here; the load callbacks read it and change its status in memory.
     */
    private DuduMessage duduMessage;


    @Bean(ImageUtils.class)
    IImageUtils imageUtils;

    public ImageViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(final DuduMessage data, int pos) {
        super.bind(data);
        if (duduMessage != null && data != null) {
            if (TextUtils.equals(duduMessage.getMsgUUID(), data.getMsgUUID())) {
            }
        }
        this.duduMessage = data;
        // time
        chatListAdapterUtils.setTimeText(txtTime, data);
        // getSender() must not be null here, or this throws before anything is drawn.
        isMine = data.getSender().equals(config.getUid());

        String picUrl = data.getMsgRaw();
        // An empty string keeps Uri.parse and the startsWith checks below away from a null URL.
        if (Utils.isNull(picUrl)) {
            picUrl = "";
        }

        Uri uri = Uri.parse(picUrl);
        isNetworkUrl = UriUtil.isNetworkUri(uri);


        // The box is at most half the screen width on both sides; a 1080 px wide screen gives 540
        // by 540 until a real size is known.
        int imgMaxW = config.getScreenWidth() / 2;
        int imgMaxH = config.getScreenWidth() / 2;
        int imgW = imgMaxW;
        int imgH = imgMaxH;

        // then try to get from fresco cache
        String frescoCachedFileName = imageUtils.getFrescoImageCacheFileName(picUrl);
        // A file already in the Fresco cache gives the true aspect ratio, scaled to fit imgMaxW.
        if (new File(frescoCachedFileName).exists()) {
            Point p = imageUtils.getScaledSize(frescoCachedFileName, imgMaxW);
            imgW = p.x;
            imgH = p.y;
        } else if (!(picUrl.startsWith("http://") || picUrl.startsWith("https://"))) {
            Point p = imageUtils.getScaledSize(picUrl, imgMaxW);
            imgW = p.x;
            imgH = p.y;
        }
        // else the image should be fetched from network,
        // the actual width is only known when download finished.

        imgWidth = imgW;
        imgHeight = imgH;

        // A recycled holder may still carry the reload tap of the message it showed before.
        relativeImage.setOnClickListener(null);

        // The overlay is drawn from the stored status before the load starts, so a failed or
        // sending message shows its state at once.
        changeImageUI(relativeImage, linearUpload, imgUpload,
                txtTip, pos, isMine, data, imgW, imgH);

        // now to download the image
        showMsgImage(data);

        // The guard key ignores fast repeat taps. A failed message of your own is resent; any
        // other sent message opens the full preview with its URL, message id and conversation. A
        // message that is neither does nothing.
        imgPicture.setOnClickListener(v -> {
            if (Utils.isFastDoubleClick("chat.image.item.click")) {
                return;
            }
            boolean isFail = (data.getMsgStatus() == 4);
            // 自己发送失败的消息, 点击重发
            if (isMine && isFail) {
                chatListAdapterUtils.reSendOneTalkData(data);
            } else if (data.isSend()) {
                // 点击查看图片
                Intent intent = new Intent(context, ImagePreviewActivity_.class);
                intent.putExtra("pic_url", data.getMsgRaw());
                intent.putExtra("preview_type", PreviewType.TALK);
                intent.putExtra("msg_uuid", data.getMsgUUID());
                intent.putExtra("from", data.getConversationId());
                intent.putExtra("allow_start_in_live", true);
                context.startActivity(intent);
            }
        });

        processLongClick(imgPicture, data);

        // Rounding is reapplied on each bind because a recycled holder may have shown a message
        // from the other side.
        setImageRounding(isMine);
    }

    /**
     * Fresco takes radii as top-left, top-right, bottom-right, bottom-left. In left-to-right
     * layouts your own images get a square top-right corner and others a square top-left corner.
     * In right-to-left layouts this flips, and the upload overlay background follows the same
     * side.
     */
    private void setImageRounding(boolean isMine) {
        int dp_10 = app.getPxFromDp(R.dimen.dimen_10);
        if(Utils.getLayoutDirectionisRTL(imgPicture)) {
            if (isMine) {
                imgPicture.getHierarchy().setRoundingParams(new RoundingParams()
                        .setCornersRadii(0, dp_10, dp_10, dp_10));
                areaUpload.setBackgroundResource(R.drawable.shape_image_upload_bg_l);
            } else {
                imgPicture.getHierarchy().setRoundingParams(new RoundingParams()
                        .setCornersRadii(dp_10, 0, dp_10, dp_10));
                areaUpload.setBackgroundResource(R.drawable.shape_image_upload_bg_r);
            }
        }else {
            if (isMine) {
                imgPicture.getHierarchy().setRoundingParams(new RoundingParams()
                        .setCornersRadii(dp_10, 0, dp_10, dp_10));
                areaUpload.setBackgroundResource(R.drawable.shape_image_upload_bg_r);
            } else {
                imgPicture.getHierarchy().setRoundingParams(new RoundingParams()
                        .setCornersRadii(0, dp_10, dp_10, dp_10));
                areaUpload.setBackgroundResource(R.drawable.shape_image_upload_bg_l);
            }
        }
    }

    protected void processLongClick(View view, DuduMessage data) {
        // Status -1 messages get the plain view menu; all other statuses get the media menu.
        if (data.getMsgStatus() == -1) {
            chatListAdapterUtils.viewLongClick(view, data, getPopMenuTitle(data));
        } else {
            chatListAdapterUtils.mediaLongClick(view, data, getPopMenuTitle(data));
        }
    }

    /**
     * Returns no title here; subclasses can override it to give the long-press menu a title.
     */
    protected String getPopMenuTitle(DuduMessage data) {
        return null;
    }

    private void showMsgImage(DuduMessage data) {
        String picUrl = data.getMsgRaw();
        if (Utils.isNull(picUrl)) {
            picUrl = "";
        }

        // Registering the callback before load means onSuccess or onFailure can resize or restyle
        // this holder.
        imgPicture.setImageStateCallback(this);

        CGImageView.OptionParams optionParams = new CGImageView.OptionParams();
        optionParams.tapToRetry = true;
        // The thumbnail is capped at 70 one_dp units; if one_dp resolves to 3 px, the cap is 210
        // px.
        int max_pic_size = app.getPxFromDp(R.dimen.one_dp) * 70;
        imgPicture.load(picUrl, ImageLoadType.THUMB_ONLY, max_pic_size, null, optionParams);
    }

    private void changeImageUI(RelativeLayout relative_image, LinearLayout linear_upload, ImageView img_upload, TextView txt_tip, int pos, boolean isMine,
                               DuduMessage data, int imgW, int imgH) {

        Utils.debug("ImageViewHolder - changeImageUI msg status " + data.getMsgStatus());

        // Statuses not listed here leave the overlay exactly as a previous bind left it.
        switch (data.getMsgStatus()) {
            case -1:
                showImageMsgSendingUI(linear_upload, img_upload, txt_tip, data, imgW, imgH);
                break;
            case 1:
                linear_upload.setVisibility(View.GONE);
                break;
            case 3:
                // The downloading overlay is shown only for remote images; local files load
                // without one.
                if (isNetworkUrl) {
                    showImageMsgDownloadingUI(linear_upload, img_upload, txt_tip, data, imgW, imgH);
                }
                break;
            case 4:
                // Only someone else's failed image gets tap-to-redownload on the frame; your own
                // failed image is resent from the picture's tap handler.
                if (!isMine) {
                    clickImageToReDownload(relative_image, data);
                }
                showImageMsgErrorUI(linear_upload, img_upload, txt_tip, imgW, imgH);
                break;
        }

    }

    /**
     * The overlay is sized to match the picture box so it covers it exactly.
     */
    private void showImageMsgErrorUI(LinearLayout linear_upload, ImageView img_upload, TextView txt_tip, int imgW, int imgH) {
        RelativeLayout.LayoutParams layoutParam_s = (RelativeLayout.LayoutParams) linear_upload.getLayoutParams();
        layoutParam_s.width = imgW;
        layoutParam_s.height = imgH;
        linear_upload.setLayoutParams(layoutParam_s);
        //遮罩层可见
        linear_upload.setVisibility(View.VISIBLE);
        //显示失败的遮罩按钮
        imageUtils.setBackgroundResShape(img_upload, R.drawable.chat_image_upload_failed);
        img_upload.setVisibility(View.VISIBLE);
        //显示失败text
        txt_tip.setVisibility(View.VISIBLE);
        txt_tip.setTextColor(context.getResources().getColor(R.color.txt_progress_fail));
        txt_tip.setText(R.string.chat_img_upload_failed);

    }

    private void showImageMsgSendingUI(LinearLayout linear_upload,
                                       ImageView img_upload, TextView txt_tip,
                                       DuduMessage data, int imgW, int imgH) {

        RelativeLayout.LayoutParams layoutParam_s = (RelativeLayout.LayoutParams) linear_upload.getLayoutParams();
        layoutParam_s.width = imgW;
        layoutParam_s.height = imgH;
        linear_upload.setLayoutParams(layoutParam_s);
        //上传失败
        if (data.getProgress() < 0) {
            linear_upload.setVisibility(View.VISIBLE);
            // show failed button
            imageUtils.setBackgroundResBitmap(img_upload, R.drawable.chat_image_upload_failed);
            //显示上传失败text
            txt_tip.setVisibility(View.VISIBLE);
            txt_tip.setTextColor(context.getResources().getColor(R.color.txt_progress_fail));
            txt_tip.setText(R.string.chat_img_upload_failed);
        } else if (data.getProgress() == 200) {
            //上传完成 不显示UI
            linear_upload.setVisibility(View.GONE);
        } else {
            // Recomputed from the message, so the icon tracks the sender even if the field isMine
            // is stale.
            boolean isMine = data.getSender().equals(config.getUid());
            //上传进行中
            //遮罩层可见
            linear_upload.setVisibility(View.VISIBLE);
            //显示进行中的按钮
            imageUtils.setBackgroundResBitmap(img_upload, isMine ? R.drawable.chat_image_uploading : R.drawable.chat_image_downloading);
            txt_tip.setTextColor(context.getResources().getColor(R.color.txt_progress_ing));
            txt_tip.setText(data.getProgress() + "%");
        }
    }

    /**
     * Same overlay as uploading, but the tip text is cleared because no percentage is known.
     */
    private void showImageMsgDownloadingUI(LinearLayout linear_upload,
                                           ImageView img_upload, TextView txt_tip, DuduMessage data, int imgW, int imgH) {

        RelativeLayout.LayoutParams layoutParam_s = (RelativeLayout.LayoutParams) linear_upload.getLayoutParams();
        layoutParam_s.width = imgW;
        layoutParam_s.height = imgH;
        linear_upload.setLayoutParams(layoutParam_s);

        boolean isMine = data.getSender().equals(config.getUid());
        //下载进行中
        //遮罩层可见
        linear_upload.setVisibility(View.VISIBLE);
        //显示进行中的按钮
        imageUtils.setBackgroundResBitmap(img_upload, isMine ? R.drawable.chat_image_uploading : R.drawable.chat_image_downloading);
        //清空text
        txt_tip.setText("");
    }

    private void clickImageToReDownload(final View v, final DuduMessage data) {
        // The tap just restarts the thumbnail load for the same message.
        v.setOnClickListener(v1 ->
                reloadImage(data, v1));
    }

    final void reloadImage(DuduMessage data, View v1) {
        showMsgImage(data);
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onFailure() {
        // Local images leave the status alone; network ones are marked 4 and redrawn with the
        // error overlay, plus tap-to-redownload when not yours.
        if (isNetworkUrl) {
            duduMessage.setMsgStatus(4);
            changeImageUI(relativeImage, linearUpload, imgUpload, txtTip, 0, isMine, duduMessage, imgWidth, imgHeight);
        }
    }

    @Override
    public void onSuccess(int destW, int destH, int bmpW, int bmpH) {
        // The stored size becomes the real bitmap size, replacing bind's estimate.
        imgWidth = bmpW;
        imgHeight = bmpH;
        resetImageViewSize(imgWidth, imgHeight);
    }

    @Override
    public void onRelease() {

    }

    private void resetImageViewSize(int bmpW, int bmpH) {
        // Scaled to fit half the screen width; a 2000 by 1000 bitmap on a 1080 px screen becomes
        // 540 by 270, assuming getScaledSize keeps the ratio.
        Point scaled = imageUtils.getScaledSize(bmpW, bmpH, config.getScreenWidth() / 2);
        int imgW = scaled.x;
        int imgH = scaled.y;

        changeViewWidthHeight(linearUpload, imgW, imgH);
        changeViewWidthHeight(imgPicture, imgW, imgH);

        // Status 1 makes changeImageUI hide the overlay, ending the downloading state.
        if (isNetworkUrl) {
            duduMessage.setMsgStatus(1);
            changeImageUI(relativeImage, linearUpload, imgUpload, txtTip, 0, isMine, duduMessage, imgWidth, imgHeight);
        }
    }

    private void changeViewWidthHeight(View v, int imgW, int imgH) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = imgW;
        lp.height = imgH;
        // Editing the existing LayoutParams does not relayout by itself, so requestLayout is
        // needed for the new size to show.
        v.requestLayout();
    }
}

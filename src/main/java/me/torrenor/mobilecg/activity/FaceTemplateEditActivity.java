package me.torrenor.mobilecg.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.FaceStatusHandler;
import me.torrenor.mobilecg.handler.FaceTemplateHandler;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IFaceStatusHandler;
import me.torrenor.mobilecg.handler.interfaces.IFaceTemplate;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.views.FaceTemplateEditView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;
import org.androidannotations.annotations.res.DimensionPixelOffsetRes;

/**
 * Screen for picking a gender and placing anchor points on a picture. Accept either hands the
 * config back to the main screen (camera flow) or builds an avatar from the picture and waits for
 * createFaceAvatarFromPicResp.
 */
@EActivity(R.layout.activity_face_template_edit)
public class FaceTemplateEditActivity extends BaseActivity{

    static final int MALE = 0;
    static final int FEMALE = 1;
    @ViewById(R.id.gender_split_line)
    View vGenderSplitLine;
    @ViewById(R.id.tv_face_sex_male)
    TextView tvMale;
    @ViewById(R.id.tv_face_sex_female)
    TextView tvFemale;
    @ViewById(R.id.v_face_template_edit)
    FaceTemplateEditView faceTemplateEditView;
    @DimensionPixelOffsetRes(R.dimen.title_h)
    int titleHeight;
    @Extra("is_from_camera")
    boolean fromCamera = true;
    @Extra("pic_path")
    String picPath;
    @Bean(FaceTemplateHandler.class)
    IFaceTemplate faceTemplateHandler;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;
    @Bean(FaceStatusHandler.class)
    IFaceStatusHandler faceStatusHandler;
    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;
    @Bean(EventSender.class)
    IEventSender eventSender;
    @ViewById(R.id.itv_face_accept)
    IconFontTextView itvFaceAccept;
    @App
    MainApp app;

    private boolean isMale;
    private boolean hasSelectGender = false;

    @AfterViews
    void afterViews() {
        // The face model is initialised from the model directory before the picture is loaded into
        // the edit view.
        faceTemplateHandler.faceModelInit(fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.MODEL));
        faceTemplateEditView.setTemplateImage(picPath);
        // Male is preselected so isMale is always set and the accept icon coloured before any
        // accept click.
        maleClick();
    }

    @Click(R.id.tv_face_sex_male)
    void maleClick() {
        selectGender(MALE);
    }


    @Click(R.id.tv_face_sex_female)
    void femaleClick() {
        selectGender(FEMALE);
    }

    @Click(R.id.itv_face_accept)
    void acceptClick() {
        String extraData;
        extraData = bulidConfigStr(isMale, faceTemplateEditView.getAnchorsPointsStr());
        // Camera flow: the main screen is brought forward before the config event is sent, and
        // this screen finishes without waiting for a reply.
        if (fromCamera) {
            MainActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT).start();
            eventSender.sendFaceConfigEvent(extraData);
            finish();
            faceStatusHandler.prepareRecordingVideoMessage(true);
        } else {
            // This dialog is closed only in createFaceAvatarFromPicResp, on both success and
            // failure.
            dialogHandle.showProgressDialog(this, R.string.update_downloading);
            faceTemplateHandler.createOneAvatarFromPic(picPath, extraData);
        }
    }
    @Click(R.id.back)
    void backClick(){
        onBackPressed();
        setResult(RESULT_CANCELED);
    }

    /**
     * Builds "|", then "0" for male or "1" for female, then the coords as given. For example, male
     * with coords "ab" gives "|0ab".
     */
    private String bulidConfigStr(boolean isMale, String coords) {
        StringBuilder sb = new StringBuilder();
        sb.append("|");
        sb.append(isMale ? "0" : "1");
        sb.append(coords);

        Utils.debugFormat("doCreateAvatarCamera extra data : ", sb.toString());
        return sb.toString();
    }

    private void selectGender(int gender) {
        hasSelectGender = true;
        vGenderSplitLine.setVisibility(View.GONE);
        itvFaceAccept.setTextColor(getResources().getColor(R.color.G1));
        // Any value other than MALE counts as female.
        isMale = (gender == MALE);
        tvMale.setSelected(isMale);
        tvFemale.setSelected(!isMale);
    }


    @ViewInterfaceMethod
    @UiThread
    void createFaceAvatarFromPicResp(boolean isSuccess, String dstDir) {
        dialogHandle.closeProgressDialog();
        if (isSuccess) {
            eventSender.sendFacesUpdateEvent(dstDir);
            MainActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT).start();

            finish();
            faceStatusHandler.prepareRecordingVideoMessage(true);
        } else {
            // On failure the screen stays open so the user can accept again.
            app.toast(R.string.face_create_fail);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

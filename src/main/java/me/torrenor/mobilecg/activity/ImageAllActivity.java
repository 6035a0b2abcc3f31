/*
 * Shows the images from a ";"-separated URL string in a grid, and returns the tapped position to
 * the caller as RESULT_OK before closing.
 */
package me.torrenor.mobilecg.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.ImageGridAdapter;
import me.torrenor.mobilecg.constant.ImageCellType;
import me.torrenor.mobilecg.model.ImageCell;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@SuppressLint("Registered")
@EActivity(R.layout.activity_image_all)
public class ImageAllActivity extends BaseActivity {

    /**
     * Built fresh by fillDatas from the urls extra, with one cell per URL.
     */
    private List<ImageCell> datas = null;

    /**
     * All image URLs joined by ";". When it is null, the grid is empty.
     */
    @Extra("pic_url")
    String urls;

    @Bean
    ImageGridAdapter adapter;
    @ViewById(R.id.grid_images)
    GridView gridImages;

    @ViewById(R.id.txt_icon_menu)
    TextView txtIconMenu;

    @Click(R.id.btn_action_back)
    void btnActionBackClick() {
        onBackPressed();
    }

    @AfterViews
    void afterViews() {
        txtIconMenu.setVisibility(View.INVISIBLE);
        setTitleText(R.string.title_image_all);
        fillDatas(urls);
    }

    @ItemClick(R.id.grid_images)
    void onItemClick(int position) {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void fillDatas(String urls) {
        datas = new ArrayList<>();

        if (urls != null) {
            // For example "a;b" gives two cells. split drops trailing empty strings, so "a;b;"
            // also gives two.
            String[] imgUrls = urls.split(";");
            for (String url : imgUrls) {
                // The same URL fills both of the first two arguments.
                datas.add(new ImageCell(url, url, null, ImageCellType.IMAGE, false, 0, 0, 0, 0));
            }
        }

        // The adapter is initialised before the cells are added and before it is attached to the
        // grid.
        adapter.init(gridImages, null, null, false);
        adapter.addAll(datas);
        gridImages.setAdapter(adapter);
    }
}

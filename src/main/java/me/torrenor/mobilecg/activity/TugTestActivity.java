package me.torrenor.mobilecg.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import me.torrenor.mobilecg.tug.Tug;
import me.torrenor.mobilecg.tug.TugTask;

/**
 * Debug list of the Tug download tasks, opened from the advanced settings. Each row is one stored
 * task, finished ones included, as its toString gives it: url, local path, status and progress.
 */
public class TugTestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<TugTask>(this, android.R.layout.simple_list_item_1,
                Tug.getInstance().getAllTasksInDb()));
        setContentView(listView);
    }
}

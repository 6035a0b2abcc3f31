/*
 * Shows the feedback comments screen by setting the title and adding a new comment fragment to the
 * frame container once the views are bound. The title back button and the system back button both
 * just finish the activity.
 */
package me.torrenor.mobilecg.activity;

import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.fragment.FeedbackCommentsFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_feedback_comments)
public class FeedbackCommentsActivity extends BaseActivity {

    @ViewById(R.id.txt_title)
    TextView txtTitle;


    @Click(R.id.relative_title_left)
    void titleBackClick() {
        handleBackpress();
    }


    @AfterViews
    void viewCreated() {
        txtTitle.setText(R.string.title_feedback_comments);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        FeedbackCommentsFragment_ fragment = new FeedbackCommentsFragment_();
        // commitAllowingStateLoss avoids an exception if state was already saved, but then the add
        // may not survive a state restore.
        ft.add(R.id.frame_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        handleBackpress();
    }

    private void handleBackpress() {
        finish();
    }
}

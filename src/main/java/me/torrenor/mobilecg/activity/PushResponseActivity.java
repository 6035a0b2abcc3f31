/*
 * Starts the message service through its generated intent builder as soon as the views are bound,
 * then finishes itself after a delay.
 */
package me.torrenor.mobilecg.activity;

import me.torrenor.mobilecg.MessageService_;
import me.torrenor.mobilecg.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

/**
 * 启动消息服务，10 秒后自行关闭
 */
@EActivity(R.layout.activity_push_response)
public class PushResponseActivity extends BaseActivity {

    @AfterViews
    public void afterViews() {
        MessageService_.intent(this).start();

        // Returns at once; the delayed finish is posted to the main thread.
        closeMySelf();
    }

    @UiThread(delay=10 * 1000)
    public void closeMySelf() {
        finish();
    }
}

package me.torrenor.mobilecg.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.AppRunner;
import me.torrenor.mobilecg.Phones;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.FeedbackCommentsActivity_;
import me.torrenor.mobilecg.activity.FeedbackDetailActivity_;
import me.torrenor.mobilecg.activity.FeedbackListActivity_;
import me.torrenor.mobilecg.model.FeedbackData;
import stubserver.ApiServer;
import stubserver.SettingsApi;
import stubserver.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class FeedbackTest {

    private ApiServer server;
    private Users.User me;
    private Users.User otto;
    private final AppHost host = new AppHost();

    @Before
    public void signIn() throws Exception {
        server = AppHost.prepare();
        me = Phones.signedIn(server, "Fay");
        otto = Phones.account(server, "Otto");
    }


    /** A public feedback is listed, opened with its comments, commented on and followed. */
    @Test
    public void listsOpensAndCommentsFeedback() throws Exception {
        SettingsApi.Feedback feedback = SettingsApi.get().post(otto.uid, "Otto", "Video calls freeze on my phone", true);
        SettingsApi.get().comment(feedback, otto.uid, "Otto", "It happens on wifi too");
        SettingsApi.get().post(otto.uid, "Otto", "A private note", false);
        open(FeedbackListActivity_.class, () -> host.<ListView>find("list_feedback").getAdapter().getCount() > 2);

        ListView list = host.find("list_feedback");
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            assertTrue(((FeedbackData) list.getAdapter().getItem(i)).isPublic());
        }
        View row = list.getChildAt(1);
        assertEquals("Video calls freeze on my phone", ((TextView) row.findViewById(R.id.txt_content)).getText().toString());
        row.findViewById(R.id.relative_root).performClick();
        assertEquals(FeedbackDetailActivity_.class, host.settle(1000).getClass());

        ListView comments = (ListView) ((ViewGroup) host.find("relative_detail")).getChildAt(2);
        host.settleUntil(() -> comments.getCount() > comments.getHeaderViewsCount() + comments.getFooterViewsCount());
        assertEquals("It happens on wifi too", ((TextView) comments.getChildAt(comments.getHeaderViewsCount()).findViewById(R.id.txt_content)).getText().toString());
        host.type("edit_comment", "Same here since the update");
        host.tap("btn_send");
        host.settleUntil(() -> host.<TextView>find("txt_num_comment").getText().toString().equals("2"));
        assertEquals(2, feedback.comments.size());
        assertEquals("Same here since the update", feedback.comments.get(1).content);
        assertEquals(me.uid, feedback.comments.get(1).userId);
        assertEquals("2", host.<TextView>find("txt_num_comment").getText().toString());

        host.tap("linear_follow_btn");
        host.settleUntil(() -> host.<TextView>find("txt_follow").getText().toString().equals(" " + host.activity().getString(R.string.fb_comment_following)));
        assertTrue(feedback.followers.contains(me.uid));
        assertEquals(" " + host.activity().getString(R.string.fb_comment_following), host.<TextView>find("txt_follow").getText().toString());
    }

    /** A new feedback is posted from the form and then shows in the user's own list. */
    @Test
    public void postsNewFeedback() throws Exception {
        int before = SettingsApi.get().feedbacks.size();
        open(FeedbackListActivity_.class, () -> host.activity().findViewById(R.id.et_feedback) != null);
        host.type("et_feedback", "Please add a dark theme");
        host.tap("tv_feedback");
        ListView mine = (ListView) ((ViewGroup) host.find("pager_feedback")).getChildAt(1).findViewById(R.id.list_feedback);
        host.settleUntil(() -> mine.getAdapter().getCount() > 2);

        assertEquals(before + 1, SettingsApi.get().feedbacks.size());
        SettingsApi.Feedback posted = SettingsApi.get().feedbacks.get(0);
        assertEquals(me.uid, posted.userId);
        assertEquals("Please add a dark theme", posted.content);
        assertTrue(posted.isPublic);
        assertEquals(1, mine.getAdapter().getCount() - 2);
    }

    /** Replies to the user's feedback show as a banner that opens them; the count is then zero. */
    @Test
    public void showsNewReplies() throws Exception {
        SettingsApi.Feedback mine = SettingsApi.get().post(me.uid, "Fay", "The app is slow to start", true);
        SettingsApi.get().comment(mine, otto.uid, "Otto", "Try clearing the cache");
        open(FeedbackListActivity_.class, () -> host.find("txt_notification").getVisibility() == View.VISIBLE);
        TextView banner = host.find("txt_notification");
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(String.format(host.activity().getString(R.string.fb_comment_notification_single), 1), banner.getText().toString());

        banner.performClick();
        host.settleUntil(() -> host.activity() instanceof FeedbackCommentsActivity_ && host.<ListView>find("list_comments").getAdapter().getCount() > 2);
        assertEquals(FeedbackCommentsActivity_.class, host.activity().getClass());
        ListView list = host.find("list_comments");
        assertEquals("Try clearing the cache",
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_comments_content)).getText().toString());

        list.performItemClick(list.getChildAt(1), 1, 1);
        host.settleUntil(() -> host.activity() instanceof FeedbackDetailActivity_ && mine.comments.get(0).read);
        assertEquals(FeedbackDetailActivity_.class, host.activity().getClass());
        assertTrue(mine.comments.get(0).read);
    }

    private void open(Class<? extends Activity> screen, java.util.function.BooleanSupplier loaded) throws Exception {
        host.open(new Intent(RuntimeEnvironment.getApplication(), screen));
        host.settleUntil(loaded);
    }
}

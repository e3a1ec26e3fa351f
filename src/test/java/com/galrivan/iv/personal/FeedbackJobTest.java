package com.galrivan.iv.personal;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.galrivan.iv.ServerHome;
import com.velreren.video.iv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import stubserver.Feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings and feedback: the personal page's settings entry opens the settings page, whose
 * feedback row opens the form; a problem type and a description sent reach the feedback service,
 * and the form shows its success and closes; with the service down it shows the request error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h720dp-land", instrumentedPackages = "stubserver")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FeedbackJobTest {

    @Test
    public void feedbackReachesTheServiceAndShowsItsAnswer() throws Exception {
        ServerHome.startAndAgree();
        Activity personal = ServerHome.open(new Intent("com.galrivan.iv.personal.PersonalActivity.inner"));
        ServerHome.run(500);
        personal.findViewById(R.id.settingEntryId).performClick();
        Activity settings = ServerHome.open(shadowOf(personal).getNextStartedActivity());
        ServerHome.run(500);
        settings.findViewById(R.id.item_feedback).performClick();
        Intent form = shadowOf(settings).getNextStartedActivity();

        Activity sent = send(form, "播放时画面卡住");
        assertEquals("提交成功，感谢你的反馈", toast());
        assertTrue(sent.isFinishing());
        assertTrue(ServerHome.server.area(Feedback.class).posts().get(0).contains("播放时画面卡住"));

        ServerHome.server.stop();
        Activity failed = send(form, "声音没有了");
        assertEquals("请求出错，请稍后重试", toast());
        assertTrue(!failed.isFinishing());
    }

    /** The text of the app's latest toast, a view of its own. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(iv.resourceIdsExtra.ViewIds.viewIdI)).getText().toString();
    }

    private static Activity send(Intent form, String description) throws Exception {
        Activity activity = ServerHome.open(form);
        ServerHome.run(500);
        RecyclerView problems = activity.findViewById(R.id.rl_issue);
        problems.getChildAt(0).findViewById(R.id.fl_issue).performClick();
        ((EditText) activity.findViewById(R.id.et_desc)).setText(description);
        activity.findViewById(R.id.btn_submit).performClick();
        for (int i = 0; i < 30 && "正在提交…".equals(toast()); i++) {
            ServerHome.run(100);
        }
        return activity;
    }
}

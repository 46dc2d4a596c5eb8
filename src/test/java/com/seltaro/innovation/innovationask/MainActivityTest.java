/*
 * Checks the main screen's drawer and the services it sets up on start. The drawer header shows
 * the user's name and school-department line and opens MineActivity, and its menu rows open the
 * personal lists and settings. Starting MainActivity saves the installation on the "public"
 * channel and links it to the user, so a push sent to it posts a notification that leads to
 * LogInActivity. The settings screen's suggestion entry opens the feedback thread, whose sent
 * message is both stored and listed.
 */
package com.seltaro.innovation.innovationask;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVPush;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SendCallback;
import com.avos.avoscloud.feedback.ThreadActivity;
import com.seltaro.innovation.innovationask.LogIn.LogInActivity;
import com.seltaro.innovation.innovationask.Mine.MyAnswerActivity;
import com.seltaro.innovation.innovationask.Mine.MyFavorActivity;
import com.seltaro.innovation.innovationask.Mine.MyNotificationActivity;
import com.seltaro.innovation.innovationask.Mine.MyQuestionActivity;
import com.seltaro.innovation.innovationask.Setting.MineActivity;
import com.seltaro.innovation.innovationask.Setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.seltaro.innovation.innovationask.Flows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Taps the drawer's menu row with the title. */
    private static void tapMenu(MainActivity activity, String title) {
        // The matched text view sits inside the menu row, so its parent is the view that receives
        // the click.
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.navigation).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        click((View) found.get(0).getParent());
    }

    private static String text(MainActivity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerShowsTheUserAndOpensTheScreens() {
        AVUser user = signUp("ming@hust.edu", "小明", true);
        MainActivity activity = start(MainActivity.class, "ID", user.getObjectId());
        assertEquals("小明", text(activity, R.id.header_name));
        // School and department names are joined by a hyphen.
        assertEquals("华中科技大学-计算机科学与技术学院", text(activity, R.id.header_school));

        String[] titles = {"我的提问", "我的收藏", "我的回答", "我的消息", "设置"};
        Class<?>[] screens = {MyQuestionActivity.class, MyFavorActivity.class, MyAnswerActivity.class,
                MyNotificationActivity.class, SettingActivity.class};
        // Each title is tapped in turn and must start the class at the same index in screens.
        for (int i = 0; i < titles.length; i++) {
            tapMenu(activity, titles[i]);
            Intent intent = next(activity);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // The four personal lists get the user's objectId as "ID"; settings, the fifth, gets
            // no extra.
            assertEquals(i < 4 ? user.getObjectId() : null, intent.getStringExtra("ID"));
        }
        click(activity.findViewById(R.id.header));
        assertEquals(MineActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void userWithoutSchoolIsAskedToChoose() {
        AVUser user = signUp("ming@hust.edu", "小明", false);
        MainActivity activity = start(MainActivity.class, "ID", user.getObjectId());
        // With no school or department set, both halves show their prompts.
        assertEquals("请选择学校-请选择院系", text(activity, R.id.header_school));
    }

    @Test
    public void startSavesTheInstallationAndPushesOpenLogIn() throws Exception {
        AVUser user = signUp("ming@hust.edu", "小明", true);
        start(MainActivity.class, "ID", user.getObjectId());
        String id = AVInstallation.getCurrentInstallation().getInstallationId();
        AVObject installation = rows("select * from _Installation where installationId=?", id).get(0);
        assertTrue(((List<?>) installation.get("channels")).contains("public"));
        // The user row records the id of the installation that belongs to it.
        assertEquals(id, rows("select * from _User where objectId=?", user.getObjectId()).get(0).getString("installationID"));

        // a push to this installation, as an answer sends it
        AVPush.sendMessageInBackground("小红回答了你的问题", AVInstallation.getQuery().whereEqualTo("installationId", id), new SendCallback() {
            @Override
            public void done(AVException e) {
            }
        });
        // Idling lets the push above, sent to this installation only, be delivered; its callback
        // ignores the outcome.
        idle();
        Application app = RuntimeEnvironment.getApplication();
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification is posted, and firing its content intent must open
        // LogInActivity.
        assertEquals(1, shown.size());
        shown.get(0).contentIntent.send();
        idle();
        assertEquals(LogInActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackMessageIsSentAndKept() {
        signUp("ming@hust.edu", "小明", true);
        SettingActivity settings = start(SettingActivity.class);
        click(settings.findViewById(R.id.suggestion));
        Intent intent = next(settings);
        assertEquals(ThreadActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records started activities without running them, so the intent is replayed
        // through a full lifecycle here.
        ThreadActivity thread = Robolectric.buildActivity(ThreadActivity.class, intent).setup().get();
        idle();
        // Relies on the thread layout: the content root's first child holds the message list at
        // index 0 and an input bar at index 1, whose edit text is child 0 and send button child 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) thread.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup bar = (ViewGroup) root.getChildAt(1);
        ((EditText) bar.getChildAt(0)).setText("希望增加夜间模式");
        click(bar.getChildAt(1));

        // Feedback replies are keyed by installation id, so this query finds the device's own
        // thread.
        List<AVObject> replies = rows("select * from FeedbackReply where installationId=?",
                AVInstallation.getCurrentInstallation().getInstallationId());
        assertEquals(1, replies.size());
        assertEquals("希望增加夜间模式", replies.get(0).getString("content"));
        // The sent text also appears as the list's first item.
        assertEquals("希望增加夜间模式", ((ListView) root.getChildAt(0)).getAdapter().getItem(0));
    }
}

/*
 * Robolectric tests for MineActivity, the profile screen: showing the profile, changing the
 * nickname and password through input dialogs, setting a head picture from the gallery, and
 * logging out. The answer helper fills the newest MaterialDialog and presses OK, so a password
 * change is two answers in order, the old password and then the new one. Logout tests check that
 * the screens reached through the static MainActivity.instance and SettingActivity.instance fields
 * are finished.
 */
package com.seltaro.innovation.innovationask.Setting;

import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.seltaro.innovation.innovationask.LogIn.LogInActivity;
import com.seltaro.innovation.innovationask.LogIn.RegisterActivityTest;
import com.seltaro.innovation.innovationask.MainActivity;
import com.seltaro.innovation.innovationask.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.seltaro.innovation.innovationask.Flows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    private static String text(MineActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types into the latest input dialog and taps its OK button. */
    private static void answer(String input) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(input);
        click(dialog.getActionButton(DialogAction.POSITIVE));
        // Lets the dialog's save run before the caller reads the screen or the cloud rows.
        idle();
    }

    @Test
    public void showsTheProfileAndChangesTheNickname() {
        signUp("ming@hust.edu", "小明", true);
        MineActivity activity = start(MineActivity.class);
        // The email, nickname, school and department come from a sign-up whose last flag is true;
        // userWithoutSchoolAndAnUnreadablePick passes false.
        assertEquals("ming@hust.edu", text(activity, R.id.email));
        assertEquals("小明", text(activity, R.id.name));
        assertEquals("华中科技大学", text(activity, R.id.school));
        assertEquals("计算机科学与技术学院", text(activity, R.id.depart));

        click(activity.findViewById(R.id.name_layout));
        answer("大明");
        assertEquals("大明", text(activity, R.id.name));
        // The nickname is kept in the _User row's "user" column.
        assertEquals("大明", rows("select * from _User where email=?", "ming@hust.edu").get(0).getString("user"));
    }

    @Test
    public void changesThePasswordOnlyWithTheOldOne() {
        signUp("ming@hust.edu", "小明", true);
        MineActivity activity = start(MineActivity.class);
        click(activity.findViewById(R.id.key));
        // First dialog: the old password; second: the new one. The error toast is checked only
        // after both answers.
        answer("wrong1");
        answer("newpass");
        assertEquals("原密码不正确，请重新输入", toast());

        click(activity.findViewById(R.id.key));
        // PASSWORD is the password used at sign-up in the Flows helpers.
        answer(PASSWORD);
        answer("newpass");
        assertEquals("修改成功！", toast());
        // A one-element array lets the anonymous callback hand the logged-in user back to the
        // test.
        final AVUser[] user = new AVUser[1];
        AVUser.logInInBackground("ming@hust.edu", "newpass", new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser u, AVException e) {
                user[0] = u;
            }
        });
        idle();
        assertNotNull(user[0]);
    }

    @Test
    public void galleryPhotoBecomesTheHead() throws Exception {
        signUp("ming@hust.edu", "小明", true);
        MineActivity activity = start(MineActivity.class);
        click(activity.findViewById(R.id.mine));
        // Index 1 of the picture dialog is the gallery choice, which the pick helper answers.
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView().getChildAt(1));
        pickPhoto(activity);

        assertEquals("头像上传成功", toast());
        AVObject saved = rows("select * from _User where email=?", "ming@hust.edu").get(0);
        // The head file is saved with a url ending in /head.jpg and shown 40 wide in the icon
        // view.
        assertTrue(saved.getAVFile("head").getUrl().endsWith("/head.jpg"));
        assertEquals(40, RegisterActivityTest.shownWidth((ImageView) activity.findViewById(R.id.icon)));
    }

    @Test
    public void userWithoutSchoolAndAnUnreadablePick() {
        // false gives a user with no school; the profile must still open and show the nickname.
        signUp("ming@hust.edu", "小明", false);
        MineActivity activity = start(MineActivity.class);
        assertEquals("小明", text(activity, R.id.name));
        click(activity.findViewById(R.id.mine));
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView().getChildAt(1));
        pickUnreadable(activity);
        assertEquals("头像上传失败", toast());
    }

    @Test
    public void logOutClosesHomeAndSettings() {
        AVUser user = signUp("ming@hust.edu", "小明", true);
        // MainActivity and SettingActivity are both open, so logging out has both to close.
        start(MainActivity.class, "ID", user.getObjectId(), "email", "ming@hust.edu");
        SettingActivity setting = start(SettingActivity.class);
        click(setting.findViewById(R.id.mine));
        MineActivity activity = Robolectric.buildActivity(MineActivity.class, next(setting)).setup().get();
        idle();

        click(activity.findViewById(R.id.exit));
        assertEquals(LogInActivity.class.getName(), next(activity).getComponent().getClassName());
        // After logout there is no current user, and every screen in the chain is finishing.
        assertNull(AVUser.getCurrentUser());
        assertTrue(MainActivity.instance.isFinishing());
        assertTrue(SettingActivity.instance.isFinishing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logOutFromTheDrawerClosesHome() {
        AVUser user = signUp("ming@hust.edu", "小明", true);
        // a fresh run that never opened the settings screen
        SettingActivity.instance = null;
        MainActivity main = start(MainActivity.class, "ID", user.getObjectId(), "email", "ming@hust.edu");
        // The drawer header opens MineActivity directly, without passing through the settings
        // screen.
        click(main.findViewById(R.id.header));
        MineActivity activity = Robolectric.buildActivity(MineActivity.class, next(main)).setup().get();
        idle();
        click(activity.findViewById(R.id.exit));
        assertEquals(LogInActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(MainActivity.instance.isFinishing());
    }
}

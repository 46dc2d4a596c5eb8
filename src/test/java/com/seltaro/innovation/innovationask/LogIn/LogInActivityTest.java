/*
 * Drives the login screen through its email, key and name fields and the login_layout button. It
 * then checks the toast, the _User rows stored and the intent of the activity started next. The
 * change button switches the form between login and sign-up mode, and sign-up mode reveals
 * name_layout. The next screen depends on the account: users made by signUp with false as its last
 * argument go to RegisterActivity, and those made with true go to MainActivity.
 */
package com.seltaro.innovation.innovationask.LogIn;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.seltaro.innovation.innovationask.MainActivity;
import com.seltaro.innovation.innovationask.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.seltaro.innovation.innovationask.Flows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogInActivityTest {

    /**
     * Sets a form field by id; the view must be a TextView or a subclass such as EditText, else
     * the cast throws.
     */
    private static void fill(LogInActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void emptyFieldsAreRefused() {
        LogInActivity activity = start(LogInActivity.class);
        // With every field empty, the completeness check fires first; the email format is judged
        // only once both email and key are filled.
        click(activity.findViewById(R.id.login_layout));
        assertEquals("请填写完整！", toast());
        fill(activity, R.id.email, "not-an-email");
        fill(activity, R.id.key, PASSWORD);
        click(activity.findViewById(R.id.login_layout));
        assertEquals("请填写正确的邮箱！", toast());
    }

    @Test
    public void signUpMakesTheAccountAndOpensRegister() {
        LogInActivity activity = start(LogInActivity.class);
        // One tap on change turns the form into sign-up mode.
        click(activity.findViewById(R.id.change));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.name_layout).getVisibility());
        fill(activity, R.id.name, "小明");
        fill(activity, R.id.email, "xiao.ming@mail.hust.edu.cn");
        fill(activity, R.id.key, PASSWORD);
        click(activity.findViewById(R.id.login_layout));

        List<AVObject> users = rows("select * from _User where email=?", "xiao.ming@mail.hust.edu.cn");
        assertEquals(1, users.size());
        // The email doubles as the username, while the entered name is stored under the "user"
        // column.
        assertEquals("xiao.ming@mail.hust.edu.cn", users.get(0).getString("username"));
        assertEquals("小明", users.get(0).getString("user"));
        Intent next = next(activity);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        // RegisterActivity receives the new row's objectId as its "ID" extra.
        assertEquals(users.get(0).getObjectId(), next.getStringExtra("ID"));
    }

    @Test
    public void takenEmailGoesBackToLogIn() {
        signUp("ming@hust.edu", "小明", false);
        AVUser.logOut();
        LogInActivity activity = start(LogInActivity.class);
        click(activity.findViewById(R.id.change));
        fill(activity, R.id.email, "ming@hust.edu");
        fill(activity, R.id.key, PASSWORD);
        click(activity.findViewById(R.id.login_layout));
        // A taken email switches the form back to login mode: the name row is hidden again and the
        // button reads 登陆.
        assertEquals("邮箱已被注册，请直接登陆~", toast());
        assertEquals(View.GONE, activity.findViewById(R.id.name_layout).getVisibility());
        assertEquals("登陆", ((TextView) activity.findViewById(R.id.login)).getText().toString());
        // back in login mode: the same form now logs in, and the profile is completed first
        click(activity.findViewById(R.id.login_layout));
        assertEquals(RegisterActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void logInOpensMainWithTheUser() {
        AVUser user = signUp("ming@hust.edu", "小明", true);
        AVUser.logOut();
        LogInActivity activity = start(LogInActivity.class);
        fill(activity, R.id.email, "ming@hust.edu");
        // A wrong key leaves the screen in place, with an error toast and no activity started.
        fill(activity, R.id.key, "wrong1");
        click(activity.findViewById(R.id.login_layout));
        assertEquals("邮箱或密码不正确！", toast());
        assertNull(next(activity));

        fill(activity, R.id.key, PASSWORD);
        click(activity.findViewById(R.id.login_layout));
        Intent main = next(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(user.getObjectId(), main.getStringExtra("ID"));
        assertEquals("ming@hust.edu", main.getStringExtra("email"));
        // After starting MainActivity with the user's id and email, a successful login finishes
        // the login screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signedInUserGoesStraightOn() {
        signUp("ming@hust.edu", "小明", true);
        // There is no logOut here, so the still signed-in user is forwarded without the form being
        // touched.
        LogInActivity complete = start(LogInActivity.class);
        assertEquals(MainActivity.class.getName(), next(complete).getComponent().getClassName());

        AVUser.logOut();
        // The same start sends a user whose profile is incomplete to RegisterActivity instead.
        signUp("hong@hust.edu", "小红", false);
        LogInActivity incomplete = start(LogInActivity.class);
        assertEquals(RegisterActivity.class.getName(), next(incomplete).getComponent().getClassName());
    }
}

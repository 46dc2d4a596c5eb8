/*
 * Exercises the profile screen that opens for a newly signed-up user. The school is preset, and a
 * department must be picked on a wheel before login_layout saves the school and department
 * pointers and opens MainActivity. The icon opens a two-item dialog whose choices feed a photo
 * upload. drag and shownWidth turn raw touch events and Picasso's asynchronous image delivery into
 * single calls by pumping the scheduler between steps.
 */
package com.seltaro.innovation.innovationask.LogIn;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.seltaro.innovation.innovationask.MainActivity;
import com.seltaro.innovation.innovationask.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.seltaro.innovation.innovationask.Flows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Passes the user's objectId and email as the "ID" and "email" extras.
     */
    private static RegisterActivity open(AVUser user) {
        return start(RegisterActivity.class, "ID", user.getObjectId(), "email", user.getEmail());
    }

    /** A finger dragged on the view from y0 to y1 and lifted. */
    private static void drag(View view, float y0, float y1) {
        // The drag runs vertically along the view's centre line, with one move event halfway
        // between start and end.
        float x = view.getWidth() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, x, y0);
        touch(view, MotionEvent.ACTION_MOVE, x, (y0 + y1) / 2);
        touch(view, MotionEvent.ACTION_UP, x, y1);
        // Idling afterwards lets callbacks posted by the gesture run before the caller asserts.
        idle();
    }

    /** The width of the picture the view shows once Picasso has delivered it (the photo is 40 wide). */
    public static int shownWidth(ImageView view) throws InterruptedException {
        // Polls up to 100 times, each time sleeping 50 ms of real time and advancing the scheduler
        // 50 ms, so the background load gets about five seconds. On timeout the current width is
        // returned, so the assertion reports what is actually shown.
        for (int i = 0; i < 100; i++) {
            Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
            if (shown.getWidth() == 40) return 40;
            Thread.sleep(50);
            idleFor(50);
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void pickedDepartmentCompletesTheProfile() {
        AVUser user = signUp("ming@hust.edu", "小明", false);
        RegisterActivity activity = open(user);
        assertEquals("华中科技大学", ((TextView) activity.findViewById(R.id.school)).getText().toString());
        // Without a department the profile is refused and no activity starts.
        click(activity.findViewById(R.id.login_layout));
        assertEquals("请完善信息！", toast());
        assertNull(next(activity));

        click(activity.findViewById(R.id.department_layout));
        View picker = activity.findViewById(R.id.picker);
        assertEquals(View.VISIBLE, picker.getVisibility());
        // the wheel starts at the first department; one row up brings the second to the middle
        float row = 40 * activity.getResources().getDisplayMetrics().density;
        // A wheel row is 40 dp, so at density 2.0 it is 80 px and the drag goes from the picker's
        // middle to 80 px above it.
        drag(picker, picker.getHeight() / 2f, picker.getHeight() / 2f - row);
        assertEquals("电子信息与通信学院", ((TextView) activity.findViewById(R.id.department)).getText().toString());
        click(activity.findViewById(R.id.login_layout));

        AVObject saved = rows("select * from _User where email=?", "ming@hust.edu").get(0);
        assertEquals(SCHOOL, saved.getAVObject("schoolID").getObjectId());
        // The objectId of the second department, which is the one the drag selected.
        assertEquals("6f0d5a5f6111ec65357a312a", saved.getAVObject("departmentID").getObjectId());
        Intent main = next(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(user.getObjectId(), main.getStringExtra("ID"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unloadedDepartmentUnreadablePickAndMissingUserAreRefused() {
        AVUser user = signUp("ming@hust.edu", "小明", false);
        // Only the "ID" extra is given, and the controller stops after create, so the picker is
        // touched before the departments arrive.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("ID", user.getObjectId());
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class, intent).create();
        RegisterActivity activity = controller.get();
        // the placeholder, tapped before the departments have come
        View picker = activity.findViewById(R.id.picker);
        // A zero-length drag acts as a tap on the placeholder; the assertions below show it
        // selects nothing.
        drag(picker, 10, 10);
        controller.start().resume().visible();
        click(activity.findViewById(R.id.login_layout));
        assertEquals("请完善信息！", toast());
        assertNull(next(activity));

        click(activity.findViewById(R.id.icon));
        // Picks item 1 of the icon dialog; the last test takes a photo after choosing item 0.
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView().getChildAt(1));
        pickUnreadable(activity);
        assertEquals("头像上传失败", toast());

        // An ID that matches no user makes the save fail with the network error toast.
        activity = start(RegisterActivity.class, "ID", "gone");
        drag(activity.findViewById(R.id.picker), 10, 10);
        click(activity.findViewById(R.id.login_layout));
        assertEquals("网络连接异常！", toast());
        assertNull(next(activity));
    }

    @Test
    public void cameraPhotoBecomesTheHead() throws Exception {
        AVUser user = signUp("ming@hust.edu", "小明", false);
        RegisterActivity activity = open(user);
        click(activity.findViewById(R.id.icon));
        RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // The dialog offers exactly two choices.
        assertEquals(2, items.getAdapter().getItemCount());
        click(items.getChildAt(0));
        takePhoto(activity);

        assertEquals("头像上传成功", toast());
        assertEquals(40, shownWidth((ImageView) activity.findViewById(R.id.icon)));
        AVObject saved = rows("select * from _User where email=?", "ming@hust.edu").get(0);
        // The uploaded file lands in the user's "head" column under the name head.jpg.
        assertTrue(saved.getAVFile("head").getUrl().endsWith("/head.jpg"));
    }
}

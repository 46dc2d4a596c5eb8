package com.seltaro.innovation.innovationask;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import com.avos.avoscloud.AVCloudQueryResult;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.CloudQueryCallback;
import com.avos.avoscloud.SignUpCallback;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the job tests: the seed's ids, users and questions arranged in the cloud
 * stand-in, and a user's taps, results and toasts.
 */
public class Flows {
    public static final String SCHOOL = "55a762b2e4b0f674e84a255a";
    /** 计算机科学与技术学院 and its course 数据结构. */
    public static final String DEPARTMENT = "ef1ec57121488194ce11cffd";
    public static final String COURSE = "702075c71cd2d67e44767dba";
    public static final String PASSWORD = "secret1";

    /** Runs what is due on the main looper: the cloud's callbacks and posted work. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets delayed main-looper work run (ButterKnife's click debounce, list clicks, 2 s reloads). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    public static void click(View view) {
        view.performClick();
        idleFor(100);
    }

    /** A touch event with a pointer at each x, y pair. */
    public static boolean touch(View view, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Signs up and leaves the user signed in; a complete one has the school and a department. */
    public static AVUser signUp(String email, String name, boolean complete) {
        AVUser user = new AVUser();
        user.setUsername(email);
        user.setPassword(PASSWORD);
        user.setEmail(email);
        user.put("user", name);
        if (complete) {
            user.put("schoolID", AVObject.createWithoutData("School", SCHOOL));
            user.put("departmentID", AVObject.createWithoutData("Department", DEPARTMENT));
        }
        final AVException[] error = new AVException[1];
        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(AVException e) {
                error[0] = e;
            }
        });
        idle();
        if (error[0] != null) throw new AssertionError(error[0]);
        return user;
    }

    /** A question of the course COURSE, as AddQuestionContent saves it. */
    public static AVObject ask(AVUser user, String title, String content, boolean hide) {
        AVObject question = new AVObject("Questions");
        question.put("userID", AVObject.createWithoutData("_User", user.getObjectId()));
        question.put("courseID", AVObject.createWithoutData("Course", COURSE));
        question.put("title", title);
        question.put("content", content);
        question.put("isHide", hide);
        question.put("answerNum", 0);
        question.saveInBackground();
        idle();
        return question;
    }

    /** The rows a CQL statement finds now. */
    public static List<AVObject> rows(String cql, Object... params) {
        final List<AVObject> found = new ArrayList<>();
        AVQuery.doCloudQueryInBackground(cql, new CloudQueryCallback<AVCloudQueryResult>() {
            @Override
            public void done(AVCloudQueryResult result, AVException e) {
                if (e != null) throw new AssertionError(e);
                found.addAll(result.getResults());
            }
        }, params);
        idle();
        return found;
    }

    /** A small JPEG picture at the path, as a camera or the gallery leaves it. */
    public static File picture(String path) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** Answers the camera intent the activity started: the photo is written where it asked. */
    public static void takePhoto(Activity activity) throws Exception {
        Intent camera = next(activity);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(output.getPath());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        idle();
    }

    /** Chooses the camera (0) or the gallery (1) in the add-picture dialog. */
    public static void addPicture(Activity activity, int source) {
        click(activity.findViewById(R.id.add_image));
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView().getChildAt(source));
    }

    /**
     * Pictures that are not uploaded: one the camera did not write, one deleted from the text
     * before its upload ends, and one whose upload fails as the cloud's storage goes down.
     */
    public static void failedPictures(Activity activity, TextView content) throws Exception {
        addPicture(activity, 0);
        shadowOf(activity).receiveResult(next(activity), Activity.RESULT_OK, new Intent());
        assertEquals("图片上传失败", toast());
        addPicture(activity, 0);
        Intent camera = next(activity);
        File photo = picture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        content.setText("");
        idle();
        // with no DCIM folder, starting the camera skips the media scan that Robolectric lacks
        photo.delete();
        photo.getParentFile().delete();
        ReflectionHelpers.setStaticField(AVOSCloud.class, "fileDir", File.createTempFile("down", null));
        addPicture(activity, 1);
        pickPhoto(activity);
        assertEquals("图片上传失败，请检查网络连接", toast());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        content.setText("");
    }

    /** Answers the gallery intent with a content uri that no provider serves. */
    public static void pickUnreadable(Activity activity) {
        shadowOf(activity).receiveResult(next(activity), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere.test/1")));
        idle();
    }

    /** Answers the gallery intent: a content uri whose _data column holds a picture's path. */
    public static void pickPhoto(Activity activity) throws Exception {
        Intent pick = next(activity);
        final File file = picture(new File(Environment.getExternalStorageDirectory(), "Pictures/picked.jpg").getPath());
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        Gallery.path = file.getPath();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/1")));
        idle();
    }

    /** The gallery app's provider: one picture, with its file path in MediaStore's DATA column. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

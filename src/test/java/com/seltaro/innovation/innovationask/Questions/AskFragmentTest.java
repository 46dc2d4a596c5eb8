/*
 * Robolectric tests for the two question lists on the home screen: the school-wide page and the
 * department page. Tests post questions through Flows, start MainActivity, find each page by its
 * fragment type and drive it with raw touches. Pulling up at the end of the list loads the next
 * batch after a delay, and pulling down reloads. Each row is read as one string of course, title,
 * preview and answer count.
 */
package com.seltaro.innovation.innovationask.Questions;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.seltaro.innovation.innovationask.MainActivity;
import com.seltaro.innovation.innovationask.QuestionMore.QuestionMoreActivity;
import com.seltaro.innovation.innovationask.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static com.seltaro.innovation.innovationask.Flows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AskFragmentTest {
    /** 信号与系统, a course of another department. */
    private static final String OTHER_COURSE = "c7af1ff5b992170642ff8689";

    /**
     * Takes the first fragment of the given type held by the support fragment manager and fails
     * the test if none is shown.
     */
    private static View page(MainActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView();
        throw new AssertionError(type + " not shown");
    }

    /** A row's course, title, preview and answer count. */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // Each field is followed by a space and the result trimmed, so an empty field would still
        // leave a double space inside the string.
        String shown = "";
        for (int id : new int[]{R.id.type, R.id.title, R.id.content, R.id.num})
            shown += ((TextView) row.findViewById(id)).getText() + " ";
        return shown.trim();
    }

    private static void moveToOtherDepartment(AVObject question) {
        // Repoints the question's course to OTHER_COURSE by a pointer that carries only the id,
        // then saves it.
        question.put("courseID", AVObject.createWithoutData("Course", OTHER_COURSE));
        question.saveInBackground();
        idle();
    }

    /** A finger moving on the page from one height to another. */
    private static void drag(View page, float fromY, float toY) {
        touch(page, MotionEvent.ACTION_DOWN, 100, fromY);
        touch(page, MotionEvent.ACTION_MOVE, 100, toY);
        touch(page, MotionEvent.ACTION_UP, 100, toY);
        // Lets the work posted by the touch sequence run before the caller checks anything.
        idleFor(100);
    }

    /** Pulls up at the end of the list; the page loads 2 s later. */
    private static void pullUp(View page, ListView list) {
        // Selecting the last row puts the list at its end, where an upward drag counts as a
        // pull-up; 2500 ms covers the 2 s load delay.
        list.setSelection(list.getAdapter().getCount() - 1);
        idleFor(100);
        drag(page, 400, 100);
        idleFor(2500);
    }

    @Test
    public void schoolPageListsNewestFirstLoadsMoreAndOpensQuestions() {
        AVUser user = signUp("ming@hust.edu", "小明", true);
        // Twenty numbered questions plus two more, 22 in all. The first page is expected to show
        // 20.
        for (int i = 1; i <= 20; i++) ask(user, "问题" + i, "<p>内容" + i + "</p>", false);
        // A body holding only an img tag is previewed as "<图片>", and a blank body as "<空>".
        ask(user, "只有图片", "<img src=\"http://files.example/a.png\"/>", false);
        AVObject newest = ask(user, "空的问题", " ", false);
        newest.put("answerNum", 3);
        // Moved to another department, yet still first on the school page, with its own course
        // name and the answer count of 3 set above.
        moveToOtherDepartment(newest);

        MainActivity activity = start(MainActivity.class, "ID", user.getObjectId());
        View page = page(activity, SchoolAskFragment.class);
        ListView list = (ListView) page.findViewById(R.id.list);
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("【信号与系统】 空的问题 <空> 3", row(list, 0));
        assertEquals("【数据结构】 只有图片 <图片> 0", row(list, 1));
        assertEquals("【数据结构】 问题20 内容20 0", row(list, 2));

        // The first pull-up adds the 2 remaining questions. The second finds nothing, shows a
        // toast and leaves the count at 22.
        pullUp(page, list);
        assertEquals(22, list.getAdapter().getCount());
        assertEquals("【数据结构】 问题1 内容1 0", row(list, 21));
        pullUp(page, list);
        assertEquals("没有更多啦~", toast());
        assertEquals(22, list.getAdapter().getCount());

        // Position 0 is the newest question, so its id must be the one passed to the detail
        // screen.
        shadowOf(list).performItemClick(0);
        Intent open = next(activity);
        assertEquals(QuestionMoreActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(newest.getObjectId(), open.getStringExtra("ID"));
    }

    @Test
    public void departmentPageListsItsCoursesAndReloadsOnPullDown() {
        AVUser user = signUp("ming@hust.edu", "小明", true);
        ask(user, "数据结构的问题", "链表", false);
        // Only the question that stays in the user's department may appear on the department page.
        moveToOtherDepartment(ask(user, "别院的问题", "卷积", false));

        MainActivity activity = start(MainActivity.class, "ID", user.getObjectId());
        View page = page(activity, InstitudeAskFragment.class);
        ListView list = (ListView) page.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("【数据结构】 数据结构的问题 链表 0", row(list, 0));

        ask(user, "新的问题", "栈", false);
        // A downward drag from the top starts the refresh spinner.
        drag(page, 100, 600);
        assertTrue(((SwipeRefreshLayout) page).isRefreshing());
        // The spinner reports the refresh when its animation ends in a drawn frame; Robolectric draws none
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(page, "mListener")).onRefresh();
        idleFor(2500);
        assertEquals(2, list.getAdapter().getCount());
        // The question added after the first load now comes first, newest first as on the school
        // page.
        assertEquals("【数据结构】 新的问题 栈 0", row(list, 0));

        // a page left before the user's fetch comes back
        InstitudeAskFragment left = new InstitudeAskFragment();
        activity.getSupportFragmentManager().beginTransaction().add(left, null).commitNow();
        activity.getSupportFragmentManager().beginTransaction().remove(left).commitNow();
        // The fragment is added and removed at once, and idle() then delivers its fetch to a
        // detached page. The test passes as long as nothing throws.
        idle();
    }
}

/*
 * Robolectric tests for the search screen's course tab and question tab. The type helper sets the
 * SearchView text without submitting and advances 100 ms, as a keystroke would. Rows are found by
 * their shown text because the order is not asserted. Course rows open TypeMoreActivity, question
 * rows open QuestionMoreActivity, and the question tab also puts a row offering to ask the typed
 * text first.
 */
package com.seltaro.innovation.innovationask.SearchPage;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.seltaro.innovation.innovationask.AddQuestion.AddQuestionActivity;
import com.seltaro.innovation.innovationask.QuestionMore.QuestionMoreActivity;
import com.seltaro.innovation.innovationask.R;
import com.seltaro.innovation.innovationask.Tools.DataTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static com.seltaro.innovation.innovationask.Flows.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * The id of a Course row other than COURSE, used only to move one question out of COURSE.
     */
    private static final String OS = "8835ae96dada7ed09dabe387";

    /** Types the text into the search box, as each keystroke does, and returns the rows shown. */
    private static RecyclerView type(SearchActivity activity, String text) {
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery(text, false);
        idleFor(100);
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    private static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        // Returns null when the row lacks the view, so the row search passes over rows built from
        // a different layout, such as the offer-to-ask row.
        return view == null ? null : view.getText().toString();
    }

    /** The shown row whose view has the text under the id. */
    private static View row(RecyclerView rows, int id, String text) {
        // Only laid-out children are searched, so the wanted row must be visible.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (text.equals(text(rows.getChildAt(i), id))) return rows.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    @Test
    public void courseTabFindsCoursesAndOpensTheirQuestions() {
        AVUser me = signUp("ming@hust.edu", "小明", true);
        ask(me, "什么是栈", "", false);
        AVObject elsewhere = ask(me, "什么是进程", "", false);
        elsewhere.put("courseID", AVObject.createWithoutData("Course", OS));
        elsewhere.saveInBackground();
        SearchActivity activity = start(SearchActivity.class);

        // typed on before the courses for "系" came
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("系", false);
        RecyclerView rows = type(activity, "系统");
        // Two courses match the longer query, and the late results for the shorter one must not
        // replace them.
        assertEquals(2, rows.getChildCount());
        row(rows, R.id.type, "操作系统");
        row(rows, R.id.type, "信号与系统");
        rows = type(activity, "数据");
        assertEquals(1, rows.getChildCount());
        click(row(rows, R.id.type, "数据结构"));
        Intent open = next(activity);
        assertEquals(TypeMoreActivity.class.getName(), open.getComponent().getClassName());
        // The course id is passed under "ID"; the question moved to OS must not be listed under
        // it.
        assertEquals(COURSE, open.getStringExtra("ID"));

        TypeMoreActivity more = Robolectric.buildActivity(TypeMoreActivity.class, open).setup().get();
        idleFor(100);
        ListView list = (ListView) more.findViewById(R.id.list);
        assertEquals(1, list.getCount());
        assertEquals("什么是栈", text(list.getChildAt(0), R.id.title));
        // Clearing the query leaves no rows.
        assertEquals(0, type(activity, "").getChildCount());
    }

    @Test
    public void questionTabOffersToAskThenListsMatches() {
        // A new user has no head image: the rows still come, with the logo.
        AVUser me = signUp("ming@hust.edu", "小明", true);
        AVObject byTitle = ask(me, "链表怎么反转", "", false);
        ask(me, "一道题", "<p>关于链表</p>", false);
        ask(me, "什么是栈", "", false);
        SearchActivity activity = start(SearchActivity.class);
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();

        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("链", false);
        RecyclerView rows = type(activity, "链表");
        // The offer row plus two matches: one by title and one by body text with its HTML
        // stripped. The third question matches neither.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("去提问“链表”", text(rows.getChildAt(0), R.id.question));
        View content = row(rows, R.id.title, "一道题");
        assertEquals("关于链表", text(content, R.id.content));
        assertEquals("【数据结构】", text(content, R.id.type));
        // each row view carries its data as its tag
        for (int i = 1; i < 3; i++) assertEquals(DataTools.logo, ((HashMap<?, ?>) rows.getChildAt(i).getTag()).get("icon"));

        // The offer row opens AddQuestionActivity with the typed text as the title.
        click(rows.getChildAt(0));
        Intent ask = next(activity);
        assertEquals(AddQuestionActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("链表", ask.getStringExtra("title"));
        click(row(rows, R.id.title, "链表怎么反转"));
        Intent open = next(activity);
        assertEquals(QuestionMoreActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(byTitle.getObjectId(), open.getStringExtra("ID"));

        assertEquals(0, type(activity, "").getChildCount());
    }
}

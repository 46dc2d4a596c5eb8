/*
 * Runs DataTools.setQuestionData against the in-process cloud. Each run loads one query into a
 * fresh list, and the tests check that only the matching page's counter (SchoolAskNum or
 * InstitudeAskNum) grows, by the rows loaded. The Others page changes neither counter. An empty
 * result shows the no-more toast and adds nothing.
 */
package com.seltaro.innovation.innovationask.Tools;

import android.content.Context;

import com.avos.avoscloud.AVUser;
import com.seltaro.innovation.innovationask.Questions.QuestionListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.seltaro.innovation.innovationask.Flows.*;
import static org.junit.Assert.assertEquals;

/** The home pages' counters: they page the lists by the rows already loaded. */
@RunWith(RobolectricTestRunner.class)
public class DataToolsTest {
    /**
     * Every question, newest first, with its asker and course pointers included; a test may append
     * a limit clause to it.
     */
    private static final String ALL = "select include userID, include courseID, * from Questions order by -createdAt";

    /** Loads the query's rows for the page typeFrom; returns how many the list got. */
    private static int load(int typeFrom, String limit) {
        Context context = RuntimeEnvironment.getApplication();
        List<HashMap<String, Object>> data = new ArrayList<>();
        DataTools.setQuestionData(typeFrom, context, limit, data, new QuestionListAdapter(context, data));
        // The cloud hands the query result to a callback posted to the main looper, so data fills
        // only once that queue has run.
        idle();
        return data.size();
    }

    @Test
    public void eachPageCountsOnlyItsOwnRows() {
        AVUser me = signUp("ming@hust.edu", "小明", true);
        ask(me, "什么是栈", "", false);
        ask(me, "什么是队列", "", false);
        // The counters are static and keep their values between tests, so each test compares
        // against what it read at its start rather than against zero.
        int school = DataTools.SchoolAskNum, institude = DataTools.InstitudeAskNum;

        assertEquals(2, load(DataTools.SchoolFragment, ALL));
        assertEquals("加载了2条问答", toast());
        assertEquals(school + 2, DataTools.SchoolAskNum);
        assertEquals(institude, DataTools.InstitudeAskNum);
        // limit 1 cuts the two questions to one row, so the institute counter rises by exactly 1.
        load(DataTools.InstitudeFragment, ALL + " limit 1");
        assertEquals(school + 2, DataTools.SchoolAskNum);
        assertEquals(institude + 1, DataTools.InstitudeAskNum);
        load(DataTools.Others, ALL);
        assertEquals(school + 2, DataTools.SchoolAskNum);
        assertEquals(institude + 1, DataTools.InstitudeAskNum);
    }

    @Test
    public void anEmptyResultSaysNoMoreAndCountsNothing() {
        int school = DataTools.SchoolAskNum;
        assertEquals(0, load(DataTools.SchoolFragment, ALL));
        assertEquals("没有更多啦~", toast());
        assertEquals(school, DataTools.SchoolAskNum);
    }
}

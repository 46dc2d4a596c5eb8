/*
 * Covers the four personal list screens: questions, favorites, answers and notifications. Fixtures
 * are written to the cloud tables through ask, signUp and save, each screen is started with the
 * user's objectId, and list waits for the rows. Rows are opened and deleted with synthetic touch
 * events on the ListView, so the item click and swipe menu paths run as they would for a finger.
 * Deletes are then checked in the list and in the Questions, Answers and Notifications tables,
 * including the question's answer counter.
 */
package com.seltaro.innovation.innovationask.Mine;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.seltaro.innovation.innovationask.QuestionMore.QuestionMoreActivity;
import com.seltaro.innovation.innovationask.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.seltaro.innovation.innovationask.Flows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MineListsTest {

    /** A row saved in the cloud with the given fields. */
    private static AVObject save(String table, Object... fields) {
        AVObject row = new AVObject(table);
        // Fields come as name/value pairs; for ("content", "FIFO", "userID", other) i takes 0 and
        // 2. An odd count throws at fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) row.put((String) fields[i], fields[i + 1]);
        // Idling right after the background save lets it run before the row is returned.
        row.saveInBackground();
        idle();
        return row;
    }

    private static ListView list(Activity activity) {
        // Gives the screen 100 ms of scheduler time to load before the view is looked up.
        idleFor(100);
        return (ListView) activity.findViewById(R.id.list);
    }

    private static String text(ListView list, int position, int id) {
        // getChildAt counts from the first visible row, so positions match list positions only
        // while the list is scrolled to the top.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /** Taps the row with motion events, as a finger does, and returns the screen it opened. */
    private static Intent tapRow(Activity activity, ListView list, int position) {
        View row = list.getChildAt(position);
        // Coordinates are in the list's own frame: the row's vertical middle, 40 px in from the
        // left.
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, 40, y);
        touch(list, MotionEvent.ACTION_UP, 40, y);
        // Half a second of scheduler time lets the click be recognised and the next screen be
        // started.
        idleFor(500);
        return next(activity);
    }

    /** Swipes the row to the left until its menu shows, then taps its (delete) item; the tap runs at the next idle. */
    private static void swipeAndDelete(ListView list, int position) {
        View row = list.getChildAt(position);
        // The gesture starts 10 px inside the right edge and moves 50 px, then 300 px, to the left
        // before lifting.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_MOVE, x - 50, y);
        touch(list, MotionEvent.ACTION_MOVE, x - 300, y);
        touch(list, MotionEvent.ACTION_UP, x - 300, y);
        assertTrue("menu revealed", row.getScrollX() > 0);
        // The second tap lands on the same spot, which the revealed menu item now covers.
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void myQuestionsOpenAndSwipeDelete() {
        AVUser other = signUp("hong@hust.edu", "小红", true);
        ask(other, "别人的问题", "", false);
        AVUser.logOut();
        AVUser me = signUp("ming@hust.edu", "小明", true);
        AVObject kept = ask(me, "什么是栈", "后进先出", false);
        AVObject gone = ask(me, "什么是队列", "<p>先进先出</p>", false);
        AVObject answer = save("Answers", "content", "FIFO", "userID", other, "questionID", gone);
        save("Notifications", "userID", me, "questionID", gone, "answeruserID", other, "answerID", answer, "isClick", false);
        save("Answers", "content", "LIFO", "userID", other, "questionID", kept);

        MyQuestionActivity activity = start(MyQuestionActivity.class, "ID", me.getObjectId());
        ListView list = list(activity);
        // Only the two questions of the signed-in user are listed; 小红's question is left out.
        assertEquals(2, list.getCount());
        // The later question comes first, and its HTML content is shown as plain text.
        assertEquals("什么是队列", text(list, 0, R.id.title));
        assertEquals("先进先出", text(list, 0, R.id.content));
        Intent open = tapRow(activity, list, 1);
        assertEquals(QuestionMoreActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(kept.getObjectId(), open.getStringExtra("ID"));

        // Deleting the question also removes its answer and notification, while the answer on the
        // kept question stays.
        swipeAndDelete(list, 0);
        idleFor(500);
        assertEquals("删除成功！", toast());
        assertEquals(0, rows("select * from Questions where objectId=?", gone.getObjectId()).size());
        assertEquals(0, rows("select * from Answers where questionID=pointer('Questions', ?)", gone.getObjectId()).size());
        assertEquals(0, rows("select * from Notifications where questionID=pointer('Questions', ?)", gone.getObjectId()).size());
        assertEquals(1, rows("select * from Answers where questionID=pointer('Questions', ?)", kept.getObjectId()).size());
        list = list(activity);
        assertEquals(1, list.getCount());
        assertEquals("什么是栈", text(list, 0, R.id.title));
    }

    @Test
    public void myFavoritesListTheLikedQuestions() {
        AVUser me = signUp("ming@hust.edu", "小明", true);
        ask(me, "没收藏的", "", false);
        AVObject liked = ask(me, "收藏的", "", false);
        // Adds the question to the user's likes relation; only liked questions may appear in the
        // list.
        me.getRelation("likes").add(liked);
        me.saveInBackground();
        idle();

        MyFavorActivity activity = start(MyFavorActivity.class, "ID", me.getObjectId());
        ListView list = list(activity);
        assertEquals(1, list.getCount());
        assertEquals("收藏的", text(list, 0, R.id.title));
        assertEquals(liked.getObjectId(), tapRow(activity, list, 0).getStringExtra("ID"));
    }

    @Test
    public void myAnswersOpenTheQuestionAndSwipeDelete() {
        AVUser asker = signUp("hong@hust.edu", "小红", true);
        AVObject question = ask(asker, "什么是栈", "", false);
        AVUser.logOut();
        AVUser me = signUp("ming@hust.edu", "小明", true);
        AVObject answer = save("Answers", "content", "后进先出", "userID", me, "questionID", question);
        // answerNum is raised to 1 here, so deleting the answer must bring it back to 0.
        question.increment("answerNum");
        question.saveInBackground();
        save("Notifications", "userID", asker, "questionID", question, "answeruserID", me, "answerID", answer, "isClick", false);

        MyAnswerActivity activity = start(MyAnswerActivity.class, "ID", me.getObjectId());
        ListView list = list(activity);
        assertEquals("后进先出", text(list, 0, R.id.content));
        Intent open = tapRow(activity, list, 0);
        assertEquals(QuestionMoreActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(question.getObjectId(), open.getStringExtra("ID"));

        swipeAndDelete(list, 0);
        idleFor(500);
        assertEquals("删除成功！", toast());
        assertEquals(0, list.getCount());
        assertEquals(0, rows("select * from Answers where objectId=?", answer.getObjectId()).size());
        assertEquals(0, rows("select * from Notifications where answerID=pointer('Answers', ?)", answer.getObjectId()).size());
        Number answers = rows("select * from Questions where objectId=?", question.getObjectId()).get(0).getNumber("answerNum");
        assertEquals(0, answers.intValue());
    }

    @Test
    public void quickDeletesTakeTheirOwnRowsAndOnlyDeletedAnswersCount() {
        AVUser me = signUp("ming@hust.edu", "小明", true);
        AVObject question = ask(me, "什么是栈", "", false);
        ask(me, "什么是队列", "", false);
        ask(me, "什么是树", "", false);
        // answerNum starts at 3 to match the three answers saved below.
        question.put("answerNum", 3);
        question.saveInBackground();
        for (String content : new String[]{"一", "二", "三"}) save("Answers", "content", content, "userID", me, "questionID", question);

        ListView list = list(start(MyQuestionActivity.class, "ID", me.getObjectId()));
        // Both swipes run before any idle, so position 1 still means the second row of the
        // original list. Newest first, the rows are 树, 队列, 栈; the deletes take 树 and 队列, and 栈
        // remains.
        swipeAndDelete(list, 0);
        swipeAndDelete(list, 1);
        idleFor(500);
        assertEquals(1, list.getCount());
        assertEquals("什么是栈", text(list, 0, R.id.title));

        list = list(start(MyAnswerActivity.class, "ID", me.getObjectId()));
        // The answer shown third must be the only one left after positions 0 and 1 are deleted.
        String last = text(list, 2, R.id.content);
        swipeAndDelete(list, 0);
        swipeAndDelete(list, 1);
        idleFor(500);
        assertEquals(1, list.getCount());
        assertEquals(last, text(list, 0, R.id.content));
        // an answer already gone from the cloud
        rows("select * from Answers").get(0).deleteInBackground();
        // The one remaining answer was just removed from the cloud, so this swipe deletes a row
        // that no longer exists there.
        swipeAndDelete(list, 0);
        idleFor(500);
        // Two real deletes bring answerNum from 3 to 1; the failed delete of the missing row
        // leaves it at 1.
        assertEquals(1, rows("select * from Questions where objectId=?", question.getObjectId()).get(0).getNumber("answerNum").intValue());
    }

    @Test
    public void myNotificationsOpenTheQuestionAndLookReadOnceClicked() {
        AVUser answerer = signUp("hong@hust.edu", "小红", true);
        AVUser.logOut();
        AVUser me = signUp("ming@hust.edu", "小明", true);
        AVObject first = ask(me, "什么是栈", "", false);
        AVObject second = ask(me, "什么是队列", "", false);
        AVObject older = save("Notifications", "userID", me, "questionID", first, "answeruserID", answerer, "isClick", false);
        save("Notifications", "userID", me, "questionID", second, "answeruserID", answerer, "isClick", false);

        MyNotificationActivity activity = start(MyNotificationActivity.class, "ID", me.getObjectId());
        ListView list = list(activity);
        // Each notification reads as the answerer's name plus 回答了《title》, newest first.
        assertEquals("小红回答了《什么是队列》", text(list, 0, R.id.content));
        assertEquals("小红回答了《什么是栈》", text(list, 1, R.id.content));
        assertEquals(first.getObjectId(), tapRow(activity, list, 1).getStringExtra("ID"));
        // Tapping a notification opens its question and marks the row clicked in the table.
        assertTrue(rows("select * from Notifications where objectId=?", older.getObjectId()).get(0).getBoolean("isClick"));

        list = list(start(MyNotificationActivity.class, "ID", me.getObjectId()));
        // The screen is restarted so the colours reflect the stored isClick values: the untouched
        // newer row keeps dark text, and the clicked older row turns grey.
        int unread = ((TextView) list.getChildAt(0).findViewById(R.id.content)).getCurrentTextColor();
        int read = ((TextView) list.getChildAt(1).findViewById(R.id.content)).getCurrentTextColor();
        assertEquals(0xff212121, unread);
        assertEquals(0xff9e9e9e, read);
    }
}

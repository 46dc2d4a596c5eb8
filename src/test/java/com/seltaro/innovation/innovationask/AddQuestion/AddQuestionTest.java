/*
 * Robolectric tests of asking a question in two screens. AddQuestionActivity accepts a title of 1
 * to 20 characters and starts AddQuestionContent with it. There, a course picked on the
 * PickerScrollView and the content are saved as a Questions row. The last test checks that neither
 * the picker's placeholder nor failed picture uploads let the form past the course check.
 */
package com.seltaro.innovation.innovationask.AddQuestion;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.seltaro.innovation.innovationask.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.seltaro.innovation.innovationask.Flows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddQuestionTest {

    @Test
    public void titleMustHave1To20Characters() {
        AddQuestionActivity activity = start(AddQuestionActivity.class);
        TextView title = (TextView) activity.findViewById(R.id.content);
        TextView num = (TextView) activity.findViewById(R.id.num);
        // twenty has exactly 20 characters; refused is the toast for both an empty and an
        // over-long title.
        String twenty = "一二三四五六七八九十一二三四五六七八九十", refused = "简要说明您的问题喔（20字及其以内）~";
        click(activity.findViewById(R.id.more));
        // An empty title is refused.
        assertEquals(refused, toast());

        title.setText(twenty + "一");
        // Over the limit, the counter shows 21 and turns red.
        assertEquals("21", num.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.red), num.getCurrentTextColor());
        click(activity.findViewById(R.id.more));
        assertEquals(refused, toast());
        // No next screen was started.
        assertNull(next(activity));

        title.setText(twenty);
        // Back at 20, the counter returns to gray and the title is accepted.
        assertEquals(activity.getResources().getColor(R.color.text_gray), num.getCurrentTextColor());
        click(activity.findViewById(R.id.more));
        assertEquals(twenty, next(activity).getStringExtra("title"));
    }

    @Test
    public void askSavesTheQuestionWithItsCourse() {
        AVUser user = signUp("ming@hust.edu", "小明", true);
        AddQuestionActivity first = start(AddQuestionActivity.class);
        ((TextView) first.findViewById(R.id.content)).setText("链表怎么反转");
        // Turns hiding on, which is checked as isHide below.
        click(first.findViewById(R.id.hide));
        click(first.findViewById(R.id.more));
        // The content screen is built from the intent the first screen started, so it receives the
        // title; idle lets the courses load.
        AddQuestionContent second = Robolectric.buildActivity(AddQuestionContent.class, next(first)).setup().get();
        idle();
        click(second.findViewById(R.id.more));
        assertEquals("不要忘记所属科目喔~", toast());
        // Without a course the screen warns and stays open.
        assertFalse(second.isFinishing());

        // open the picker and drag the next course (操作系统) up into the middle
        click(second.findViewById(R.id.type));
        View picker = second.findViewById(R.id.picker);
        float item = 40 * second.getResources().getDisplayMetrics().density;
        // Drags up one item in two moves. The picker's offset ends at −item and rounds to −1, so
        // the next item is selected and its listener sets the type text.
        touch(picker, MotionEvent.ACTION_DOWN, 100, 300);
        touch(picker, MotionEvent.ACTION_MOVE, 100, 300 - item / 2);
        touch(picker, MotionEvent.ACTION_UP, 100, 300 - item);
        assertEquals("操作系统", ((TextView) second.findViewById(R.id.type)).getText().toString());

        ((TextView) second.findViewById(R.id.content)).setText("头插法还是三指针？");
        click(second.findViewById(R.id.more));
        assertEquals("成功添加问题", toast());
        // Saving finishes both screens.
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        AVObject question = rows("select * from Questions").get(0);
        assertEquals("链表怎么反转", question.getString("title"));
        assertEquals("头插法还是三指针？", question.getString("content"));
        // The row links the picked course and the signed-in user, and answerNum starts at 0.
        assertEquals("8835ae96dada7ed09dabe387", question.getAVObject("courseID").getObjectId());
        assertEquals(user.getObjectId(), question.getAVObject("userID").getObjectId());
        assertTrue(question.getBoolean("isHide"));
        assertEquals(0, question.getNumber("answerNum").intValue());
    }

    @Test
    public void placeholderIsNoCourseAndFailedPicturesDoNotBlock() throws Exception {
        signUp("ming@hust.edu", "小明", true);
        // Only created, not started, so the picker is touched before the courses arrive, while it
        // holds just its placeholder.
        ActivityController<AddQuestionContent> controller = Robolectric.buildActivity(AddQuestionContent.class).create();
        AddQuestionContent activity = controller.get();
        // the placeholder, tapped before the courses have come
        View picker = activity.findViewById(R.id.picker);
        touch(picker, MotionEvent.ACTION_DOWN, 10, 10);
        // A release with no movement keeps the selected item and reports it to the listener, here
        // the placeholder.
        touch(picker, MotionEvent.ACTION_UP, 10, 10);
        controller.start().resume().visible();
        click(activity.findViewById(R.id.more));
        // The placeholder does not count as a course.
        assertEquals("不要忘记所属科目喔~", toast());

        // Three pictures fail to upload, as set up in Flows.failedPictures.
        failedPictures(activity, (TextView) activity.findViewById(R.id.content));
        click(activity.findViewById(R.id.more));
        // After those failures, the course check is still what stops submission.
        assertEquals("不要忘记所属科目喔~", toast());
    }
}

/*
 * Robolectric tests for the question detail screen and the screens it leads to: writing an answer,
 * the answer detail and the full-size picture viewer. askQuestion gives every test one question
 * from a signed-up asker. Tests open screens through the shared Flows helpers and drive them with
 * clicks, touches and activity results passed back by hand. They then read the views, the started
 * intents, toasts, notifications and the saved cloud rows. Background saves are mostly followed by
 * idle() before their results are read, so the asserted state already includes them.
 */
package com.seltaro.innovation.innovationask.QuestionMore;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.seltaro.innovation.innovationask.Mine.MyFavorActivity;
import com.seltaro.innovation.innovationask.R;
import com.seltaro.innovation.innovationask.Tools.BigImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;

import static com.seltaro.innovation.innovationask.Flows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The question's detail, favourite, share, answers, pictures in a text and the big picture. */
@RunWith(RobolectricTestRunner.class)
public class QuestionMoreActivityTest {
    /**
     * Reused in the checks on the favourite list, the share text, the push message and the answer
     * detail header, so all of them must show this exact title.
     */
    private static final String TITLE = "链表怎么反转";
    /**
     * Both fields are set again by askQuestion before each test, so no test sees another test's
     * question.
     */
    private AVUser asker;
    private AVObject question;

    /**
     * The last argument to ask is false here; the test at the end of
     * detailShowsTheQuestionAndItsAnswers passes true and expects an anonymous asker in the
     * toolbar.
     */
    @Before
    public void askQuestion() {
        asker = signUp("ming@hust.edu", "小明", true);
        question = ask(asker, TITLE, "如题", false);
    }

    /**
     * The question's objectId travels under the "ID" extra, the same key the detail screen's own
     * outgoing intents use for answers.
     */
    private QuestionMoreActivity open(AVObject question) {
        return start(QuestionMoreActivity.class, "ID", question.getObjectId());
    }

    /**
     * The cast throws if the view is not a TextView, so a child of the wrong kind fails the test
     * here.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Asks the adapter for a fresh row view instead of reading a laid-out child, so a row's
     * content can be checked whether or not it is on screen.
     */
    private static String row(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list).findViewById(id));
    }

    private static Toolbar bar(Activity activity) {
        return (Toolbar) activity.findViewById(R.id.toolbar);
    }

    /**
     * Uses the default time zone and a seconds-precision pattern, matching the form the toolbar
     * subtitle is expected to have.
     */
    private static String date(AVObject object) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(object.getDate("createdAt"));
    }

    /**
     * Assumes the background is a plain ColorDrawable; the colour int is compared with resource
     * colours to tell the favourite state.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** A picture uploaded to the cloud; its url. */
    private static String upload() throws Exception {
        // The picture helper is handed this cache path, and the path it returns is uploaded under
        // the name content_image.jpg.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg");
        AVFile file = AVFile.withAbsoluteLocalPath("content_image.jpg", picture(picture.getPath()).getPath());
        // The callback ignores errors; the url is only read after idle().
        file.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
            }
        });
        idle();
        return file.getUrl();
    }

    /**
     * Writes an Answers row with pointers to the user and the question; idle() runs before the
     * object is returned, so callers read its id after the save.
     */
    private static AVObject answer(AVObject user, AVObject question, String content) {
        AVObject answer = new AVObject("Answers");
        answer.put("userID", user);
        answer.put("questionID", question);
        answer.put("content", content);
        answer.saveInBackground();
        idle();
        return answer;
    }

    @Test
    public void detailShowsTheQuestionAndItsAnswers() throws Exception {
        String url = upload();
        // The uploaded url sits inside an img tag between two text runs, so the body should split
        // into text, picture, text.
        AVObject pictured = ask(asker, "反转后头在哪", "看图<img src=\"" + url + "\">如上", false);
        answer(asker, pictured, "先答");
        AVObject second = answer(asker, pictured, "后答");
        QuestionMoreActivity activity = open(pictured);

        assertEquals("反转后头在哪", text(activity.findViewById(R.id.title)));
        LinearLayout content = (LinearLayout) activity.findViewById(R.id.content);
        // Three children: the text before the tag, an ImageView for it, and the text after it.
        assertEquals(3, content.getChildCount());
        assertEquals("看图", text(content.getChildAt(0)));
        assertTrue(content.getChildAt(1) instanceof ImageView);
        assertEquals("如上", text(content.getChildAt(2)));
        assertEquals("小明的提问", bar(activity).getTitle().toString());
        assertEquals(date(pictured), bar(activity).getSubtitle().toString());
        ListView list = (ListView) activity.findViewById(R.id.list);
        // The answers are expected in the order they were saved, first saved at position 0.
        assertEquals("先答", row(list, 0, R.id.content));
        assertEquals("后答", row(list, 1, R.id.content));

        // Tapping the inline picture starts a screen whose "images" extra is the picture's url.
        click(content.getChildAt(1));
        assertEquals(url, next(activity).getStringExtra("images"));
        // Position 1 is the second answer. Its intent carries the answer id and the question title
        // under "title", the same extras answerDetailShowsAndSharesAPicture starts
        // AnswerMoreActivity with.
        list.performItemClick(null, 1, 1);
        Intent more = next(activity);
        assertEquals(second.getObjectId(), more.getStringExtra("ID"));
        assertEquals("反转后头在哪", more.getStringExtra("title"));

        activity = open(ask(asker, "谁能讲讲红黑树", "", true));
        assertEquals("匿名用户的提问", bar(activity).getTitle().toString());
    }

    /**
     * dark_blue means not favoured and theme_color means favoured. Each click flips the colour and
     * shows a matching toast.
     */
    @Test
    public void starTogglesTheFavourite() {
        QuestionMoreActivity activity = open(question);
        View star = activity.findViewById(R.id.favorite);
        int themeColor = activity.getResources().getColor(R.color.theme_color);
        int darkBlue = activity.getResources().getColor(R.color.dark_blue);
        assertEquals(darkBlue, background(star));
        click(star);
        assertEquals("收藏成功！", toast());
        assertEquals(themeColor, background(star));

        // A newly opened screen must still show the favourite, and MyFavorActivity must list it,
        // so the state has to be saved rather than kept in the first screen.
        star = open(question).findViewById(R.id.favorite);
        assertEquals(themeColor, background(star));
        ListView list = (ListView) start(MyFavorActivity.class, "ID", asker.getObjectId()).findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(TITLE, row(list, 0, R.id.title));
        click(star);
        assertEquals("取消收藏！", toast());
        assertEquals(darkBlue, background(star));
    }

    @Test
    public void shareSendsTheTitle() {
        QuestionMoreActivity activity = open(question);
        click(activity.findViewById(R.id.share));
        Intent send = next(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only containment is checked: the text must hold the title wrapped in 《》, whatever
        // surrounds it.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("《" + TITLE + "》"));
    }

    @Test
    public void answerIsSavedPushedAndListed() {
        // the asker's device, as the home screen registers it
        AVInstallation installation = AVInstallation.getCurrentInstallation();
        // The asker's installation id is stored on the asker so the answer can be pushed to that
        // device. The logout and new sign-up then make the answerer the current user.
        installation.saveInBackground();
        asker.put("installationID", installation.getInstallationId());
        asker.saveInBackground();
        AVUser.logOut();
        AVUser answerer = signUp("hong@hust.edu", "小红", true);

        QuestionMoreActivity more = open(question);
        click(more.findViewById(R.id.answer));
        // The answer button starts AddAnswerActivity for a result. That request's intent is used
        // to build the screen by hand, because Robolectric does not launch it.
        ShadowActivity.IntentForResult request = shadowOf(more).getNextStartedActivityForResult();
        AddAnswerActivity add = Robolectric.buildActivity(AddAnswerActivity.class, request.intent).setup().get();
        TextView content = (TextView) add.findViewById(R.id.content);
        // Content that is only whitespace is refused with a toast and nothing is saved, so the
        // Answers query below finds only the real answer.
        content.setText("  \n");
        click(add.findViewById(R.id.more));
        assertEquals("请输入回答~", toast());

        content.setText("三个指针依次后移");
        click(add.findViewById(R.id.more));
        AVObject answer = rows("select * from Answers").get(0);
        assertEquals("三个指针依次后移", answer.getString("content"));
        assertEquals(answerer.getObjectId(), answer.getAVObject("userID").getObjectId());
        // The question's answerNum reads 1 after this single answer.
        assertEquals(1, rows("select * from Questions").get(0).getNumber("answerNum").intValue());
        // The answerer's nickname followed by the title in 《》. The same text must appear in the
        // local notification and in the Notifications row addressed to the asker.
        String message = "小红回答了《" + TITLE + "》";
        NotificationManager manager = (NotificationManager) add.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> pushed = shadowOf(manager).getAllNotifications();
        assertEquals(1, pushed.size());
        assertEquals(message, pushed.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        AVObject note = rows("select * from Notifications").get(0);
        assertEquals(message, note.getString("content"));
        assertEquals(asker.getObjectId(), note.getAVObject("userID").getObjectId());

        // AddAnswerActivity finishes itself. Its result code and intent are handed back to the
        // detail screen, which then adds the answer to its list.
        assertTrue(add.isFinishing());
        shadowOf(more).receiveResult(request.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        idle();
        ListView list = (ListView) more.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("三个指针依次后移", row(list, 0, R.id.content));

        // an answerer whose record can't be had is still listed
        click(more.findViewById(R.id.answer));
        // "gone" is a userID with no user record behind it. The list must still grow to two rows.
        Intent result = new Intent().putExtra("userID", "gone").putExtra("content", "答");
        shadowOf(more).receiveResult(shadowOf(more).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        idle();
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void failedPicturesDoNotBlockTheAnswer() throws Exception {
        AddAnswerActivity add = start(AddAnswerActivity.class, "ID", question.getObjectId());
        // After the failed pictures, submitting still gives the empty-answer toast and not the
        // waiting-for-upload toast seen in the next test, so the failures leave nothing pending.
        failedPictures(add, (TextView) add.findViewById(R.id.content));
        click(add.findViewById(R.id.more));
        assertEquals("请输入回答~", toast());
    }

    @Test
    public void pictureGoesIntoTheTextAndIsUploaded() throws Exception {
        AddAnswerActivity add = start(AddAnswerActivity.class, "ID", question.getObjectId());
        click(add.findViewById(R.id.add_image));
        // The first entry of the picture dialog starts a camera intent, which carries the output
        // Uri read below.
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView().getChildAt(0));

        // the camera writes its photo; the upload's callback has not run yet
        Intent camera = next(add);
        // The path the camera was told to write to. The picture helper writes a file there before
        // RESULT_OK is delivered, as a real camera would.
        String path = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        picture(path);
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent());
        EditText content = (EditText) add.findViewById(R.id.content);
        // The tag is placed on its own line between two newlines, and one ImageSpan draws the
        // picture over it.
        assertEquals("\n<img src=\"" + path + "\">\n", content.getText().toString());
        assertEquals(1, content.getText().getSpans(0, content.length(), ImageSpan.class).length);
        click(add.findViewById(R.id.more));
        // Submitting while the upload is pending shows the wait toast.
        assertEquals("请稍等，图片还在上传喔~", toast());
        String url = rows("select * from _File").get(0).getString("url");
        // Once the upload has finished, the local path in the tag is replaced by the url of the
        // saved _File row.
        assertEquals("\n<img src=\"" + url + "\">\n", content.getText().toString());
    }

    @Test
    public void answerDetailShowsAndSharesAPicture() throws Exception {
        // Logging out first lets the answer come from a second user, whose nickname the header
        // must then show.
        AVUser.logOut();
        AVObject answer = answer(signUp("hong@hust.edu", "小红", true), question, "三个指针依次后移");
        AnswerMoreActivity activity = start(AnswerMoreActivity.class, "ID", answer.getObjectId(), "title", TITLE);

        assertEquals(TITLE, text(activity.findViewById(R.id.title)));
        assertEquals("三个指针依次后移", text(((LinearLayout) activity.findViewById(R.id.content)).getChildAt(0)));
        assertEquals("小红的回答", bar(activity).getTitle().toString());
        assertEquals(date(answer), bar(activity).getSubtitle().toString());

        click(activity.findViewById(R.id.share));
        // Sharing wraps an ACTION_SEND intent in a chooser; the wrapped intent sends a JPEG file
        // as its stream.
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        byte[] jpeg = Files.readAllBytes(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath());
        // A JPEG file starts with the start-of-image marker 0xFF 0xD8; the length check rules out
        // an empty or stub file.
        assertTrue(jpeg.length > 100 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);

        // The answer points at a _User id with no record, so loading its author fails and the
        // screen reports a network error.
        AVObject orphan = answer(AVObject.createWithoutData("_User", "gone"), question, "无名");
        start(AnswerMoreActivity.class, "ID", orphan.getObjectId(), "title", TITLE);
        assertEquals("网络连接异常！", toast());
    }

    @Test
    public void bigImageShowsTheFileZoomsMovesAndCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigImageActivity.class).putExtra("images", upload());
        BigImageActivity activity = Robolectric.buildActivity(BigImageActivity.class, intent).setup().get();
        ImageView image = (ImageView) activity.findViewById(R.id.image);
        // The picture loads off the main looper. Each round sleeps 50 ms of real time and advances
        // 50 ms of scheduler time, for at most 100 rounds, about five seconds.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            idleFor(50);
        }
        assertNotNull(image.getDrawable());
        // the picture starts whole inside the view, fitted to it and centred
        RectF shown = new RectF(image.getDrawable().getBounds());
        image.getImageMatrix().mapRect(shown);
        assertEquals(1, Math.max(shown.width() / image.getWidth(), shown.height() / image.getHeight()), 0.01);
        assertEquals(image.getWidth() / 2f, shown.centerX(), 0.5);
        assertEquals(image.getHeight() / 2f, shown.centerY(), 0.5);

        // pinch the fingers apart, then drag with one finger
        touch(image, MotionEvent.ACTION_DOWN, 60, 200);
        // Pointer index 1 goes into the action's index bits. The fingers start 200 px apart and
        // each moves 10 px outward per step, so at d = 50 they sit at 10 and 310, 300 px apart,
        // which should raise the scale.
        touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 200, 260, 200);
        for (int d = 10; d <= 50; d += 10) touch(image, MotionEvent.ACTION_MOVE, 60 - d, 200, 260 + d, 200);
        touch(image, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 200, 310, 200);
        touch(image, MotionEvent.ACTION_UP, 10, 200);
        float[] zoomed = new float[9], moved = new float[9];
        image.getImageMatrix().getValues(zoomed);
        assertTrue(zoomed[Matrix.MSCALE_X] > 1);
        // A one-finger drag of (30, 40) must shift the translation by exactly those amounts
        // without changing the scale.
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        touch(image, MotionEvent.ACTION_MOVE, 130, 140);
        touch(image, MotionEvent.ACTION_UP, 130, 140);
        image.getImageMatrix().getValues(moved);
        assertEquals(zoomed[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 0.01);
        assertEquals(zoomed[Matrix.MTRANS_Y] + 40, moved[Matrix.MTRANS_Y], 0.01);
        assertFalse(activity.isFinishing());

        // A down and up at the same point, with no movement, closes the viewer; the gestures above
        // did not.
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        touch(image, MotionEvent.ACTION_UP, 100, 100);
        assertTrue(activity.isFinishing());
    }
}

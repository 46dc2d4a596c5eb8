/*
 * Lets a user write an answer to a question, optionally with photos taken by the camera or picked
 * from the gallery, and saves it to the Answers class. Images are inserted into the text box as
 * spans at the cursor and uploaded in the background. picNum counts the uploads in flight, and
 * setNext refuses to submit until it is zero. On submit, setData loads the question, saves the
 * answer, increments the question's answer count and starts a push to the question's author, with
 * a Notifications record on success. It then returns the answer's details as the activity result
 * and finishes.
 */
package com.seltaro.innovation.innovationask.QuestionMore;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVPush;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.SendCallback;
import com.seltaro.innovation.innovationask.R;
import com.seltaro.innovation.innovationask.Tools.HtmlTools;
import com.seltaro.innovation.innovationask.Tools.WindowTools;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class AddAnswerActivity extends SwipeBackActivity {
    /**
     * Request codes that onActivityResult uses to tell a camera photo from a gallery pick.
     */
    private static final int  CAMERA_TAKE = 1;
    private static final int CAMERA_SELECT = 2;
    /**
     * Camera photos are written to this folder and read back from it.
     */
    private static final String PATH = Environment.getExternalStorageDirectory() + "/DCIM";
    /**
     * Static so it survives the camera round trip. It is set when the camera is launched, read in
     * onActivityResult, and also saved and restored through the instance state.
     */
    private static String photoName;
    @Bind(R.id.linear)
    LinearLayout linearLayout;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.content)
    EditText content;
    @Bind(R.id.progress)
    ProgressBar progressBar;
    private SwipeBackLayout mSwipeBackLayout;
    /**
     * Object id of the question being answered, taken from the "ID" extra.
     */
    private String questionID;
    /**
     * Uploads started by insertIntoEditText that have not yet finished; submission waits until
     * this is zero.
     */
    private int picNum=0;

    @OnClick(R.id.add_image)
    void setImage(){
        // The dialog items come from the dialog_arrays resource. The handler treats position 0 as
        // taking a photo and 1 as picking from the gallery; any other position does nothing.
        new MaterialDialog.Builder(this)
                .title(R.string.add_image)
                .titleColorRes(R.color.theme_color)
                .items(R.array.dialog_arrays)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        switch (which) {
                            case 0:
                                Intent i1=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The file name is the current time as year, month, day,
                                // underscore, hour, minute and second, plus .jpg. The camera
                                // writes the full image to this path because the path is passed as
                                // EXTRA_OUTPUT.
                                photoName=DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))+".jpg";
                                Uri imageUri=Uri.fromFile(new File(PATH,photoName));
                                i1.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
                                startActivityForResult(i1,CAMERA_TAKE);
                                break;
                            case 1:
                                Intent i2=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(i2,CAMERA_SELECT);
                                break;
                        }
                    }
                }).show();
    }



    @OnClick(R.id.more)
    void setNext(){
        // Submits only when no upload is pending and the text isn't blank. With picNum 1, a tap
        // only shows the wait message; with picNum 0 and blank text, it asks for an answer.
        if(picNum==0&&!HtmlTools.isBlank(content.getText().toString())) {
            setData();
        }
        else if(picNum!=0){
            Toast.makeText(this,"请稍等，图片还在上传喔~",Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(this,"请输入回答~",Toast.LENGTH_SHORT).show();
        }
    }

    private void setData() {
        // Nothing is saved without a logged-in user; the else branch only shows a login prompt.
        final AVUser currentUser = AVUser.getCurrentUser();
        if(currentUser!=null){
            AVQuery<AVObject> query = new AVQuery<AVObject>("Questions");
            // The question is loaded first so the answer can point at it and its author can be
            // reached.
            query.getInBackground(questionID, new GetCallback<AVObject>() {
                @Override
                public void done(final AVObject question, AVException e) {
                    if (e == null) {
                        final AVObject answer = new AVObject("Answers");
                        answer.put("content", content.getText().toString());
                        // userID and questionID are stored as pointers to the user and question
                        // objects, not as id strings.
                        answer.put("userID", currentUser);
                        answer.put("questionID", question);
                        answer.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    Toast.makeText(AddAnswerActivity.this,"回答成功",Toast.LENGTH_SHORT).show();
                                    // Adds 1 to answerNum. The save runs without a callback, so a
                                    // failure goes unnoticed.
                                    question.increment("answerNum");
                                    question.saveInBackground();
                                    AVObject questionUserID=question.getAVObject("userID");
                                    // The question's userID pointer is fetched if needed so the
                                    // author's installationID can be read before the push. This
                                    // runs in the background and can finish after the activity has
                                    // closed.
                                    questionUserID.fetchIfNeededInBackground(new GetCallback<AVObject>() {
                                        @Override
                                        public void done(final AVObject questionUser, AVException e) {
                                            if(e==null) {
                                                // The message is built from the current user's
                                                // "user" field and the question's title.
                                                // answer.getObjectId is available here because the
                                                // answer save has already succeeded.
                                                sendInstallation(questionUser.getString("installationID"), currentUser.getString("user") + "回答了《" + question.getString("title") + "》", questionUser.getObjectId(), question.getObjectId(), currentUser.getObjectId(), answer.getObjectId());
                                            }
                                        }
                                    });
                                    // The result carries the answer text and the ids of the
                                    // answer, its author and the question back to the caller.
                                    Intent intent = new Intent(AddAnswerActivity.this, QuestionMoreActivity.class);
                                    intent.putExtra("content", content.getText().toString());
                                    intent.putExtra("ID", answer.getObjectId());
                                    intent.putExtra("userID", currentUser.getObjectId());
                                    intent.putExtra("questionID", question.getObjectId());
                                    setResult(RESULT_OK, intent);
                                    // finish does not wait for the author fetch or the push
                                    // started above.
                                    finish();
                                } else {
                                    Toast.makeText(AddAnswerActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        Toast.makeText(AddAnswerActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        else {
            Toast.makeText(this,"请先登录！",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the message to devices whose installationId equals the author's stored id. Only a
     * successful push goes on to store a Notifications record.
     */
    private void sendInstallation(String installationID, final String installationMessage, final String userID, final String questionID, final String answeruserID, final String answerID) {
        final AVQuery<AVInstallation> installationQuery = AVInstallation.getQuery();
        installationQuery.whereEqualTo("installationId", installationID);
        AVPush.sendMessageInBackground(installationMessage, installationQuery, new SendCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    createNotification(installationMessage, userID, questionID, answeruserID, answerID);
                }
            }
        });
    }

    private void createNotification(String content, String userID, String questionID, String answeruserID, String answerID) {
        // Pointers are built with createWithoutData from bare ids, so no objects are fetched.
        // isClick starts false, and the save has no callback.
        AVObject notification = new AVObject("Notifications");
        notification.put("content", content);
        notification.put("userID", AVObject.createWithoutData("_User", userID));
        notification.put("questionID", AVObject.createWithoutData("Questions", questionID));
        notification.put("answeruserID", AVObject.createWithoutData("_User", answeruserID));
        notification.put("answerID", AVObject.createWithoutData("Answers", answerID));
        notification.put("isClick", false);
        notification.saveInBackground();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_answer_activity);
        ButterKnife.bind(this);
        // photoName is restored before anything else, so a camera result that arrives after the
        // activity was recreated still finds its file.
        if(savedInstanceState!=null) photoName=savedInstanceState.getString("photoName");
        initView();
        // questionID is read after initView, which does not use it.
        questionID=getIntent().getStringExtra("ID");
    }

    private void initView() {
        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle("添加回答");
        // Hidden until insertIntoEditText starts an upload.
        progressBar.setVisibility(View.GONE);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A process killed while the camera is open loses the static field.
        outState.putString("photoName",photoName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if(resultCode== RESULT_OK) {
            Bitmap bitmap;
            switch (requestCode) {
                case CAMERA_TAKE: {
                    // Loads the photo from PATH plus photoName and inserts it at the cursor; the
                    // same path is passed on so the upload reads that file.
                    bitmap= WindowTools.convertToBitmap(PATH+"/"+photoName, 500);
                    insertIntoEditText(HtmlTools.getBitmapMime(this, bitmap, PATH+"/"+photoName), content.getSelectionStart(),PATH+"/"+photoName);
                    break;
                }
                case CAMERA_SELECT: {
                    Uri imgUri=data.getData();
                    try{
                        // The picked image's Uri is resolved to a file path through the media
                        // store's DATA column. Any failure, such as a missing column, is logged,
                        // and no image is inserted.
                        String[] proj ={MediaStore.Images.Media.DATA};
                        Cursor cursor=managedQuery(imgUri,proj,null,null,null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        bitmap= WindowTools.convertToBitmap(cursor.getString(column_index), 500);
                        insertIntoEditText(HtmlTools.getBitmapMime(this, bitmap, cursor.getString(column_index)), content.getSelectionStart(),cursor.getString(column_index));
                    }catch(Exception e){
                        Log.e("exception", e.toString());
                    }
                    break;
                }
                default:

            }

        }
    }

    /**
     * Puts the image span on its own line at offset i, moves the cursor past it, then uploads the
     * file. For i = 5 and a span of length 30, a newline goes at 5, the image at 6 to 35 and
     * another newline at 36, and the cursor lands at 37, which is 30 + 5 + 2.
     */
    private void insertIntoEditText(final SpannableString image, int i, final String path) {
        final Editable editable = content.getText();
        final SpannableString newline=new SpannableString("\n");
        editable.insert(i,newline);
        editable.insert(i + 1, image);
        editable.insert(image.length()+i+1,newline);
        content.setText(editable);
        content.setSelection(image.length()+i+2);
        try {
            // If the file can't be opened, the throw comes before picNum and the progress bar
            // change, so submission is not blocked.
            final AVFile file=AVFile.withAbsoluteLocalPath("content_image.jpg",path);
            progressBar.setVisibility(View.VISIBLE);
            // Incremented before the upload starts and decremented when it succeeds or fails.
            picNum++;
            file.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    // Decremented on success and failure alike, so a failed upload does not hold
                    // back submission; the bar hides only when the last pending upload ends.
                    picNum--;
                    if(picNum==0){
                        progressBar.setVisibility(View.GONE);
                    }
                    // On failure, the local image stays in the text and only a toast is shown.
                    if(e==null){
                        // swap the local image for one pointing at the uploaded file's URL,
                        // unless the image was deleted from the text meanwhile
                        int srcPlace=content.getText().toString().indexOf(path);
                        Bitmap bitmap= WindowTools.convertToBitmap(path, 500);
                        // The replacement starts at srcPlace - 10 and covers image.length()
                        // characters, the length of the span first inserted.
                        if(srcPlace>=0)
                        WindowTools.replaceEditText(content, HtmlTools.getBitmapMime(AddAnswerActivity.this, bitmap, file.getUrl()),srcPlace-10,image.length());
                    }
                    else Toast.makeText(AddAnswerActivity.this,"图片上传失败，请检查网络连接",Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e1) {
            e1.printStackTrace();
            Toast.makeText(this,"图片上传失败",Toast.LENGTH_SHORT).show();
        }
        // Logs the whole text after each insertion, including the inserted spans in their string
        // form.
        Log.e("content",String.valueOf(content.getText()));
    }
}

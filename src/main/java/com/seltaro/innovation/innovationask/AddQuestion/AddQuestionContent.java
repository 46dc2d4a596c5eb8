/*
 * Second step of asking a question: the user writes the body, can embed photos, and must pick a
 * course before sending. The title and hide flag arrive as extras from AddQuestionActivity.
 * setData loads the current user's courses into the picker in the background, and onSelect maps
 * the picked index back into courseID. Each embedded photo is shown at once from its local path,
 * uploaded as an AVFile, and swapped for its remote URL when the upload ends, while picNum counts
 * the uploads still running.
 */
package com.seltaro.innovation.innovationask.AddQuestion;

import android.content.Context;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.avos.avoscloud.AVCloudQueryResult;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.CloudQueryCallback;
import com.avos.avoscloud.SaveCallback;
import com.seltaro.innovation.innovationask.R;
import com.seltaro.innovation.innovationask.Tools.HtmlTools;
import com.seltaro.innovation.innovationask.Tools.PickerScrollView;
import com.seltaro.innovation.innovationask.Tools.Pickers;
import com.seltaro.innovation.innovationask.Tools.WindowTools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class AddQuestionContent extends SwipeBackActivity {

    private SwipeBackLayout mSwipeBackLayout;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.content)
    EditText content;
    @Bind(R.id.progress)
    ProgressBar progressBar;
    @Bind(R.id.type)
    TextView type;
    @Bind(R.id.picker)
    PickerScrollView pickerScrollView;

    /**
     * Copied from the incoming "isHide" extra in onCreate and passed unchanged into the stored
     * question.
     */
    private boolean isHide = false;
    /**
     * This becomes true only after the picker reports a selection of a loaded course in onSelect.
     */
    private boolean isType = false;

    private String title;

    /**
     * Number of image uploads still running; setNext refuses to send while it is above zero.
     */
    private int picNum = 0;

    /**
     * setData fills the three course lists in step, so index i of each list refers to the same
     * course and equals picker id i.
     */
    private List<String> courseID = new ArrayList<>();
    private List<Pickers> courseList = new ArrayList<>();
    private List<String> courseName = new ArrayList<>();

    /**
     * Holds the single placeholder entry that is shown before any course is loaded.
     */
    private List<Pickers> initList;
    private String[] initName;

    /**
     * Index into courseID, taken from the selected picker's id; setNext reads it only when isType
     * is true.
     */
    private int select = 0;

    @OnClick(R.id.type)
    void setType(){
        pickerScrollView.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard so that it does not cover the picker.
        imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
    }

    @OnClick(R.id.add_image)
    void setImage(){
        new MaterialDialog.Builder(this)
                .title(R.string.add_image)
                .titleColorRes(R.color.theme_color)
                .items(R.array.dialog_arrays)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        switch (which) {
                            case 0: {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The name comes from the current time, giving each capture its
                                // own file under PATH. It is kept in photoName because the camera
                                // result arrives later, in onActivityResult, which rebuilds the
                                // same path from it.
                                photoName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                                Uri imageUri = Uri.fromFile(new File(PATH, photoName));
                                // EXTRA_OUTPUT makes the camera write the picture to that file, so
                                // the picture is read back from the file rather than from the
                                // returned intent.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                startActivityForResult(intent, CAMERA_TAKE);
                                break;
                            }
                            case 1: {
                                // The gallery returns a content URI, which onActivityResult
                                // resolves to a file path.
                                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(pickIntent, CAMERA_SELECT);
                                break;
                            }
                        }
                    }
                })
                .show();
    }

    @OnClick(R.id.more)
    void setNext(){
        // Example: with an upload pending (picNum 1), the wait toast shows whatever the course;
        // with no upload and no course picked, the course reminder shows; only isType true with
        // picNum 0 sends the question.
        if(!isType || picNum != 0) {
            if(picNum != 0){
                Toast.makeText(this, "请稍等，图片还在上传喔~", Toast.LENGTH_SHORT).show();
            }
            else Toast.makeText(this, "不要忘记所属科目喔~", Toast.LENGTH_SHORT).show();
        }
        else {
            final AVUser user = AVUser.getCurrentUser();
            if(user != null){
                // uploadQuestion only starts the save. Both screens close right away, and the
                // result toast comes later from the save callback.
                uploadQuestion(user.getObjectId(), courseID.get(select), title, content.getText().toString(), isHide);
                // Also closes the title screen, while it is still there.
                if(AddQuestionActivity.instance != null) AddQuestionActivity.instance.finish();
                finish();
            }
            else Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_question_content);

        ButterKnife.bind(this);

        // Restores the pending camera file name if the activity was recreated while the camera was
        // open.
        if(savedInstanceState != null) photoName = savedInstanceState.getString("photoName");
        title = getIntent().getStringExtra("title");
        isHide = getIntent().getBooleanExtra("isHide", false);

        initView();
        initData();
        // initData must run before setData: it installs the placeholder, and setData replaces the
        // picker data once the query returns.
        setData();

        pickerScrollView.setOnSelectListener(new PickerScrollView.onSelectListener()
        {
            @Override
            public void onSelect(Pickers pickers)
            {
                type.setText(pickers.getShowConetnt());
                // Example: picking the second course, id "1", sets select to 1, and isType becomes
                // true when courseID holds at least two entries.
                select = Integer.parseInt(pickers.getShowId());
                // The placeholder, shown while no course is loaded, is no course.
                isType = select < courseID.size();
            }
        });

        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the text hides the picker; returning false lets the edit text still
                // handle the touch.
                pickerScrollView.setVisibility(View.GONE);
                return false;
            }
        });
    }

    private void initData()
    {
        pickerScrollView .setVisibility(View.GONE);

        initList = new ArrayList<>();
        // 实例化选择器
        initName = new String[] { "+选择院系" };
        for (int i = 0; i < initName.length; i++) {
            initList.add(new Pickers(initName[i], i + ""));
        }
        pickerScrollView.setData(initList);
        pickerScrollView.setSelected(0);
    }

    private void setData()
    {
        AVUser user = AVUser.getCurrentUser();
        if(user != null){
            // The ? is bound to the user's email, passed as the last argument, so only courses
            // whose departmentID matches that user's record are returned.
            AVQuery.doCloudQueryInBackground("select * from Course where departmentID in (select include departmentID from _User where email=?)", new CloudQueryCallback<AVCloudQueryResult>() {
                @Override
                public void done(AVCloudQueryResult avCloudQueryResult, AVException e) {
                    // On a query error, or when no user is logged in, the placeholder stays and
                    // courseID stays empty, so no selection can set isType.
                    if(e == null){
                        int i = 0;
                        for(AVObject department : avCloudQueryResult.getResults()){
                            String name = department.getString("name");
                            // The picker id is the running index i, which onSelect parses back to
                            // address courseID.
                            courseList.add(new Pickers(name, i+""));
                            courseID.add(department.getObjectId());
                            courseName.add(name);
                            ++i;
                        }
                        pickerScrollView.setData(courseList);
                        pickerScrollView.setSelected(0);
                    }
                }
            }, user.getEmail());
        }
    }

    private void uploadQuestion(String userID, String courseID, String title, String content, boolean isHide){
        AVObject object = new AVObject("Questions");
        // The user and the course are stored as pointers built from their ids alone, without
        // fetching either object.
        object.put("userID", AVObject.createWithoutData("_User", userID));
        object.put("courseID", AVObject.createWithoutData("Course", courseID));
        object.put("title", title);
        object.put("content", content);
        object.put("isHide", isHide);
        object.put("answerNum", 0);
        object.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if(e == null){
                    Log.e("uploadQ", "success");
                    Toast.makeText(AddQuestionContent.this, "成功添加问题", Toast.LENGTH_SHORT).show();
                }
                else Toast.makeText(AddQuestionContent.this,"网络连接异常！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initView()
    {
        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        toolbar.setTitle("描述问题");

        progressBar.setVisibility(View.GONE);
    }

    /**
     * Request codes that tell onActivityResult which picker returned.
     */
    private static final int CAMERA_TAKE = 1;
    private static final int CAMERA_SELECT = 2;
    private static final String PATH = Environment.getExternalStorageDirectory() + "/DCIM";

    /**
     * Shared by all instances of this screen; it is written when the camera starts and read when
     * the camera's result arrives.
     */
    private static String photoName;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A process killed while the camera is open loses the static field.
        outState.putString("photoName", photoName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a result other than RESULT_OK and is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_TAKE: {
                    Bitmap bitmap = WindowTools.convertToBitmap(PATH + "/" + photoName, 500);
                    // The local path is passed along because the upload callback later searches
                    // the text for it.
                    insertIntoEditText(HtmlTools.getBitmapMime(this, bitmap, (PATH + "/" + photoName)), content.getSelectionStart(), PATH + "/" + photoName);
                    break;
                }
                case CAMERA_SELECT: {
                    Uri imgUri = data.getData();
                    try {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // Queries the DATA column to turn the content URI into a file path. Any
                        // failure here is logged, and no image is inserted.
                        Cursor cursor = managedQuery(imgUri, proj, null, null, null);
                        int col = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        Bitmap bitmap = WindowTools.convertToBitmap(cursor.getString(col), 500);
                        insertIntoEditText(HtmlTools.getBitmapMime(this, bitmap, cursor.getString(col)), content.getSelectionStart(), cursor.getString(col));
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                    }
                }
            }
        }
    }

    private void insertIntoEditText(final SpannableString ss, final int index, final String path) {
        Editable et = content.getText();
        // Example: with the cursor at 5 and a span of length 30, a newline goes to 5, the span
        // fills 6 to 35, a second newline goes to 36, and the cursor lands at 37, just after the
        // image block.
        SpannableString n1 = new SpannableString("\n");

        et.insert(index, n1);
        et.insert(index+1, ss);
        et.insert(ss.length() + index + 1, n1);

        content.setText(et);
        content.setSelection(ss.length() + index + 2);

        try {
            final AVFile file = AVFile.withAbsoluteLocalPath( "content_image.jpg", path);
            // The bar is hidden only when picNum returns to 0, so with two uploads running it
            // stays visible until both finish.
            progressBar.setVisibility(View.VISIBLE);
            // Incremented before the upload starts. Its callback decrements it, on success or
            // failure.
            picNum++;
            file.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    // Decremented before the result is checked, so a failed upload also stops
                    // blocking setNext.
                    --picNum;
                    if(picNum == 0)
                    progressBar.setVisibility(View.GONE);
                    if(e == null){
                        // Finds where the local path sits in the text. replaceEditText receives
                        // the position 10 characters before it and the original span length,
                        // replacing the span with one that points at the uploaded file's URL.
                        // Nothing is replaced if the image was deleted from the text meanwhile.
                        int srcPlace = content.getText().toString().indexOf(path);
                        Bitmap bitmap = WindowTools.convertToBitmap(path, 500);
                        if(srcPlace >= 0)
                        WindowTools.replaceEditText(content, HtmlTools.getBitmapMime(AddQuestionContent.this, bitmap, file.getUrl()), srcPlace - 10, ss.length());
                    }
                    else Toast.makeText(AddQuestionContent.this, "图片上传失败，请检查网络连接", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            // If the file cannot be read, picNum has not yet been incremented, so no upload counts
            // as pending, and the local image stays in the text.
            e.printStackTrace();
            Toast.makeText(this, "图片上传失败", Toast.LENGTH_SHORT).show();
        }

        Log.e("content", String.valueOf(content.getText()));
    }

}

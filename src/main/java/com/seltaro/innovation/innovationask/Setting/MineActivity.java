/*
 * Profile screen for the signed-in user: it shows email, nickname, school, department and avatar,
 * and lets the user change the nickname, password or avatar, or log out. setData reads the current
 * AVUser and fetches the linked school and department objects in the background. The click
 * handlers open MaterialDialog prompts. changeHead starts the camera or the gallery.
 * onActivityResult turns the result into a local file path, shows it, uploads it as an AVFile, and
 * then stores it in the user's "head" field. photoName survives recreation so a camera result can
 * still be found.
 */
package com.seltaro.innovation.innovationask.Setting;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.UpdatePasswordCallback;
import com.seltaro.innovation.innovationask.LogIn.LogInActivity;
import com.seltaro.innovation.innovationask.MainActivity;
import com.seltaro.innovation.innovationask.R;
import com.seltaro.innovation.innovationask.Tools.WindowTools;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class MineActivity extends SwipeBackActivity {

    private SwipeBackLayout mSwipeBackLayout;

    /**
     * The camera writes here, and the CAMERA_TAKE result rebuilds the same path from this
     * directory and photoName.
     */
    private static final String PATH = Environment.getExternalStorageDirectory() + "/DCIM";
    /**
     * Local path of the new avatar, set in onActivityResult from either the camera or the gallery.
     */
    private String photoPath;
    /**
     * Chosen before the camera starts, because the camera result carries no path back.
     */
    private String photoName;

    @OnClick(R.id.exit)
    void setExit() {
        AVUser.logOut();
        startActivity(new Intent(this, LogInActivity.class));
        if (fromActivity == 1 && SettingActivity.instance != null) SettingActivity.instance.finish();
        if (MainActivity.instance != null) MainActivity.instance.finish();
        finish();
    }

    @OnClick(R.id.key)
    void changeKey() {
        new MaterialDialog.Builder(this)
                .title(R.string.input_key)
                .titleColorRes(R.color.theme_color)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .input(
                        "原密码", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, final CharSequence oldPassword) {
                                new MaterialDialog.Builder(MineActivity.this)
                                        .title(R.string.input_key1)
                                        .titleColorRes(R.color.theme_color)
                                        .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                                        .input(
                                                "新密码", "", new MaterialDialog.InputCallback() {
                                                    @Override
                                                    public void onInput(MaterialDialog dialog, CharSequence newPassword) {
                                                        currentUser.updatePasswordInBackground(oldPassword.toString(), newPassword.toString(), new UpdatePasswordCallback() {
                                                            @Override
                                                            public void done(AVException e) {
                                                                // Every error, whatever its cause, shows the
                                                                // wrong-old-password message.
                                                                if (e != null) {
                                                                    Toast.makeText(MineActivity.this, "原密码不正确，请重新输入", Toast.LENGTH_SHORT).show();
                                                                } else {
                                                                    Toast.makeText(MineActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        });
                                                    }
                                                })
                                        .show();
                            }
                        })
                .show();
    }

    @OnClick(R.id.mine)
    void changeHead() {
        new MaterialDialog.Builder(this)
                .title(R.string.title)
                .titleColorRes(R.color.theme_color)
                .items(R.array.dialog_arrays)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        switch (position) {
                            case 0:
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Builds a name such as yyyyMMdd_hhmmss.jpg from the current time.
                                // The hour field uses the 12-hour clock.
                                photoName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                                Uri imageUri = Uri.fromFile(new File(PATH, photoName));
                                // EXTRA_OUTPUT makes the camera save the full image at
                                // PATH/photoName rather than returning it in the result.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                startActivityForResult(intent, CAMERA_TAKE);
                                break;
                            case 1:
                                // The gallery returns a content URI in the result intent, which
                                // onActivityResult resolves to a file path.
                                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(pickIntent, CAMERA_SELECT);
                                break;
                        }
                    }
                }).show();
    }

    @OnClick(R.id.name_layout)
    void changeName() {
        CharSequence currentName = (CharSequence) currentUser.get("user");
        new MaterialDialog.Builder(this)
                .title(R.string.input_name)
                .titleColorRes(R.color.theme_color)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(
                        "输入昵称", currentName, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence userName) {
                                currentUser.put("user", userName.toString());
                                currentUser.saveInBackground();
                                name.setText(userName.toString());
                            }
                        })
                .show();
    }

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.linear)
    LinearLayout linearLayout;
    @Bind(R.id.email)
    TextView email;
    @Bind(R.id.school)
    TextView school;
    @Bind(R.id.depart)
    TextView depart;
    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.icon)
    CircularImageView icon;

    /**
     * Set by setData from AVUser.getCurrentUser, so it is null when nobody is signed in. The click
     * handlers use it after onCreate.
     */
    private AVUser currentUser;

    /**
     * From the "from" extra, defaulting to 0. setExit treats 1 as having been opened from
     * SettingActivity.
     */
    private int fromActivity;
    /**
     * Request codes that tell onActivityResult whether the result came from the camera or the
     * gallery.
     */
    private static final int CAMERA_TAKE = 1;
    private static final int CAMERA_SELECT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity);
        ButterKnife.bind(this);
        WindowTools.initWindow(this);
        // Restored before any activity result arrives, so a camera result still finds its file
        // after the screen is recreated.
        if (savedInstanceState != null) photoName = savedInstanceState.getString("photoName");
        fromActivity = getIntent().getIntExtra("from", 0);
        initView();
        setData();
    }

    private void setData() {
        // With no signed-in user, only the static toolbar is set and every field stays empty.
        currentUser = AVUser.getCurrentUser();
        if (currentUser != null) {
            email.setText(currentUser.getEmail());
            // fetchIfNeededInBackground makes sure the user's fields are loaded. The school and
            // department are separate objects, so each needs its own fetch.
            currentUser.fetchIfNeededInBackground(new GetCallback<AVObject>() {
                @Override
                public void done(AVObject avObject, AVException e) {
                    if (e == null) {
                        name.setText(avObject.getString("user"));
                        // A user without a school or department, or a failed lookup, leaves its line empty.
                        AVObject schoolID = avObject.getAVObject("schoolID");
                        if (schoolID != null) schoolID.fetchIfNeededInBackground(new GetCallback<AVObject>() {
                            @Override
                            public void done(AVObject avObject, AVException e) {
                                if (e == null) school.setText(avObject.getString("name"));
                            }
                        });
                        AVObject departmentID = avObject.getAVObject("departmentID");
                        if (departmentID != null) departmentID.fetchIfNeededInBackground(new GetCallback<AVObject>() {
                            @Override
                            public void done(AVObject avObject, AVException e) {
                                if (e == null) depart.setText(avObject.getString("name"));
                            }
                        });
                        AVFile file = avObject.getAVFile("head");
                        if (file != null) {
                            // Requests a 200 by 200 thumbnail URL with scale-to-fit on, rather
                            // than downloading the full image.
                            String url = file.getThumbnailUrl(true, 200, 200);
                            Picasso.with(MineActivity.this).load(url).error(R.drawable.ask1).placeholder(R.drawable.ask1).into(icon);
                        }
                    }
                }
            });
        }
    }

    private void initView() {
        linearLayout.setPadding(0, WindowTools.getStatusBarHeight(this), 0, 0);
        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.setTitle("我的");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept for a camera result that comes back to a recreated screen.
        outState.putString("photoName", photoName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed camera or gallery result is ignored, and the shown avatar stays
        // the same.
        if (resultCode == RESULT_OK) {
            Uri imgUri;
            switch (requestCode) {
                case CAMERA_TAKE:
                    // Rebuilds the path from the name saved before the camera started, which may
                    // have been restored in onCreate.
                    photoPath = PATH + "/" + photoName;
                    break;
                case CAMERA_SELECT:
                    imgUri = data.getData();
                    try {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // Asks the media store for the DATA column, which holds the image's file
                        // path, and reads it from the first row. Any failure here ends the method,
                        // so nothing is uploaded.
                        Cursor cursor = this.managedQuery(imgUri, filePathColumn, null, null, null);
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        photoPath = cursor.getString(column_index);
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        // Without the picked file's path there is nothing to show or upload.
                        Toast.makeText(this, "头像上传失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    break;
            }
            // Shows the local file right away, before the upload finishes.
            Picasso.with(MineActivity.this).load(new File(photoPath)).placeholder(R.drawable.ask1).error(R.drawable
                    .ask1).into(icon);
            try {
                // The upload is always named head.jpg. If reading the local file throws
                // IOException, the catch below shows a failure toast.
                final AVFile file = AVFile.withAbsoluteLocalPath("head.jpg", photoPath);
                // Three steps run in order: upload the file, fetch the user, then store the file
                // in "head" and save the user. A failure at any step shows the network-failure
                // toast, and nothing is retried.
                file.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e == null) {
                            currentUser.fetchIfNeededInBackground(new GetCallback<AVObject>() {
                                @Override
                                public void done(AVObject avObject, AVException e) {
                                    if (e == null) {
                                        avObject.put("head", file);
                                        avObject.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(AVException e) {
                                                if (e == null) {
                                                    Toast.makeText(MineActivity.this, "头像上传成功", Toast
                                                            .LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(MineActivity.this, "头像上传失败，请检查网络连接", Toast
                                                            .LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    } else {
                                        Toast.makeText(MineActivity.this, "头像上传失败，请检查网络连接", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(MineActivity.this, "头像上传失败，请检查网络连接", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "头像上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

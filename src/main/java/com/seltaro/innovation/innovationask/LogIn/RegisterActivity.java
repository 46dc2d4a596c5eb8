/*
 * Completes a user's profile after login or sign-up. It reads the user id and email from the
 * starting intent, loads the current avatar, and fills a picker with departments fetched for one
 * fixed school. Picking a department marks the form ready; the submit row then writes school and
 * department pointers to the user's row and opens MainActivity. Separately, the icon offers to
 * take or pick a photo, which onActivityResult shows and uploads as the user's head file. The
 * shared query on _User backs avatar loading, profile saving and uploading, all keyed by userID.
 */
package com.seltaro.innovation.innovationask.LogIn;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.avos.avoscloud.CloudQueryCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.seltaro.innovation.innovationask.MainActivity;
import com.seltaro.innovation.innovationask.R;
import com.seltaro.innovation.innovationask.Tools.PickerScrollView;
import com.seltaro.innovation.innovationask.Tools.Pickers;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class RegisterActivity extends Activity {

    /**
     * Camera shots are written under the external DCIM folder, and onActivityResult rebuilds the
     * same path from photoName.
     */
    private static final String PATH = Environment.getExternalStorageDirectory() + "/DCIM";
    /**
     * Request codes that onActivityResult uses to tell a camera shot from a gallery pick.
     */
    private static final int CAMERA_TAKE = 1;
    private static final int CAMERA_SELECT = 2;

    @Bind(R.id.picker)
    PickerScrollView pickerScrollView;
    @Bind(R.id.icon)
    CircularImageView headIcon;
    @Bind(R.id.school_layout)
    RelativeLayout schoolLayout;
    @Bind(R.id.school)
    TextView school;
    @Bind(R.id.department)
    TextView department;
    @Bind(R.id.department_layout)
    RelativeLayout departmentLayout;

    private String userEmail;
    private String userID;
    private String photoName;
    private String photoPath;
    private List<Pickers> listPicker;
    private String[] pickerName;
    /**
     * isType is set by the picker listener and gates setLogIn; isVisible tracks whether the picker
     * is shown and starts false to match initData hiding it.
     */
    private boolean isType = false;
    private boolean isVisible = false;
    /**
     * select is the picked row's index into departmentID, because setData gives each picker row
     * its list position as its id.
     */
    private int select = 0;
    /**
     * departmentID and departmentList are filled in the same loop, so index i of one names the
     * same department as index i of the other.
     */
    private List<String> departmentID = new ArrayList<>();
    private List<Pickers> departmentList = new ArrayList<>();
    /**
     * One query on the _User class, reused for every lookup of the current user by objectId.
     */
    private AVQuery<AVObject> query = new AVQuery<>("_User");

    @OnClick(R.id.department_layout)
    void setDepartment() {
        if (isVisible) {
            pickerScrollView.setVisibility(View.GONE);
        } else {
            pickerScrollView.setVisibility(View.VISIBLE);
        }
        isVisible = !isVisible;
    }

    /**
     * Fetches the user row first, then saves both pointers; only a successful save moves on to
     * MainActivity with the same email and id this screen received. A fetch error stops with a
     * network toast.
     */
    @OnClick(R.id.login_layout)
    void setLogIn() {
        if (isType) {
            // Query
            query.getInBackground(userID, new GetCallback<AVObject>() {
                @Override
                public void done(final AVObject avObject, AVException e) {
                    if (e != null) {
                        Toast.makeText(RegisterActivity.this, "网络连接异常！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // createWithoutData builds a pointer from a class name and object id without
                    // fetching the target object.
                    avObject.put("schoolID",AVObject.createWithoutData("School","55a762b2e4b0f674e84a255a"));
                    // get(select) is in range because isType is true only when select is below
                    // departmentID.size().
                    avObject.put("departmentID",AVObject.createWithoutData("Department",departmentID.get(select)));
                    avObject.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e == null) {
                                Intent i = new Intent(RegisterActivity.this, MainActivity.class);
                                i.putExtra("email", userEmail);
                                i.putExtra("ID", userID);
                                startActivity(i);
                                finish();
                            }
                            else
                                Toast.makeText(RegisterActivity.this,"",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } else {
            Toast.makeText(this, "请完善信息！", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.icon)
    void setHeadIcon() {
        // Position 0 of the dialog list starts the camera and position 1 the gallery; any other
        // position does nothing.
        new MaterialDialog.Builder(this)
                .title(R.string.title)
                .titleColorRes(R.color.theme_color)
                .items(R.array.dialog_arrays)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                        switch (i) {
                            case 0:
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The name comes from the current time, so each shot gets its own
                                // file, and it is kept in a field because onActivityResult needs
                                // it to find the file.
                                photoName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";

                                Uri uri = Uri.fromFile(new File(PATH, photoName));
                                // EXTRA_OUTPUT tells the camera app to write the full image to
                                // this file rather than return it in the result.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(intent, CAMERA_TAKE);
                                break;
                            case 1:
                                // 相册获取
                                Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(picture, CAMERA_SELECT);
                                break;
                        }
                    }
                })
                .show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        ButterKnife.bind(this);

        // Restores the name written in onSaveInstanceState; on a fresh start it stays null until a
        // photo is taken.
        if (savedInstanceState != null) photoName = savedInstanceState.getString("photoName");
        userID = getIntent().getStringExtra("ID");
        userEmail = getIntent().getStringExtra("email");

        // The school is fixed text; the picker only chooses among that school's departments.
        school.setText("华中科技大学");

        // initData installs a one-row placeholder picker at once, setData replaces it when the
        // cloud query returns, and initHead loads the avatar independently.
        initData();
        setData();
        initHead();

        pickerScrollView.setOnSelectListener(new PickerScrollView.onSelectListener() {
            @Override
            public void onSelect(Pickers pickers) {
                department.setText(pickers.getShowConetnt());
                // The shown id is the row's list position. For example, with three departments
                // loaded, picking the second row gives select 1 and isType true; the placeholder's
                // id 0 against an empty departmentID gives isType false.
                select = Integer.parseInt(pickers.getShowId());
                // The placeholder, shown while no department is loaded, is no department.
                isType = select < departmentID.size();
            }
        });
    }

    /**
     * Fetches the user row and, when it has a head file, loads a 200 by 200 thumbnail into the
     * icon; an error or a missing file leaves the icon unchanged.
     */
    private void initHead() {
        query.getInBackground(userID, new GetCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, AVException e) {
                if (e == null) {
                    AVFile userIcon = avObject.getAVFile("head");
                    if (userIcon != null) {
                        String iconUrl = userIcon.getThumbnailUrl(false, 200, 200);
                        Picasso.with(RegisterActivity.this).load(iconUrl).placeholder(R.drawable.ask1).error(R.drawable.ask1).into(headIcon);
                    }
                }
            }
        });
    }

    /**
     * Runs a CQL cloud query for departments whose schoolID points at the fixed school; on error
     * the placeholder picker stays and isType can never become true.
     */
    private void setData() {
        departmentList = new ArrayList<>();
        String cql = "select * " +
                "from Department where schoolID=pointer('School','55a762b2e4b0f674e84a255a')";
        AVQuery.doCloudQueryInBackground(cql, new CloudQueryCallback<AVCloudQueryResult>() {
            @Override
            public void done(AVCloudQueryResult avCloudQueryResult, AVException e) {
                // 如果 e 为空，说明查询成功
                if (e == null) {
                    // i is each row's position and becomes its id, so picker row i maps to
                    // departmentID.get(i).
                    int i=0;
                    for (AVObject object : avCloudQueryResult.getResults()) {
                        String name = object.getString("name");
                        departmentList.add(new Pickers(name, i + ""));
                        departmentID.add(object.getObjectId());
                        i++;
                    }
                    // Replacing the data drops the placeholder row, and selecting 0 puts the first
                    // department under the cursor.
                    pickerScrollView.setData(departmentList);
                    pickerScrollView.setSelected(0);
                }
            }
        });
    }

    /**
     * Hides the picker and gives it a single placeholder row with id 0, so it has data to show
     * before the department query returns.
     */
    private void initData() {
        pickerScrollView.setVisibility(View.GONE);
        listPicker = new ArrayList<>();
        pickerName = new String[]{"+选择院系"};
        for (int i = 0; i < pickerName.length; i++) {
            listPicker.add(new Pickers(pickerName[i], "" + i));
        }
        pickerScrollView.setData(listPicker);
        pickerScrollView.setSelected(0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept for a camera result that comes back to a recreated screen.
        outState.putString("photoName", photoName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 结果码不等于取消时候
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed requests fall through, with nothing shown or uploaded.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_TAKE:
                    // The camera wrote to PATH/photoName, so the path is rebuilt from the saved
                    // name.
                    photoPath = PATH + "/" + photoName;
                    break;
                case CAMERA_SELECT:
                    // 得到图片的uri
                    Uri imgUri = data.getData();
                    try {
                        String[] proj = {MediaStore.Images.Media.DATA};

                        /** 获取选择图像的Uri 获取选择图像的存储路径**/

                        Cursor actualimagecursor = managedQuery(imgUri, proj, null, null, null);

                        int actual_image_column_index = actualimagecursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                        // Only the first row is read, since one picked image yields one row.
                        actualimagecursor.moveToFirst();

                        photoPath = actualimagecursor
                                .getString(actual_image_column_index);
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        // Without the picked file's path there is nothing to show or upload.
                        Toast.makeText(this, "头像上传失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
            }
            // 使用Picasso加载图像
            Picasso.with(this).load(new File(photoPath)).placeholder(R.drawable.ask1).error(R.drawable.ask1).into(headIcon);
            // withAbsoluteLocalPath declares IOException for an unreadable path, which the catch
            // below turns into a failure toast with no upload.
            try {
                final AVFile file = AVFile.withAbsoluteLocalPath("head.jpg", photoPath);
                // Upload chain: save the file, then fetch the user row, then store the file under
                // head and save the row. Each step runs only after the previous one succeeds, and
                // any failure shows the same network toast.
                file.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e == null) {
                            query.getInBackground(userID, new GetCallback<AVObject>() {
                                @Override
                                public void done(final AVObject avObject, AVException e) {
                                    if (e == null) {
                                        avObject.put("head", file);
                                        avObject.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(AVException e) {
                                                if (e == null) {
                                                    Toast.makeText(RegisterActivity.this, "头像上传成功", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(RegisterActivity.this, "头像上传失败，请检查网络连接", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    } else {
                                        Toast.makeText(RegisterActivity.this, "头像上传失败，请检查网络连接", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(RegisterActivity.this, "头像上传失败，请检查网络连接", Toast.LENGTH_SHORT).show();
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

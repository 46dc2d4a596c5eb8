/*
 * Shows one answer in full: the question title, the answer's rich content, the time it was created
 * and its author. onCreate binds the views and sets up the window, then runs initView before
 * setData. That order matters because initView reads the answer ID from the launching intent, and
 * setData's background lookup needs that ID. setData loads the Answers record and then its userID
 * pointer to build the toolbar title. The share button captures the scroll view as a compressed
 * image file and offers it to other apps.
 */
package com.seltaro.innovation.innovationask.QuestionMore;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.seltaro.innovation.innovationask.R;
import com.seltaro.innovation.innovationask.Tools.ScreenShots;
import com.seltaro.innovation.innovationask.Tools.WindowTools;

import java.io.File;
import java.text.SimpleDateFormat;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class AnswerMoreActivity extends SwipeBackActivity {
    @Bind(R.id.linear)
    LinearLayout linearLayout;

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.title)
    TextView title;

    @Bind(R.id.content)
    LinearLayout content;
    @Bind(R.id.scrollView)
    ScrollView scrollView;

    /**
     * Object ID of the answer, read from the intent extra "ID"; it stays null if the launcher left
     * that extra out.
     */
    private String answerID;
    private String questionTitle;

    private SwipeBackLayout mSwipeBackLayout;

    @OnClick(R.id.share)
    void setShare() {
        // ScreenShots renders scrollView to a bitmap, compresses it and saves it, returning the
        // saved path; the path becomes a file Uri so the chooser can offer the image to any app
        // that accepts image/jpeg.
        String fname=ScreenShots.savePic(ScreenShots.compressImage(ScreenShots.getBitmapByView(scrollView)));
        Intent shareIntent=new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fname)));
        shareIntent.setType("image/jpeg");
        startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.send_to)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_more_activity);
        // Binding has to come before initView, because initView touches the bound fields, which
        // are null until this call.
        ButterKnife.bind(this);

        WindowTools.initWindow(this);

        initView();
        setData();
    }

    private String getSDCardPath() {
        File sdcardDir = null;
        boolean sdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(sdcardExist)
        {
            sdcardDir = Environment.getExternalStorageDirectory();
        }
        return sdcardDir.toString();
    }

    private void setData() {
        AVQuery<AVObject> query = new AVQuery<>("Answers");
        query.getInBackground(answerID, new GetCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, AVException e) {
                if (e == null) {
                    // The answer's stored content is rendered into the content layout in dark
                    // gray; the subtitle that follows is createdAt, formatted as year-month-day
                    // hours:minutes:seconds.
                    WindowTools.initContent(AnswerMoreActivity.this, avObject.getString("content"), content, getResources().getColor(R.color.dark_gray));

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String date = sdf.format(avObject.getDate("createdAt"));
                    toolbar.setSubtitle(date);
                    // userID points to the author; the title is set only in this second callback,
                    // so it can appear after the content has already shown.
                    AVObject object = avObject.getAVObject("userID");
                    object.fetchIfNeededInBackground(new GetCallback<AVObject>() {
                        @Override
                        public void done(AVObject object, AVException e) {
                            if (e == null) {
                                toolbar.setTitle(object.getString("user")+"的回答");
                            } else {
                                Toast.makeText(AnswerMoreActivity.this, "网络连接异常！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    // When the answer lookup fails, the title, content and subtitle stay as
                    // initView left them.
                    Toast.makeText(AnswerMoreActivity.this, "网络连接异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initView() {
        // Pads the top by the status bar height so the toolbar sits below the status bar.
        linearLayout.setPadding(0, WindowTools.getStatusBarHeight(this), 0, 0);

        mSwipeBackLayout = getSwipeBackLayout();
        /*设置滑动方向，可设置EDGE_LEFT, EDGE_RIGHT, EDGE_ALL,
        EDGE_BOTTOM*/
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        // The navigation arrow and the left-edge swipe both leave through the same back path.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Placeholder title, kept until setData's author lookup replaces it with the author's
        // name.
        toolbar.setTitle("回答");

        // The question title comes in with the intent, so showing it needs no query of its own.
        answerID = getIntent().getStringExtra("ID");
        questionTitle= getIntent().getStringExtra("title");
        title.setText(questionTitle);
    }
}

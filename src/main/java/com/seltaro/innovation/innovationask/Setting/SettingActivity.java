/*
 * Settings screen that closes when the user swipes from the left edge. onCreate inflates the
 * layout, binds the views and applies the window setup, then runs initView. initView pads the
 * content below the status bar, sets up the toolbar and shows the signed-in user's profile.
 * setHead reloads the name, email and avatar from the cloud user record at creation and on every
 * resume. Three click handlers open the profile screen, the feedback thread and the about screen.
 * The most recently created instance is published in a static field until it is destroyed.
 */
package com.seltaro.innovation.innovationask.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.feedback.FeedbackAgent;
import com.seltaro.innovation.innovationask.R;
import com.seltaro.innovation.innovationask.Tools.WindowTools;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class SettingActivity extends SwipeBackActivity {
    private SwipeBackLayout mSwipeBackLayout;
    /**
     * Refers to the most recently created screen and is reset to null in onDestroy, so it is only
     * valid while that screen is alive.
     */
    public static SettingActivity instance=null;
    @Bind(R.id.linear)LinearLayout linearLayout;
    @Bind(R.id.toolbar)Toolbar toolbar;
    @Bind(R.id.name)TextView name;
    @Bind(R.id.email)TextView email;
    @Bind(R.id.icon)CircularImageView icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        // Binding must come before initView, which uses the bound fields linearLayout and toolbar.
        ButterKnife.bind(this);
        WindowTools.initWindow(this);
        instance=SettingActivity.this;
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A closed screen is not kept alive through the static field.
        if (instance == this) instance = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setHead();
    }
    @OnClick(R.id.mine)void setMine()
    {
        Intent i=new Intent(SettingActivity.this,MineActivity.class);
        i.putExtra("from",1);
        startActivity(i);
    }
    @OnClick(R.id.suggestion)void setSuggestion()
    {
        // Opens the feedback library's default conversation screen, using this activity as its
        // context.
        FeedbackAgent agent = new FeedbackAgent(SettingActivity.this);
        agent.startDefaultThreadActivity();
    }
    @OnClick(R.id.about)void setAbout()
    {
        Intent i=new Intent(SettingActivity.this,AboutActivity.class);
        startActivity(i);
    }
    private void initView()
    {
        // Pads the top by the status bar height that WindowTools reports, so the content starts
        // below the status bar.
        linearLayout.setPadding(0, WindowTools.getStatusBarHeight(SettingActivity.this), 0, 0);
        mSwipeBackLayout = getSwipeBackLayout();
        // Only swipes that start at the left edge close the screen.
        mSwipeBackLayout.setEdgeTrackingEnabled(
                SwipeBackLayout.EDGE_LEFT);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle("设置");
        // onResume also calls this, so on first start the profile is requested twice: once here
        // and once when the screen resumes.
        setHead();
    }
    private void setHead()
    {
        // With no signed-in user, no request is made and the views keep their layout defaults.
        AVUser currentUser = AVUser.getCurrentUser();
        if (currentUser != null) {
            // fetchIfNeededInBackground loads the user's fields only when they are not already
            // present locally, then calls done.
            currentUser.fetchIfNeededInBackground(new GetCallback<AVObject>() {
                @Override
                public void done(AVObject avObject, AVException e) {
                    // On a failed fetch the name, email and icon are left unchanged.
                    if (e==null)
                    {
                        name.setText(avObject.getString("user"));
                        email.setText(avObject.getString("email"));
                        AVFile file=avObject.getAVFile("head");
                        if (file != null)
                        {
                            // Requests a 200x200 thumbnail, scaled to fit because the first
                            // argument is true.
                            String head_image=file.getThumbnailUrl(true,200, 200);
                            // Picasso shows the bundled image while loading and again if the
                            // download fails. When the user has no head file, the icon keeps
                            // whatever it showed before.
                            Picasso
                                    .with(SettingActivity.this)
                                    .load(head_image)
                                    .placeholder(R.drawable.ask1)
                                    .error(R.drawable.ask1)
                                    .into(icon);
                        }
                    }
                }
            });
        }
    }
}

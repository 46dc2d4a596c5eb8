/*
 * Shows the about page with a toolbar whose back arrow closes it. A swipe from the left edge
 * closes the page as well.
 */
package com.seltaro.innovation.innovationask.Setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.seltaro.innovation.innovationask.R;
import com.seltaro.innovation.innovationask.Tools.WindowTools;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 关于页面：应用名称与简介，右滑或返回键关闭
 */
public class AboutActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        WindowTools.initWindow(this);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linear);
        // Pushes the content down by the status bar height that WindowTools reports.
        linearLayout.setPadding(0, WindowTools.getStatusBarHeight(this), 0, 0);
        // Only swipes that start at the left edge begin closing the page.
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow acts like the back key, so leaving the page takes the same path either
                // way.
                onBackPressed();
            }
        });
        toolbar.setTitle("关于");
    }
}

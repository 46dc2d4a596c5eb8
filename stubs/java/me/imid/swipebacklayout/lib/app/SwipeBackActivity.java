/*
 * Stand-in for the SwipeBackLayout library (me.imid.swipebacklayout), written for this project.
 */
package me.imid.swipebacklayout.lib.app;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * An activity whose layout is put inside a SwipeBackLayout, so a drag from the left edge closes it.
 */
public class SwipeBackActivity extends AppCompatActivity {
    private SwipeBackLayout swipeBackLayout;

    @Override
    public void setContentView(int layoutResID) {
        swipeBackLayout = new SwipeBackLayout(this);
        // The activity's inflater carries AppCompat's view factory, as super.setContentView would use.
        LayoutInflater.from(this).inflate(layoutResID, swipeBackLayout, true);
        super.setContentView(swipeBackLayout);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}

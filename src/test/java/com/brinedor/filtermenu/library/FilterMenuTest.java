/*
 * Robolectric tests of the filter menu. One runs the menu inside the home screen and checks where
 * its two items open around the button and which screens they start. The other builds a menu by
 * hand and checks the listener's events and that touches away from the button are not consumed.
 * Positions are compared in pixels, with dp offsets multiplied by the density, to within 1 px.
 */
package com.brinedor.filtermenu.library;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.avos.avoscloud.AVUser;
import com.seltaro.innovation.innovationask.AddQuestion.AddQuestionActivity;
import com.seltaro.innovation.innovationask.MainActivity;
import com.seltaro.innovation.innovationask.SearchPage.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.seltaro.innovation.innovationask.Flows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FilterMenuTest {

    /**
     * A tap is a down and an up at one point, followed by 300 ms of main-looper time so delayed
     * menu work has run before the next check.
     */
    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        idleFor(300);
    }

    /** The item's centre is dx, dy (in dp) from the menu's centre cx, cy (in px). */
    private static void assertAt(View item, float cx, float cy, float dx, float dy) {
        float dp = item.getResources().getDisplayMetrics().density;
        // The item's centre is taken from its layout bounds.
        assertEquals(cx + dx * dp, (item.getLeft() + item.getRight()) / 2f, 1);
        assertEquals(cy + dy * dp, (item.getTop() + item.getBottom()) / 2f, 1);
    }

    @Test
    public void homeMenuExpandsAtItsCentreAndOpensAddAndSearch() {
        AVUser user = signUp("ming@hust.edu", "小明", true);
        MainActivity activity = start(MainActivity.class, "ID", user.getObjectId());
        FilterMenuLayout menu = (FilterMenuLayout) activity.findViewById(com.seltaro.innovation.innovationask.R.id.filter_menu);
        // fm_centerRight and fm_centerBottom are 50dp
        float dp = menu.getResources().getDisplayMetrics().density;
        // The button's centre lies 50 dp in from the menu's right and bottom edges.
        float cx = menu.getWidth() - 50 * dp, cy = menu.getHeight() - 50 * dp;
        tap(menu, cx, cy);
        // 90 degrees swept towards the view's middle, on the ring between 28dp and 100dp
        assertAt(menu.getChildAt(0), cx, cy, -64, 0);
        assertAt(menu.getChildAt(1), cx, cy, 0, -64);

        click(menu.getChildAt(0));
        Intent add = next(activity);
        assertEquals(AddQuestionActivity.class.getName(), add.getComponent().getClassName());
        // The add-question screen receives an empty title extra.
        assertEquals("", add.getStringExtra("title"));
        // Choosing an item collapses the menu and hides its items.
        assertEquals(View.GONE, menu.getChildAt(0).getVisibility());

        // The menu is opened again before its second item is chosen.
        tap(menu, cx, cy);
        click(menu.getChildAt(1));
        assertEquals(SearchActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void menuReportsTapsAndTakesOnlyTouchesOnItsButton() {
        Context context = RuntimeEnvironment.getApplication();
        FilterMenuLayout menu = new FilterMenuLayout(context, null);
        final List<String> events = new ArrayList<>();
        new FilterMenu.Builder(context).addItem(R.drawable.ic_cancel).addItem(R.drawable.ic_cancel)
                .attach(menu).withListener(new FilterMenu.OnMenuChangeListener() {
                    @Override
                    public void onMenuItemClick(View view, int position) {
                        events.add("item " + position);
                    }

                    @Override
                    public void onMenuExpand() {
                        events.add("expand");
                    }

                    @Override
                    public void onMenuCollapse() {
                        events.add("collapse");
                    }
                }).build();
        // An exact 400×400 measure and layout fix the button's position without a parent.
        int spec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        menu.measure(spec, spec);
        menu.layout(0, 0, 400, 400);
        // without fm_* attributes the 28dp button's centre is 42dp from the right and bottom
        float c = 400 - 42 * menu.getResources().getDisplayMetrics().density;
        // away from the button: left to the views beneath
        assertFalse(touch(menu, MotionEvent.ACTION_DOWN, 20, 20));
        tap(menu, c, c);
        click(menu.getChildAt(1));
        tap(menu, c, c);
        tap(menu, c, c);
        // Choosing an item reports its position and then collapses the menu; each later tap on the
        // button toggles it.
        assertEquals(Arrays.asList("expand", "item 1", "collapse", "expand", "collapse"), events);
    }
}

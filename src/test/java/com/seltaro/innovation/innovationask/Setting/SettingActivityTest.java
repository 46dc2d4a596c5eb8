/*
 * Checks, under Robolectric, that the settings screen shows the signed-up user's name and email,
 * that each of its mine, suggestion and about rows starts the expected activity, and that
 * destroying a settings screen leaves its static instance null.
 */
package com.seltaro.innovation.innovationask.Setting;

import android.content.Intent;
import android.widget.TextView;

import com.avos.avoscloud.feedback.ThreadActivity;
import com.seltaro.innovation.innovationask.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.seltaro.innovation.innovationask.Flows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void showsTheUserAndItsRowsOpenTheirScreens() {
        signUp("ming@hust.edu", "小明", true);
        SettingActivity activity = start(SettingActivity.class);
        assertEquals("小明", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("ming@hust.edu", ((TextView) activity.findViewById(R.id.email)).getText().toString());

        // Each click is followed by next(activity), so each assertion reads the intent started by
        // the click just before it.
        click(activity.findViewById(R.id.mine));
        Intent mine = next(activity);
        assertEquals(MineActivity.class.getName(), mine.getComponent().getClassName());
        // The default passed here is 0, so reading 1 shows the mine row put the from extra into
        // its intent.
        assertEquals(1, mine.getIntExtra("from", 0));
        click(activity.findViewById(R.id.suggestion));
        assertEquals(ThreadActivity.class.getName(), next(activity).getComponent().getClassName());
        click(activity.findViewById(R.id.about));
        assertEquals(AboutActivity.class.getName(), next(activity).getComponent().getClassName());

        // a closed screen is not kept
        Robolectric.buildActivity(SettingActivity.class).setup().destroy();
        assertNull(SettingActivity.instance);
    }
}

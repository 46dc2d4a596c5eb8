/*
 * Finds the activity that the app's manifest registers for the launcher and brings it up through
 * its full Robolectric lifecycle. It then prints the running application class and the activity's
 * whole view tree to standard output. start resolves and launches the activity, then hands the
 * window's decor view to print, which walks the hierarchy depth first and indents each level two
 * more spaces.
 */
package com.seltaro.innovation.innovationask;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its host does: Robolectric creates MyApplication, launches the manifest's
 * launcher activity and this prints its screen. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherScreen {
    @Test
    public void start() throws Exception {
        // Limiting the query to the app's own package keeps the launcher activities of other
        // packages out of the result.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only the first match is used; with no launcher activity the list is empty and get(0)
        // throws.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type).setup().get();
        System.out.println(RuntimeEnvironment.getApplication().getClass().getName() + " started " + type.getName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        String id = "";
        try {
            // Views without an id print none; an id with no resource entry falls back to its raw
            // number in the catch below.
            id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            id = " #" + view.getId();
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Only views that are not shown get a marker, so a plain line means VISIBLE.
        String shown = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

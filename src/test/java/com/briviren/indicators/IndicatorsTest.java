/*
 * Robolectric tests of how the home screen's tab icons and titles follow its ViewPager, and of the
 * ARGB tab effect. The first drags the pager by hand and checks alpha and translation part way and
 * after it settles, then jumps back by clicking a tab. The second checks the blended colour filter
 * at three offsets.
 */
package com.briviren.indicators;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.briviren.indicators.tab.effect.ArgbIconicTabsEffect;
import com.briviren.indicators.tab.effect.IconicTabsEffect;
import com.seltaro.innovation.innovationask.MainActivity;
import com.seltaro.innovation.innovationask.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.seltaro.innovation.innovationask.Flows.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndicatorsTest {

    private static void assertAlphas(ViewGroup views, float first, float second) {
        // Alphas are compared to within 0.01.
        assertEquals(first, views.getChildAt(0).getAlpha(), 0.01f);
        assertEquals(second, views.getChildAt(1).getAlpha(), 0.01f);
    }

    @Test
    public void tabsAndTitlesFollowTheHomePager() {
        AVUser user = signUp("ming@hust.edu", "小明", true);
        MainActivity activity = start(MainActivity.class, "ID", user.getObjectId());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // The tab icons are the children of the tabs view's first child.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.iconicTabsView)).getChildAt(0);
        ViewGroup titles = (ViewGroup) activity.findViewById(R.id.titleIndicator);
        assertEquals(R.drawable.ic_person_outline_white_24dp,
                shadowOf(((ImageView) tabs.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals("院内问答", ((TextView) titles.getChildAt(1)).getText().toString());
        // At rest the current tab is opaque and the other sits at 0.3; of the titles, only the
        // current one shows.
        assertAlphas(tabs, 1, 0.3f);
        assertAlphas(titles, 1, 0);

        // a swipe a quarter of the way: the Fade tabs never go below 0.3, the titles slide and fade
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() / 4f);
        // A quarter page gives the first tab and title 1 − 0.25 = 0.75. The second title rises to
        // 0.25, but its tab stays at 0.3.
        assertAlphas(tabs, 0.75f, 0.3f);
        assertAlphas(titles, 0.75f, 0.25f);
        // The first title shifts left by a quarter of the titles' width.
        assertEquals(-titles.getWidth() / 4f, titles.getChildAt(0).getTranslationX(), 1);
        // Another half page makes three quarters in all, past half, so the pager settles on page 1
        // after release; idleFor(1000) lets the settling finish.
        pager.fakeDragBy(-pager.getWidth() / 2f);
        pager.endFakeDrag();
        idleFor(1000);
        assertEquals(1, pager.getCurrentItem());
        assertAlphas(tabs, 0.3f, 1);
        assertAlphas(titles, 0, 1);

        // Clicking a tab moves the pager straight back and restores the starting alphas.
        click(tabs.getChildAt(0));
        assertEquals(0, pager.getCurrentItem());
        assertAlphas(tabs, 1, 0.3f);
        assertAlphas(titles, 1, 0);
    }

    @Test
    public void argbEffectBlendsEachChannel() {
        ImageView icon = new ImageView(RuntimeEnvironment.getApplication());
        ArgbIconicTabsEffect effect = new ArgbIconicTabsEffect(0x80ff0000, 0xff0000ff);
        float[] offsets = {0, 0.5f, 1};
        // At 0.5 each channel is expected at the start plus half the difference, cut toward zero.
        // That gives alpha 0x80 + 63 = 0xbf, red 0xff − 127 = 0x80, green 0 and blue 0 + 127 =
        // 0x7f.
        int[] colours = {0x80ff0000, 0xbf80007f, 0xff0000ff};
        for (int i = 0; i < offsets.length; i++) {
            effect.applyTabEffect(icon, offsets[i], IconicTabsEffect.Status.GAINING_FOCUS);
            PorterDuffColorFilter filter = (PorterDuffColorFilter) icon.getColorFilter();
            // Colours are compared as hex strings so that a failure shows readable values.
            assertEquals(Integer.toHexString(colours[i]), Integer.toHexString(filter.getColor()));
            assertEquals(PorterDuff.Mode.MULTIPLY, filter.getMode());
        }
    }
}

/*
 * Opens MainActivity from the package's launch intent and checks its two pages, dial pad first and
 * recent calls second. It also checks that the tab icons swap between their white and gray
 * versions as the selected tab changes.
 */
package com.belledor.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.belledor.dialer.view.activity.MainActivity;
import com.belledor.dialer.view.fragment.DialerFragment;
import com.belledor.dialer.view.fragment.RecentFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensTheTwoTabsAndSwapsTheirIcons() {
        // The package's launch intent has to name MainActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.belledor.dialer");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals(2, activity.getAdapter().getCount());
        assertTrue(activity.getAdapter().getItem(0) instanceof DialerFragment);
        assertTrue(activity.getAdapter().getItem(1) instanceof RecentFragment);
        TabLayout tabs = activity.getTabLayout();
        assertEquals(2, tabs.getTabCount());
        assertIcon(R.drawable.ic_dialpad_white, tabs.getTabAt(0).getIcon());
        assertIcon(R.drawable.ic_recent_gray, tabs.getTabAt(1).getIcon());

        // Selecting tab 1 moves the pager to page 1; the selected tab's icon turns white and the
        // other turns gray.
        tabs.getTabAt(1).select();
        assertEquals(1, activity.getViewPager().getCurrentItem());
        assertIcon(R.drawable.ic_dialpad_gray, tabs.getTabAt(0).getIcon());
        assertIcon(R.drawable.ic_recent_white, tabs.getTabAt(1).getIcon());
    }

    /**
     * Compares the drawable's source resource id, since the Drawable objects themselves can't be
     * compared for equality.
     */
    private static void assertIcon(int expected, Drawable icon) {
        assertEquals(expected, shadowOf(icon).getCreatedFromResId());
    }
}

/*
 * Drives the app's launch flow in Robolectric, with AppRun's server state set up before each test
 * and AppRun.quiet run after it. The first-start flag in SharedPreferencesUtils decides the route:
 * when it is still set, LauncherActivity leads to the four-page guide, and after saveFirst(false)
 * it leads to the advert page. Each test starts LauncherActivity and takes the next started
 * activity. It then taps or waits its way onward and checks that MainPageActivity starts and the
 * screen before it is finishing.
 */
package com.cysato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.AdvertisementActivity;
import com.cysato.sjxc.activity.GuideActivity;
import com.cysato.sjxc.activity.LauncherActivity;
import com.cysato.sjxc.activity.MainPageActivity;
import com.cysato.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: guide pages on the first start, the advert page after it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from AppRun's fresh server state and not from
        // what an earlier test left.
        AppRun.freshServer();
    }

    @After
    public void tearDown() {
        AppRun.quiet();
    }

    @Test
    public void firstStartShowsTheGuideAndEntersTheMainPage() {
        AppRun.start(LauncherActivity.class, new Intent());
        GuideActivity guide = AppRun.next(GuideActivity.class);
        ViewPager pages = guide.findViewById(R.id.vpGuide);
        // The adapter holds four pages, so index 3 set on the next line is the last guide page.
        assertEquals(4, pages.getAdapter().getCount());
        pages.setCurrentItem(3);
        AppRun.settle();
        View enter = null;
        // A ViewPager keeps several page views as children at once, in no fixed order, so the
        // visible enter button is searched for among all of them instead of taking one child by
        // index.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View button = pages.getChildAt(i).findViewById(R.id.tvIntoSys);
            if (button.getVisibility() == View.VISIBLE) {
                enter = button; // only the last page shows its enter button
            }
        }
        AppRun.click(enter);
        AppRun.next(MainPageActivity.class);
        // Passing the guide must clear the first-start flag; the later-start tests show that once
        // the flag is cleared, the launcher goes to the advert page instead.
        assertFalse(SharedPreferencesUtils.isFirst());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterStartShowsTheAdvertPageThenTheMainPage() {
        // Clearing the first-start flag before launch makes the launcher route to the advert page
        // instead of the guide.
        SharedPreferencesUtils.saveFirst(false);
        AppRun.start(LauncherActivity.class, new Intent());
        AdvertisementActivity advert = AppRun.next(AdvertisementActivity.class);
        AppRun.click(advert.findViewById(R.id.tvSkipAd));
        AppRun.next(MainPageActivity.class);
        assertTrue(advert.isFinishing());
    }

    @Test
    public void advertPageGoesOnToTheMainPageAfterItsTimer() {
        SharedPreferencesUtils.saveFirst(false);
        AppRun.start(LauncherActivity.class, new Intent());
        AdvertisementActivity advert = AppRun.next(AdvertisementActivity.class);
        // Nothing is tapped here: the wait ends only when the advert page finishes by itself, and
        // the main page must start after it.
        AppRun.waitUntil("the advert timer", advert::isFinishing);
        AppRun.next(MainPageActivity.class);
    }
}

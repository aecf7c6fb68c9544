/*
 * Tests the splash screen on Robolectric's main-looper clock. It must be found as the launcher
 * activity, show the copy logo first, swap to the app logo and heart, then start the home screen
 * and finish. Pausing must stop the countdown, and resuming must start it again from the
 * beginning.
 */
package com.solberix.lamhaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeLamhaaTest {
    /** Starts the app as a phone's launcher does. */
    static ActivityController<?> launch() throws Exception {
        // setPackage keeps resolution inside this app, so the manifest's launcher entry decides.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0).activityInfo.name;
        assertEquals(WelcomeLamhaa.class.getName(), launcher);
        return Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), main).setup();
    }

    /**
     * Advances the looper's clock and runs every task that falls due, without real waiting.
     */
    private static void wait(int millis) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis)); }

    @Test
    public void logosComeInThenHomeOpens() throws Exception {
        WelcomeLamhaa splash = (WelcomeLamhaa) launch().get();
        View copy = splash.findViewById(R.id.wl_copy_logo), logo = splash.findViewById(R.id.wl_app_logo),
                heart = splash.findViewById(R.id.wl_al_heart);
        assertEquals(View.VISIBLE, copy.getVisibility());
        assertEquals(1f, copy.getAlpha(), 0f);
        assertEquals(View.GONE, logo.getVisibility());
        // By 600 ms the copy logo has given way, yet the home screen must not have started.
        wait(600);
        assertEquals(View.GONE, copy.getVisibility());
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertEquals(View.VISIBLE, heart.getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // At 600 + 1200 = 1800 ms after setup, the home screen is expected to have started and the
        // splash to be finishing.
        wait(1200);
        assertEquals(LamhaaHome.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pauseStopsTheTimerAndResumeRunsTheFullTwoSeconds() throws Exception {
        ActivityController<?> splash = launch();
        wait(1500);
        splash.pause();
        wait(3000);
        // 1500 ms run, then 3000 ms paused: nothing starts, so paused time does not count.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.resume();
        wait(1900);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        // 1900 ms after resume is too soon and 2000 ms is enough, so resume restarts the full two
        // seconds rather than the 500 ms left.
        wait(100);
        assertEquals(LamhaaHome.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }
}

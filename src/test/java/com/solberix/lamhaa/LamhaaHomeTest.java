/*
 * Tests the home screen's layout behaviours by sending nested scroll gestures from the content
 * view and reading where the header, content and small player end up. Setup opens the home with a
 * plain intent, so no downloader is bound. It also checks that the header and navigation have real
 * heights, since later expectations are built from them.
 */
package com.solberix.lamhaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LamhaaHomeTest {
    private View header, player, nav;
    private NestedScrollView content;

    @Before
    public void openAsTheSplashDoes() {
        LamhaaHome home = Robolectric.buildActivity(LamhaaHome.class,
                new Intent(RuntimeEnvironment.getApplication(), LamhaaHome.class)).setup().get();
        header = home.findViewById(R.id.lh_heading);
        content = home.findViewById(R.id.lh_content);
        player = home.findViewById(R.id.lh_small_player);
        nav = home.findViewById(R.id.lh_b_nav);
        assertTrue(header.getHeight() > 0 && nav.getHeight() > 0);
    }

    private void scroll(int axis, int dy) {
        // Each call is one whole gesture: start on the given axis, report dy as consumed scroll,
        // then stop.
        content.startNestedScroll(axis, ViewCompat.TYPE_TOUCH);
        content.dispatchNestedScroll(0, dy, 0, 0, null, ViewCompat.TYPE_TOUCH);
        content.stopNestedScroll(ViewCompat.TYPE_TOUCH);
    }

    @Test
    public void scrollingSlidesAndFadesTheHeader() {
        scroll(ViewCompat.SCROLL_AXIS_VERTICAL, 10);
        scroll(ViewCompat.SCROLL_AXIS_VERTICAL, 10);
        // Two 10 px scrolls add up, moving the header up by 20.
        assertEquals(-20f, header.getTranslationY(), 0f);
        float faded = header.getAlpha();
        assertTrue(faded > 0f && faded < 1f);
        scroll(ViewCompat.SCROLL_AXIS_VERTICAL, -10);
        assertEquals(-10f, header.getTranslationY(), 0f);
        assertTrue(header.getAlpha() > faded);
        scroll(ViewCompat.SCROLL_AXIS_VERTICAL, -10);
        assertEquals(0f, header.getTranslationY(), 0f);
        assertEquals(1f, header.getAlpha(), 0f);
    }

    @Test
    public void headerIsHeldAtItsAnchorAndOpacityClamped() {
        // A horizontal gesture must leave the header where it is.
        scroll(ViewCompat.SCROLL_AXIS_HORIZONTAL, 30);
        assertEquals(0f, header.getTranslationY(), 0f);
        scroll(ViewCompat.SCROLL_AXIS_VERTICAL, 10);
        scroll(ViewCompat.SCROLL_AXIS_VERTICAL, 500);
        // 10 + 500 exceeds the header height, so translation stops at minus that height and
        // opacity stops at zero.
        assertEquals(-header.getHeight(), header.getTranslationY(), 0f);
        assertEquals(0f, header.getAlpha(), 0f);
        scroll(ViewCompat.SCROLL_AXIS_VERTICAL, -500);
        assertEquals(0f, header.getTranslationY(), 0f);
        assertEquals(1f, header.getAlpha(), 0f);
    }

    @Test
    public void contentStaysUnderTheHeaderAboveTheNavigation() {
        assertEquals(header.getBottom(), content.getY(), 0f);
        // The expected bottom margin is the navigation height plus the header bottom.
        assertEquals(nav.getHeight() + header.getBottom(),
                ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).bottomMargin);
        scroll(ViewCompat.SCROLL_AXIS_VERTICAL, 30);
        // Content follows the header: 30 px of scroll moves it up 30 px from its start.
        assertEquals(header.getBottom() - 30, content.getY(), 0f);
        scroll(ViewCompat.SCROLL_AXIS_VERTICAL, 500);
        assertEquals(0f, content.getY(), 0f);
    }

    @Test
    public void smallPlayerSitsAboveTheNavigation() {
        // The player is expected to be raised by exactly the navigation height.
        assertEquals(-nav.getHeight(), player.getTranslationY(), 0f);
    }
}

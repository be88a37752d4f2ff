/*
 * Drives the banner, reward video and horizontal splash ad classes under Robolectric and checks
 * two things: the script callbacks recorded by GameHarness.js() and the views added to the game's
 * content root. Each test starts a fresh game activity first, and the consent call
 * MiAppApplication.agreed() decides whether ad requests go through. The shared scenarios for late
 * hides and reward results live in GameHarness and are run here with this package's entry points.
 */
package com.belridex.dtddz.thirdSdk;

import static org.cocos2dx.javascript.GameHarness.idle;
import static org.cocos2dx.javascript.GameHarness.js;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belridex.dtddz.mi.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameHarness;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void startGame() {
        GameHarness.start();
    }

    /**
     * Returns the activity's content frame; a shown banner sits in it as one child, and hiding
     * removes that child.
     */
    static ViewGroup content() {
        return AppActivity.instance.findViewById(android.R.id.content);
    }

    @Test
    public void bannerShowsAtBottomAndHides() {
        // Before consent the banner is refused at once with state 0 and no view.
        BannerControl.showBanner("banner-1", "1", "bottom");
        assertEquals(Arrays.asList("SdkUtil.bannerStateCall(0)"), js());
        MiAppApplication.agreed();
        BannerControl.showBanner("banner-1", "1", "bottom");
        assertEquals("SdkUtil.bannerStateCall(1)", js().get(1));
        // The banner tree is content, then a wrapper, then the positioned container, whose first
        // child is the ad label.
        ViewGroup container = (ViewGroup) ((ViewGroup) content().getChildAt(0)).getChildAt(0);
        // getRule returns RelativeLayout.TRUE, which is -1, for a set boolean rule, so this proves
        // the "bottom" position was applied.
        assertEquals(-1, ((RelativeLayout.LayoutParams) container.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals("广告", ((TextView) container.getChildAt(0)).getText().toString());
        BannerControl.hideBanner();
        assertEquals(0, content().getChildCount());
        // A blank id, here a single space, is refused with state 0 and adds nothing.
        BannerControl.showBanner(" ", "1", "bottom");
        assertEquals("SdkUtil.bannerStateCall(0)", js().get(2));
        assertEquals(0, content().getChildCount());
    }

    @Test
    public void bannerHiddenBetweenLoadAndShowIsRemovedNotReported() {
        MiAppApplication.agreed();
        idle();
        BannerControl.showBanner("banner-1", "1", "bottom");
        // Runs only the next main-thread task, so the banner view is added but its shown state is
        // not reported yet; a hide at that point must remove it with no callback.
        shadowOf(AppActivity.instance.getMainLooper()).runOneTask();
        assertEquals(1, content().getChildCount());
        BannerControl.hideBanner();
        assertTrue(js().isEmpty());
        assertEquals(0, content().getChildCount());
    }

    @Test
    public void bannerHiddenWhileLoadingIsNotShown() throws InterruptedException {
        GameHarness.assertBannerHiddenWhileLoadingStaysHidden(MiAppApplication::agreed,
                () -> BannerControl.showBanner("banner-1", "1", "bottom"), BannerControl::hideBanner);
    }

    @Test
    public void rewardVideoReportsWatchedSkippedAndErrors() {
        GameHarness.assertRewardVideoResults(MiAppApplication::agreed, RewardVideo::showRewardVideo);
    }

    @Test
    public void splashShowsAdAndSkipReturnsResult() {
        // The start intent carries a timeout extra of 5000.
        ActivityController<SplashHorActivity> controller = Robolectric.buildActivity(SplashHorActivity.class,
                new Intent().putExtra("timeout", 5000)).setup();
        SplashHorActivity splash = controller.get();
        idle();
        assertEquals(View.GONE, splash.findViewById(R.id.slogan_view_group).getVisibility());
        ViewGroup ads = splash.findViewById(R.id.splash_container);
        assertEquals("广告", ((TextView) ads.getChildAt(0)).getText().toString());
        // Back is ignored while the splash ad is up.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());

        // A skip while paused must not finish the splash; the close waits for resume, then
        // finishes with result code 11119 and an intent naming AppActivity.
        controller.pause();
        ads.getChildAt(1).performClick();
        assertFalse(splash.isFinishing());
        controller.resume();
        assertTrue(splash.isFinishing());
        assertEquals(11119, shadowOf(splash).getResultCode());
        assertEquals(AppActivity.class.getName(), shadowOf(splash).getResultIntent().getComponent().getClassName());
    }
}

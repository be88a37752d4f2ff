/*
 * Checks the second ad package with the same harness: banner show and hide around consent, the
 * shared late-hide and reward scenarios, and the splash skip. Consent here comes from
 * com.belridex.sdk.xiaomi.MiAppApplication. In this package's splash, skipping starts AppActivity
 * directly and tells scripts through SdkUtil.splashClose().
 */
package com.belridex.sdk.ad;

import static org.cocos2dx.javascript.GameHarness.idle;
import static org.cocos2dx.javascript.GameHarness.js;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.belridex.dtddz.mi.R;
import com.belridex.sdk.xiaomi.MiAppApplication;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameHarness;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void startGame() {
        GameHarness.start();
    }

    @Test
    public void bannerShowsAndHides() {
        ViewGroup content = AppActivity.instance.findViewById(android.R.id.content);
        // This first call, made before consent, yields state 0.
        BannerControl.showBanner("banner-1", "1", "bottom");
        MiAppApplication.agreed();
        BannerControl.showBanner("banner-1", "1", "bottom");
        assertEquals(Arrays.asList("SdkUtil.bannerStateCall(0)", "SdkUtil.bannerStateCall(1)"), js());
        assertEquals(1, content.getChildCount());
        BannerControl.hideBanner();
        assertEquals(0, content.getChildCount());
        // An empty id is refused with state 0.
        BannerControl.showBanner("", "1", "bottom");
        assertEquals("SdkUtil.bannerStateCall(0)", js().get(2));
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
    public void splashSkipOpensGameAndTellsScripts() {
        // Built without extras, unlike the other splash test, which passes a timeout.
        SplashHorActivity splash = Robolectric.buildActivity(SplashHorActivity.class).setup().get();
        idle();
        assertEquals(View.GONE, splash.findViewById(R.id.slogan_view_group).getVisibility());
        ((ViewGroup) splash.findViewById(R.id.splash_container)).getChildAt(1).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(AppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Skipping produces exactly one script call.
        assertEquals(Arrays.asList("SdkUtil.splashClose()"), js());
    }
}

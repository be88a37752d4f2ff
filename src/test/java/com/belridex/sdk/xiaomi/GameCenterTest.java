/*
 * Runs the game center checks against com.belridex.sdk.xiaomi.MiAppApplication: consent reaching
 * the SDK and enabling banners, login before and after SDK consent, paid-only payment reports,
 * confirmed exit and a null toast. The payment and exit scenarios are shared through GameHarness.
 */
package com.belridex.sdk.xiaomi;

import static org.cocos2dx.javascript.GameHarness.idle;
import static org.cocos2dx.javascript.GameHarness.js;
import static org.cocos2dx.javascript.GameHarness.logs;
import static org.cocos2dx.javascript.GameHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belridex.sdk.ad.BannerControl;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameHarness;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {

    @Before
    public void startGame() {
        GameHarness.start();
    }

    @Test
    public void agreedTellsSdkThenRunsSdkInit() {
        MiAppApplication.agreed();
        // Checked with no idle, so both the SDK notice and the banner flag happen within the
        // agreed() call itself.
        assertTrue(logs("MiCommplatform").contains("onUserAgreed"));
        assertTrue(BannerControl.getInstance().isHavePromise);
    }

    @Test
    public void loginNeedsConsentThenAnswersAccount() {
        // Before the SDK knows of consent, login returns empty arguments at once.
        MiAppApplication.loginXiaomi();
        assertEquals(Arrays.asList("AppBridge.onSdkLoginInfo()"), js());
        MiCommplatform.getInstance().onUserAgreed(AppActivity.instance);
        MiAppApplication.loginXiaomi();
        tap("登录");
        // The same answer format as the other package: "6", a 36-character id and a numeric
        // string.
        assertTrue(js().get(1), js().get(1).matches("AppBridge.onSdkLoginInfo\\(\"6\",\"[-0-9a-f]{36}\",\"\\d+\"\\)"));
    }

    @Test
    public void payReportsOnlyPaidOrders() {
        GameHarness.assertPaysOnlyWhenPaid(MiappPayActivity::ClickPay);
    }

    @Test
    public void exitEndsProcessOnlyWhenConfirmed() {
        GameHarness.assertExitEndsProcessOnlyWhenConfirmed(MiAppApplication::gameExit);
    }

    @Test
    public void toastShowsNullAsText() {
        // A null message is shown as the text "null".
        MiAppApplication.toastTips(null);
        idle();
        assertEquals("null", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Checks the game center glue in MiAppApplication and the splash activity against a fake SDK whose
 * calls show up in the Robolectric log. The tests cover splash timing, the order between telling
 * the SDK of consent and starting analytics, and the login answer for each outcome. They also
 * cover payment, exit and toasts, reading script callbacks from GameHarness.js().
 */
package com.belridex.dtddz.thirdSdk;

import static org.cocos2dx.javascript.GameHarness.idle;
import static org.cocos2dx.javascript.GameHarness.js;
import static org.cocos2dx.javascript.GameHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameHarness;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {

    @Before
    public void startGame() {
        GameHarness.start();
    }

    @Test
    public void splashOpensGameTwoSecondsAfterSdkSplashEnd() {
        // the SDK's init answer, posted when the application was created, ended its splash
        assertTrue(MiAppApplication.miSplashEnd);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 1900 ms nothing has started; 100 ms more reaches the two-second mark, which opens the
        // game and finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(AppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreedTellsSdkThenRunsSdkInit() {
        MiAppApplication.agreed();
        idle();
        // Joins tag and message so the positions of the two log lines can be compared.
        List<String> all = ShadowLog.getLogs().stream().map(l -> l.tag + ":" + l.msg).collect(Collectors.toList());
        int agreedAt = all.indexOf("MiCommplatform:onUserAgreed");
        int initAt = all.indexOf("UMeng:init YOUR_UMENG_APPKEY ddzXiaomi 1");
        // Consent must reach the SDK before analytics init; a missing init line gives -1, which
        // also fails the check.
        assertTrue(all.toString(), agreedAt >= 0 && agreedAt < initAt);
        assertTrue(BannerControl.getInstance().isHavePromise);
        assertTrue(RewardVideo.getInstance().isHavePromise);
    }

    @Test
    public void loginAnswersEachSdkCode() {
        // Without SDK consent, login answers at once with empty arguments.
        MiAppApplication.loginXiaomi();
        assertEquals(Arrays.asList("AppBridge.onSdkLoginInfo()"), js());

        MiCommplatform.getInstance().onUserAgreed(AppActivity.instance);
        MiAppApplication.loginXiaomi();
        // A second call while the first login is still open adds no answer, so js keeps a single
        // entry.
        MiAppApplication.loginXiaomi();
        assertEquals(1, js().size());
        // Cancelling also answers with empty arguments.
        tap("取消");
        assertEquals("AppBridge.onSdkLoginInfo()", js().get(1));

        MiAppApplication.loginXiaomi();
        tap("登录");
        // A successful login passes "6", a 36-character hex-and-dash id and a numeric string.
        Matcher m = Pattern.compile("AppBridge.onSdkLoginInfo\\(\"6\",\"([-0-9a-f]{36})\",\"(\\d+)\"\\)").matcher(js().get(2));
        assertTrue(js().get(2), m.matches());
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
    public void toastShowsMessageOrNull() {
        MiAppApplication.toastTips("余额不足");
        idle();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // A null message is shown as the text "null".
        MiAppApplication.toastTips(null);
        idle();
        assertEquals("null", ShadowToast.getTextOfLatestToast());
    }
}

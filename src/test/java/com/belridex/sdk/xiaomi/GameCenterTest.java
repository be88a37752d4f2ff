package com.belridex.sdk.xiaomi;

import static org.cocos2dx.javascript.GameHarness.idle;
import static org.cocos2dx.javascript.GameHarness.js;
import static org.cocos2dx.javascript.GameHarness.logs;
import static org.cocos2dx.javascript.GameHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.belridex.sdk.ad.BannerControl;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.cocos2dx.javascript.GameHarness;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {

    @Before
    public void startGame() {
        GameHarness.start();
    }

    @Test
    public void agreedThenLogin() {
        MiAppApplication.loginXiaomi();
        assertEquals(Arrays.asList("AppBridge.onSdkLoginInfo()"), js());
        MiAppApplication.agreed();
        assertTrue(logs("MiCommplatform").contains("onUserAgreed"));
        assertTrue(BannerControl.getInstance().isHavePromise);
        MiAppApplication.loginXiaomi();
        tap("登录");
        assertTrue(js().get(1), js().get(1).matches("AppBridge.onSdkLoginInfo\\(\"6\",\"[-0-9a-f]{36}\",\"\\d+\"\\)"));
    }

    @Test
    public void payReportsOnlyPaidOrders() {
        MiappPayActivity.ClickPay("order-1", "user-1", 600);
        assertTrue(logs("MiCommplatform").contains("miUniPay cpOrderId=order-1 cpUserInfo=user-1 amount=600"));
        assertTrue(js().isEmpty());
        GameHarness.setStatic(MiCommplatform.class, "payCode", 0);
        MiappPayActivity.ClickPay("order-2", "user-1", 600);
        assertEquals(Arrays.asList("AppBridge.onPayCallBack(\"0\",\"0\",\"6\")"), js());
    }

    @Test
    public void exitAndToast() {
        MiAppApplication.gameExit();
        tap("取消");
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        MiAppApplication.gameExit();
        tap("退出");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        MiAppApplication.toastTips(null);
        idle();
        assertEquals("null", ShadowToast.getTextOfLatestToast());
    }
}

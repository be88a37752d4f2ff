package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.Button;

import com.belridex.umeng.UmengManager;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/** Starts the game activity as the launcher does and reads what the engine stand-in received. */
public final class GameHarness {

    private GameHarness() {
    }

    /** Clears the statics that the game's classes and the stand-ins keep from an earlier test. */
    public static ActivityController<AppActivity> start() {
        // Static fields outlive a single test in Robolectric's sandbox, so a singleton built in an
        // earlier test would carry that test's state into this one.
        setStatic(MiCommplatform.class, "instance", null);
        // -18004 is the stub's unpaid answer; assertPaysOnlyWhenPaid switches it to 0, so it has
        // to be put back before each test.
        setStatic(MiCommplatform.class, "payCode", -18004);
        for (Class<?> c : new Class<?>[]{com.belridex.dtddz.thirdSdk.BannerControl.class,
                com.belridex.sdk.ad.BannerControl.class}) {
            setStatic(c, "instance", null);
            setStatic(c, "mAdContainer", null);
        }
        setStatic(com.belridex.dtddz.thirdSdk.RewardVideo.class, "instance", null);
        setStatic(com.belridex.sdk.ad.RewardVideo.class, "instance", null);
        setStatic(UmengManager.class, "isReadyInit", false);
        setStatic(UmengManager.class, "gameVersion", "1.0.0");
        // setup() runs create, start, resume and visible, so AppActivity's onCreate has finished
        // when this returns.
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    /**
     * Looks only at fields declared on this exact type, not inherited ones, and can reach private
     * fields; a missing or unwritable field becomes an AssertionError, so a renamed field fails
     * the test at once.
     */
    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> logs(String tag) {
        idle();
        // Returns only the message text of each entry for the tag, in the order it was logged.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** Scripts that the engine stand-in was asked to evaluate. */
    public static List<String> js() {
        return logs("Cocos2dxJavascriptJavaBridge");
    }

    /** Taps the button with this text on the latest alert dialog. */
    public static void tap(String text) {
        // A dialog must already have been shown; only the positive and negative buttons are
        // searched.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            if (button != null && text.contentEquals(button.getText())) {
                button.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** ClickPay of either copy of the pay entry. */
    public interface Pay {
        void clickPay(String cpOrderId, String cpUserInfo, int amount);
    }

    public static void assertPaysOnlyWhenPaid(Pay pay) {
        // payCode is still -18004 from start, so the order reaches the SDK but the game must send
        // nothing to the engine.
        pay.clickPay("order-1", "user-1", 600);
        assertTrue(logs("MiCommplatform").contains("miUniPay cpOrderId=order-1 cpUserInfo=user-1 amount=600"));
        assertTrue(js().isEmpty());
        // With 0 the stub reports paid, and the second order must yield exactly one onPayCallBack
        // script.
        setStatic(MiCommplatform.class, "payCode", 0);
        pay.clickPay("order-2", "user-1", 600);
        assertEquals(Arrays.asList("AppBridge.onPayCallBack(\"0\",\"0\",\"6\")"), js());
    }

    public static void assertExitEndsProcessOnlyWhenConfirmed(Runnable gameExit) {
        gameExit.run();
        // Cancel must leave the process alive; only 退出 may kill it. ShadowProcess records the kill
        // instead of ending the test JVM.
        tap("取消");
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        gameExit.run();
        tap("退出");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** A hide while the load is pending keeps the banner off; a show from the GL thread reports it. */
    public static void assertBannerHiddenWhileLoadingStaysHidden(Runnable agreed, Runnable show, Runnable hide)
            throws InterruptedException {
        agreed.run();
        idle();
        // show and hide run with no idle between them, so the banner's load answer is still queued
        // when hide runs; the check is that this late answer does not add the banner to the
        // content view.
        show.run();
        hide.run();
        assertTrue(js().isEmpty());
        assertEquals(0, ((ViewGroup) AppActivity.instance.findViewById(android.R.id.content)).getChildCount());
        // show runs on another thread and is joined; js() then idles the main looper, so the
        // posted load and show callbacks run, and exactly one bannerStateCall(1) is expected.
        Thread glThread = new Thread(show);
        glThread.start();
        glThread.join();
        assertEquals(Arrays.asList("SdkUtil.bannerStateCall(1)"), js());
    }

    /** Before consent, watched, skipped, watched again, then a blank id. */
    public static void assertRewardVideoResults(Runnable agreed, Consumer<String> showRewardVideo) {
        // Called before consent; this call must yield the first result, "2","-1".
        showRewardVideo.accept("video-1");
        agreed.run();
        // 看完 must give "0","0" and 跳过 must give "1","-1", so the three taps yield the middle three
        // results in order.
        for (String button : new String[]{"看完", "跳过", "看完"}) {
            showRewardVideo.accept("video-1");
            idle();
            tap(button);
        }
        // A blank id makes the stub fail the load with ERROR_INVALID_TAG_ID, -300, which must come
        // out as "2","-300".
        showRewardVideo.accept("");
        assertEquals(Arrays.asList(
                "AppBridge.onVideoAdvertResult(\"2\",\"-1\",\"6\")",
                "AppBridge.onVideoAdvertResult(\"0\",\"0\",\"6\")",
                "AppBridge.onVideoAdvertResult(\"1\",\"-1\",\"6\")",
                "AppBridge.onVideoAdvertResult(\"0\",\"0\",\"6\")",
                "AppBridge.onVideoAdvertResult(\"2\",\"-300\",\"6\")"), js());
    }
}

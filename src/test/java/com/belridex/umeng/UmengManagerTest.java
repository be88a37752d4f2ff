/*
 * Checks the analytics wrapper through the messages it logs under the UMeng tag. Pre-init happens
 * when the application starts and full init only after consent. Events keep separate key maps,
 * profile sign-in and sign-out are logged, and destroying the game ends the session only once
 * consent was given. Consent comes from com.belridex.dtddz.thirdSdk.MiAppApplication.
 */
package com.belridex.umeng;

import static org.cocos2dx.javascript.GameHarness.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belridex.dtddz.thirdSdk.MiAppApplication;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UmengManagerTest {

    @Test
    public void preInitAtStartAndInitAfterConsent() {
        // Checked before any activity starts, so preInit must run while the application is
        // created.
        assertTrue(logs("UMeng").contains("preInit YOUR_UMENG_APPKEY ddzXiaomi"));
        GameHarness.start();
        // Starting the game alone must not run init.
        assertFalse(logs("UMeng").stream().anyMatch(m -> m.startsWith("init")));
        // A version set before consent still appears in the setAppVersion line logged after init.
        UmengManager.setGameVersion("1.2.3");
        MiAppApplication.agreed();
        List<String> log = logs("UMeng");
        for (String expected : Arrays.asList("submitPolicyGrantResult true", "setSessionContinueMillis 40000",
                "init YOUR_UMENG_APPKEY ddzXiaomi 1", "setPageCollectionMode AUTO",
                "onEventObject Init {InitSuccess=001}", "setAppVersion 1.2.3 release 1")) {
            assertTrue(expected + " in " + log, log.contains(expected));
        }
        // The oaid line carries a 36-character hex-and-dash value.
        assertTrue(log.stream().anyMatch(m -> m.matches("getOaid [-0-9a-f]{36}")));
    }

    @Test
    public void eachEventCarriesOnlyItsOwnKey() {
        GameHarness.start();
        // Mixes the static and instance paths; each event's map holds only the key passed with it,
        // so Lobby's second event shows exit=3 alone, without enter=1.
        UmengManager.reportPoint("Lobby", "enter", "1");
        UmengManager.getIns().setDataPoint(AppActivity.instance, "Room", "leave", "2");
        UmengManager.reportPoint("Lobby", "exit", "3");
        List<String> log = logs("UMeng");
        assertEquals(Arrays.asList("onEventObject Lobby {enter=1}", "onEventObject Room {leave=2}",
                "onEventObject Lobby {exit=3}"), log.subList(log.size() - 3, log.size()));
    }

    @Test
    public void profileSignInAndOff() {
        UmengManager.profileSignIn("Xiaomi", "u1");
        UmengManager.profileSignOff();
        assertTrue(logs("UMeng").containsAll(Arrays.asList("onProfileSignIn Xiaomi u1", "onProfileSignOff")));
    }

    @Test
    public void destroyingGameEndsSessionOnlyAfterConsent() {
        // A game destroyed before consent logs no onKillProcess.
        GameHarness.start().destroy();
        assertFalse(logs("UMeng").contains("onKillProcess"));
        ActivityController<AppActivity> game = GameHarness.start();
        MiAppApplication.agreed();
        game.destroy();
        // After consent, destroying the game logs both the kill and the sign-off.
        assertTrue(logs("UMeng").containsAll(Arrays.asList("onKillProcess", "onProfileSignOff")));
    }
}

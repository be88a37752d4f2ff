/*
 * Checks the launch screen's consent flow. The first launch shows the privacy dialog, whose two
 * highlighted keys link to the terms and policy screens, and the enter and exit buttons store the
 * choice. Consent is kept with SPUtil under sp_privacy alongside the version code from AppUtil. A
 * later launch skips the dialog only after consent stored for the running version code.
 */
package com.selverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.belridex.dtddz.mi.R;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the class name of the next started activity, or null when none was started.
     */
    private static String next(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsDialogWithBothKeysStyledAndLinked() {
        MainActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.tv_privacy_tips)).getText();
        String[] keys = {activity.getString(R.string.privacy_tips_key1), activity.getString(R.string.privacy_tips_key2)};
        Class<?>[] targets = {TermsActivity.class, PrivacyPolicyActivity.class};
        for (int i = 0; i < 2; i++) {
            // Finds each key's range in the full text; for example, a key at index 10 with length
            // 4 spans 10 to 14, end exclusive.
            int start = text.toString().indexOf(keys[i]);
            int end = start + keys[i].length();
            ForegroundColorSpan[] colors = text.getSpans(start, end, ForegroundColorSpan.class);
            // Each key is tinted colorBlue and carries exactly one clickable span whose bounds
            // match the key exactly.
            assertEquals(activity.getColor(R.color.colorBlue), colors[0].getForegroundColor());
            ClickableSpan[] links = text.getSpans(start, end, ClickableSpan.class);
            assertEquals(1, links.length);
            assertEquals(start, text.getSpanStart(links[0]));
            assertEquals(end, text.getSpanEnd(links[0]));
            // Clicking a span opens its screen: the first key opens terms, the second the privacy
            // policy.
            links[0].onClick(dialog.findViewById(R.id.tv_privacy_tips));
            assertEquals(targets[i].getName(), next(activity));
        }
    }

    @Test
    public void enterStoresConsentThenNextLaunchGoesStraightToGame() {
        MainActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();
        assertEquals(AppActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
        // A Boolean default makes SPUtil use getBoolean, so this reads the stored flag.
        assertEquals(true, SPUtil.get(activity, "sp_privacy", false));
        // The default is 0L, not 0, so SPUtil uses getLong, and both sides compare as boxed Long.
        assertEquals(AppUtil.getAppVersionCode(activity), SPUtil.get(activity, "sp_version_code", 0L));

        // Reset so that a missing dialog on the next launch reads as null.
        ShadowDialog.reset();
        MainActivity second = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(AppActivity.class.getName(), next(second));
        assertTrue(second.isFinishing());
    }

    @Test
    public void exitStoresRefusalAndNextLaunchAsksAgain() {
        MainActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
        assertNull(next(activity));
        // A default of true proves that false was actually written.
        assertEquals(false, SPUtil.get(activity, "sp_privacy", true));

        ShadowDialog.reset();
        MainActivity second = launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(next(second));
    }

    @Test
    public void consentStoredForAnotherVersionAsksAgain() {
        MainActivity activity = launch();
        SPUtil.put(activity, "sp_privacy", true);
        // Consent is stored against a version code one above the running build, so the versions
        // differ and the dialog must show again.
        SPUtil.put(activity, "sp_version_code", AppUtil.getAppVersionCode(activity) + 1);
        ShadowDialog.reset();
        MainActivity second = launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(next(second));
    }
}

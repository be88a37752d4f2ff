package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.GameHarness.js;
import static org.cocos2dx.javascript.GameHarness.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.belridex.dtddz.mi.R;
import com.belridex.dtddz.thirdSdk.MiAppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test: starts the app under Robolectric as a user would, from the launcher entry of the
 * manifest. Run with mvn -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Throws ClassNotFoundException if the named class is not on the test classpath, and
        // ClassCastException if it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== started " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity launcher = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("== dialog: " + ((TextView) dialog.findViewById(R.id.tv_privacy_tips)).getText());
        TextView enter = dialog.findViewById(R.id.btn_enter);
        System.out.println("== tap " + enter.getText());
        enter.performClick();
        // Robolectric only records the intent the enter tap fired and does not start that
        // activity, so it is started here.
        start(shadowOf(launcher).getNextStartedActivity());

        System.out.println("== scripts: MiAppApplication.agreed(), loginXiaomi(), tap 登录");
        MiAppApplication.agreed();
        MiAppApplication.loginXiaomi();
        tap("登录");
        for (String script : js()) {
            System.out.println("== engine received: " + script);
        }
    }
}

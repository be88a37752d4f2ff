/*
 * Splash screen that shows a splash ad in R.id.splash_container and then moves on to AppActivity.
 * canJump ties the ad callbacks to the activity lifecycle. A skip or dismiss leaves at once only
 * if the activity has resumed and not paused since; otherwise it sets canJump so that the next
 * onResume leaves instead. Load errors leave at once, and the back key is ignored while the ad
 * runs.
 */
package com.belridex.sdk.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.belridex.dtddz.mi.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class SplashHorActivity extends Activity {

    private static final String TAG = "SplashHorActivity";
    private boolean canJump = false;
    private MMAdSplash mAdSplash;
    private static String AD_TAG_ID = "YOUR_SPLASH_AD_TAG_ID";
    /**
     * Replaced in onCreate by the intent's "timeout" extra, or by 3000 if the extra is absent, and
     * passed to the SDK as splashAdTimeOut.
     */
    private int timeout = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        timeout = getIntent().getIntExtra("timeout",3000);

        Log.i(TAG, "onCreate: 开屏广告id："+AD_TAG_ID);

        mAdSplash = new MMAdSplash(this,AD_TAG_ID);
        mAdSplash.onCreate();

        findViewById(R.id.slogan_view_group).setVisibility(View.GONE);

        requestAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Example: a click opens another screen and onPause clears the flag; the dismiss that
        // follows only sets it back to true, and onResume on return then leaves.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first onResume canJump is still false, so the splash stays and the flag is armed
        // for the ad callbacks.
        if (canJump) {
            goDummyHomePage();
        }
        canJump = true;
    }

    private void requestAd() {
        MMAdConfig config = new MMAdConfig();
        config.supportDeeplink = true;
        config.imageHeight = 1920;
        config.imageWidth = 1080;
        config.splashAdTimeOut = timeout;
        config.setSplashActivity(this);//使用开屏广告的activity
        config.setSplashContainer(findViewById(R.id.splash_container));//设置开屏广告容器
        mAdSplash.load(config, new MMAdSplash.SplashAdInteractionListener() {
            @Override
            public void onError(MMAdError mmAdError) {
                Log.i(TAG, "onError: " + mmAdError.errorCode);
                // An error leaves regardless of canJump.
                goDummyHomePage();
            }

            @Override
            public void onAdShow() {
                Log.i(TAG, "onAdShow: ");
            }

            @Override
            public void onAdSkip() {
                Log.i(TAG, "onAdSkip: ");
                if (canJump) {
                    goDummyHomePage();
                } else {
                    canJump = true;
                }
            }

            @Override
            public void onAdDismissed() {
                Log.i(TAG, "onAdDismissed: ");
                if (canJump) {
                    goDummyHomePage();
                } else {
                    canJump = true;
                }
            }

            @Override
            public void onAdClicked() {
            }
        });
    }

    private void goDummyHomePage() {
        // Starts AppActivity, finishes the splash, then queues SdkUtil.splashClose() on the GL
        // thread of AppActivity.instance, which must already be set.
        startActivity(new Intent(this, AppActivity.class));
        finish();
        javaCallJs();
    }

    public static void javaCallJs() {
        AppActivity.instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("SdkUtil.splashClose()");
            }
        });
    }

    //关闭back
    @Override
    public void onBackPressed() {
    }
}

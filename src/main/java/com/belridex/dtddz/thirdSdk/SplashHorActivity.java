/*
 * Shows a full-screen splash ad, then hands control back with a result. onCreate reads the load
 * timeout from the intent, creates MMAdSplash and requests an ad into splash_container; every end
 * path goes to goDummyHomePage, which sets a result and finishes. canJump ties the SDK's skip and
 * dismiss callbacks to the activity lifecycle so the screen is not left while paused.
 */
package com.belridex.dtddz.thirdSdk;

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

/**
 * 开屏广告
 */
public class SplashHorActivity extends Activity {
    private static final String TAG = "SplashHorActivity";
    /**
     * True while resumed; onPause clears it so a skip or dismiss that arrives while paused waits
     * until onResume.
     */
    private boolean canJump = false;
    private MMAdSplash mAdSplash;
    /**
     * Replaced in onCreate by the intent extra, which itself defaults to 3000 ms.
     */
    private int timeout = 1000;

    private static String AD_TAG_ID = "YOUR_SPLASH_AD_TAG_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        timeout = getIntent().getIntExtra("timeout", 3000);
        Log.i(TAG, "onCreate: 开屏广告id：" + AD_TAG_ID);
        mAdSplash = new MMAdSplash(this, AD_TAG_ID);
        mAdSplash.onCreate();
        findViewById(R.id.slogan_view_group).setVisibility(View.GONE);
        requestAd();
    }
    protected void onPause() {
        super.onPause();
        canJump = false;
    }

    protected void onResume() {
        super.onResume();
        // Example: the user taps the ad and leaves (onPause sets false), the ad is dismissed
        // meanwhile (sets true instead of leaving), and on return this check sees true and leaves.
        if (canJump) {
            goDummyHomePage();
        }
        canJump = true;
    }
    private void requestAd() {
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.splashAdTimeOut = timeout;
        adConfig.setSplashActivity(this);
        adConfig.setSplashContainer(findViewById(R.id.splash_container));
        mAdSplash.load(adConfig,  new MMAdSplash.SplashAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.i(TAG, "onAdShow: ");
            }

            @Override
            public void onAdClicked() {
                Log.i(TAG, "onAdClicked: ");
            }

            @Override
            public void onAdSkip() {
                Log.i(TAG, "onAdSkip: ");
                // Same deferral as onAdDismissed: leave now if resumed, otherwise mark so onResume
                // leaves.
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
            public void onError(MMAdError mmAdError) {
                Log.i(TAG, "onError: " + mmAdError.errorCode);
                // Errors leave at once, whatever canJump holds.
                goDummyHomePage();
            }
        });
    }
    /**
     * No activity is started here; the intent is only returned as result data with code 11119 to
     * whichever activity started this one.
     */
    private void goDummyHomePage() {

        Intent intent = new Intent(SplashHorActivity.this, AppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(11119, intent);
        finish();
    }
    /**
     * Empty body, so the back key cannot end the splash early.
     */
    @Override
    public void onBackPressed() {

    }
}

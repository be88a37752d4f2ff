/*
 * Launch splash that waits for MiAppApplication.miSplashEnd before opening AppActivity. A Handler
 * checks the flag every 200 ms; once it is true, or the application is missing, it waits 2000 ms
 * more, then starts AppActivity and finishes itself, unless it was destroyed first.
 */
package com.belridex.dtddz.thirdSdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.cocos2dx.javascript.AppActivity;

public class SplashActivity extends Activity {

    //如果您想自定义闪屏时间，请修改此处
    private static final int SPLASH_TIME_MS = 2000;

    private static final int CHECK_INTERVAL_MS = 200;

    private static final int MSG_CHECK_MISPLASH = 1000;
    private static final int MSG_FINISH_MY_SPLASH = 2000;

    /**
     * Created during construction on the main thread, so its messages are handled on the main
     * looper.
     */
    private SplashHandler mHandler = new SplashHandler();

    private MiAppApplication application = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast expects the manifest's application class to be MiAppApplication.
        application = (MiAppApplication) getApplication();

        mHandler.sendEmptyMessage(MSG_CHECK_MISPLASH);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash ends the polling, so the game is not started after the user left.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private class SplashHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CHECK_MISPLASH:
                    if (null == application) {
                        //异常，启动流程错误，直接进游戏
                        this.sendEmptyMessageDelayed(MSG_FINISH_MY_SPLASH, SPLASH_TIME_MS);
                    } else if (application.miSplashEnd) {
                        this.sendEmptyMessageDelayed(MSG_FINISH_MY_SPLASH, SPLASH_TIME_MS);
                    } else {
                        // Example: if the flag turns true after about 1 s, roughly five checks
                        // run, and AppActivity starts about 2 s after that.
                        this.sendEmptyMessageDelayed(MSG_CHECK_MISPLASH, CHECK_INTERVAL_MS);
                    }
                    break;
                case MSG_FINISH_MY_SPLASH:
                    Intent intent = new Intent(SplashActivity.this, AppActivity.class);
                    startActivity(intent);
                    // Finishing after the start keeps the splash out of the back stack.
                    SplashActivity.this.finish();
                    break;
            }
        }
    }
}

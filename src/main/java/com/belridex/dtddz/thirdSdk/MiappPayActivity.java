/*
 * Starts a Mi SDK unified payment for an order from the game and reports success back to
 * JavaScript. ClickPay builds MiBuyInfo from the order id, user info and amount in fen on the GL
 * thread and hands it to miUniPay; result code 0 produces AppBridge.onPayCallBack, posted back to
 * the GL thread.
 */
package com.belridex.dtddz.thirdSdk;

import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class MiappPayActivity {
    public final static String TAG = MiappPayActivity.class.getName();
    /**
     * @param amount  分
     */
    public static void ClickPay(final String orderid, final String userinfo, final int amount){

        Log.i(TAG, "orderid=======>> " + orderid + "|" + userinfo + "|" + amount);
        // The whole request, including the SDK call, is posted to the GL thread rather than run on
        // the caller's thread.
        AppActivity.instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                //创建支付订单信息
                final MiBuyInfo miBuyinfo = new MiBuyInfo();
                miBuyinfo.setCpOrderId(orderid);
                miBuyinfo.setCpUserInfo(userinfo);
                miBuyinfo.setAmount(amount);//设置支付金额，整数 ，单位：分
                //最简支付
                MiCommplatform.getInstance().miUniPay(AppActivity.instance, miBuyinfo, new OnPayProcessListener() {
                    @Override
                    public void finishPayProcess(int code) {
                        switch (code) {
                            case 0:
                                //支付成功，只回调成功结果
                                AppActivity.instance.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Example: a successful payment evaluates
                                        // AppBridge.onPayCallBack("0","0","6"); the middle value
                                        // is the SDK code, the others are fixed.
                                        Cocos2dxJavascriptJavaBridge.evalString("AppBridge.onPayCallBack(\"" + "0" + "\",\"" + code + "\",\"" + "6" + "\")");
                                    }
                                });

                                break;
                        }
                    }
                });
            }
        });
    }
}

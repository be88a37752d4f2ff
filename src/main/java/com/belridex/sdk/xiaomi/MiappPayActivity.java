/*
 * Starts a Xiaomi unified payment for an order that the game supplies and reports success back to
 * the JavaScript layer. ClickPay fills a MiBuyInfo with the order id, user info and amount on the
 * GL thread and calls miUniPay. On result code 0 it evaluates AppBridge.onPayCallBack on the GL
 * thread; other codes produce no callback to script.
 */
package com.belridex.sdk.xiaomi;

import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class MiappPayActivity {
    public static final String TAG = MiappPayActivity.class.getName();
    public static void ClickPay(final  String cpOrderId, final  String cpUserInfo, final int amount) {
        Log.i(TAG, "orderid=======>> " + cpOrderId + "|" + cpUserInfo+"|" + amount);
        AppActivity.instance.runOnGLThread(new Runnable(){
            @Override
            public void run() {
                MiBuyInfo miBuyInfo = new MiBuyInfo();
                //订单号
                miBuyInfo.setCpOrderId(cpOrderId);
                //用户信息
                miBuyInfo.setCpUserInfo(cpUserInfo);
                //米币数量
                miBuyInfo.setAmount(amount);
                MiCommplatform.getInstance().miUniPay(AppActivity.instance, miBuyInfo, new
                        OnPayProcessListener() {
                            /**
                             * 支付结果回调，code为0时通知游戏支付成功
                             * @param code 返回码
                             */

                            @Override
                            public void finishPayProcess(final int code) {
                                // For code 0 the evaluated call is
                                // AppBridge.onPayCallBack("0","0","6"); the first and third
                                // arguments are fixed, so only the middle one comes from the SDK.
                                if (code == 0){
                                    AppActivity.instance.runOnGLThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            Cocos2dxJavascriptJavaBridge.evalString("AppBridge.onPayCallBack(\""+"0"+"\",\""+code+"\",\""+"6"+"\")");
                                        }
                                    });
                                }
                            }

                        });
            }
        });
    }
}

/*
 * Gates the game behind a privacy dialog. onCreate stores the instance in the static ins field and
 * calls check. check compares the version code and consent flag stored through SPUtil with the
 * installed version. If consent is missing or the version changed, it shows the dialog; otherwise
 * it starts AppActivity and finishes. In the dialog, two keyword ranges of the tips text become
 * blue links to TermsActivity and PrivacyPolicyActivity. The exit and enter buttons both store the
 * current version, with a consent flag of false or true.
 */
package com.selverix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.belridex.dtddz.mi.R;

import org.cocos2dx.javascript.AppActivity;

public class MainActivity extends Activity {

    private long versionCode;
    private long currentVersionCode;
    private String SP_PRIVACY = "sp_privacy";
    private String SP_VERSION_CODE = "sp_version_code";
    private boolean isCheckPrivacy = false;
    public static MainActivity ins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ins = this;
        check();
    }

    /**
     * 检查版本号和隐私政策
     */
    private void check() {
        currentVersionCode = AppUtil.getAppVersionCode(this);
        // On first launch nothing is stored and the default 0 is read, so unless the installed
        // version code is 0 the dialog shows.
        versionCode = (long) SPUtil.get(this, SP_VERSION_CODE, 0l);
        isCheckPrivacy = (boolean) SPUtil.get(this, SP_PRIVACY, false);
        // Example: consent was stored true at version 5 and the app is updated to 6, so 5 != 6 and
        // the dialog shows again even though consent was given.
        if (isCheckPrivacy==false || versionCode != currentVersionCode) {//未同意隐私政策或版本号变化时展示隐私政策
            showPrivacy();
        }else {//已同意且版本号没有变化，直接进入游戏
            Log.i("MainActivity", "toGame ");
            finishactivity();
        }
    }

    private void finishactivity(){
        Intent intent = new Intent(this, AppActivity.class);
        startActivity(intent);
        // Finishing removes this activity from the back stack, so Back from the game does not
        // return here.
        finish();
    }
    /**
     * 显示隐私政策
     */
    private void showPrivacy() {

        final PrivacyDialog dialog = new PrivacyDialog(this);//初始化弹窗
        TextView tvPrivacyTips = dialog.findViewById(R.id.tv_privacy_tips);
        TextView btnExit = dialog.findViewById(R.id.btn_exit);
        TextView btnEnter = dialog.findViewById(R.id.btn_enter);
        dialog.show();

        // 隐私政策文字处理
        String string = getResources().getString(R.string.privacy_tips);//需要显示的文字
        String key1 = getResources().getString(R.string.privacy_tips_key1);//需要标蓝并可点击的文字
        String key2 = getResources().getString(R.string.privacy_tips_key2);//需要标蓝并可点击的文字
        // Both keys must occur in the tips text: indexOf returns -1 otherwise, and setSpan with a
        // negative start throws.
        final int index1 = string.indexOf(key1);//定位关键字位置
        final int index2 = string.indexOf(key2);//定位关键字位置
        SpannableString ss = new SpannableString(string);//文字变化工具
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorBlue));
        ss.setSpan(blueSpan, index1, index1 + key1.length(), Spannable
                .SPAN_EXCLUSIVE_INCLUSIVE);//设置字体颜色
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), index2, index2 + key2.length(), Spannable
                .SPAN_EXCLUSIVE_INCLUSIVE);//设置字体颜色

        //文字点击事件
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this,TermsActivity.class);
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super skips ClickableSpan's default link colour and
                // underline, so the blue ForegroundColorSpan decides the colour.
                ds.setUnderlineText(false);
            }
        }, index1, index1 + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this,PrivacyPolicyActivity.class);
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, index2, index2 + key2.length(), Spannable
                .SPAN_EXCLUSIVE_INCLUSIVE);

        tvPrivacyTips.setHighlightColor(Color.TRANSPARENT);//设置点击后的颜色为透明色
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans.
        tvPrivacyTips.setMovementMethod(LinkMovementMethod.getInstance());//开启SpannableString功能
        tvPrivacyTips.setText(ss);//设置富文本

        // 设置弹窗大小占屏幕宽度的80%
        Display display = getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // For a 1080 pixel wide display this gives 864; only the width in lp is changed, and the
        // height is left as it was.
        lp.width = (int) (display.getWidth()*0.8);
        dialog.getWindow().setAttributes(lp);

        //关闭按钮点击事件
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Storing the current version with consent false means check still shows the
                // dialog on the next launch, because the flag test fails.
                SPUtil.put(MainActivity.this, SP_VERSION_CODE, currentVersionCode);
                SPUtil.put(MainActivity.this, SP_PRIVACY, false);
                // Only this activity is finished; AppActivity is never started on this path.
                finish();
            }
        });
        //进入按钮点击事件
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                SPUtil.put(MainActivity.this, SP_VERSION_CODE, currentVersionCode);
                // After this, check skips the dialog until the installed version code changes.
                SPUtil.put(MainActivity.this, SP_PRIVACY, true);
                finishactivity();
            }
        });

    }

}

/*
 * Shows the terms text in a scroll view; its static textScreen helper builds the same view for
 * PrivacyPolicyActivity from another string resource.
 */
package com.selverix;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belridex.dtddz.mi.R;

/**
 * 用户协议
 */
public class TermsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(textScreen(this, R.string.terms_text));
    }

    /**
     * Package-private so the sibling policy screen can call it; it returns the view, leaving
     * setContentView to the caller.
     */
    static ScrollView textScreen(Activity activity, int textId) {
        ScrollView scrollView = new ScrollView(activity);
        TextView textView = new TextView(activity);
        // Converts 16 dp to pixels: at density 2.0 the padding is 32 px, and fractional results
        // are cut by the int cast.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(textId);
        scrollView.addView(textView);
        return scrollView;
    }
}

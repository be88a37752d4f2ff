/*
 * Shows the privacy policy string as padded, scrollable text by reusing TermsActivity.textScreen,
 * so both documents share one plain layout.
 */
package com.selverix;

import android.app.Activity;
import android.os.Bundle;

import com.belridex.dtddz.mi.R;

/**
 * 隐私政策
 */
public class PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(TermsActivity.textScreen(this, R.string.privacy_policy_text));
    }
}

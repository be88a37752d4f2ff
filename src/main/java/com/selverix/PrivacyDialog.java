/*
 * Builds a dialog from the privacy layout and turns off both back-key and outside-touch
 * cancelling, which MainActivityTest checks with isCancelable.
 */
package com.selverix;

import android.app.Dialog;
import android.content.Context;

import com.belridex.dtddz.mi.R;

/**
 * 隐私政策弹窗，只能通过两个按钮关闭
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}

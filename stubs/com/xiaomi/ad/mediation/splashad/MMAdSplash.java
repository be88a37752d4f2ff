/*
 * Stand-in for the Xiaomi ad SDK (ads are not rebuilt here): a splash ad; a solid placeholder with
 * a 跳过 button in the splash container, dismissed by itself after a few seconds.
 */
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdSplash {
    private static final int SHOW_MS = 5000;
    private final String tagId;

    public MMAdSplash(Context context, String tagId) {
        this.tagId = tagId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final SplashAdInteractionListener listener) {
        final MMAdError error = MMAdError.checkTagId(tagId);
        // The placeholder views are built on the main looper after load returns; the real SDK
        // fetches the splash creative instead.
        MMAdError.MAIN.post(() -> {
            if (error != null) {
                listener.onError(error);
                return;
            }
            ViewGroup container = config.getSplashContainer();
            TextView ad = new TextView(container.getContext());
            ad.setText("广告");
            ad.setTextSize(32);
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(Color.rgb(3, 169, 244));
            ad.setTextColor(Color.WHITE);
            container.addView(ad, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Button skip = new Button(container.getContext());
            skip.setText("跳过");
            container.addView(skip, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
            final Runnable dismiss = listener::onAdDismissed;
            skip.setOnClickListener(v -> {
                // Removing the pending dismiss means a skipped splash never sends onAdDismissed;
                // only onAdSkip reports its end.
                MMAdError.MAIN.removeCallbacks(dismiss);
                skip.setEnabled(false);
                listener.onAdSkip();
            });
            listener.onAdShow();
            MMAdError.MAIN.postDelayed(dismiss, SHOW_MS);
        });
    }

    public interface SplashAdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdSkip();

        void onAdDismissed();

        void onError(MMAdError error);
    }
}

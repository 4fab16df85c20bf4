/*
 * Stand-in for Google Mobile Ads' banner view (no package registry serves it, and no ad server
 * can be reached): loadAd shows a plain "Pubblicità" placeholder and reports it loaded to the
 * listener on the main thread, or, as on a device, reports a failure when no size asked for fits
 * the screen's width.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {
    private AdListener adListener;
    private AdSize[] adSizes;

    public PublisherAdView(Context context) {
        super(context);
    }

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSizes(AdSize... sizes) {
        adSizes = sizes;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        boolean fits = adSizes == null;
        for (int i = 0; adSizes != null && i < adSizes.length; i++)
            fits |= adSizes[i].getWidth() <= getResources().getConfiguration().screenWidthDp;
        final boolean loaded = fits;
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Pubblicità");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setBackgroundColor(Color.LTGRAY);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && loaded) adListener.onAdLoaded();
                else if (adListener != null) adListener.onAdFailedToLoad(3);
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }
}

/*
 * Shows a full-screen ad as an overlay that stays invisible and lets touches pass through until
 * the ad actually loads. It is started without an animation and closes without one. When the ad
 * loads, the root view becomes visible, the background is dimmed and touches are accepted again. A
 * failed load, the close button or the ad being closed all end the activity.
 */
package com.tcc.android.dimarzio.layoutmanager.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tcc.android.dimarzio.R;

public class AdOverlayActivity extends AppCompatActivity {

    PublisherAdView mAdView;
    View mRoot;

    /**
     * FLAG_ACTIVITY_NO_ANIMATION suppresses the opening transition; finish() below suppresses the
     * closing one.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AdOverlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_overlay);

        // The content stays hidden until onAdLoaded, so nothing shows if the ad never arrives.
        findViewById(R.id.root).setVisibility(View.GONE);

        findViewById(R.id.iwClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mRoot = findViewById(R.id.root);
        // With the window untouchable and transparent, the invisible overlay does not block the
        // screen beneath it while the ad loads.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mAdView = findViewById(R.id.adView);
        // Screens whose smallest width is at least 750 dp get a 768×1024 ad; all others get
        // 320×480.
        if(getResources().getConfiguration().smallestScreenWidthDp >= 750){
            mAdView.setAdSizes(new AdSize(768,1024));
        }else {
            mAdView.setAdSizes(new AdSize(320,480));
        }
        mAdView.loadAd(new PublisherAdRequest.Builder().build());
        mAdView.setAdListener(new AdListener(){
                                  @Override
                                  public void onAdFailedToLoad(int errorCode) {
                                      super.onAdFailedToLoad(errorCode);
                                      // On failure the overlay simply closes, so the user never
                                      // sees an empty frame.
                                      finish();
                                  }

                                  @Override
                                  public void onAdLoaded() {
                                      super.onAdLoaded();
                                      mRoot.setVisibility(View.VISIBLE);
                                      getWindow().setBackgroundDrawable(ContextCompat.getDrawable(AdOverlayActivity.this, R.color.BlackTransparent));
                                      // The window accepts touches only once there is something
                                      // visible to tap.
                                      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                  }

                                  @Override
                                  public void onAdClosed() {
                                      super.onAdClosed();
                                      finish();
                                  }
                              }
        );
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0,0 removes the exit animation, matching the animation-free start.
        overridePendingTransition(0,0);
    }
}

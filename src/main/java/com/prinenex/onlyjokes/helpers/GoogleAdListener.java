/*
 * Receives the banner's load result from the ads SDK and switches the banner view and the no-ads
 * message between visible and gone. It changes only the three views it was built with.
 */
package com.prinenex.onlyjokes.helpers;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * Shows the banner once it loads, or the no-ads message when it fails.
 */
public class GoogleAdListener extends AdListener {
    private final AdView adView;
    private final RelativeLayout bannerLayout;
    private final TextView noAdMessageTV;

    public GoogleAdListener(AdView adView, RelativeLayout bannerLayout, TextView noAdMessageTV) {
        this.adView = adView;
        this.bannerLayout = bannerLayout;
        this.noAdMessageTV = noAdMessageTV;
    }

    @Override
    public void onAdLoaded() {
        bannerLayout.setVisibility(View.VISIBLE);
        adView.setVisibility(View.VISIBLE);
        // After an earlier failure, a later successful load hides the no-ads message again.
        noAdMessageTV.setVisibility(View.GONE);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // bannerLayout is left unchanged here; only the ad view and the message swap.
        adView.setVisibility(View.GONE);
        noAdMessageTV.setVisibility(View.VISIBLE);
    }
}

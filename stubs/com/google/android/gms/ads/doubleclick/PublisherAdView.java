// Stand-in for the ad SDK's banner view (no ad network here): it only records the request.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.ads.BannerAdRequest;

public class PublisherAdView extends View {

    public BannerAdRequest request;

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Requests a banner. */
    public void a(BannerAdRequest request) {
        // Nothing loads or draws, unlike the SDK's view.
        this.request = request;
    }
}

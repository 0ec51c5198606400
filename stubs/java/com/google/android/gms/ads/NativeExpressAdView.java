// Stand-in for Google Mobile Ads' NativeExpressAdView (an ad service, not served here): it keeps
// the size, unit id and request it is given and, once loaded, shows a plain grey box of that size.
// It makes no network call.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class NativeExpressAdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdRequest request;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The library's loadAd throws IllegalStateException when the size or unit id is unset; this
     * stub's loadAd checks nothing, so a missing size fails only later, in onMeasure.
     */
    public void loadAd(AdRequest request) {
        this.request = request;
        setBackgroundColor(0xFFBDBDBD);
        setContentDescription("Ad " + adUnitId);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (request == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(adSize.width * density), Math.round(adSize.height * density));
    }
}

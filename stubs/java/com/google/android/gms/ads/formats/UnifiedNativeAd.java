// Stand-in for the Google Mobile Ads SDK (not served here): the placeholder native ad, no icon.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    public String getHeadline() {
        return "Stand-in ad";
    }

    public String getCallToAction() {
        return "Stand-in";
    }

    public NativeAd.Image getIcon() {
        return null;
    }

    public String getAdvertiser() {
        return "Stand-in advertiser";
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}

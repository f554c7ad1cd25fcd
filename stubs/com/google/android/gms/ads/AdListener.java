/* Stand-in for the Google Mobile Ads SDK, which is not served here: an ad never loads and no callback fires. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}

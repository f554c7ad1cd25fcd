/* Stand-in for the Facebook Audience Network ad SDK, which is not served here: an ad never loads and no callback fires. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeBannerAdView {
    public enum Type {
        HEIGHT_100
    }

    public static View render(Context context, NativeBannerAd nativeBannerAd, Type type) {
        return new View(context);
    }
}

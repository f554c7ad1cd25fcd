/* Stand-in for the Google Mobile Ads SDK, which is not served here: an ad never loads and no callback fires. */
package com.google.android.gms.ads;

public enum AdSize {
    SMART_BANNER
}

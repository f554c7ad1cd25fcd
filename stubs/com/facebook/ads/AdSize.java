/* Stand-in for the Facebook Audience Network ad SDK, which is not served here: an ad never loads and no callback fires. */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}

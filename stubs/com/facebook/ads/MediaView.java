/* Stand-in for the Facebook Audience Network ad SDK, which is not served here: an ad never loads and no callback fires. */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

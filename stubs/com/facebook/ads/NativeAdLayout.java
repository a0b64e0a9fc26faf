// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here.
// Ads never fill: every load reports a "No fill" error to its listener and nothing is shown.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The container a native ad is drawn into; an empty FrameLayout here. */
public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

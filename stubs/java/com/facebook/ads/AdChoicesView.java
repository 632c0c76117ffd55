// Stand-in for Facebook Audience Network (stubs/), not the real library.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for Facebook Audience Network (stubs/): the AdChoices mark of a native ad, a plain view here. */
public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        super(context);
    }
}

// Stand-in for Facebook Audience Network (stubs/), not the real library.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for Facebook Audience Network (stubs/): a banner view, loaded by the rule of standin.AdLoads. */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        Loads.answer(this, placementId, () -> adListener, () -> { });
    }

    public void destroy() {
        adListener = null;
    }
}

// Stand-in for Facebook Audience Network (stubs/), not the real library.
package com.facebook.ads;

import java.util.function.Supplier;

import standin.AdLoads;

/**
 * Stand-in for Facebook Audience Network (stubs/): answers a load of the ad with this placement id
 * by the rule of standin.AdLoads, through the listener set when the answer comes.
 */
final class Loads {
    private Loads() {
    }

    static void answer(Ad ad, String placementId, Supplier<? extends AdListener> listener, Runnable loaded) {
        AdLoads.answer(placementId, AdLoads.FAN_ID_FORM, () -> {
            loaded.run();
            if (listener.get() != null) listener.get().onAdLoaded(ad);
        }, () -> {
            if (listener.get() != null) {
                listener.get().onError(ad, new AdError(AdError.INTERNAL_ERROR_CODE, "Invalid placement id: " + placementId));
            }
        });
    }
}

// Stand-in for the AppLovin SDK (stubs/), not the real library.
package com.applovin.sdk;

import android.content.Context;

/** Stand-in for the AppLovin SDK (stubs/): unit conversion. */
public final class AppLovinSdkUtils {
    private AppLovinSdkUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

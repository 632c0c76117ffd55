// Stand-in helper (stubs/) shared by the ad network stand-ins, not part of any real library.
package standin;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in helper (stubs/), shared by the Google Mobile Ads, Audience Network and AppLovin
 * stand-ins: the one rule by which their loads are answered. The answer comes later on the main
 * thread, as a network's answer would; it is a failure when the request's id is missing or not of
 * the network's id form, else a success with a placeholder ad.
 */
public final class AdLoads {
    /** AdMob ad unit ids: ca-app-pub-&lt;digits&gt;/&lt;digits&gt;. */
    public static final String ADMOB_ID_FORM = "ca-app-pub-\\d+/\\d+";
    /** Audience Network placement ids: &lt;digits&gt;_&lt;digits&gt;. */
    public static final String FAN_ID_FORM = "\\d+_\\d+";

    private AdLoads() {
    }

    /**
     * Posts loaded when id is of idForm (or idForm is null: the request carries no id), else
     * failed.
     */
    public static void answer(String id, String idForm, Runnable loaded, Runnable failed) {
        boolean valid = idForm == null || (id != null && id.matches(idForm));
        new Handler(Looper.getMainLooper()).post(valid ? loaded : failed);
    }
}

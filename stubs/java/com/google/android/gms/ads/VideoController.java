// Stand-in for Google Mobile Ads (stubs/), not the real library.
package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads (stubs/): the video of a native ad; the placeholder ads have none. */
public final class VideoController {
    private VideoLifecycleCallbacks videoLifecycleCallbacks;

    public boolean hasVideoContent() {
        return false;
    }

    public VideoLifecycleCallbacks getVideoLifecycleCallbacks() {
        return videoLifecycleCallbacks;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        videoLifecycleCallbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {
    }
}

// Stand-in for Crashlytics Answers (stubs/), not the real library.
package com.crashlytics.android.answers;

/** Stand-in for Crashlytics Answers (stubs/): a content view event. */
public class ContentViewEvent extends AnswersEvent<ContentViewEvent> {
    public ContentViewEvent() {
        super("ContentView");
    }

    public ContentViewEvent putContentType(String contentType) {
        return put("contentType", contentType);
    }

    public ContentViewEvent putContentName(String contentName) {
        return put("contentName", contentName);
    }
}

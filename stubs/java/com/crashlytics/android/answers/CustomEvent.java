// Stand-in for Crashlytics Answers (stubs/), not the real library.
package com.crashlytics.android.answers;

/** Stand-in for Crashlytics Answers (stubs/): a custom event, its kind the given name. */
public class CustomEvent extends AnswersEvent<CustomEvent> {
    public CustomEvent(String eventName) {
        super(eventName);
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        return put(key, value);
    }
}

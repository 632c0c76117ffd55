// Stand-in for Crashlytics Answers (stubs/), not the real library.
package com.crashlytics.android.answers;

/** Stand-in for Crashlytics Answers (stubs/): a rating event. */
public class RatingEvent extends AnswersEvent<RatingEvent> {
    public RatingEvent() {
        super("Rating");
    }
}

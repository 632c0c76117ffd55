// Stand-in for Crashlytics Answers (stubs/), not the real library.
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Crashlytics Answers (stubs/): an analytics client that cannot reach its server. It
 * keeps every logged event in order, readable through getEvents(), and writes each to the Android
 * log.
 */
public final class Answers {
    private static final Answers INSTANCE = new Answers();
    private final List<AnswersEvent<?>> events = new ArrayList<>();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public synchronized List<AnswersEvent<?>> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    private synchronized void log(AnswersEvent<?> event) {
        events.add(event);
        Log.i("Answers", event.toString());
    }

    public void logCustom(CustomEvent event) {
        log(event);
    }

    public void logContentView(ContentViewEvent event) {
        log(event);
    }

    public void logPurchase(PurchaseEvent event) {
        log(event);
    }

    public void logStartCheckout(StartCheckoutEvent event) {
        log(event);
    }

    public void logRating(RatingEvent event) {
        log(event);
    }
}

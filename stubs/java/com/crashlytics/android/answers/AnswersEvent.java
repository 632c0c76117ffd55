// Stand-in for Crashlytics Answers (stubs/), not the real library.
package com.crashlytics.android.answers;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Crashlytics Answers (stubs/): an event of one kind with its attributes in the order
 * they were put.
 */
public abstract class AnswersEvent<T extends AnswersEvent<T>> {
    private final String kind;
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    AnswersEvent(String kind) {
        this.kind = kind;
    }

    @SuppressWarnings("unchecked")
    T put(String key, Object value) {
        attributes.put(key, value);
        return (T) this;
    }

    public String getKind() {
        return kind;
    }

    public Map<String, Object> getAttributes() {
        return Collections.unmodifiableMap(attributes);
    }

    @Override
    public String toString() {
        return kind + " " + attributes;
    }
}

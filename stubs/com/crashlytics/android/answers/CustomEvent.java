// Stand-in for Crashlytics Answers' CustomEvent (com.crashlytics.android.answers).
package com.crashlytics.android.answers;

/**
 * A named usage event.
 */
public class CustomEvent {

    private final String name;

    public CustomEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

// Stand-in for Crashlytics Answers (com.crashlytics.android.answers): a reporting service, here the
// device log.
package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Usage events.
 */
public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.toString());
    }
}

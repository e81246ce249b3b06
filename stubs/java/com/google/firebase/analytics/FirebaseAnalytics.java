/*
 * Stand-in for Firebase Analytics, which no version on Maven Central offers beside Support
 * Library 28. It has only the member the app calls and records nothing.
 */
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
    public static FirebaseAnalytics getInstance(Context context) {
        // New instance each call, unlike Firebase's singleton.
        return new FirebaseAnalytics();
    }
}

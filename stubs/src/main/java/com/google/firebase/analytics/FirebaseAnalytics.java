// Stand-in for Firebase Analytics' FirebaseAnalytics, which no registry serves to this build.
// It sends nothing: it keeps the events and user properties it receives so tests can read them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {
    /** One logged event: its name and a copy of its params. */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private static FirebaseAnalytics instance;

    private final List<LoggedEvent> events = new CopyOnWriteArrayList<>();
    private final Map<String, String> userProperties = new ConcurrentHashMap<>();

    private FirebaseAnalytics() {}

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new LoggedEvent(name, params == null ? new Bundle() : new Bundle(params)));
    }

    /** A null value removes the property, as in Firebase. */
    public void setUserProperty(String name, String value) {
        if (value == null) userProperties.remove(name);
        else userProperties.put(name, value);
    }

    /** Test read-back: the events in the order logged (a live list, so a test may clear it). */
    public List<LoggedEvent> getLoggedEvents() {
        return events;
    }

    /** Test read-back: the user properties set (a live map). */
    public Map<String, String> getUserProperties() {
        return userProperties;
    }
}

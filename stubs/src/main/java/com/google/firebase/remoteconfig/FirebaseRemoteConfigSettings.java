// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings, which no registry serves to
// this build. The stand-in fetches only when asked, so the fetch interval is accepted and unused.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() {}

    public static final class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}

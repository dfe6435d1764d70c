// Stand-in for Google UMP's ConsentRequestParameters, which is not available to this build. The
// stand-in's consent answer does not depend on the parameters, so they are accepted and unused.
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {}

    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}

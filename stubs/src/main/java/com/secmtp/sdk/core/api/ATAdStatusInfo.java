// Stand-in for the TopOn ad SDK's ad status object (com.secmtp.sdk.core.api), which no registry serves.
package com.secmtp.sdk.core.api;

public class ATAdStatusInfo {
    private final ATAdInfo topAdInfo;

    ATAdStatusInfo(ATAdInfo topAdInfo) {
        this.topAdInfo = topAdInfo;
    }

    /** The loaded ad that a show would play next, or null when none is ready. */
    public ATAdInfo getATTopAdInfo() { return topAdInfo; }
}

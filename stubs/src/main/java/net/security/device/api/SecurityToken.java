// Stand-in for the Aliyun device risk SDK's token response (net.security.device.api), which no
// registry serves.
package net.security.device.api;

public class SecurityToken {
    private final int code;
    private final String token;

    SecurityToken(int code, String token) {
        this.code = code;
        this.token = token;
    }

    public int getCode() { return code; }

    /** Null unless code is SecurityDevice.SUCCESS. */
    public String getToken() { return token; }
}

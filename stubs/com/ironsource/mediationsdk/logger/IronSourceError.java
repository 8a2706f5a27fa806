// Stand-in for the IronSource ad SDK's error (com.ironsource.mediationsdk.logger).
package com.ironsource.mediationsdk.logger;

/**
 * Why an ad call failed.
 */
public class IronSourceError {

    private final int code;
    private final String message;

    public IronSourceError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}

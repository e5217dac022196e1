// Plain stand-in for the IronSource SDK (ad services are not rebuilt here).
package com.ironsource.mediationsdk.logger;

/**
 * The reason a load or show failed: a code and a message.
 */
public class IronSourceError {

    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

// Stand-in for the Start.io ad SDK, which no registry here serves: see StartAppAd.
package com.startapp.sdk.adsbase;

public class Ad {
    private final String errorMessage;

    Ad(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

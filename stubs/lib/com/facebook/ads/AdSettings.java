// Stand-in for Meta Audience Network AdSettings: not the real SDK; the mode changes nothing here.
package com.facebook.ads;

public class AdSettings {

    private AdSettings() {
    }

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
    }

    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CALLBACK_MODE
    }
}

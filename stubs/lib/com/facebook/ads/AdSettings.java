// Stand-in for Meta Audience Network AdSettings: not the real SDK; it only keeps the chosen mode.
package com.facebook.ads;

public class AdSettings {

    private static IntegrationErrorMode integrationErrorMode;

    private AdSettings() {
    }

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
        integrationErrorMode = mode;
    }

    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CALLBACK_MODE
    }
}

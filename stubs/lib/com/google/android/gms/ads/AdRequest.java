// Stand-in for Google Mobile Ads (AdMob) AdRequest: not the real SDK; a request carries no targeting.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stand-in for Google Mobile Ads (AdMob) LoadAdError: not the real SDK; the error a failed load
// reports.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    @Override
    public String toString() {
        return "{\"Code\":" + getCode()
                + ",\"Message\":\"" + getMessage()
                + "\",\"Domain\":\"" + domain + "\"}";
    }
}

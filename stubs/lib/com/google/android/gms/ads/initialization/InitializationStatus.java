// Stand-in for Google Mobile Ads (AdMob) InitializationStatus: not the real SDK; carries no
// adapter states.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}

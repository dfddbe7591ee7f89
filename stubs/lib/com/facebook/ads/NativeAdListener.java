// Stand-in for Meta Audience Network NativeAdListener: not the real SDK.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {

    void onMediaDownloaded(Ad ad);
}

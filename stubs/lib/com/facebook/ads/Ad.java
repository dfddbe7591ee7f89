// Stand-in for Meta Audience Network Ad: not the real SDK; the common face of its ads.
package com.facebook.ads;

public interface Ad {

    String getPlacementId();

    void destroy();
}

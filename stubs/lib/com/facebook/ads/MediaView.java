// Stand-in for Meta Audience Network MediaView: not the real SDK; a plain FrameLayout that shows
// and plays nothing.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MediaViewListener listener) {
    }

    public void destroy() {
        removeAllViews();
    }
}

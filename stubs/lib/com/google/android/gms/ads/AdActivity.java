// Stand-in for Google Mobile Ads (AdMob) AdActivity: not the real SDK; an empty screen, declared in
// the manifest, that the app recognises by class name.
package com.google.android.gms.ads;

import android.app.Activity;

public final class AdActivity extends Activity {
}

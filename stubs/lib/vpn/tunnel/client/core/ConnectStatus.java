// Stand-in for the tunnel engine's connection status: not the real engine; it only holds the
// shared state fields that VpnHelper reads and writes.
package vpn.tunnel.client.core;

import android.content.Context;

import com.valtavo.sdk.VConnectState;

public class ConnectStatus {
    public static volatile VConnectState connectState = VConnectState.INIT;
    public static volatile boolean stateChanged = false;
    public static volatile int countdown = 0;

    private static ConnectStatus instance;

    public static synchronized ConnectStatus getInstance() {
        if (instance == null) {
            instance = new ConnectStatus();
        }
        return instance;
    }

    /** The stand-in keeps no saved state, so there is nothing to load. */
    public void init(Context context) {
    }
}

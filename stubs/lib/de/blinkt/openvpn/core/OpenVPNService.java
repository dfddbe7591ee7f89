// Stand-in for the tunnel engine's service: not the real engine; it carries no traffic. Started
// with a stored profile's uuid it reports CONNECTED, and when stopped it reports NOPROCESS.
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import vpn.tunnel.client.core.ConnectStatus;
import vpn.tunnel.client.core.ConnectionLevel;
import vpn.tunnel.client.core.IVpnService;
import vpn.tunnel.client.core.ProfileStore;
import vpn.tunnel.client.core.VpnEvents;

public class OpenVPNService extends VpnService {
    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";
    public static final String EXTRA_PROFILE_UUID = "de.blinkt.openvpn.shortcutProfileUUID";

    private boolean tunnelUp = false;

    private final IBinder binder = new IVpnService.Stub() {
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            endTunnel();
            stopSelf();
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && START_SERVICE.equals(intent.getAction())) {
            return binder;
        }
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String uuid = intent == null ? null : intent.getStringExtra(EXTRA_PROFILE_UUID);
        if (ProfileStore.getInstance(this).get(uuid) == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The real OpenVPNService opens a tun interface with VpnService.Builder and runs OpenVPN;
        // this stub only sets this flag and posts CONNECTED.
        tunnelUp = true;
        // A real engine reports from its own thread, after the start has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (tunnelUp) {
                    VpnEvents.updateState("CONNECTED", "", 0, ConnectionLevel.LEVEL_CONNECTED);
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        endTunnel();
        super.onDestroy();
    }

    private void endTunnel() {
        if (!tunnelUp) {
            return;
        }
        tunnelUp = false;
        VpnEvents.updateState("NOPROCESS", "", 0, ConnectionLevel.LEVEL_NOTCONNECTED);
        ConnectStatus.stateChanged = true;
    }
}

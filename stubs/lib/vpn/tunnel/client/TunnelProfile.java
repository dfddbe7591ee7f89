// Stand-in for the tunnel engine's profile: not the real engine; it only holds what the config
// parser read and what VpnHelper sets on it.
package vpn.tunnel.client;

import java.util.HashSet;
import java.util.UUID;

public class TunnelProfile {
    public HashSet<String> mAllowedApps = new HashSet<>();
    public boolean mAllowedAppsVpnAreDisallowed = true;
    public String mDeviceModel;
    public String mServerName;
    public int mServerPort = 1194;

    private final UUID mUuid = UUID.randomUUID();

    public UUID getUUID() {
        return mUuid;
    }

    /** A profile is named after the device model it was made for. */
    public String getName() {
        return mDeviceModel;
    }
}

// Stand-in for the tunnel engine's profile manager: not the real engine; it keeps profiles in
// memory for the process, by name, and stops the tunnel service.
package vpn.tunnel.client.core;

import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import de.blinkt.openvpn.core.OpenVPNService;
import vpn.tunnel.client.TunnelProfile;

public class ProfileStore {
    private static ProfileStore instance;

    private final Map<String, TunnelProfile> profiles = new ConcurrentHashMap<>();

    public static synchronized ProfileStore getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileStore();
        }
        return instance;
    }

    /** The in-memory store needs no context. */
    public void setContext(Context context) {
    }

    public void addProfile(TunnelProfile profile) {
        profiles.put(profile.getName(), profile);
    }

    public void saveProfile(Context context, TunnelProfile profile) {
        addProfile(profile);
    }

    public TunnelProfile getProfileByName(String name) {
        return name == null ? null : profiles.get(name);
    }

    public void removeProfile(Context context, TunnelProfile profile) {
        if (profile != null) {
            profiles.remove(profile.getName(), profile);
        }
    }

    public TunnelProfile get(String uuid) {
        if (uuid == null) {
            return null;
        }
        for (TunnelProfile profile : profiles.values()) {
            if (profile.getUUID().toString().equals(uuid)) {
                return profile;
            }
        }
        return null;
    }

    public static void stopService(Context context) {
        if (context != null) {
            context.stopService(new Intent(context, OpenVPNService.class));
        }
    }
}
